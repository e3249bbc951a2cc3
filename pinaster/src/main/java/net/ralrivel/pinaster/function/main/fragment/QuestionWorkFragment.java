/*
 * Shows the question-and-answer tab of the main screen. It inflates a shared home layout with its
 * header hidden, loads up to three recommended questions for the stored area into a ListView, and
 * opens the full question list when "more" is clicked. onAttach keeps the host activity, and
 * onCreateView builds the view tree once and caches it. onActivityCreated starts the question
 * request and only then records the stored area. The network reply comes back through a Handler
 * made on the UI thread, which fills or refreshes the adapter, sizes the list to its rows and sets
 * a staggered slide-in animation.
 */
package net.ralrivel.pinaster.function.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.HomeScrollView;
import net.ralrivel.lib.widget.MenuGridView;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.entity.Profession;
import net.ralrivel.pinaster.entity.RecommendQuestionList;
import net.ralrivel.pinaster.function.lesson.entity.ProfessionTypeZy;
import net.ralrivel.pinaster.function.main.fragment.adapter.QuestionRecommendedAdapter;
import net.ralrivel.pinaster.function.main.fragment.adapter.ViewPagerAdapter;
import net.ralrivel.pinaster.function.study.fragment.activity.RecommendQuestionActivity;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 描述 :答疑
 */

public class QuestionWorkFragment extends BaseFragment implements HomeScrollView.OnScrollListener,View.OnClickListener {
    /**
     * Host activity saved in onAttach and used as the Context for SharedPreferences and for the
     * Intent that opens the question list.
     */
    private Activity activity;
    private View mRootView;
    private HomeScrollView homeScrollView;
    private ViewPager advertisementViewPager;
    private MenuGridView professionGridView;
    private RecyclerView courseRecommendedRecyclerView;
    private ViewPagerAdapter advertisementAdapter;
    private int oldAdvertisementPosition;
    private ImageView[] tips;
    /**
     * Area that initQuestion compares against. It starts as "beijing" and is replaced by the
     * stored AREA_ID (possibly "") at the end of onActivityCreated, so a later initQuestion call
     * only sends a request once the stored area has changed.
     */
    private String mSelectAreaId = "beijing";
    private ListView questionListView;
    /**
     * Created on the first successful question reply; later replies reuse it and only swap its
     * list.
     */
    private QuestionRecommendedAdapter questionRecommendedAdapter;
    //轮播定时器
    private Timer mTimer = null;

