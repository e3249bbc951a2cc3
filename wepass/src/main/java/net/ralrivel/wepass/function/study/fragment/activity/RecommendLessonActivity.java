/*
 * Lists the courses of one cached column. onCreate looks the column up in CacheDataManager by the
 * "columnId" intent extra and takes its title, subject list and numeric type, and initView then
 * binds a RecommendNetworkAdapter. When the column or its list is missing, the no-data layout with
 * a consult message is shown instead.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.ColumnTypeEnum;
import net.ralrivel.wepass.entity.Column;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.study.fragment.adapter.RecommendNetworkAdapter;
import net.ralrivel.wepass.manager.CacheDataManager;

/**
 * 推荐课程网络课展示界面 <br>
 */
public class RecommendLessonActivity extends MainframeActivity {

    private String from;
    private ListView mListView;
    private List<RecommendNetworkList> mNetworkList;
    /**
     * Overwritten in onCreate whenever a column is found, which is the only path that builds the
     * adapter.
     */
    private int mType = ColumnTypeEnum.Course.getValue();
    private boolean isLiveShowIcon = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        String columnId = getIntent().getStringExtra("columnId");
        from = getIntent().getStringExtra("from");

        // Defaults to false when the extra is absent.
        isLiveShowIcon = getIntent().getBooleanExtra("showLiveIcon", false);
        Column column = CacheDataManager.getInstance().getColumnMap().get(columnId);
        if (column == null) {
            setHeaderTitle(R.string.my_exclusive_recommendation_lesson);
            showNoData();
            return;
        }

        setHeaderTitle(column.getName());
        mNetworkList = column.getSubjectList();
        // The column type is a string; a value that is not a decimal integer makes parseInt throw
        // NumberFormatException.
        mType = Integer.parseInt(column.getType());
        initView();

    }

    private void initView() {
        // The inflated view becomes the content only when there is data; on the empty path it is
        // dropped and showNoData fills the screen.
        View rootView = View.inflate(this, R.layout.activity_recommend_lesson, null);
        mListView = (ListView) rootView.findViewById(R.id.activity_recommendlesson_listview);
        if (mNetworkList == null || mNetworkList.size() <= 0) {
            showNoData();
            return;
        }

        RecommendNetworkAdapter adapter = new RecommendNetworkAdapter(this, mNetworkList, mType,from,true);
        adapter.setLiveShowIcon(isLiveShowIcon);
        mListView.setAdapter(adapter);
        setContentView(rootView);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBtnHeaderLeftDefaultLayout) {
            this.finish();
        }
    }

    /**
     * 显示无数据布局
     */
    private void showNoData() {
        // Html.fromHtml turns the line break and font-colour tag into styled text for the empty
        // view.
        showNoDataLayout(Html.fromHtml("未开放科目，如有疑问可咨询<br><font color='#DB3030'>官方QQ群：123456789</font>"));
    }
}
