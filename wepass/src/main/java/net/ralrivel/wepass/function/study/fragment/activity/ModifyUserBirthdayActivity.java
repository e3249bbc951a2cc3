/*
 * Shows the current user's birthday and lets the user pick a new one on a wheel date picker inside
 * a dialog. Tapping the header's save button posts the new birthday to the server. The birthday
 * text view is the shared state: the picker starts from its text, the save request reads it, and
 * the success callback reads it again to update the cached user and the stored login info before
 * the screen closes.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
import net.ralrivel.wepass.function.study.fragment.Utils.JudgeDate;
import net.ralrivel.wepass.function.study.fragment.Utils.ScreenInfo;
import net.ralrivel.wepass.function.study.fragment.widget.MyAlertDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.function.study.fragment.widget.WheelMain;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**	 
 * 修改用户生日的页面
 */
public class ModifyUserBirthdayActivity extends MainframeActivity{

    /**
     * 生日输入框
     */
    private TextView mBirthdayTextView;

    /**
     * Inflated in initView and set as the header's right button. onClick tells it apart from the
     * birthday row by comparing view ids.
     */
    private LinearLayout mLayoutHeaderRightButton;
    private PromptToast mPromptToast;
    private static final String DEFAULT_BIRTHDAY = "";
    /**
     * Uses the same yyyy-MM-dd pattern that setBirthday checks with JudgeDate.isDate before
     * parsing, so parsing only runs on text that already matched that check.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Created anew on every setBirthday call. The dialog's positive button reads the picked date
     * from the instance created for that dialog.
     */
    private WheelMain wheelMain;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The header's back button closes the screen without saving any picked date.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_modify_user_birthday);
        mBirthdayTextView = (TextView) findViewById(R.id.birthday_TextView);
        // The activity itself listens for clicks on both the birthday row and the save button, and
        // onClick sends each to its handler by id.
        findViewById(R.id.birthday_Layout).setOnClickListener(this);
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);

        ((TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text)).setText(R.string.save);
        ((TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.main_color));
        ((ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon)).setVisibility(View.GONE);

        mTvHeaderTitle.setText(R.string.title_birthday);

        String birthDay = UserManager.getInstance().getCurrentUser().getBirthday();
        // TextUtils.isEmpty is true for both null and zero length, so either case falls back to
        // DEFAULT_BIRTHDAY.
        if(TextUtils.isEmpty(birthDay)){
            birthDay = DEFAULT_BIRTHDAY;
        }
        mBirthdayTextView.setText(birthDay);

        mPromptToast = new PromptToast(this);
    }

    @Override
    public void onClick(View view) {
        // These are two separate ifs, so each id check runs on every click.
        if(view.getId() == mLayoutHeaderRightButton.getId()) {
            updateUserBirthday();
        }
        if(view.getId() == R.id.birthday_Layout){
            setBirthday();
        }
    }

    private void setBirthday(){
        LayoutInflater inflater = LayoutInflater.from(this);
        final View timepickerview = inflater.inflate(R.layout.listenobjectives_timepicker, null);
                    ScreenInfo screenInfo = new ScreenInfo(ModifyUserBirthdayActivity.this);
                    wheelMain = new WheelMain(timepickerview);
                    wheelMain.screenheight = screenInfo.getHeight();


        // The Calendar starts at the current date and is moved to the shown birthday only when the
        // text matches yyyy-MM-dd. For "1990-05-12" this passes year 1990, month 4 (Calendar
        // months start at 0) and day 12 to the picker.
        Calendar calendar = Calendar.getInstance();
        String birthday = mBirthdayTextView.getText().toString();
        if (JudgeDate.isDate(birthday, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(birthday));

            } catch (ParseException e) {
                // If parsing fails, the calendar keeps the current date and the picker opens on
                // today.
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelMain.initDateTimePicker(year,month ,day );
        final MyAlertDialog dialog = new MyAlertDialog(this);
                    // Cancel has an empty handler, so the shown birthday stays as it was.
                    dialog.builder().setView(timepickerview).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.setPositiveButton("完成", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picked value only replaces the shown text. Nothing is sent until
                            // the header's save button is tapped.
                            mBirthdayTextView.setText(wheelMain.getTime());
                        }
                    });
                    dialog.show();

    }
    /**
     * 更新用户基本信息
     */
    public void updateUserBirthday() {
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        String birthday = mBirthdayTextView.getText().toString();
        // The current nickname is sent along with the birthday in the same update request.
        paramsMapper.put("nickname", UserManager.getInstance().getCurrentUser().getNickname());
        paramsMapper.put("birthday", birthday);

        WepassHttpUtil.sendAsyncPostRequest(Urls.UPDATE_USERINFO_URL, paramsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String rawData, Map<String, String> headers, HttpMessage msg, Object result) {
                // On a system error the callback returns before the cached user is changed.
                if(isSysErrorAndShowDialog(msg.code)){
                    return;
                }
                User user = UserManager.getInstance().getCurrentUser();
                // Reads the text view again when the reply arrives, rather than using the value
                // that was sent.
                user.setBirthday(mBirthdayTextView.getText().toString());

                UserManager.getInstance().setCurrentUser(user);
                // Also writes the user under "userLoginInfo", so the stored login copy carries the
                // new birthday.
                AppContext.getInstance().getPreference().save("userLoginInfo", user);

                mPromptToast.show(getResources().getString(R.string.save_sucessed));
                LoadingProgressDialog.cancelLoadingDialog();
                finish();

            }
            @Override
            public void onFailure(String errMsg, HttpMessage msg) {
                // On failure only the loading dialog is closed. The screen stays open, so the user
                // can tap save again.
                LoadingProgressDialog.cancelLoadingDialog();
            }
        }, CommonEntity.class);
    }
}
