/*
 * Hosts the four bottom tabs, switching the fragment shown in R.id.tabcontent whenever the radio
 * group's checked button changes. Each tab's fragment is created once, tagged with its button id,
 * and afterwards only hidden or shown, so its views and state survive tab switches. The back key
 * goes to the home or "me" fragment when one of them is showing.
 */
package com.example.shunda.Main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.shunda.R;

/**
 * 主页面: 首页, 消息, 好友, 我 四个标签
 *
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup main_tab_group;
	/**
	 * The fragment now on screen; hidden before the next tab is shown and used to route the back
	 * key.
	 */
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		main_tab_group = (RadioGroup) findViewById(R.id.main_tab_group);
		main_tab_group.setOnCheckedChangeListener(this);
		// RadioGroup.check() would call onCheckedChanged twice and build the tab twice
		((RadioButton) findViewById(R.id.main_tab_addExam)).setChecked(true);
	}

	/**
	 * 每个标签的页面只建一次, 切换时隐藏其他页面
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		// The tag is the button id as a string, so a tab visited before is found here instead of
		// being rebuilt.
		current = manager.findFragmentByTag(String.valueOf(checkedId));
		if (current == null) {
			current = newTab(checkedId);
			transaction.add(R.id.tabcontent, current, String.valueOf(checkedId));
		} else {
			transaction.show(current);
		}
		transaction.commit();
	}

	private Fragment newTab(int checkedId) {
		switch (checkedId) {
		case R.id.main_tab_addExam:
			return new HomeFrament();
		case R.id.main_tab_message:
			return new MessageFrament();
		case R.id.main_tab_myExam:
			return new BookFrament();
		case R.id.main_tab_settings:
			return new WeFrament();
		}
		return null;
	}

	/**
	 * 返回键交给首页或我的页面处理 (两次返回退出)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment's return value becomes the activity's; other tabs fall through to the
		// default back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && current instanceof HomeFrament) {
			return ((HomeFrament) current).onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && current instanceof WeFrament) {
			return ((WeFrament) current).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
