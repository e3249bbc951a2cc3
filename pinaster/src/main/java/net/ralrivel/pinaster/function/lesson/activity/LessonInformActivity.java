/*
 * Lets a user report an evaluation, taking the evaluation id from the launching intent, the
 * category from three radio buttons and the description from a text field. onCreate wires the
 * views, a live character counter and a listener that highlights whichever option is checked. The
 * shared click listener closes the screen on back. On submit it maps the checked option to type 0,
 * 1 or 2, refuses an empty description with a toast, and otherwise calls submitInform with the
 * current user id before finishing. submitInform sends the four values as a GET request and
 * handles the parsed reply asynchronously.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.BaseActivity;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.function.lesson.entity.ResultEntity;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

public class LessonInformActivity extends BaseActivity {

    /** 统一TAG */
    public static final String TAG = "net.ralrivel.pinaster";

    /** 内容 */
    private EditText informContentTextView;
    /** 字数 */
    private TextView number_of_wordsTextView;
    /** 评论id */
    private String evaluationId;
    /** 举报选项 */
    private RadioGroup mRadioGroup;
    /** 广告 */
    private RadioButton adRadioButton;
    /** 有害信息 */
    private RadioButton violationRadioButton;
    /** 其他 */
    private RadioButton elseRadioButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_activity_inform);

        number_of_wordsTextView = (TextView) findViewById(R.id.number_of_words);

        Intent intent = getIntent();

        // This is null when the launcher sent no evaluationId extra, and it is passed unchecked
        // into the report parameters.
        evaluationId = intent.getStringExtra("evaluationId");

        ((TextView) findViewById(R.id.window_title)).setText("举报");
        // The back button and the submit button share the listener field, which is already set
        // here because field initializers run before onCreate.
        findViewById(R.id.titlebar_back_btn).setOnClickListener(listener);

        Button submitBtn = (Button) findViewById(R.id.lesson_inform_btn_submit);
        submitBtn.setOnClickListener(listener);

        informContentTextView = (EditText) findViewById(R.id.lesson_inform_content);

        informContentTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the raw character count of the whole text, spaces included, so typing "ab
                // c" displays 4.
                number_of_wordsTextView.setText(String.valueOf(s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mRadioGroup = (RadioGroup) findViewById(R.id.lesson_inform_radiogroup);
        adRadioButton = (RadioButton) findViewById(R.id.lesson_inform_radio_ad);
        violationRadioButton = (RadioButton) findViewById(R.id.lesson_inform_radio_violation);
        elseRadioButton = (RadioButton) findViewById(R.id.lesson_inform_radio_other);

        // Starts with the ad option in the main color and the other two in gray, the same coloring
        // the listener applies when ad is checked.
        adRadioButton.setTextColor(getResources().getColor(R.color.main_color));
        violationRadioButton.setTextColor(getResources().getColor(R.color.gray));
        elseRadioButton.setTextColor(getResources().getColor(R.color.gray));

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case paints the checked option in the main color and the other two in gray,
                // so only one option looks selected. An id that matches no case, such as -1 after
                // the group is cleared, leaves the colors as they were.
                switch (checkedId) {
                    case R.id.lesson_inform_radio_ad:
                        adRadioButton.setChecked(true);
                        adRadioButton.setTextColor(getResources().getColor(R.color.main_color));
                        violationRadioButton.setTextColor(getResources().getColor(R.color.gray));
                        elseRadioButton.setTextColor(getResources().getColor(R.color.gray));
                        break;
                    case R.id.lesson_inform_radio_violation:
                        violationRadioButton.setChecked(true);
                        adRadioButton.setTextColor(getResources().getColor(R.color.gray));
                        violationRadioButton.setTextColor(getResources().getColor(R.color.main_color));
                        elseRadioButton.setTextColor(getResources().getColor(R.color.gray));
                        break;
                    case R.id.lesson_inform_radio_other:
                        adRadioButton.setTextColor(getResources().getColor(R.color.gray));
                        violationRadioButton.setTextColor(getResources().getColor(R.color.gray));
                        elseRadioButton.setTextColor(getResources().getColor(R.color.main_color));
                        elseRadioButton.setChecked(true);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * 监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titlebar_back_btn:
                    finish();
                    break;
                case R.id.lesson_inform_btn_submit:
                    // Type defaults to 0, so a report with no option checked goes out as the ad
                    // category. The checks run in order, and a later checked option overrides an
                    // earlier one.
                    int type = 0;
                    if (adRadioButton.isChecked()) {
                        type = 0;
                    }
                    if (violationRadioButton.isChecked()) {
                        type = 1;
                    }
                    if (elseRadioButton.isChecked()) {
                        type = 2;
                    }
                    String content = informContentTextView.getEditableText().toString();
                    // Only an exactly empty string is refused; a description made only of spaces
                    // passes and is sent.
                    if (content.equals("")) {
                        Toast.makeText(getApplicationContext(), "请输入举报描述", Toast.LENGTH_SHORT).show();
                    } else {
                        // userManager comes from the base activity.
                        String userId = userManager.getCurrentUserId();
                        submitInform(evaluationId, type, userId, content);
                        // The screen closes right after the request starts, without waiting for
                        // the reply, so a failed send leaves only a log line.
                        finish();
                    }
                    break;
            }

        }
    };

    /**
     * 提交评论举报，返回code为0代表成功
     */

    private void submitInform(String evaluationId, int type, String userId, String content) {

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("evaluationId", evaluationId);
            params.put("userId", userId);
            // The category is sent as text, so type 1 becomes "1".
            params.put("type", type + "");
            params.put("content", content);

            final String url = LessonUrls.SAVE_REPORT;

            // The reply is parsed as ResultEntity. Only code 0 shows the success toast; any other
            // code is silent, and onFailure is only logged.
            PinasterHttpUtil.sendAsyncGetRequest(url, params, new HttpResponseCallback() {

                @Override
                public void onSuccess(String urlString, Map<String, String> params, HttpMessage msg, Object object) {

                    if (msg.code == 0) {
                        finish();
                        Toast.makeText(LessonInformActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String urlString, HttpMessage msg) {
                    Log.e(TAG, url + " -- onFailure:" + msg.toString());
                }
            }, ResultEntity.class);

        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are logged here and not
            // shown to the user; the caller still finishes the activity.
            Log.e(TAG, "ex:" + e.getMessage());
            e.printStackTrace();
        }

    }

}
