/*
 * Shows the chapter practice list for one course. onCreate reads the subject and course code from
 * the Intent, then initData posts a request for arrangements and waits on a Handler. On success
 * the returned list becomes mListData, and initView inflates and installs the list layout. A
 * network failure shows a retry view that calls initData again; other errors or an empty list show
 * a no-data view. Tapping a row opens WorkDoActivity with the subject, the arrangement id and its
 * question count.
 */
package net.ralrivel.pinaster.function.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.entity.OtsCourseDetailEnitiy;
import net.ralrivel.pinaster.entity.OtsCourseListEnitiy;
import net.ralrivel.pinaster.entity.OtsCourseTypeEnitiy;
import net.ralrivel.pinaster.entity.SubjectzyEnitiy;
import net.ralrivel.pinaster.entity.SubjectzyWithImageEnitiy;
import net.ralrivel.pinaster.function.subject.adapter.ChapterListAdapter;
import net.ralrivel.pinaster.function.work.activity.WorkDoActivity;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

// 章节练习列表
public class ChapterListActivity extends MainframeActivity implements OnClickListener, OnScrollListener,
    OnItemClickListener
{
    private ChapterListAdapter adapter;
    /**
     * -1 means no first visible row has been recorded yet; onScroll overwrites it with the list's
     * first visible index.
     */
    private int mPreFirstVisibleItem = -1;
    private ListView mLvSubjectList;
    private View mRootView;
    private OtsCourseTypeEnitiy examData;
    private SubjectzyWithImageEnitiy category;
    private SubjectzyEnitiy mSubjectEntity;
    private String otsCourseCode;
    private TextView tvCourseName;
    private List<OtsCourseDetailEnitiy> mListData;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both extras are needed: mSubjectEntity is dereferenced in initView and passed on in
        // onItemClick, and otsCourseCode is sent as a request parameter.
        mSubjectEntity = (SubjectzyEnitiy)this.getIntent().getSerializableExtra("subject");
        otsCourseCode = this.getIntent().getStringExtra("otsCourseCode");
        
        mLayoutHeaderRootView.setVisibility(View.VISIBLE);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        mTvHeaderTitle.setText(R.string.chapter_practice);
        initData();
    }
    
    /**
     * Can run more than once, from onCreate and from the retry view; each call sends a fresh
     * request with a new Handler.
     */
    private void initData()
    {
        String currentUserId = UserManager.getInstance().getCurrentUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("otsCourseCode", otsCourseCode);
        params.put("otsActivityType", "12");
        params.put("userId", currentUserId);
        // The Handler is created on the main thread, so handleMessage runs on the UI thread and
        // may touch views; msg.arg2 carries the status and msg.obj the parsed result.
        PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_OTS_ARRANGEMENT_LIST, params, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // -1 is treated as no network: tapping the retry layout reruns initData.
                if (msg.arg2 == -1)
                {
                    View view = ChapterListActivity.this.showNoNetworkLayout();
                    view.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ChapterListActivity.this.initData();
                        }
                    });
                }
                else if (msg.arg2 != 0)
                {
                    ChapterListActivity.this.showNoData();
                }
                else
                {
                    OtsCourseListEnitiy data = (OtsCourseListEnitiy)msg.obj;
                    // A null body, a null list or a list of size 0 all count as no data, so
                    // initView never runs with an empty mListData.
                    if (data == null || data.getCourseArrangementsData() == null
                        || data.getCourseArrangementsData().size() <= 0)
                    {
                        ChapterListActivity.this.showNoData();
                    }
                    else
                    {
                        // mListData must be set before initView, because the adapter is built from
                        // it and onItemClick indexes it by row position.
                        ChapterListActivity.this.mListData = data.getCourseArrangementsData();
                        ChapterListActivity.this.initView();
                    }
                }
            }
        }, 0, new TypeToken<OtsCourseListEnitiy>()
        {
        });
    }
    
    private void showNoData()
    {
        this.showNoDataLayout(getResources().getDrawable(R.mipmap.nodata),
            Html.fromHtml(getResources().getString(R.string.dialog_profession_level_tip)));
    }
    
    private void initView()
    {
        // The root view is inflated once and reused if initView runs again, but a new adapter is
        // attached each time.
        if (mRootView == null)
        {
            mRootView = View.inflate(this, R.layout.fragment_subject_list_zy, null);
        }
        tvCourseName = (TextView)mRootView.findViewById(R.id.fragment_subject_tv_zy);
        tvCourseName.setText(mSubjectEntity.getOtsCourseName());
        
        mLvSubjectList = (ListView)mRootView.findViewById(R.id.lv_subject_list);
        adapter = new ChapterListAdapter(this, mListData, mLvSubjectList);
        mLvSubjectList.setAdapter(adapter);
        mLvSubjectList.setOnScrollListener(this);
        mLvSubjectList.setOnItemClickListener(this);
        // The content view is replaced only after data arrives.
        setContentView(mRootView);
    }
    
    @Override
    public void onClick(View view)
    {
        if (view == mBtnHeaderLeftDefaultButton)
        {
            this.finish();
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // An empty list has no children yet, so nothing is recorded until rows are laid out.
        if (view.getChildCount() == 0)
        {
            return;
        }
        
        if (mPreFirstVisibleItem != firstVisibleItem)
        {
            mPreFirstVisibleItem = firstVisibleItem;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position maps straight onto mListData because no header views are added to this list.
        Intent it = new Intent(ChapterListActivity.this, WorkDoActivity.class);
        it.putExtra("subject", mSubjectEntity);
        it.putExtra("from", "chapterList");// 代表章节练习列表
        it.putExtra("arrangementId", mListData.get(position).getId());
        it.putExtra("questionCount", mListData.get(position).getQuestionNum());
        startActivity(it);
    }
}
