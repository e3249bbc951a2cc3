/*
 * Lists the simulation papers of one subject inside MyTestDetailActivity and opens the chosen
 * paper in WorkDoActivity. onCreateView reads the paper flow and the course-bought flag from the
 * host intent. onResume, footer pulls and a returning login all call initData, which picks the
 * endpoint by flow and fills the adapter. A row click stores the entity in mCurrentVolumeEntity
 * and runs gotoWorkDoActivity, which checks login, selection, purchase and question count before
 * starting the answer page. After each non-empty load, dealCommBuy may preselect the first paper.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.VolumeSimulationAdapter;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.study.fragment.entity.VolumeEntity;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class VolumeSimulationFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener
{
    private PullToRefreshView   mVolumePullRefreshView;

    // 无数据提示布局
    private LinearLayout        noDataLayout;

    private ListView            volumeListView;
    private VolumeSimulationAdapter mVolumeAdapter;

    /**
     * Set in onAttach. The host must be a MyTestDetailActivity, or the cast throws
     * ClassCastException.
     */
    private MyTestDetailActivity activity;    //所属的试卷详情Activity

    /**
     * A TestPaperActionFlowEnum value from the intent, defaulting to MyTest. It decides which list
     * endpoint initData calls.
     */
    private int mTestPaperFlow;
    /**
     * A BooleanEnum value from the intent, defaulting to False. Only True skips the purchase
     * checks.
     */
    private int mCommHasBuy;
    /**
     * Set by a row click or by dealCommBuy, and null until one of them runs.
     */
    private VolumeEntity mCurrentVolumeEntity;

    @Override
    public void onAttach(Activity acti)
    {
        super.onAttach(acti);
        activity = (MyTestDetailActivity)acti;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater
                .inflate(R.layout.fragment_volume_simulation, container, false);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data_layout);
        volumeListView = (ListView) rootView.findViewById(R.id.volume_ListView);
        //试卷列表点击列表事件后的回调函数
        mVolumeAdapter = new VolumeSimulationAdapter(getActivity(), entity -> {
            mCurrentVolumeEntity = entity;
            gotoWorkDoActivity();
        });

        //填充试卷列表数据
        volumeListView.setAdapter(mVolumeAdapter);
        // 刷新组件
        mVolumePullRefreshView = (PullToRefreshView) rootView.findViewById(R.id.volume_pullRefreshView);
        mVolumePullRefreshView.setOnFooterRefreshListener(this);
        mVolumePullRefreshView.onFooterRefreshComplete();

        // 读取试卷流程及课程购买状态
        Intent intent = mActivity.getIntent();
        // Read in onCreateView, which runs before onResume, so initData always sees these values.
        mTestPaperFlow = intent.getIntExtra("testPaperFlow", TestPaperActionFlowEnum.MyTest.getValue());
        mCommHasBuy = intent.getIntExtra("commHasBuy", BooleanEnum.False.getValue());

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        initData();
    }

    /**
     * 初始化模拟卷子数据
     */
    private void initData()
    {
        // subjectId and commodityId come from the host intent on every call, so each reload asks
        // for the same subject and commodity.
        Intent intent = getActivity().getIntent();

        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("subjectId", intent.getStringExtra("subjectId"));
        params.put("commodityId", intent.getStringExtra("commodityId"));
        // The MyTest and FromMall flows use Urls.FIND_PAPER_LIST. Any other flow value uses the
        // subject paper list action.
        String url = mTestPaperFlow != TestPaperActionFlowEnum.MyTest.getValue() && mTestPaperFlow != TestPaperActionFlowEnum.FromMall.getValue() ? "education.findSubjectPaperList" : Urls.FIND_PAPER_LIST;
        WepassHttpUtil.sendAsyncPostRequest(url, params, new Handler() {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                // A system error stops here. -1 offers a retry, 0 with data fills the list, and
                // anything else shows the empty layout.
                if (mActivity.isSysErrorAndShowDialog(msg.arg2))
                {
                    return;
                }
                if (msg.arg2 == -1)
                {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            initData();
                        }
                    });
                }
                else if (msg.obj != null && msg.arg2 == 0)
                {
                    List<VolumeEntity> volumes = (List<VolumeEntity>) msg.obj;

                    if (volumes.size() == 0)
                    {
                        mVolumePullRefreshView.setVisibility(View.GONE);
                        volumeListView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mVolumePullRefreshView.setVisibility(View.VISIBLE);
                        volumeListView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // The adapter gets the reply list itself. dealCommBuy then runs on that
                        // list, so a default selection can exist before any click.
                        mVolumeAdapter.setVolumeEntities(volumes);
                        mVolumeAdapter.notifyDataSetChanged();

                        dealCommBuy(volumes);
                    }
                }
                else
                {
                    mVolumePullRefreshView.setVisibility(View.GONE);
                    volumeListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 0, new TypeToken<List<VolumeEntity>>() {
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view)
    {
        mVolumePullRefreshView.setVisibility(View.VISIBLE);
        // The reload runs after one second, and the footer is marked complete right after it
        // starts, not when the reply lands.
        mVolumePullRefreshView.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                // 初始化模拟卷子数据
                initData();
                // 停止刷新
                mVolumePullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);

    }

    /**
     * Returns the paper that a click or dealCommBuy last selected, or null if neither has run.
     */
    public VolumeEntity getCurrentVolumeEntity()
    {
        return this.mCurrentVolumeEntity;
    }

    /**
     * 课程未购买时，若未登录或列表中没有已购买的试卷，则默认选中第一份试卷
     */
    private void dealCommBuy(List<VolumeEntity> volumes)
    {
        // Worked cases: a bought course leaves selectFirst false. An unbought course with no
        // logged-in user selects item 0. An unbought course with a logged-in user and one volume
        // whose hasBuy is "1" leaves the current selection alone.
        boolean selectFirst = false;
        if (BooleanEnum.True.getValue() != mCommHasBuy)
        {
            selectFirst = true;
            if (UserManager.getInstance().getCurrentUser() != null && volumes != null && volumes.size() > 0)
            {
                for (VolumeEntity volume : volumes)
                {
                    if ("1".equals(volume.getHasBuy()))// 已购买
                    {
                        selectFirst = false;
                        break;
                    }
                }
            }
        }
        // Only ever sets the first volume and never clears an earlier selection.
        if (selectFirst && volumes != null && volumes.size() > 0)
        {
            mCurrentVolumeEntity = volumes.get(0);
        }
    }

    /**
     * 进入试卷答题页面，如果未登录，则提示登录，如果课程及试卷都未购买且不免费，则弹出未购买提示对话框，否则进入答题页面
     */
    private void gotoWorkDoActivity()
    {
        // 如果未登录，则提示登录
        if (UserManager.getInstance().getCurrentUser() == null)
        {
            // The toast shows first, and 1500 ms later startActivityForResult is called with the
            // host and WORK_DO_LOGIN. onActivityResult matches that request code to reload.
            mActivity.toastShow(new String[] { getResources().getString(R.string.do_test_need_login) });
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    startActivityForResult(activity, ConstantOfCorrelationStudy.WORK_DO_LOGIN);
                }
            }, 1500);
            return;
        }

        if (mCurrentVolumeEntity == null)
        {
            Toast.makeText(WepassApplication.getInstance(), getResources().getString(R.string.find_volume_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // 如果是未购买的收费试卷，需弹出未购买提示框引导用户购买
        if (BooleanEnum.True.getValue() != mCommHasBuy && !"1".equals(mCurrentVolumeEntity.getHasBuy()) && !"1".equals(mCurrentVolumeEntity.getIsFree()))
        {
            final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(activity);
            mAlertDialog.setTitleTextViewGone();
            mAlertDialog.setContentTextView("请先购买课程");
            mAlertDialog.setAloneBtnText(R.string.got);
            mAlertDialog.setTwoBtnLayoutInVisible();
            mAlertDialog.setAloneBtnLayoutVisible();
            mAlertDialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.show();
            return;
        }

        // 题目数量为0不允许继续答题
        if (mCurrentVolumeEntity.getQuestionNum() == 0)
        {
            Toast.makeText(WepassApplication.getInstance(), "亲,目前没有可供练习的题目。", Toast.LENGTH_SHORT).show();
            return;
        }

        // paperId is filled from getQuestionId and paperName from getQuestionName. testType and
        // enterType are fixed for this path.
        Intent intent = new Intent(activity, WorkDoActivity.class);
        intent.putExtra("subjectId", mCurrentVolumeEntity.getSubjectId());
        intent.putExtra("paperId", mCurrentVolumeEntity.getQuestionId());
        intent.putExtra("paperName", mCurrentVolumeEntity.getQuestionName());
        intent.putExtra("questionCount", mCurrentVolumeEntity.getQuestionNum());
        intent.putExtra("testType", TestTypeEnum.ExerciseTest.getValue());
        intent.putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());

        // Started through the host activity, so the result goes to the activity's
        // onActivityResult, not to this fragment's.
        activity.startActivityForResult(intent, 30100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the WORK_DO_LOGIN request paired with RESULT_LOGIN_CODE reloads; any other result
        // is ignored here.
        if (requestCode == ConstantOfCorrelationStudy.WORK_DO_LOGIN && resultCode == ConstantOfCorrelationStudy.RESULT_LOGIN_CODE)
        {
            initData();
        }
    }
}
