/*
 * Shows the user agreement layout. A click on the fanhui view closes the screen.
 */
package com.example.shunda.We;

import android.os.Bundle;
import android.view.View;

import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.R;

/**
 * 用户协议
 *
 */
public class XieyiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieyi);
		// The click only finishes this activity, returning to the previous screen.
		findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
