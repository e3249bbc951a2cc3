/*
 * Lists the videos the user has watched, read from the local VideoStudyRecordDao when the screen
 * is created, and shows an empty-state layout when there are none.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.dao.VideoStudyRecordDao;
import net.ralrivel.wepass.entity.VideoWatchRecord;
import net.ralrivel.wepass.function.study.fragment.adapter.HistoryListAdapter;

/**
 * 我的历史记录页面
 */

public class MyHistoryActivity extends MainframeActivity {
    /**历史记录列表*/
    private ListView mListView;

    private LinearLayout emptyLayout;

    private HistoryListAdapter historyListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_my_history);
        mTvHeaderTitle.setText(R.string.title_my_history);

        // The empty-state layout is only ever made visible here, never hidden again.
        emptyLayout = (LinearLayout)findViewById(R.id.no_data_layout);

        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView)findViewById(R.id.my_history_ListView);
        loadHistoryData();
    }

    private void loadHistoryData() {
        //读取历史数据
        VideoStudyRecordDao videoStudyRecordDao = new VideoStudyRecordDao();
        // findHistory is read synchronously on the calling thread, which here is the UI thread
        // during onCreate.
        List<VideoWatchRecord> list = videoStudyRecordDao.findHistory();
        // When there is no history, the empty layout is shown and the list gets no adapter.
        if (list == null || list.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The first load creates the adapter; any later call appends its records to the existing
        // list and refreshes it instead.
        if (historyListAdapter == null) {
            historyListAdapter = new HistoryListAdapter(this,list);
            mListView.setAdapter(historyListAdapter);
        }else {
            historyListAdapter.appendList(list);
            historyListAdapter.notifyDataSetChanged();
        }
    }
}
