/*
 * Screen for editing the mood signature: onCreate sets its layout, and initView installs a header
 * left button that closes the screen when clicked.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;

/**
 * Description:修改心情签名界面
 */
public class ModifyMoodSigActivity extends MainframeActivity implements View.OnClickListener {


    LinearLayout mLayoutHeaderLeftButton;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mood_sig);
    }

	/**
	 * Inflates the left header layout, hands it to the base class through
	 * setHeaderLeftButtonLayout, and makes it the click target that onClick compares against.
	 */
	public void initView() {
        mLayoutHeaderLeftButton = (LinearLayout)View.inflate(this,R.layout.fragment_study_activity_header_left_layout, null);
        setHeaderLeftButtonLayout(mLayoutHeaderLeftButton);
        mLayoutHeaderLeftButton.setOnClickListener(this);
    }

	

	@Override
	public void onClick(View view) {
		// The base class sees every click first, then a click on the header button closes the
		// screen.
		super.onClick(view);
		if (view == mLayoutHeaderLeftButton) {
			finish();
		} else {
			switch (view.getId()) {
			
			default:
				break;
			}
		}
	}
	
	
	
}
