/*
 * Lists notification messages. onCreate wires the header back button, sets the layout and looks up
 * the ListView before initData sends one asynchronous request. The handler binds a
 * NotifyNoticeAdapter only for a successful, non-empty list and otherwise shows the empty layout
 * provided by the base class.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.NotifyNoticeAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.FindMessageListEntity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * Description：通知公告界面 <br>
 */
public class NotifyNoticeActivity extends MainframeActivity {

    private ListView notifyNoticeListView;
    private NotifyNoticeAdapter mNotifyNoticeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutHeaderLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NotifyNoticeActivity.this.finish();
            }
        });

        setHeaderTitle(R.string.my_exclusive_notify_notice_lesson);
        setContentView(R.layout.activity_notify_notice);
        notifyNoticeListView = (ListView) findViewById(R.id.notify_notice_ListView);

        initData();

    }

    private void initData() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // The limit parameter is sent with an empty value.
        paramMap.put("limit", "");

        // No loading dialog is shown for this request.
        WepassHttpUtil.sendAsyncPostRequest("education.message.findMessageList", paramMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // A null body, or any non-zero result code that was not treated as a system error,
                // ends in the empty layout.
                if (msg.obj == null || msg.arg2 != 0) {
                    showNoCouponLayout();
                    return;
                }
                if (msg.arg2 == 0) {
                    List<FindMessageListEntity> fmList = (List<FindMessageListEntity>) msg.obj;
                    if (fmList == null || fmList.size() == 0) {
                        showNoCouponLayout();
                        return;
                    }
                    // A new adapter is built from the response list each time the request
                    // succeeds.
                    mNotifyNoticeAdapter = new NotifyNoticeAdapter(NotifyNoticeActivity.this, fmList);
                    notifyNoticeListView.setAdapter(mNotifyNoticeAdapter);
                }
            }
        }, 0, new TypeToken<List<FindMessageListEntity>>() {
        });


    }
}
