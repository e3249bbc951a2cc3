/*
 * Loads the content providers for the current user and shows them in a list, with foot-pull
 * refresh turned off. initData runs once from onCreateView and not from onResume, so the list is
 * fetched only when the view is created. Each reply builds a new NetworkClassProviderAdapter for
 * the list.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.adapter.NetworkClassProviderAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.TermProviderEntity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 内容提供商的Fragment
 *
 */
public class MyNetworkClassProviderFragment extends BaseFragment
{
    private ListView mNetworkClassListView;
    private PullToRefreshView refreshView;
    //创建一个MyNetworkClassProviderFragment的实例
    public static MyNetworkClassProviderFragment newInstance()
    {
        return new MyNetworkClassProviderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_my_network_class, container, false);
        mNetworkClassListView = (ListView) rootView.findViewById(R.id.network_class_ListView);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.network_lesson_pullRefreshView);
        // Footer refresh is disabled and no listener is set, so the user cannot pull the list to
        // reload it.
        refreshView.setFootRefreshEnable(false);

        // Loaded here rather than in onResume, so resuming the fragment on its own does not
        // refetch.
        initData();

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * 初始化内容提供商数据
     */
    private void initData()
    {
        // A plain HashMap gets userId explicitly, and RequestParamsUtil.fillUserId is then applied
        // to the same map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserManager.getInstance().getCurrentUserId());
        RequestParamsUtil.fillUserId(params);
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest(Urls.CONTENT_PROVIDER, params, new Handler() {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Closed before the data check, so the dialog also closes when the reply is empty.
                LoadingProgressDialog.cancelLoadingDialog();

                List<TermProviderEntity> data = (List<TermProviderEntity>) msg.obj;
                // arg2 is not read here; only msg.obj decides the outcome. A null or empty reply
                // returns without touching the list.
                if (data == null || data.size() == 0)
                {
                    return;
                }
                // A fresh adapter is set for each reply instead of updating an existing one.
                mNetworkClassListView.setAdapter(new NetworkClassProviderAdapter(getActivity(), data));
            }
        }, 0, new TypeToken<List<TermProviderEntity>>()
        {
        });
    }
}
