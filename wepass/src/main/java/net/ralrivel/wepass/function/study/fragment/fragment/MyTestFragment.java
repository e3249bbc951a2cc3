/*
 * Lists a student's test papers for one term and enlarges the top visible row while scrolling.
 * When newInstance gets a non-empty question URL, initData shows one placeholder entity and hands
 * the URL to the adapter without a request. Otherwise it posts studentId and termId and fills the
 * shared list from the reply. The scroll listener resizes rows and toggles each row's v_block view
 * whenever the first visible position changes, reading the shared list by position. Footer pulls
 * also reload through initData.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.adapter.MyTestAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.NetworkLessonEntity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class MyTestFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener,AbsListView.OnScrollListener
    {
        /**
         * The inflated layout root itself. fragment_my_test must have a PullToRefreshView as its
         * root, or the cast in onCreateView throws.
         */
        private
        PullToRefreshView mRootView;
        private LinearLayout     emptyLayout;

        private String mTermId;

        private ListView myTestListView;
        /**
         * Shared with MyTestAdapter and read by position in onScroll, so it is cleared and
         * refilled in place.
         */
        private List<NetworkLessonEntity> networkLessonEntities;
        private MyTestAdapter myTestAdapter;
        /**
         * Holds the commodity id of the last entity in the most recent reply.
         */
        private String commodityId;
        private String questionUrl;

        //创建一个MyTestFragment的实例
        public static MyTestFragment newInstance(String mTermId,String questionUrl)
        {
            MyTestFragment fragment = new MyTestFragment();
            fragment.mTermId = mTermId;
            fragment.questionUrl = questionUrl;
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            mRootView = (PullToRefreshView) inflater.inflate(R.layout.fragment_my_test, container, false);
            emptyLayout = (LinearLayout) mRootView.findViewById(R.id.no_data_layout);
            mRootView.setOnFooterRefreshListener(this);
            myTestListView = (ListView)mRootView.findViewById(R.id.my_test_ListView);
            networkLessonEntities = new ArrayList<>();

            //填充试卷列表数据
            myTestAdapter = new MyTestAdapter(getActivity(),networkLessonEntities, myTestListView);
            myTestListView.setAdapter(myTestAdapter);
            //绑定滑动监听事件
            myTestListView.setOnScrollListener(this);

            // Loads once per view creation. This fragment does not reload in onResume.
            initData();

            return mRootView;
        }

        private void initData() {

            // A non-empty questionUrl skips the server. The list becomes one blank
            // NetworkLessonEntity, so the adapter has exactly one row to draw with that URL.
            if(StringUtil.isNotEmpty(questionUrl)){//已有试题地址的，直接显示
                networkLessonEntities.clear();
                networkLessonEntities.add(new NetworkLessonEntity());
                myTestAdapter.setQuestionUrl(questionUrl);
                myTestAdapter.notifyDataSetChanged();
            }else {//否则从服务器拉取
                //初始化试卷数据
                Map<String, String> params = RequestParamsUtil.getParamsMapper();
                params.put("studentId", UserManager.getInstance().getCurrentUserId());
                params.put("termId",mTermId);
                LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());

                //拉取数据
                WepassHttpUtil.sendAsyncPostRequest(Urls.FIND_QUESTION_LIST, params, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();

                //如果发生系统异常，就提示错误，并相应操作
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == -1) //如果是-1，就显示无网络错误。
                {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }
                //如果成功拿回数据，就填充前端信息
                else if (msg.obj != null && msg.arg2 == 0) {
                    // 清除内容重新填充
                    networkLessonEntities.clear();

                    List<NetworkLessonEntity> objList = (List<NetworkLessonEntity>) msg.obj;
                    //如果数据为空了，就不显示任何内容，显示为空提示页面
                    if (!objList.isEmpty()) {
                        myTestListView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        networkLessonEntities.addAll(objList);
                        // Each pass overwrites commodityId, so after the loop the adapter holds
                        // the last entity's id. For entities A then B, it ends with B's id.
                        for (NetworkLessonEntity networkLessonEntity : objList) {
                            commodityId = networkLessonEntity.getCommodityId();
                            myTestAdapter.setCommodityId(commodityId);
                            Log.i("MyTestFragment", "commodityId: " + commodityId);
                        }
                        // Notified only on a non-empty reply; on an empty reply the list view is
                        // hidden instead.
                        myTestAdapter.notifyDataSetChanged();
                    } else {
                        myTestListView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    myTestListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 0, new TypeToken<List<NetworkLessonEntity>>() {
        });
    }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Reloads at once, while the footer is marked complete one second later whether or not the
        // reply has arrived.
        initData();   //  重新加载试卷数据
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 停止刷新
                mRootView.onFooterRefreshComplete();
            }
        }, 1000);
    }


    /**
     * -1 is never a real position, so the first scroll callback that has children always runs the
     * resize pass.
     */
    private int mPreFirstVisibleItem = -1;
        /**
         * 监听滑动事件，动态调整第一条数据的大小
         * @param view
         * @param firstVisibleItem
         * @param visibleItemCount
         * @param totalItemCount
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // ListView未进行初始化时，不进行处理
            if (view.getChildCount() == 0)
            {
                return;
            }

            // 如果第一条数据没有发生变化，不进行处理
            if (mPreFirstVisibleItem == firstVisibleItem)
            {
                return;
            }

            // Child 0 is the top visible row, and the other children are the rows below it on
            // screen.
            for (int i = 0; i < view.getChildCount(); i++)
            {
                // 首条Item处理,逐条处理
                ViewGroup firstItemView = (ViewGroup) view.getChildAt(i);
                // 判断Item是否初始化完成
                if (firstItemView == null)
                {
                    return;
                }
                // 获取首条Item中的Block控件
                View blockView = firstItemView.findViewById(R.id.v_block);

                // Example: with firstVisibleItem 3, child 0 gets the length_634 height and shows
                // its mask only if entity 3 is mature. Children from 1 onward take length_330 and
                // always show the mask.
                if (i == 0)
                {
                    firstItemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (WepassApplication.getInstance().getResources()
                            .getDimension(R.dimen.length_634))));

                    // Hidden first, then shown again only when the data item in the top row is
                    // mature. A reused view does not keep a stale mask.
                    blockView.setVisibility(View.GONE);
                    //如果首条数据已修完，就显示遮罩
                    if( networkLessonEntities.get(firstVisibleItem).isMature())
                    {
                        blockView.setVisibility(View.VISIBLE);
                    }

                }
                else
                {
                    // 其它Item处理, 除首条外其它Item都显示原始大小
                    firstItemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (WepassApplication.getInstance().getResources()
                            .getDimension(R.dimen.length_330))));
                    // Rows below the top always show v_block, so it is hidden only on the top row
                    // of an entity that is not mature.
                    blockView.setVisibility(View.VISIBLE);
                }
            }

            // Stored last, so an early return above keeps the previous position and the next
            // callback tries the pass again.
            mPreFirstVisibleItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {

        }

    }
