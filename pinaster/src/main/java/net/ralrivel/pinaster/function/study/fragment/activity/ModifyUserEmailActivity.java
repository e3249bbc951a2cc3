/*
 * Shows an email passed in by the caller in an editable field, lets the user edit or clear it, and
 * hands the edited value back. onCreate builds the screen through initView, which fills the field
 * from the "MODIFY_EMAIL" extra and puts a save layout on the right of the header. The shared
 * onClick handles both save and clear. Saving returns the text under the same key with result code
 * 400.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.function.study.fragment.widget.ModifyUserInfoView;

/**
 * 修改邮箱
 * 
 */
public class ModifyUserEmailActivity extends MainframeActivity {

	/**
	 * 保存修改结果
	 */
	private LinearLayout mLayoutHeaderRightButton;
	/**
	 * Custom input row whose right-hand edit text holds the email being changed.
	 */
	private ModifyUserInfoView mModifyTitleEditText;
	private ImageButton mClearInputImageButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The left header button closes without calling setResult, so the caller gets no edited
		// email back.
		mBtnHeaderLeftDefaultButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyUserEmailActivity.this.finish();
			}
		});

	}

	private void initView() {
		setContentView(R.layout.activity_modify_user_real_name);
		mModifyTitleEditText = (ModifyUserInfoView) findViewById(R.id.title_modifyuserinfoview);
		mClearInputImageButton = (ImageButton) findViewById(R.id.clear_input_imagebutton);
		// Clicks from this button and from the save layout both reach this activity's onClick,
		// which tells them apart by view id.
		mClearInputImageButton.setOnClickListener(this);
		// 初始化右上角的保存信息按钮
		mLayoutHeaderRightButton = (LinearLayout) View.inflate(this,
				R.layout.common_header_right_layout, null);
		mLayoutHeaderRightButton.setOnClickListener(this);
		setHeaderRightButtonLayout(mLayoutHeaderRightButton);

		TextView tvText = (TextView) mLayoutHeaderRightButton
				.findViewById(R.id.tv_text);
		ImageView ivIcon = (ImageView) mLayoutHeaderRightButton
				.findViewById(R.id.iv_icon);
		tvText.setText("保存");
		ivIcon.setVisibility(View.INVISIBLE);
		mTvHeaderTitle.setText(R.string.title_email);
		mModifyTitleEditText.setTextViewToNull();
		// getStringExtra returns null when the caller sent no "MODIFY_EMAIL" extra, and that null
		// is passed to the field unchanged.
		String email = getIntent().getStringExtra("MODIFY_EMAIL");
		mModifyTitleEditText.setRightEditTextText(email);
	}

	@Override
	public void onClick(View v) {
		// The save layout is matched by the id read from the inflated view, not by a resource
		// constant.
		if (v.getId() == mLayoutHeaderRightButton.getId()) {
			Intent intent = new Intent();
			intent.putExtra("MODIFY_EMAIL",
					mModifyTitleEditText.getRightEditTextText());
			// Code 400 marks an email result. The nickname screen uses 100, so one caller can tell
			// the two results apart.
			setResult(400, intent);
			finish();
		}

		if (v.getId() == R.id.clear_input_imagebutton) {
			mModifyTitleEditText.setRightEditTextClear();
		}
	}
}
