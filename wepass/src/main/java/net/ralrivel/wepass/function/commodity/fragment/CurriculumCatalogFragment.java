/*
 * Loads a commodity's course catalog and shows it as a list grouped under term headings. initView
 * sends the request through the host activity's handler, which calls back into handleMessage. Only
 * messages tagged with the same number used for the request are passed to headerCommCatalog. That
 * method builds the grouped row list, sets the adapter and wires row clicks. Depending on the row
 * type, a click opens a lesson chapter screen, a test detail screen, or a shared popup dialog for
 * resources and live sessions.
 */
package net.ralrivel.wepass.function.commodity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.utils.ViewUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.base.IActivityHandleMessage;
import net.ralrivel.wepass.dictionary.CommFunctionEnum;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.adapter.CurriculumCatalogAdapter;
import net.ralrivel.wepass.function.commodity.entity.CommodityCatalogEntity;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.commodity.widget.CurriculumCatalogListDialog;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class CurriculumCatalogFragment extends BaseFragment implements
        IActivityHandleMessage {

    private ListView mRoomListView;
    /**
     * 直播列表弹出window
     */
    private CurriculumCatalogListDialog mCatalogListDialog;

    /**
     * Cast in onAttach, so the host must be a CommodityDeatilInfoActivity; the click handlers read
     * its commodityId and detail object.
     */
    private CommodityDeatilInfoActivity activity;

    /**
     * Filled in initView and used afterwards for the commodity id in intents and for creating the
     * popup dialog.
     */
    private CommodityInfo commodityInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CommodityDeatilInfoActivity) activity;
    }

    /**
     * Kept after the first inflation and returned on later onCreateView calls, so the catalog is
     * requested only once per fragment instance.
     */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container no view is created and no request is sent.
        if (null == container)
            return null;

        if (mRootView != null) {

            return mRootView;
        }
        mRootView = View.inflate(mActivity, R.layout.fragment_curriculum_catalog, null);

        mRoomListView = (ListView) mRootView.findViewById(R.id.comm_catalog_listView);

        initView();

        return mRootView;
    }

    private void initView() {

        commodityInfo = activity.getmCommodityInfo();

        // Without commodity info nothing is requested and the list stays empty.
        if (commodityInfo == null) {

            return ;

        }

        Map<String, String> map = RequestParamsUtil.getParamsMapper();
        map.put("commodityId", commodityInfo.getId());
        // The loading dialog is attached to whatever activity ActivityManager reports as current;
        // headerCommCatalog dismisses it when the reply arrives.
        LoadingProgressDialog
                .showLoadingProgressDialog(ActivityManager.getInstance()
                        .getCurrentActivity());

        // 589841: 课程目录请求标识
        WepassHttpUtil.sendAsyncPostRequest("education.commodityCatelog", map,
                ((CommodityDeatilInfoActivity) mActivity)
                        .getActivityHandler(CurriculumCatalogFragment.this),
                589841,
                new TypeToken<List<CommodityCatalogEntity>>() {
                });

    }

    /**
     * Receives replies routed through the activity handler and ignores any other arg1, so this tag
     * must match the one passed with the request.
     */
    @Override
    public void handleMessage(Message msg, Activity activity) {
        if (589841 == msg.arg1) {
            headerCommCatalog(msg);
        }
    }

    /**
     * 处理课程目录详情
     *
     * @param mMessage
     */
    private void headerCommCatalog(Message mMessage) {

        LoadingProgressDialog.cancelLoadingDialog();

        // System errors are shown by the activity and stop processing; any other non-zero status
        // only dismisses the dialog.
        if (mActivity.isSysErrorAndShowDialog(mMessage.arg2)) {
            return;
        }
        if (mMessage.arg2 == 0) {
            if (null != mMessage.obj) {
                // The unchecked cast relies on the request having been parsed with the
                // List<CommodityCatalogEntity> TypeToken.
                List<CommodityCatalogEntity> commodityCatalogInfoList = (List<CommodityCatalogEntity>) mMessage.obj;
                if (commodityCatalogInfoList != null
                        && commodityCatalogInfoList.size() > 0) {
                    List<CommodityCatalogEntity> destination = new ArrayList<CommodityCatalogEntity>(
                            commodityCatalogInfoList.size());
                    // Holds the term of the previous entry; because it starts as an empty string,
                    // leading entries without a term get no heading.
                    String title = "";
                    for (CommodityCatalogEntity entity : commodityCatalogInfoList) {
                        // Null or empty term names are normalised to an empty string so the
                        // comparison below always has a value to compare.
                        if (StringUtil.isEmpty(entity.getTermName())) {
                            entity.setTermName("");
                        }
                        // A heading is inserted only when the term differs from the previous
                        // entry, so grouping follows the server's order. Terms A, A, B give
                        // heading A, A1, A2, heading B, B1, while A, B, A give three headings.
                        if (!title.equals(entity.getTermName())) {
                            // 判断是否相同
                            CommodityCatalogEntity termHeader = new CommodityCatalogEntity();
                            title = entity.getTermName();
                            termHeader.setTermName(title);
                            termHeader.setRoot(true);
                            destination.add(termHeader);
                        }
                        // The entity object is already in the list, so marking it as a non-heading
                        // after adding still affects the row the adapter sees.
                        destination.add(entity);
                        entity.setRoot(false);
                    }
                    final CurriculumCatalogAdapter adapter = new CurriculumCatalogAdapter(
                            mActivity, destination);
                    mRoomListView.setAdapter(adapter);
                    // Runs after setAdapter so it works on the grouped rows, headings included.
                    ViewUtils.adapterListViewHight(mRoomListView);
                    adapter.setRoomClickListener(new CurriculumCatalogAdapter.OnCommClickListener() {
                        @Override
                        public void onItemClick(CommodityCatalogEntity entity,
                                                int type) {
                            // Every clicked entity is stamped with the activity's commodity id
                            // before the type decides where it goes.
                            entity.setCommodityId(activity.commodityId);
                            if (type == CommFunctionEnum.NetCourse.getValue()) {
                                RecommendNetworkList recommendNetworkList = new RecommendNetworkList();
                                recommendNetworkList.setId(entity.getNetworkId());
                                recommendNetworkList.setName(entity.getSubjectName());
                                Intent mIntent = new Intent(mActivity, LessonChapterActivity.class);
                                mIntent.putExtra("recommendNetworkList", recommendNetworkList);
                                mIntent.putExtra("commodityId", commodityInfo.getId());
                                mActivity.startActivity(mIntent);

                            } else if (type == CommFunctionEnum.Question.getValue() ) {
                                // 组卷
                                RecommendNetworkList recommendNetworkList = new RecommendNetworkList();
                                recommendNetworkList.setId(entity.getNetworkId());
                                recommendNetworkList.setName(entity.getNetworkId());
                                Intent intent = new Intent(mActivity,MyTestDetailActivity.class);
                                SubjectEnitiy subjectEnitiy = new SubjectEnitiy();
                                subjectEnitiy.setName(entity.getSubjectName());
                                subjectEnitiy.setId(entity.getSubjectId());
                                intent.putExtra("subject", subjectEnitiy);
                                intent.putExtra("commodityId", commodityInfo.getId());
                                intent.putExtra("testPaperFlow", TestPaperActionFlowEnum.FromMall.getValue());
                                // The purchase flag is passed only when the activity has already
                                // loaded the commodity detail.
                                if (activity.getmCommodityDetailInfo() != null) {
                                    intent.putExtra("commHasBuy", activity.getmCommodityDetailInfo().getHasBuy());
                                }
                                intent.putExtra("subjectId",entity.getSubjectId());
                                mActivity.startActivity(intent);
                            } else if (type == CommFunctionEnum.Resource
                                    .getValue()
                                    || type == CommFunctionEnum.Live.getValue()) {
                                // 资源或直播列表
                                popupLiveListWindow(entity, type);
                            }
                        }

                        // Grows or shrinks the list by one fixed length_164 step from its current
                        // height instead of re-measuring, so each expand must be matched by a
                        // collapse to return to the original height.
                        @Override
                        public void onExpand(boolean isExpand) {
                            ViewGroup.LayoutParams params = mRoomListView.getLayoutParams();
                            int stepHeight = (int) getResources().getDimension(R.dimen.length_164);
                            if (isExpand) {
                                params.height = mRoomListView.getHeight() + stepHeight;
                            } else {
                                params.height = mRoomListView.getHeight() - stepHeight;
                            }
                            mRoomListView.setLayoutParams(params);
                        }
                    });
                }
            }
        }
    }

    /**
     * 弹出资源或直播列表
     *
     * @param entity
     * @param type
     */
    private void popupLiveListWindow(CommodityCatalogEntity entity, int type) {
        // Anchors the shared dialog to this fragment's root view and passes the clicked entity and
        // its type.
        getCatalogListDialog().showWindow(mRootView, entity, type);
    }

    /**
     * 获得课程目录dialog
     */
    public CurriculumCatalogListDialog getCatalogListDialog() {
        // Created and initialised once on first use, then reused; it is bound to the commodity id
        // held at that moment and needs commodityInfo to be set already.
        if (mCatalogListDialog == null) {
            mCatalogListDialog = new CurriculumCatalogListDialog(activity, commodityInfo.getId());
            mCatalogListDialog.init();
        }
        return mCatalogListDialog;
    }

}
