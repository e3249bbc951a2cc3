/*
 * Fills the home tab from four server requests that all report to one handler: professions,
 * recommended courses, live courses and question banks. refreshData fires the four calls, and each
 * answer comes back as a Message whose arg1 is the tag given to that request. The handler then
 * builds a fresh adapter for the matching view. The course, live and question requests carry the
 * area, level and profession from findParams, and live entries are reshaped by convertLiveData
 * before display. onActivityCreated and the three change callbacks all call refreshData, so every
 * reload repeats all four requests.
 */
package net.ralrivel.wepass.function.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.entity.Profession;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.main.fragment.adapter.CourseRecommendedRecycleAdapter;
import net.ralrivel.wepass.function.main.fragment.adapter.LiveRecycleAdapter;
import net.ralrivel.wepass.function.main.fragment.adapter.ProfessionGridViewAdapter;
import net.ralrivel.wepass.function.main.fragment.adapter.QuestionRecommendedAdapter;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Tab 0, the home page: the professions, then the recommended courses, live courses and question
 * banks for the chosen area, level and profession, each list from the server. A change of area,
 * level or learning goals reloads them.
 */
public class HomeFragment extends MainBaseFragment {

    /**
     * Request tags: each is passed with one request and read back from msg.arg1 in the handler, so
     * the four values must stay distinct.
     */
    private static final int PROFESSION = 1;
    private static final int COURSE = 2;
    private static final int LIVE = 3;
    private static final int QUESTION = 4;

    private View mRootView;
    private GridView mProfessionGridView;
    private RecyclerView mCourseRecyclerView;
    private RecyclerView mLiveRecyclerView;
    private GridView mQuestionGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only on the first call; later calls find mRootView already set
        // and keep the same layout and view fields instead of building them again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_home, container, false);
            mProfessionGridView = (GridView) mRootView.findViewById(R.id.home_profession_grid_view);
            mCourseRecyclerView = (RecyclerView) mRootView.findViewById(R.id.home_course_recycler_view);
            // Both recycler views scroll sideways, in normal (not reversed) order.
            mCourseRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mLiveRecyclerView = (RecyclerView) mRootView.findViewById(R.id.home_live_recycler_view);
            mLiveRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mQuestionGridView = (GridView) mRootView.findViewById(R.id.home_question_grid_view);
            setContentView(mRootView);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshData();
    }

    @Override
    public void refreshData() {
        // One handler serves all four requests and is bound to the looper of the thread that calls
        // refreshData. Answers may arrive in any order, and each one replaces only its own view's
        // adapter.
        Handler handler = new Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A system error, any non-zero code in arg2 or a null payload skips the update, so
                // that view keeps whatever adapter it already had.
                if (mActivity.isSysErrorAndShowDialog(msg.arg2) || msg.arg2 != 0 || msg.obj == null) {
                    return;
                }
                if (msg.arg1 == PROFESSION) {
                    mProfessionGridView.setAdapter(new ProfessionGridViewAdapter(mActivity, (List<Profession>) msg.obj));
                } else if (msg.arg1 == COURSE) {
                    mCourseRecyclerView.setAdapter(new CourseRecommendedRecycleAdapter(mActivity, (List<RecommendNetworkList>) msg.obj));
                } else if (msg.arg1 == LIVE) {
                    // Live entries are copied into RecommendNetworkList items before the adapter
                    // receives them.
                    mLiveRecyclerView.setAdapter(new LiveRecycleAdapter(mActivity, convertLiveData((List<LiveEntity>) msg.obj)));
                } else if (msg.arg1 == QUESTION) {
                    mQuestionGridView.setAdapter(new QuestionRecommendedAdapter(mActivity, (List<RecommendNetworkList>) msg.obj));
                }
            }
        };
        // The profession list is queried with the base parameters only, so a change of area, level
        // or profession reloads it with the same query.
        WepassHttpUtil.sendAsyncPostRequest(Urls.PROFESSION_LIST, RequestParamsUtil.getParamsMapper(), handler, PROFESSION,
                new TypeToken<List<Profession>>() {
                });
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_RECOMMEND_NETWORKLIST, findParams(), handler, COURSE,
                new TypeToken<List<RecommendNetworkList>>() {
                });
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_FIND_BY_HOBBY, findParams(), handler, LIVE,
                new TypeToken<List<LiveEntity>>() {
                });
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_RECOMMEND_QUESTIONLIST, findParams(), handler, QUESTION,
                new TypeToken<List<RecommendNetworkList>>() {
                });
    }

    /** The chosen area, level and profession, as the study centre sends them. */
    private Map<String, String> findParams() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        SharedPreferences commonInfo = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE);
        // With no stored area, the id is sent as an empty string.
        params.put("areaId", commonInfo.getString("AREA_ID", ""));
        params.put("levelId", CacheDataManager.getInstance().findLevelIdStr());
        params.put("professionId", CacheDataManager.getInstance().findProfessionIdStr());
        return params;
    }

    /** Live courses shown as recommendation items, as the study centre converts them. */
    private List<RecommendNetworkList> convertLiveData(List<LiveEntity> live) {
        List<RecommendNetworkList> items = new ArrayList<RecommendNetworkList>();
        // Keeps order and size: three live entries give three items, and an empty list gives an
        // empty one. Only the id, name, cover, open flag and timetable id are copied.
        for (LiveEntity liveEntity : live) {
            RecommendNetworkList item = new RecommendNetworkList();
            item.setId(liveEntity.getLiveId());
            item.setName(liveEntity.getLiveName());
            item.setCoverPictureUrl(liveEntity.getImgUrl());
            item.setOpen(liveEntity.getOpen());
            item.setTimeTableId(liveEntity.getTimeTableId());
            items.add(item);
        }
        return items;
    }

    /**
     * Each of the three change callbacks reloads all four lists, including the profession list
     * that does not use the changed value.
     */
    @Override
    protected void onAreaChange() {
        refreshData();
    }

    @Override
    protected void onLevelChange() {
        refreshData();
    }

    @Override
    protected void onLearningObjectviesChange() {
        refreshData();
    }
}
