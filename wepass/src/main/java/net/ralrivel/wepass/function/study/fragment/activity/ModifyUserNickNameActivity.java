/*
 * Edits the current user's nickname: the field starts with the stored nickname, a clear button
 * empties it, and a Save button in the header sends it to the server. Only when the server reply
 * is not a system error does it update the cached user, persist it under "userLoginInfo" and
 * close, which lets ModifyUserInfoActivity show the new name in onResume.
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

public class ModifyUserNickNameActivity extends MainframeActivity{
    private EditText mNicknameEditText;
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
        setContentView(R.layout.activity_modify_personal_info);
        mTvHeaderTitle.setText(R.string.registercompleteactivity_fragment_study_nickname);
        mNicknameEditText = (EditText) findViewById(R.id.nickname_EditText);
        findViewById(R.id.clear_input_imagebutton).setOnClickListener(this);
        // The Save button is a header layout inflated here and handed to the base activity; its
        // text icon is hidden so only the word shows.
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(ModifyUserNickNameActivity.this, R.layout.common_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        TextView tv_text = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
        ImageView iv_icon = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        tv_text.setText(R.string.save);
        tv_text.setTextColor(getResources().getColor(R.color.main_color));
        iv_icon.setVisibility(View.GONE);

        // Prefills the field with the stored nickname and focuses it, so the user edits rather
        // than retypes.
        mNicknameEditText.setText(UserManager.getInstance().getCurrentUser().getNickname());
        mNicknameEditText.requestFocus();
        mPromptToast = new PromptToast(ModifyUserNickNameActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Both id checks run independently; the save branch returns early only for an empty field.
        if(v.getId() == mLayoutHeaderRightButton.getId()){
            // Only a completely empty field is rejected; a nickname of just spaces passes and is
            // sent.
            if(mNicknameEditText.getEditableText().toString().isEmpty()){
                this.mPromptToast.show(this.getResources().getString(R.string.text_alternative_flow_input_nickname));
                return;
            }
            updateUserNickname();
        }
        if(v.getId() == R.id.clear_input_imagebutton){
            mNicknameEditText.setText("");
        }
    }

    private void updateUserNickname() {
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        // Only the nickname is added to the shared parameter map; the rest comes from
        // RequestParamsUtil.
        paramsMapper.put("nickname", mNicknameEditText.getEditableText().toString());
        WepassHttpUtil.sendAsyncPostRequest(Urls.UPDATE_USERINFO_URL, paramsMapper, new HttpResponseCallback(){
            @Override
            public void onSuccess(String rawResponse, Map<String, String> headerMapper, HttpMessage message, Object data) {
                // On a system error code the base activity shows its own dialog and the local user
                // stays unchanged.
                if (isSysErrorAndShowDialog(message.code)) {
                    return;
                }

                User currentUser = UserManager.getInstance().getCurrentUser();
                // The stored nickname is taken from the field at reply time, and the user is
                // persisted under the same key ModifyUserInfoActivity uses so the change survives
                // restarts.
                currentUser.setNickname(mNicknameEditText.getEditableText().toString());
                UserManager.getInstance().setCurrentUser(currentUser);
                AppContext.getInstance().getPreference().save("userLoginInfo", currentUser);
                mPromptToast.show(getResources().getString(R.string.save_sucessed));
                LoadingProgressDialog.cancelLoadingDialog();
                // Finishing returns to ModifyUserInfoActivity, whose onResume re-reads the
                // nickname.
                finish();

            }

            @Override
            public void onFailure(String rawResponse, HttpMessage message) {
                // A failed request just closes the loading dialog and keeps this screen open with
                // the typed text for another try.
                LoadingProgressDialog.cancelLoadingDialog();
            }
        }, CommonEntity.class);
    }
}
