/*
 * Shows the About settings screen with a fixed header title, and closes it when the header's left
 * button is tapped.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.os.Bundle;
import android.view.View;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;

/**
 * 设置=>关于
 * 
 */
public class SettingAboutActivity extends MainframeActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		//设置标题
		mTvHeaderTitle.setText("关于");
		// Sending clicks to this activity's onClick lets the back arrow close the screen.
		mLayoutHeaderLeftButton.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_left_button: // 点击返回箭头
			finish();
			break;
		}
	}

	
	
	
}
