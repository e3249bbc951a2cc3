/*
 * Shows the content of one notification message. The message id comes from the "messageId" intent
 * extra and is sent as "id" to an asynchronous detail request. The response is parsed as a single
 * FindMessageListEntity, not a list, and its content text fills one TextView. Failed and empty
 * responses fall back to the base class's empty layout.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.entity.FindMessageListEntity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * Description：通知公告详情界面 <br>
 */
public class NotifyNoticeDetailActivity extends MainframeActivity {

    private TextView messageDetailsContentTv;
    private FindMessageListEntity mFindMessageListEntity;
    private String messageId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutHeaderLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NotifyNoticeDetailActivity.this.finish();
            }
        });

        setHeaderTitle(R.string.my_exclusive_notify_notice_lesson);
        setContentView(R.layout.activity_notify_notice_detail);
        messageDetailsContentTv = (TextView)findViewById(R.id.message_details_content_tv);

        // A missing extra leaves messageId null, and that null is put into the request map
        // unchanged.
        messageId = getIntent().getStringExtra("messageId");
        initData();

    }

    private void initData() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("id", messageId);

        // Cancelled first in the handler, before any early return, so every outcome dismisses it.
        LoadingProgressDialog.showLoadingProgressDialog(this);

        WepassHttpUtil.sendAsyncPostRequest("education.message.findMessageDetail", paramMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // A null body, or a non-zero code that isSysErrorAndShowDialog did not handle,
                // shows the empty layout and leaves the TextView unchanged.
                if (msg.obj == null || msg.arg2 != 0) {
                    showNoCouponLayout();
                    return;
                }
                if (msg.arg2 == 0) {
                    mFindMessageListEntity = (FindMessageListEntity) msg.obj;
                    if (mFindMessageListEntity == null ) {
                        showNoCouponLayout();
                        return;
                    }
                    messageDetailsContentTv.setText(mFindMessageListEntity.getContent());
                }
            }
        }, 0,FindMessageListEntity.class);


    }
}
