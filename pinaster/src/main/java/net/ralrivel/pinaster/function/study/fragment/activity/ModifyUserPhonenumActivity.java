/*
 * Lets the user edit a phone number in one input field, pre-filled from the launching intent's
 * "MODIFY_PHONENUM" extra, and returns the edited text to the caller. onCreate runs initView,
 * which loads the layout and wires the views, before it sets up the inherited back button. The
 * activity is the click listener for both the header save button and the clear button, and onClick
 * routes each tap.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.function.study.fragment.widget.ModifyUserInfoView;

public class ModifyUserPhonenumActivity extends MainframeActivity {

    /**
     * Input widget holding the value; it is filled from the intent, read on save and emptied by
     * the clear button.
     */
    private ModifyUserInfoView mModifyTitleEditText;

    private ImageButton        mClearInputImageButton;

    /**
     * Save button inflated into the header; onClick compares against its id to spot save taps.
     */
    private LinearLayout       mLayoutHeaderRightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // 返回按钮监听器
        mBtnHeaderLeftDefaultButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back finishes without calling setResult, so the caller gets the default
                // cancelled result and no number.
                finish();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_modify_user_real_name);
        mModifyTitleEditText = (ModifyUserInfoView) findViewById(R.id.title_modifyuserinfoview);
        mClearInputImageButton = (ImageButton) findViewById(R.id.clear_input_imagebutton);
        // The activity itself is passed as listener, so these taps arrive in onClick below.
        mClearInputImageButton.setOnClickListener(this);
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout_modify_user, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        TextView tvText = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
        ImageView ivIcon = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        tvText.setText("保存");
        ivIcon.setVisibility(View.INVISIBLE);
        mTvHeaderTitle.setText(R.string.title_phonenum);
        mModifyTitleEditText.setTextViewToNull();
        // getStringExtra returns null when the caller put no extra under this key.
        String phonenum = getIntent().getStringExtra("MODIFY_PHONENUM");
        mModifyTitleEditText.setRightEditTextText(phonenum);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mLayoutHeaderRightButton.getId()) {
            Intent intent = new Intent();
            intent.putExtra("MODIFY_PHONENUM", mModifyTitleEditText.getRightEditTextText());
            // The edited value goes back under the same key it arrived with, and result code 300
            // sets it apart from the real-name screen's 200.
            setResult(300, intent);
            finish();
        }
        // Clearing empties the field but keeps the screen open.
        if (v.getId() == R.id.clear_input_imagebutton) {
            mModifyTitleEditText.setRightEditTextClear();
        }
    }
}
