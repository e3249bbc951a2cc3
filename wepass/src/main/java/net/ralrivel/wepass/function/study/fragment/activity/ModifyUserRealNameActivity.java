/*
 * Edits the current user's real name in the same way the nickname screen does: prefilled field,
 * clear button and a header Save button. Saving sends the user id, the unchanged current nickname
 * and the new name in one update request. A non-error reply updates the cached user, persists it
 * under "userLoginInfo" and closes, so the account screen shows the new name when it resumes.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class ModifyUserRealNameActivity extends MainframeActivity {
    private EditText mRealnameEditText;
    private LinearLayout mLayoutHeaderRightButton;
    private PromptToast mPromptToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_modify_user_real_name);
        mTvHeaderTitle.setText(R.string.title_real_name);
        mRealnameEditText = (EditText) findViewById(R.id.realname_EditText);
        findViewById(R.id.clear_input_imagebutton).setOnClickListener(this);
        // The header Save button is inflated from a shared layout and registered with the base
        // activity; its icon is hidden so it shows text only.
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(ModifyUserRealNameActivity.this, R.layout.common_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        TextView tv_text = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
        ImageView iv_icon = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        tv_text.setText(R.string.save);
        tv_text.setTextColor(getResources().getColor(R.color.main_color));
        iv_icon.setVisibility(View.GONE);
        // Starts from the stored real name, which comes from the user's name field, not the
        // nickname.
        mRealnameEditText.setText(UserManager.getInstance().getCurrentUser().getName());
        mRealnameEditText.requestFocus();
        mPromptToast = new PromptToast(ModifyUserRealNameActivity.this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == mLayoutHeaderRightButton.getId()){
            // Only a completely empty field is rejected before sending; whitespace-only input is
            // sent as is.
            if(mRealnameEditText.getEditableText().toString().isEmpty()){
                this.mPromptToast.show(this.getResources().getString(R.string.text_alternative_flow_input_realname));
                return;
            }
            updateUserRealname();
        }
        if(v.getId() == R.id.clear_input_imagebutton){
            mRealnameEditText.setText("");
        }
    }

    public void updateUserRealname(){
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        String userId = UserManager.getInstance().getCurrentUser().getId();
        // String.valueOf on the Editable yields the field's current text, the same value a
        // toString call gives.
        String name=String.valueOf(mRealnameEditText.getEditableText());
        paramsMapper.put("userId", userId);
        // The current nickname is sent alongside the new name, so this request also carries the
        // nickname the user already has.
        paramsMapper.put("nickname",UserManager.getInstance().getCurrentUser().getNickname());
        paramsMapper.put("name", name);
        WepassHttpUtil.sendAsyncPostRequest(Urls.UPDATE_USERINFO_URL, paramsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String rawResponse, Map<String, String> headerMapper, HttpMessage message, Object data) {
                // The loading dialog is closed before the error check, so it is dismissed on both
                // error and success replies.
                LoadingProgressDialog.cancelLoadingDialog();
                if(isSysErrorAndShowDialog(message.code))
                {
                    return;
                }
                else
                {
                    User currentUser = UserManager.getInstance().getCurrentUser();
                    // The local name is set from the field at reply time and saved under the same
                    // key as the other profile screens, then the screen closes so
                    // ModifyUserInfoActivity's onResume shows it.
                    currentUser.setName(mRealnameEditText.getEditableText().toString());
                    UserManager.getInstance().setCurrentUser(currentUser);
                    AppContext.getInstance().getPreference().save("userLoginInfo", currentUser);
                    mPromptToast.show(getResources().getString(R.string.save_sucessed));
                    finish();
                }
            }

            @Override
            public void onFailure(String rawResponse, HttpMessage message) {
                // A failed request only closes the loading dialog and leaves the entered name in
                // place for another attempt.
                LoadingProgressDialog.cancelLoadingDialog();
            }
        }, CommonEntity.class);

    }
}
