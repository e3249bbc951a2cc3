/*
 * Builds a tabbed practice-entry screen from two chained asynchronous POST requests. initData
 * fetches the student's terms and fills the parallel termNameList and termIdList, then always
 * calls init. init fetches content-provider entries, and when any exist it appends one extra tab
 * with an empty id and keeps the first entry's question URL. Only after that second response does
 * init set the real layout and bind a MyTestPagerAdapter to the ViewPager and TabPageIndicator;
 * the adapter reads the same two lists.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.entity.TermEntity;
import net.ralrivel.wepass.function.study.fragment.fragment.MyTestFragment;
import net.ralrivel.wepass.function.study.fragment.widget.TabPageIndicator;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * @desc 练题入口
 */
public class MyTestActivity extends MainframeActivity {
    /**
     * Parallel with termIdList: index i of both lists describes the same tab, and the pager
     * adapter is handed these same list objects.
     */
    List<String> termNameList = new ArrayList<String>();
    List<String> termIdList = new ArrayList<String>();
    /**
     * Stays empty unless init receives content-provider entries; the adapter passes it only to the
     * tab whose id is empty.
     */
    String questionUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvHeaderTitle.setText(R.string.fragment_study_mytest);

        mBtnHeaderLeftDefaultLayout.setOnClickListener(v -> {
            MyTestActivity.this.finish();
        });


        initData();
    }

    /**
     * Requests the term list and appends each term to both lists in response order before init
     * runs. init also runs for an empty list, so the question-entry tab can still appear.
     */
    public void initData() {

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("studentId", UserManager.getInstance().getCurrentUserId());
        paramMap.put("v", Configs.VERSION_V2);
        RequestParamsUtil.fillUserId(paramMap);
        // Shown here and cancelled first thing in the handler, so every outcome below dismisses
        // it.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest(Urls.FIND_TERM_LIST, paramMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // Stops here when isSysErrorAndShowDialog reports true for the result code.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // A code of -1 gets the no-network layout, and a click on it retries the whole
                // request; nothing has been added to the lists at that point, so a retry does not
                // duplicate tabs.
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(v -> {
                        MyTestActivity.this.initData();
                    });
                    return;
                }
                if (msg.obj == null || msg.arg2 != 0) {
                    showNoDataLayout();
                    return;
                }

                List<TermEntity> termEntities = (List<TermEntity>) msg.obj;
                if (termEntities.size() == 0) {
                    init();
                } else {
                    for (TermEntity termEntity : termEntities) {
                        // The placeholder id "noTerm" keeps its id but is shown under the
                        // localized "test any time" title.
                        if ("noTerm".equals(termEntity.getTermId())) {
                            termEntity.setTermName(getResources().getString(R.string.test_any_time));
                        }

                        termNameList.add(termEntity.getTermName());
                        termIdList.add(termEntity.getTermId());

                    }
                    init();
                }


            }
        }, 0, new TypeToken<List<TermEntity>>() {
        });

    }


    /**
     * Second request. Tabs are shown if either request produced something, and the no-data layout
     * appears only when both are empty. Result codes other than a system error are not checked
     * here, so a failed request with a null body is treated like an empty list.
     */
    final void init() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", UserManager.getInstance().getCurrentUserId());
        RequestParamsUtil.fillUserId(paramMap);
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest(Urls.CONTENT_PROVIDER, paramMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                List<TermEntity> termEntities = (List<TermEntity>) msg.obj;
                if ((termEntities == null || termEntities.size() == 0) && termNameList.size() == 0) {
                    showNoDataLayout();
                    return;
                }
                // The real layout replaces the content only now, so the pager views looked up
                // below exist only after this call.
                setContentView(R.layout.activity_my_test);
                //练题入口
                if (termEntities != null && termEntities.size() != 0) {
                    // The empty id is the marker getItem uses to hand questionUrl to this tab.
                    termNameList.add("试题入口");
                    termIdList.add("");

                    TermEntity termEntity = termEntities.get(0);
                    // Only the first entry's URL is kept. It is passed to the question-entry tab.
                    questionUrl = termEntity.getQuestionUrl();
                }


                MyTestPagerAdapter myTestPagerAdapter = new MyTestPagerAdapter(getSupportFragmentManager(), termNameList, termIdList);
                ViewPager pager = (ViewPager) findViewById(R.id.my_Test_ViewPager);
                pager.setAdapter(myTestPagerAdapter);
                TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.my_Test_Indicator);
                tabPageIndicator.setViewPager(pager);

            }
        }, 0, new TypeToken<List<TermEntity>>() {
        });


    }


    /**
     * Clears the base content container before inflating the empty-state view, and returns that
     * view so callers can attach listeners.
     */
    final View showNoDataLayout() {
        LoadingProgressDialog.cancelLoadingDialog();
        mLayoutContent.removeAllViews();
        View rootView = View.inflate(this, R.layout.my_test_no_data_layout, null);

        mLayoutContent.addView(rootView);
        return rootView;
    }


    class MyTestPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> termNameList;
        private List<String> termIdList;

        public MyTestPagerAdapter(FragmentManager fm, List<String> termNameList, List<String> termIdList) {
            super(fm);
            this.termNameList = termNameList;
            this.termIdList = termIdList;
        }

        @Override
        public Fragment getItem(int position) {


            // The modulo keeps the index inside the list. Example: ids ["a", "noTerm", ""] at
            // position 2 give id "" and so receive questionUrl, while positions 0 and 1 get an
            // empty URL.
            return MyTestFragment.newInstance(termIdList.get(position % termIdList
                    .size()), termIdList.get(position % termIdList.size()).isEmpty() ? questionUrl : "");


        }

        @Override
        public CharSequence getPageTitle(int position) {

            return termNameList.get(position % termNameList.size());
        }

        @Override
        public int getCount() {
            // Tab count follows the names list; both lists grow together, so their sizes match.
            return termNameList.size();
        }
    }


}
