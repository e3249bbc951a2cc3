/*
 * Shows the screen of lessons the user has collected. onCreate sets the layout and header title,
 * makes the header's left button finish the activity, and then sends one asynchronous POST for the
 * first page of the collection list. The Handler is created in onCreate, so its handleMessage runs
 * on the main thread. handleMessage closes the loading dialog first. It then swaps in the
 * no-network layout when the reply's arg2 is -1.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.dictionary.CommodityOrderTypeEnum;
import net.ralrivel.pinaster.function.lesson.entity.SearchLessonRes;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 我的收藏Activity
 */
public class MyCollectionActivity extends MainframeActivity {

    /**
     * Sent as the "pageNo" parameter; it starts at 1, so the request asks for the first page.
     */
    private int pageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_my_collection);
        
        mTvHeaderTitle.setText(R.string.title_my_collection);
        mBtnHeaderLeftDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadCollectionData();
    }
    
    /**
     * 加载收藏课程列表
     */
    private void loadCollectionData() {
        // The request parameters are page 1, a fixed page size of "10", and as "collectType" the
        // code of the TimeDesc constant of CommodityOrderTypeEnum.
        Map<String, String> filterConditionMapper = new HashMap<String, String>();
        filterConditionMapper.put("pageNo", String.valueOf(pageNo));
        filterConditionMapper.put("pageSize", "10");
        filterConditionMapper.put("collectType", CommodityOrderTypeEnum.TimeDesc.getCode());
        // The dialog is attached to whichever activity ActivityManager reports as current.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        // The TypeToken tells the HTTP helper to parse the reply body as a single SearchLessonRes
        // object, not a list.
        PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.COLLECTION_LIST, filterConditionMapper,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Cancelling before any branch closes the dialog on every reply, whether
                        // it failed or succeeded.
                        LoadingProgressDialog.cancelLoadingDialog();
                        // The code treats an arg2 of -1 as a network failure and answers it by
                        // replacing the content with the no-network layout.
                        if (msg.arg2 == -1) {
                            //handle网络错误，提供点击事件
                            View view = showNoNetworkLayout();
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                        } else {
                            if (msg.obj != null && msg.arg2 != 0) {
                            }
                        }

                    }
                }, 0, new TypeToken<SearchLessonRes>() {
                });
    }
    
}
