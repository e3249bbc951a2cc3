/*
 * Lets the user rate a purchased course on three star bars and add a text comment, or view an
 * evaluation already given. The order item arrives as a serialized MyOrderDetailInfoPO extra. When
 * its evaluation flag is "1", loadData fetches the saved evaluation and setCommentViewGone fills
 * in the form and locks it. Otherwise the form stays editable, and submitComment posts the ratings
 * and text, locking the form and setting isSubmit on success. From then on isSubmit makes the back
 * key open MyOrderActivity instead of running the default handling.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.pojo.CommentInfo;
import com.bokecc.live.view.RatingBar;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.CommodityTypeEnum;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfoPO;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class CurriculumCommentActivity extends MainframeActivity {

    /**
     * Order item passed in by the caller; the header area and every request read from it, so the
     * intent must carry it before initView runs.
     */
    private MyOrderDetailInfoPO myOrderDetailInfoPO;
    private TextView commodity_name;
    private TextView totalText;
    private RatingBar ratingBar;
    private RatingBar ratingBar1;
    private RatingBar ratingBar2;
    private EditText commentEt;
    private ImageView commodity_iv;
    private ImageView commodity_tab;

    /**
     * The same placeholder icon is used while loading, for an empty URL and on failure; RGB_565
     * stores 2 bytes per pixel instead of 4, which halves bitmap memory but drops transparency.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.lesson_list_icon)
            .showImageForEmptyUri(R.mipmap.lesson_list_icon)
            .showImageOnFail(R.mipmap.lesson_list_icon)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    private LinearLayout submitLayout;
    /**
     * Set to true only after a successful save; onKeyDown reads it to decide where back goes.
     */
    private boolean isSubmit;
    /**
     * Evaluation flag of the order item; only the value "1" triggers loading an existing
     * evaluation.
     */
    private String hasEvalation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.curriculum_comment);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setContentView(R.layout.activity_curriculum_comment);
        // The extra key is "liveEntity"; the caller must put the order item under that exact key.
        myOrderDetailInfoPO = (MyOrderDetailInfoPO) getIntent().getSerializableExtra("liveEntity");
        hasEvalation = myOrderDetailInfoPO.getHasEvalation();
        initView();
    }

    private void initView() {
        commodity_iv = (ImageView) findViewById(R.id.commodity_iv);
        ImageLoader.getInstance().displayImage(myOrderDetailInfoPO.getCommodityImgUrl(), commodity_iv, options);
        commodity_tab = (ImageView) findViewById(R.id.commodity_tab);
        // The tag icon is hidden when the commodity type doesn't parse to an enum value; otherwise
        // it shows that type's icon.
        CommodityTypeEnum cte = CommodityTypeEnum.parse(myOrderDetailInfoPO.getCommodityType());
        if (cte == null) {
            commodity_tab.setVisibility(View.GONE);
        } else {
            commodity_tab.setVisibility(View.VISIBLE);
            commodity_tab.setImageResource(cte.getMipmapId());
        }
        commodity_name = (TextView) findViewById(R.id.commodity_name);
        commodity_name.setText(myOrderDetailInfoPO.getCommodityName());
        submitLayout = (LinearLayout) findViewById(R.id.submit_layout);
        totalText = (TextView) findViewById(R.id.total_text);
        ratingBar = (RatingBar) findViewById(R.id.rb);
        ratingBar1 = (RatingBar) findViewById(R.id.rb1);
        ratingBar2 = (RatingBar) findViewById(R.id.rb2);
        commentEt = (EditText) findViewById(R.id.comment_et);
        Button submitBtn = (Button) findViewById(R.id.submit_comment);
        submitBtn.setOnClickListener(this);
        // With no saved evaluation nothing is fetched, and the empty editable form is left for the
        // user.
        if ("1".equals(hasEvalation)) {
            loadData();
        }
    }

    /**
     * Fetches the saved evaluation for this commodity and the current user and shows it read-only.
     * The reply reaches the inline Handler with the status in msg.arg2 and the parsed CommentInfo
     * in msg.obj.
     */
    public void loadData() {
        Map<String, String> map = RequestParamsUtil.getParamsMapper();
        map.put("commodityId", myOrderDetailInfoPO.getCommodityId());
        map.put("userId", UserManager.getInstance().getCurrentUserId());
        LoadingProgressDialog.showLoadingProgressDialog(CurriculumCommentActivity.this);//显示加载进度框

        WepassHttpUtil.sendAsyncPostRequest("education.order.findEvaluation",
                map, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        //系统错误提示
                        if (isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        // An arg2 of -1 shows the no-network layout, and tapping that layout calls
                        // loadData again; a system error has already been handled above and
                        // returned.
                        if (msg.arg2 == -1) {
                            View networkView = showNoNetworkLayout();
                            networkView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                        } else {
                            // Only a status of 0 with a body fills in the form; any other status
                            // leaves the form as it was.
                            if ((null != msg.obj) && (msg.arg2 == 0)) {
                                CommentInfo commentInfo = (CommentInfo) msg.obj;
                                if (commentInfo != null) {
                                    // Each saved score is written into its star bar before
                                    // setCommentViewGone disables the bars, so they keep showing
                                    // the earlier ratings.
                                    ratingBar.setStar(commentInfo.getTeachingAttitude());
                                    ratingBar1.setStar(commentInfo.getTeachingContent());
                                    ratingBar2.setStar(commentInfo.getClassroomAtmosphere());
                                    setCommentViewGone(commentInfo.getEvaluationContent());
                                }
                            }
                        }
                    }
                }, 0, CommentInfo.class);
    }

    /**
     * Switches the form to read-only: it hides the submit area and the total text, makes the star
     * bars non-clickable and disables the text field. An empty comment shows a placeholder hint
     * instead of text.
     */
    private void setCommentViewGone(String evaluationContent) {
        submitLayout.setVisibility(View.GONE);
        ratingBar.setClickable(false);
        ratingBar1.setClickable(false);
        ratingBar2.setClickable(false);
        totalText.setVisibility(View.GONE);
        if (StringUtil.isEmpty(evaluationContent)) {
            commentEt.setHint("你什么也没留下......");
        } else {
            commentEt.setText(evaluationContent);
        }
        commentEt.setEnabled(false);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The header back button opens MyOrderActivity after the base class has handled the
            // click.
            case R.id.btn_header_left_default_button:
                Intent intent = new Intent(CurriculumCommentActivity.this, MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.submit_comment:
                submitComment();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the three star counts as decimal strings along with the comment text; for example, 4,
     * 5 and 3 stars become "4", "5" and "3". The reply is parsed into a map whose "success" entry
     * decides the outcome.
     */
    private void submitComment() {
        LoadingProgressDialog.showLoadingProgressDialog(CurriculumCommentActivity.this);// 显示加载进度框
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
        paramsMap.put("userId", UserManager.getInstance().getCurrentUserId());
        paramsMap.put("commodityId", myOrderDetailInfoPO.getCommodityId());//课程id
        paramsMap.put("evaluationContent", commentEt.getText().toString());//评论内容
        paramsMap.put("teachingAttitude", ratingBar.getStarCount() + "");//教学态度
        paramsMap.put("teachingContent", ratingBar1.getStarCount() + "");//教学内容
        paramsMap.put("classroomAtmosphere", ratingBar2.getStarCount() + "");//课堂氛围

        WepassHttpUtil.sendAsyncPostRequest("education.order.saveEvaluation",
                paramsMap, new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String requestTag,
                                          Map<String, String> responseHeaders,
                                          HttpMessage serverMessage, Object responseEntity) {
                        LoadingProgressDialog.cancelLoadingDialog();

                        // A system-level error code is shown through the shared dialog, and the
                        // form is left unchanged.
                        if (isSysErrorAndShowDialog(serverMessage.code)) {
                            return;
                        }

                        Map<String,Boolean> response = (Map<String, Boolean>) responseEntity;
                        boolean isSaved = response.get("success");
                        if (isSaved) {
                            Toast.makeText(CurriculumCommentActivity.this,"评论成功", Toast.LENGTH_SHORT).show();
                            // On success, the text just sent is passed to setCommentViewGone, so
                            // the form locks showing what was submitted; an empty comment shows
                            // the placeholder hint.
                            setCommentViewGone(commentEt.getText().toString());
                            isSubmit = true;
                        } else {
                            Toast.makeText(CurriculumCommentActivity.this,"提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            // A rejected save leaves the form editable so the user can try again.
                            isSubmit = false;
                        }

                    }

                    @Override
                    public void onFailure(String requestCode, HttpMessage serverMessage) {
                        // A transport failure leaves isSubmit unchanged and the form editable.
                        LoadingProgressDialog.cancelLoadingDialog();
                        Toast.makeText(CurriculumCommentActivity.this, "error:" + serverMessage.message, Toast.LENGTH_SHORT).show();
                    }
                },
                typeToken
        );
    }

    /**
     * 按下键盘按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only after a successful submit does back open MyOrderActivity and consume the key;
        // before that, the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSubmit) {
                Intent intent = new Intent(CurriculumCommentActivity.this, MyOrderActivity.class);
                startActivity(intent);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
