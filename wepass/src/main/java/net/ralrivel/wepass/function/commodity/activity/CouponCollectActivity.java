/*
 * Shows a list of coupons fetched from the server and lets the user claim one by tapping it.
 * onCreate builds the view, and initData posts the list request. The reply comes back through the
 * activity handler into handleMessage, and listViewRender then binds it to an adapter or shows the
 * empty layout. Tapping an entry either starts a result-returning activity when there is no
 * current user or posts a claim through getCoupon. A successful claim clears mAdapter and reloads
 * the list, and a login result in onActivityResult also reloads it.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.IActivityHandleMessage;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.adapter.CouponItemAdapter;
import net.ralrivel.wepass.function.commodity.entity.CouponEntity;
import net.ralrivel.wepass.function.commodity.widget.WholeListView;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.study.fragment.widget.PromptIconToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class CouponCollectActivity extends MainframeActivity implements IActivityHandleMessage {

    /**
     * Built from the first non-empty reply; listViewRender reuses it as long as it is non-null, so
     * getCoupon sets it to null before reloading to force a rebuild from the new list.
     */
    private CouponItemAdapter mAdapter;
    private WholeListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_coupon_collect);
        mTvHeaderTitle.setText(R.string.coupon_collect);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(v -> CouponCollectActivity.this.finish());
        mListView = (WholeListView) findViewById(R.id.coupon_list_view);
        // Runs after mListView is assigned, because the reply to this request is rendered into
        // that view.
        initData();
    }

    private void initData() {
        Map<String, String> requestMap = RequestParamsUtil.getParamsMapper();
        LoadingProgressDialog.showLoadingProgressDialog(CouponCollectActivity.this);// 显示加载进度框
        // The number passed here comes back as msg.arg1 and is how handleMessage recognizes this
        // reply; the TypeToken makes the body arrive in msg.obj as a List of CouponEntity.
        WepassHttpUtil.sendAsyncPostRequest("education.coupon.list", requestMap,
                getActivityHandler(CouponCollectActivity.this), 589846,
                new TypeToken<List<CouponEntity>>() {
                });

    }

    @Override
    public void handleMessage(Message msg, Activity activity) {
        // Replies carrying any other request code are ignored.
        if (589846 == msg.arg1) {
            listViewRender(msg);
        }
    }

    private void listViewRender(Message msg) {
        // The progress dialog opened by initData is closed first, so it goes away on every
        // outcome, errors included.
        LoadingProgressDialog.cancelLoadingDialog();
        // An arg2 of 0 marks a successful reply; a non-zero status, a null body or an empty list
        // all end in the no-coupon layout.
        if (msg.arg2 == 0 && null != msg.obj) {
            @SuppressWarnings("unchecked")
            List<CouponEntity> couponEntities = (List<CouponEntity>) msg.obj;
            if (null != couponEntities && couponEntities.size() > 0) {
                if (mAdapter == null) {
                    mAdapter = new CouponItemAdapter(this, couponEntities);
                    // Login is checked when an entry is tapped, not when the list loads, so a user
                    // who logs in later can claim without the adapter being rebuilt.
                    mAdapter.setBaseEntityClickListener(entity -> {
                        if (UserManager.getInstance().getCurrentUser() == null) {
                            startActivityForResult(
                                    CouponCollectActivity.this,
                                    ConstantOfCorrelationStudy.COUPON_COLLECT_LOGIN_CODE
                            );
                        } else {
                            getCoupon(entity.getCouponId());
                        }
                    });
                }
                // setAdapter runs on every successful reply, even when the existing adapter was
                // reused.
                mListView.setAdapter(mAdapter);
            } else {
                showNoCouponLayout();
            }
        } else {
            showNoCouponLayout();
        }
    }

    /**
     * Posts a claim for one coupon with type "1" and parses the reply as a map whose "success"
     * entry decides the outcome.
     */
    private void getCoupon(String couponId) {
        LoadingProgressDialog.showLoadingProgressDialog(CouponCollectActivity.this);// 显示加载进度框
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
        paramsMap.put("couponId", couponId);
        paramsMap.put("type", "1");
        WepassHttpUtil.sendAsyncPostRequest("education.getCoupon",
                paramsMap, new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String requestTag,
                                          Map<String, String> responseHeaders,
                                          HttpMessage serverMessage, Object responseEntity) {
                        LoadingProgressDialog.cancelLoadingDialog();

                        // A system-level error code is reported through the shared dialog, and
                        // nothing else happens.
                        if (isSysErrorAndShowDialog(serverMessage.code)) {
                            return;
                        }

                        Map<String,Boolean> response = (Map<String, Boolean>) responseEntity;
                        boolean isReceive = response.get("success");
                        if (isReceive) {
                            PromptIconToast promptIconToast = new PromptIconToast(
                                    CouponCollectActivity.this);
                            promptIconToast.show(CouponCollectActivity.this.getResources()
                                    .getString(R.string.collect_success));
                            // Clearing the adapter before initData makes listViewRender build a
                            // new one from the reloaded list.
                            mAdapter = null;
                            initData();
                        } else {
                            Toast.makeText(CouponCollectActivity.this,"领取失败，或稍后重试", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(String requestCode, HttpMessage serverMessage) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Toast.makeText(CouponCollectActivity.this, "error:" + serverMessage.message, Toast.LENGTH_SHORT).show();
                    }
                },
                typeToken
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the started activity returned RESULT_LOGIN_CODE; any other result
        // leaves the list as it is.
        if (resultCode == ConstantOfCorrelationStudy.RESULT_LOGIN_CODE) {
            initData();
        }
    }
}
