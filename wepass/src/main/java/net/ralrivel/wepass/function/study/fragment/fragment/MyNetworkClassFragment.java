/*
 * Shows the current student's network lessons for one term in a list, with an empty-state layout
 * when there are none. newInstance stores the term id, onCreateView builds the adapter over a
 * shared list and wires the footer pull, and both onResume and each footer pull call initData.
 * initData posts studentId and termId, and its handler replaces the shared list's contents and
 * switches between the refresh view and the empty layout. The adapter holds a reference to this
 * same list, so the handler changes rows by mutating the list in place and then notifying the
 * adapter.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.adapter.NetworkClassAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.NetworkLessonEntity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 我的课程Fragment
 *
 */

public class MyNetworkClassFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener
{
    /**
     * Set only by newInstance. It is passed to the adapter and sent as termId with every request.
     */
    private String mTermId; // 学期id

    //刷新
    private PullToRefreshView mNetworkLessonPullRefreshView;
    private LinearLayout emptyLayout;

    //网课集合
    private List<NetworkLessonEntity> networkLessonEntities;
    /**
     * Built over networkLessonEntities, so the handler must change that same list object, never
     * replace it, for the rows to update.
     */
    private NetworkClassAdapter mNetworkClassAdapter;

    //创建一个MyNetworkClassFragment的实例
    public static MyNetworkClassFragment newInstance(String termId)
    {
        MyNetworkClassFragment fragment = new MyNetworkClassFragment();
        fragment.mTermId = termId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_my_network_class, container, false);
        ListView mNetworkClassListView = (ListView) rootView.findViewById(R.id.network_class_ListView);

        //设置网课适配器
        networkLessonEntities = new ArrayList<>();
        mNetworkClassAdapter = new NetworkClassAdapter(getActivity(), networkLessonEntities, mTermId);
        mNetworkClassListView.setAdapter(mNetworkClassAdapter);

        //设置网课刷新
        mNetworkLessonPullRefreshView = (PullToRefreshView) rootView.findViewById(R.id.network_lesson_pullRefreshView);
        mNetworkLessonPullRefreshView.setOnFooterRefreshListener(this);
        mNetworkLessonPullRefreshView.onFooterRefreshComplete();

        // 无数据页面
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.no_data_layout);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so returning to this screen always asks the server again. The old
        // rows are cleared only when a successful reply arrives.
        initData();
    }

    /**
     * 初始化网课数据
     */
    private void initData()
    {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("termId", mTermId);
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());

        //拉取数据
        WepassHttpUtil.sendAsyncPostRequest(Urls.FIND_NETWORK_LIST, params, new Handler() {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Dismissed before any branch, so the dialog also closes on errors and empty
                // replies.
                LoadingProgressDialog.cancelLoadingDialog();

                //如果发生系统异常，就提示错误，并相应操作
                if (mActivity.isSysErrorAndShowDialog(msg.arg2))
                {
                    return;
                }
                // arg2 is the result code: -1 means no network, 0 means success, and any other
                // value falls through to the empty layout. Clicking the no-network layout retries
                // initData.
                if (msg.arg2 == -1) //如果是-1，就显示无网络错误。
                {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            initData();
                        }
                    });
                }
                //如果成功拿回数据，就填充前端信息
                else if (msg.obj != null && msg.arg2 == 0)
                {
                    // 清除内容重新填充
                    networkLessonEntities.clear();

                    List<NetworkLessonEntity> objList = (List<NetworkLessonEntity>) msg.obj;
                    //如果数据为空了，就不显示任何内容，显示为空提示页面
                    if (!objList.isEmpty())
                    {
                        networkLessonEntities.addAll(objList);
                        mNetworkClassAdapter.notifyDataSetChanged();
                        mNetworkLessonPullRefreshView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        mNetworkLessonPullRefreshView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                //如果拿不到网课数据，参数异常之类所有错误，全部显示为空提示页面
                else
                {
                    mNetworkLessonPullRefreshView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 0, new TypeToken<List<NetworkLessonEntity>>() {
        });
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view)
    {
        mNetworkLessonPullRefreshView.setVisibility(View.VISIBLE);
        // After one second the data is reloaded, and the footer is marked complete straight away
        // without waiting for the server reply.
        mNetworkLessonPullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // 初始化网课数据
                initData();
                // 停止刷新
                mNetworkLessonPullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }
}