    /**
     * Posts message 1 to mHandler from the Timer's background thread, so the page change itself
     * happens in mHandler on the UI thread.
     */
    private TimerTask mTimerTask;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built and the fragment
        // stays without a view.
        if (null == container) {
            return null;
        }
        // The inflated root is kept in a field and returned as is on later calls, so the lookups
        // and listeners below are set up only once.
        if (null != mRootView) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_home_zy, container, false);
        // The header is hidden, yet onScroll still reads its height and sets its background alpha,
        // so it must stay in the layout.
        mRootView.findViewById(R.id.home_fragment_header).setVisibility(View.GONE);
        homeScrollView = (HomeScrollView) mRootView.findViewById(R.id.content_scroll);
        homeScrollView.setOnScrollListener(this);
        advertisementViewPager = (ViewPager) mRootView.findViewById(R.id.advertisement_viewpager);
        professionGridView = (MenuGridView) mRootView.findViewById(R.id.profession_grid_view);
        new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false);
        questionListView = (ListView) mRootView.findViewById(R.id.question_linear_layout);
        mRootView.findViewById(R.id.recommend_question_more).setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //提问和问答
        initQuestion();
        // This runs after initQuestion, so on first creation the request is compared against the
        // initial area. Reading the stored area first would make it equal to itself and skip the
        // request.
        SharedPreferences sharedPreferences = PinasterApplication.getInstance().getSharedPreferences("common_info", Activity.MODE_PRIVATE);
        mSelectAreaId = sharedPreferences.getString("AREA_ID","");

    }
    private void initAdvertisement() {
    }

    private void initProfession() {
    }

    /**
     * 推荐网络试卷
     */
    public void initRecommendNetworkList() {

    }

    /**
     * 推荐  提问和回答
     */
    public void initQuestion() {
        // Both reads use the same preference file name and private mode, so areaId and
        // selectedAreaId below come from the same stored value; a missing key yields "".
        String areaId = PinasterApplication.getInstance().getSharedPreferences("common_info", Activity.MODE_PRIVATE).getString("AREA_ID","");

        //地区与已选地区不同时，重新向服务器端请求推荐信息
        if(!areaId.equals(mSelectAreaId)) {
            // The anonymous subclass captures the full generic type List<RecommendQuestionList>,
            // which a plain class literal cannot carry, and is passed along with the request.
            TypeToken<List<RecommendQuestionList>> typeToken = new TypeToken<List<RecommendQuestionList>>() {
            };
            Map<String, String> params = new HashMap<String, String>();

            SharedPreferences sharedPreferences = activity.getSharedPreferences("common_info", Activity.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // areaId is sent only when a non-empty area is stored; otherwise the request
                // carries only the limit.
                if (!StringUtil.isEmpty(sharedPreferences.getString("AREA_ID", ""))) {
                    String selectedAreaId = sharedPreferences.getString("AREA_ID", "");
                    params.put("areaId", selectedAreaId);
                }
            }
            // Asks for at most three recommended questions.
            params.put("limit", "3");

            // new Handler() binds to the calling thread's looper, here the UI thread, so
            // handleMessage can touch views directly.
            PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_RECOMMEND_QUESTIONLIST, params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only arg2 == 0 is handled, and obj is cast to the parsed list; any other
                    // arg2 leaves the list as it was.
                    if (msg.arg2 == 0) {
                        @SuppressWarnings("unchecked")
                        List<RecommendQuestionList> recommendQuestionList = (List<RecommendQuestionList>) msg.obj;
                        if (questionRecommendedAdapter == null) {
                            // The adapter is built with the activity reported by ActivityManager
                            // rather than the attached activity.
                            questionRecommendedAdapter = new QuestionRecommendedAdapter(ActivityManager.getInstance().getCurrentActivity(), recommendQuestionList);
                            questionListView.setAdapter(questionRecommendedAdapter);
                        } else {
                            questionRecommendedAdapter.setDataList(recommendQuestionList);
                            questionRecommendedAdapter.notifyDataSetChanged();
                        }
                        // A ListView inside a scroll view needs an explicit height to show every
                        // row; this sets it from the rows just bound.
                        setListViewHeightBasedOnChildren(questionListView);

                        AnimationSet animationSet = new AnimationSet(false);
                        // Moves each row from 1000 px to the right of its place back into place
                        // over 300 ms.
                        Animation translateAnimation = new TranslateAnimation(1000, 0, 0, 0);
                        translateAnimation.setDuration(300);
                        animationSet.addAnimation(translateAnimation);
                        // A delay of 1 means each row starts one full animation duration after the
                        // one before: three rows start at 0, 300 and 600 ms.
                        final LayoutAnimationController controller = new LayoutAnimationController(animationSet, 1);
                        questionListView.setLayoutAnimation(controller);

                    }
                }
            }, 589827, typeToken);
        }
    }

    /**
     * Adds up the measured height of every row plus the dividers between rows and writes the total
     * to the list's layout height. It does nothing when no adapter is set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter build a fresh row view for each
            // measurement.
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 means UNSPECIFIED mode, so each row reports its natural height with no
            // width limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304. For zero rows
        // the max keeps the divider count at 0 instead of -1.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符的高度

        listView.setLayoutParams(params);
    }


    /**
     * Starts the page carousel, and advertisementAdapter must be set before this is called. The
     * pager is placed on its last page, and the task fires at once and then every 3000 ms, so the
     * first tick wraps to page 0.
     */
    private void scheduleTimer() {
        advertisementViewPager.setCurrentItem(advertisementAdapter.viewList.size() - 1);
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        mTimer.schedule(mTimerTask, 0, 3000);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    // Guards against ticks that arrive before onCreateView has found the pager.
                    if (null != advertisementViewPager) {
                        int pageIndex = advertisementViewPager.getCurrentItem();
                        // Moves to the next page and wraps from the last back to 0: with four
                        // pages the order is 0, 1, 2, 3, 0.
                        if (pageIndex == advertisementAdapter.viewList.size()-1) {
                            advertisementViewPager.setCurrentItem(0);
                        } else {
                            advertisementViewPager.setCurrentItem(advertisementViewPager.getCurrentItem() + 1);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Copies the id, name and code (as a String) of each profession into a new list and replaces
     * the list held by CacheDataManager with it. An empty input stores an empty list.
     */
    private void holdProfessionData(List<Profession> professionList) {
        //专业
        List<ProfessionTypeZy> professionHoldList = new ArrayList<ProfessionTypeZy>();
        ProfessionTypeZy entity;
        for (Profession pro : professionList) {
            entity = new ProfessionTypeZy();
            entity.setId(pro.getId());
            entity.setName(pro.getName());
            entity.setCode(String.valueOf(pro.getCode()));
            professionHoldList.add(entity);
        }
        CacheDataManager.getInstance().setmProfessionTypeList(professionHoldList);
    }
    @Override
    public void onScroll(int scrollY) {
        // Fades the header background as the content scrolls across the pager height minus the
        // header height. Within 0..miniHeight, alpha grows linearly from 0 to 229 (90% of 255);
        // outside that range it stays at 90.
        int advertisementHeight = advertisementViewPager.getHeight();
        int topHeight = mRootView.findViewById(R.id.home_fragment_header).getHeight();
        int miniHeight = advertisementHeight - topHeight;
        Log.i("scrollY========scrollY",String.valueOf(scrollY));
        int alpha = 90;
        //滚动范围内，动态显示
        if (scrollY >= 0 && scrollY <= miniHeight) {
            // Example: miniHeight 400 and scrollY 200 give 200 × 0.9 × 255 / 400 = 114.75, cut to
            // 114. When miniHeight is 0, only scrollY 0 gets in; the double division gives NaN,
            // which casts to 0.
            alpha = (int) (scrollY * 0.9 * 255.0 / miniHeight);
        }
        //动态更改透明度
        mRootView.findViewById(R.id.home_fragment_header).getBackground().setAlpha(alpha);
        Log.i("scrollY=========alpha",String.valueOf(alpha));

    }

    @Override
    public void onClick(View v) {
        // Only the "more" link is handled; it opens RecommendQuestionActivity from the attached
        // activity.
        if (v.getId() == R.id.recommend_question_more) {
            Intent questionMoreIntent = new Intent(activity, RecommendQuestionActivity.class);
            startActivity(questionMoreIntent);
        }
    }

}
