/*
 * Collects a text comment and three star ratings, checks them, and sends them with the subjectId
 * from the launching Intent and the current user id to LessonUrls.SAVE_COMMENT. onCreate binds the
 * views and adds a text watcher that keeps the remaining-character count in Rest_Length and shows
 * it in textsum. A single click listener handles both buttons: back closes the screen, and submit
 * validates the form and then calls submitComment. The request is sent asynchronously, and only a
 * reply with code 0 closes the screen.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.BaseActivity;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.function.lesson.entity.ResultEntity;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * Comment form with up to MAX_LENGTH characters and three star ratings, submitted for subjectId.
 */
public class LessonWriteCommentActivity extends BaseActivity {
    public static final String TAG = "net.ralrivel.pinaster";
	
	private View mRootView;
	
	TextView commentText;
	RatingBar ratingBar1;
	RatingBar ratingBar2;
	RatingBar ratingBar3;
	TextView textsum;
	private final int MAX_LENGTH = 100;
	/**
	 * Starts at MAX_LENGTH and drops below zero once the text is longer than the limit, for
	 * example 105 characters gives -5.
	 */
	private int Rest_Length = MAX_LENGTH;
	
	String subjectId;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must contain every id looked up below, because findViewById returns null for
        // a missing id and the later setOnClickListener or addTextChangedListener call would then
        // throw.
        setContentView(R.layout.lesson_activity_write_comment);
        
        ((TextView) findViewById(R.id.window_title)).setText("课程评价");
        
        Intent intent = getIntent();
        // If the extra is absent, subjectId is null and is still put into the request map
        // unchanged.
        subjectId = intent.getStringExtra("subjectId");
        
        findViewById(R.id.titlebar_back_btn).setOnClickListener(listener);
        
        TextView btnSubmit = (TextView) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(listener);
        
        commentText = (TextView) findViewById(R.id.comment_text);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingbar1);
        ratingBar2 = (RatingBar) findViewById(R.id.ratingbar2);
        ratingBar3 = (RatingBar) findViewById(R.id.ratingbar3);
        textsum = (TextView)findViewById(R.id.textsum);
        
        commentText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, 30 characters typed leaves 70.
				Rest_Length = MAX_LENGTH - commentText.getText().length();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// This shows the count from before the edit; afterTextChanged shows the recomputed
				// value.
				textsum.setText(String.valueOf(Rest_Length));
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				textsum.setText(String.valueOf(Rest_Length));
			}
		});
    }
    
    /**
     * The field is set when the activity object is constructed, before onCreate, so it already
     * exists when onCreate registers it on both buttons.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_submit:
                // The text is sent untrimmed, so input made only of spaces passes the empty check,
                // which rejects length 0 only.
                String evaContent = commentText.getText().toString();
                
                // Checks run in order: too long, empty, then each rating. The first failure shows
                // its toast and nothing is sent.
                if (commentText.getText().toString().length()>MAX_LENGTH) {
                	Toast.makeText(LessonWriteCommentActivity.this, "输入文字不能超过100字", Toast.LENGTH_SHORT).show();
				} else if (commentText.getText().toString().length()==0) {
					Toast.makeText(LessonWriteCommentActivity.this, "请输入文字评论", Toast.LENGTH_SHORT).show();
            	} else if(ratingBar1.getRating()==0) {
            		Toast.makeText(LessonWriteCommentActivity.this, "请对讲师授课态度评星", Toast.LENGTH_SHORT).show();
            	} else if(ratingBar2.getRating()==0) {
            		Toast.makeText(LessonWriteCommentActivity.this, "请对讲课内容评星", Toast.LENGTH_SHORT).show();
            	} else if(ratingBar3.getRating()==0) {
            		Toast.makeText(LessonWriteCommentActivity.this, "请对教学氛围评星", Toast.LENGTH_SHORT).show();
            	} else {
            		// The user id is read only after every check has passed.
            		String userId = userManager.getCurrentUserId();
            		submitComment(subjectId, userId, evaContent, ratingBar1.getRating(), ratingBar2.getRating(), ratingBar3.getRating());
            	}
                
                break;

            case R.id.titlebar_back_btn:
                ImageButton backBtn = (ImageButton) v;
                finish();
                break;

            default:
                break;
            }

        }

    };
    
    /**
     * Each rating float is written under its own key: tchAttitude as teaching_attitude, tchContent
     * as teaching_content and clzAtm as classroom_atmosphere.
     */
    private void submitComment(String subjectId, String userId, String evaContent, float tchAttitude, float tchContent, float clzAtm){
        try {
        	Map<String, String> params = new HashMap<String, String>();
        	params.put("subjectId", subjectId);
        	params.put("student_id", userId);
        	params.put("Evaluation_content", evaContent);
        	// Ratings are sent as strings rounded to no decimals.
        	params.put("teaching_attitude", DigitalUtils.getRoundStr(tchAttitude, 0));
        	params.put("teaching_content", DigitalUtils.getRoundStr(tchContent, 0));
        	params.put("classroom_atmosphere", DigitalUtils.getRoundStr(clzAtm, 0));
        	
        	String url = LessonUrls.SAVE_COMMENT;
        	
        	// The comment text travels as a request parameter of a GET call.
        	PinasterHttpUtil.sendAsyncGetRequest(url, params, new HttpResponseCallback() {
            	@Override
            	public void onSuccess(String request, Map<String, String> params, HttpMessage message, Object obj){
            		// Only code 0 shows success and closes the screen. Any other code leaves the
            		// form open with no message.
            		if(message.code == 0){
            			Toast.makeText(LessonWriteCommentActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                		// The activity is finished only after the success toast has been shown, so
                		// the toast still appears once the screen is gone.
                		LessonWriteCommentActivity.this.finish();
            		}
            	}

                @Override
                public void onFailure(String request, HttpMessage message) {
                    // Failure is only logged, and the form stays open.
                    Log.e(TAG, url + " -- onFailure:"+message.toString());
                }
                
            }, ResultEntity.class);
    		
        }catch(Exception ex){
        	// An exception thrown while the map is built or the request is dispatched is logged
        	// here, and the form stays open. If getMessage returns null, the log reads "ex:null".
        	Log.e(TAG, "ex:" + ex.getMessage());
			ex.printStackTrace();
        }
    }
}
