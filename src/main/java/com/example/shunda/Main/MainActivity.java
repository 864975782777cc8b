package com.example.shunda.Main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		main_tab_group = (RadioGroup) findViewById(R.id.main_tab_group);
		main_tab_group.setOnCheckedChangeListener(this);
		// RadioGroup.check() would call onCheckedChanged twice and build the tab twice
		((RadioButton) findViewById(R.id.main_tab_addExam)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment = newTab(checkedId);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.tabcontent, fragment).commit();
		}
	}

	private Fragment newTab(int checkedId) {
		switch (checkedId) {
		case R.id.main_tab_addExam:
			return new HomeFrament();
		}
		return null;
	}

	/**
	 * 返回键交给首页或我的页面处理 (两次返回退出)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.tabcontent);
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment instanceof HomeFrament) {
			return ((HomeFrament) fragment).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
