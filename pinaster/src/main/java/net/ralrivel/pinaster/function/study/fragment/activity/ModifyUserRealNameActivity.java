/*
 * Lets the user edit their real name in one input field, pre-filled from the "MODIFY_REAL_NAME"
 * extra, and sends the edited text back as the activity result. onCreate calls initView first,
 * which sets the content view and finds the views, then attaches the inherited back-button
 * handler. Save and clear taps both go to this activity's onClick, which tells them apart by view
 * id.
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

/**
 * 修改用户真实姓名的页面
 * 
 * @ClassName: ModifyUserRealNameActivity
 */
public class ModifyUserRealNameActivity extends MainframeActivity {

    /**
     * Input widget whose text is the name being edited; initView fills it and onClick reads or
     * clears it.
     */
    private ModifyUserInfoView mModifyTitleEditText;

    private ImageButton        mClearInputImageButton;

    /**
     * Header save layout, inflated without a parent and then handed to the base class's header
     * slot.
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
                // Leaving by back sets no result, so the caller receives the default cancelled
                // code and no extra.
                finish();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_modify_user_real_name);
        mModifyTitleEditText = (ModifyUserInfoView) findViewById(R.id.title_modifyuserinfoview);
        mClearInputImageButton = (ImageButton) findViewById(R.id.clear_input_imagebutton);
        // Registering this activity routes clear taps into onClick.
        mClearInputImageButton.setOnClickListener(this);
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout_modify_user, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        TextView tvText = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
        ImageView ivIcon = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        tvText.setText("保存");
        ivIcon.setVisibility(View.INVISIBLE);
        mTvHeaderTitle.setText(R.string.title_real_name);
        mModifyTitleEditText.setTextViewToNull();
        // Null when the launching intent carries no such extra.
        String realName = getIntent().getStringExtra("MODIFY_REAL_NAME");
        mModifyTitleEditText.setRightEditTextText(realName);
    }

    /**
     * 设置右上角菜单事件
     */
    @Override
    public void onClick(View v) {
        //保存
        if (v.getId() == mLayoutHeaderRightButton.getId()) {
            Intent intent = new Intent();
            intent.putExtra("MODIFY_REAL_NAME", mModifyTitleEditText.getRightEditTextText());
            // Code 200 lets the caller, which may also start the phone screen (code 300), tell
            // which edit came back.
            setResult(200, intent);
            finish();
        }
        // A separate check, not an else branch, so a clear tap is tested even after the save
        // check.
        if (v.getId() == R.id.clear_input_imagebutton) {
            mModifyTitleEditText.setRightEditTextClear();
        }
    }
}
