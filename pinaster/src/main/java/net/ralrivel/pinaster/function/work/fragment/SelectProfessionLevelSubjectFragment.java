/*
 * Shows a two-level list in which each group is a profession-and-level pair and each child is a
 * subject under it, so the user can pick a subject for homework. After the host activity is
 * created, initData takes the group list from the CacheDataManager map keyed by area id, or
 * fetches it with education.levelProfessionQuestionList and caches it, and then builds the view
 * and adapter. Subjects load lazily: clicking a group with no subject list fetches
 * education.subjectQuestionList and stores the result on that group. Picking a child records its
 * indices and entities in CacheDataManager and reports back through fragmentCallback(1), and the
 * adapter reads those indices to highlight the pick.
 */
package net.ralrivel.pinaster.function.work.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.entity.ProfessionLevelEntity;
import net.ralrivel.pinaster.entity.SubjectEnitiy;
import net.ralrivel.pinaster.function.work.activity.SelectProfessionLevelSubjectActivity;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 作业 科目选择fragment
 */
public class SelectProfessionLevelSubjectFragment extends BaseFragment {
    /**
     * Groups read by the adapter. This is the same list object stored in the cache map, so subject
     * lists set on a group later also end up in the cache.
     */
    private List<ProfessionLevelEntity> mListData;
    private SelectSubjectAdapter mAdapter;
    /**
     * The list the last child pick was made from. It is static, so it outlives this fragment, and
     * initData compares it by identity to tell whether the stored indices belong to the list now
     * shown.
     */
    private static List<ProfessionLevelEntity> sSelectList;
    private View mRootView;
    /**
     * Read from the arguments under BUNDLEKEY. When true, a failed subject load reports
     * fragmentCallback(2) to the host; otherwise the host activity is finished.
     */
    private boolean isMainActivity;
    public static String BUNDLEKEY = "bundlekey";
    private ExpandableListView mListView;
    /**
     * Host activity, cast at attach time. The fragment must be attached to a MainframeActivity, or
     * onAttach throws ClassCastException.
     */
    private MainframeActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainframeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments are required here: with none set, bundle is null and this call throws.
        isMainActivity = bundle.getBoolean(BUNDLEKEY, false);
        // With no container the fragment has no view, so it returns before the base class builds
        // one.
        if (null == container) {
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the host activity exists, because initData reads its shared
        // preferences and shows a dialog on it.
        initData();

    }

    /**
     * Inflates the list layout fresh and wires both click listeners, then hands the result to
     * setContentView. initData calls it each time data is ready, so every load replaces mListView.
     */
    private void initView() {
        mRootView = View.inflate(mActivity, R.layout.activity_select_profession_level_subject, null);
        mListView = (ExpandableListView) mRootView.findViewById(android.R.id.list);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                // A null subject list means this group was never fetched. A list that was fetched,
                // even an empty one, is not requested again.
                List<SubjectEnitiy> subjectList = mListData.get(groupPosition).getSubjectList();
                if (null == subjectList) {
                    LoadingProgressDialog.showLoadingProgressDialog(activity);
                    final ProfessionLevelEntity parentEntity = mListData.get(groupPosition);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("levelId", parentEntity.getLevelId());
                    params.put("professionId", parentEntity.getProfessionId());
                    // Reads the same preference key as initData but defaults to empty, so the
                    // areaId parameter is sent only when an area is stored.
                    String areaId = getActivity().getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_ID", "");
                    if (StringUtil.isNotEmpty(areaId)) {
                        params.put("areaId", areaId);
                    }
                    // The Handler is created on the main thread inside the click, so handleMessage
                    // runs there and may touch views. msg.arg2 is -1 for no network, 0 for success
                    // with the list in msg.obj, and anything else for failure.
                    PinasterHttpUtil.sendAsyncPostRequest("education.subjectQuestionList", params, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            LoadingProgressDialog.cancelLoadingDialog();
                            if(msg.arg2 == -1){
                                // Retry on the no-network layout runs initData, which rebuilds the
                                // whole list rather than reloading only this group.
                                View view = showNoNetworkLayout();
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData();
                                    }
                                });
                            }else if (msg.arg2 == 0) {
                                List<SubjectEnitiy> data = (List<SubjectEnitiy>) msg.obj;
                                // groupPosition is captured final from the click. Storing the list
                                // on the group entity lets later clicks skip the request and lets
                                // the adapter count children.
                                mListData.get(groupPosition).setSubjectList(data);
                                // Refreshes the list so the group, already expanding because
                                // onGroupClick returns false, shows its new children.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                showNoDataLayout(getResources()
                                        .getDrawable(R.mipmap.all_exam_no_data), Html.fromHtml(PinasterApplication.getInstance().getResources().getString(R.string.dialog_profession_tip)
                                        + "<font color=\"#FF7B3C\">"
                                        + activity.getResources().getString(R.string.dialog_province_tip_tel) + "</font>"));
                                // On failure the no-data tip is shown and the picker is closed: by
                                // callback 2 inside the main activity, or by finishing the
                                // standalone activity.
                                if(isMainActivity){
                                    activity.fragmentCallback(2);
                                }else{
                                    ((SelectProfessionLevelSubjectActivity)activity).finish();
                                }
                            }
                        }
                    }, 0, new TypeToken<List<SubjectEnitiy>>() {
                    });
                }
                // false lets the list perform its normal expand or collapse of the group.
                return false;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Children exist only for groups whose subjects were loaded, so getSubjectList is
                // non-null for any clickable child.
                SubjectEnitiy entity = mListData.get(groupPosition).getSubjectList().get(childPosition);
                // Indices and entities are stored together. The indices drive highlighting in
                // getChildView and re-expansion in initData.
                CacheDataManager.getInstance().setSelectProfessionLevelIndex(groupPosition);
                CacheDataManager.getInstance().setSelectSubjectIndex(childPosition);
                // Keeping this exact list instance lets initData later tell whether these indices
                // refer to the list it is showing.
                sSelectList = mListData;
                CacheDataManager.getInstance().setCurrentProfessionLevel(mListData.get(groupPosition));
                CacheDataManager.getInstance().setCurrentSubject(entity);
                // Callback 1 tells the host a subject was picked, and returning true consumes the
                // click.
                activity.fragmentCallback(1);
                return true;
            }
        });
        setContentView(mRootView);
    }

    /**
     * Loads the groups for the stored area and shows them. It is also the retry target of the
     * no-network layouts. Cached data is shown at once; otherwise the list is built when the
     * request answers.
     */
    public void initData() {
        // When no area is stored, a fixed default id is used, so areaId is empty only if an empty
        // value was stored.
        final String areaId = getActivity().getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a");
        List<ProfessionLevelEntity> listData = null;
        // The cache is consulted only when the map has entries and the area is non-empty. A miss
        // leaves listData null and leads to a request.
        if (CacheDataManager.getInstance().getProfessionLevelSubjectMap() != null && !CacheDataManager.getInstance().getProfessionLevelSubjectMap().isEmpty() && !StringUtil.isEmpty(areaId)) {
            listData = CacheDataManager.getInstance().getProfessionLevelSubjectMap().get(areaId);
        }
        if (null == listData) {
            LoadingProgressDialog.showLoadingProgressDialog(mActivity);
            Map<String,String> requestParams = new HashMap<String, String>();
            if (StringUtil.isNotEmpty(areaId)) {
                requestParams.put("areaId", areaId);
            }
            // Results follow the same arg2 convention as the subject request: -1 means no network,
            // 0 means success and anything else means failure.
            PinasterHttpUtil.sendAsyncPostRequest("education.levelProfessionQuestionList", requestParams, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    LoadingProgressDialog.cancelLoadingDialog();
                    if(msg.arg2 == -1){
                        View view = showNoNetworkLayout();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }else if (msg.arg2 == 0) {
                        mListData = (List<ProfessionLevelEntity>) msg.obj;
                        // A null or empty result is treated as "nothing open here" and shows the
                        // no-data layout instead of an empty list.
                        if (null != mListData && !mListData.isEmpty()) {
                            initView();
                            // Caches the list by area, so the next initData for this area skips
                            // the request. getProfessionLevelSubjectMap must be non-null at this
                            // point.
                            CacheDataManager.getInstance().getProfessionLevelSubjectMap().put(areaId, mListData);
                            mAdapter = new SelectSubjectAdapter();
                            mListView.setAdapter(mAdapter);
                            // A freshly fetched list invalidates any earlier pick, so both indices
                            // reset to -1 and no child is highlighted.
                            CacheDataManager.getInstance().setSelectProfessionLevelIndex(-1);
                            CacheDataManager.getInstance().setSelectSubjectIndex(-1);
                        } else {
                            showNoDataLayout(getResources()
                                            .getDrawable(R.mipmap.work_no_data), Html.fromHtml(PinasterApplication.getInstance().getResources().getString(R.string.not_open_subject)
                                            + "<font color=\"#FF7B3C\">"
                                            + activity.getResources().getString(R.string.dialog_province_tip_tel) + "</font>"));
                        }
                    } else {
                        // Error codes other than -1 show the same no-data layout as an empty
                        // result.
                        showNoDataLayout(getResources()
                                        .getDrawable(R.mipmap.work_no_data), Html.fromHtml(PinasterApplication.getInstance().getResources().getString(R.string.not_open_subject)
                                        + "<font color=\"#FF7B3C\">"
                                        + activity.getResources().getString(R.string.dialog_province_tip_tel) + "</font>"));
                    }
                }
            }, 0, new TypeToken<List<ProfessionLevelEntity>>() {
            });
        } else {
            // Cached path: the view is built at once with no loading dialog.
            mListData = listData;
            initView();
            mAdapter = new SelectSubjectAdapter();
            mListView.setAdapter(mAdapter);
            // Re-expands the group of the previously chosen subject. A subject index of -1 means
            // nothing was chosen; indices picked in another area's list are cleared first.
            if (sSelectList != mListData) {
                CacheDataManager.getInstance().setSelectProfessionLevelIndex(-1);
                CacheDataManager.getInstance().setSelectSubjectIndex(-1);
            }
            if (CacheDataManager.getInstance().getSelectSubjectIndex() != -1) {
                mListView.expandGroup(CacheDataManager.getInstance().getSelectProfessionLevelIndex());
            }
        }
    }

    /**
     * Reads mListData directly. The group count is 0 while that list is null, and the child count
     * is 0 for groups not yet loaded, so such a group expands empty until its subjects arrive.
     */
    private class SelectSubjectAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            if (mListData != null) {
                return mListData.size();
            }
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (mListData.get(groupPosition).getSubjectList() != null) {
                return mListData.get(groupPosition).getSubjectList().size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mListData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (mListData.get(groupPosition).getSubjectList() != null) {
                return mListData.get(groupPosition).getSubjectList().get(childPosition);
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so ids carry no identity across
            // list replacements.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ParentViewHolder parentViewHolder;
            ProfessionLevelEntity entity = mListData.get(groupPosition);
            if (convertView == null || (parentViewHolder = (ParentViewHolder) convertView.getTag()) == null) {
                convertView = View.inflate(activity, R.layout.select_profession_level_list_item, null);
                parentViewHolder = new ParentViewHolder();
                parentViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_cache_name);
            }
            // Title joins profession and level with a space; for example, profession "Nursing"
            // with level "Senior" shows "Nursing Senior".
            parentViewHolder.tvTitle.setText(entity.getProfessionName() + " " + entity.getLevelName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if (convertView == null || (childViewHolder = (ChildViewHolder) convertView.getTag()) == null) {
                convertView = View.inflate(activity,
                        R.layout.select_subject_list_item, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_cache_name);
            }
            // Guard for a group without loaded subjects: the title is hidden.
            if(mListData.get(groupPosition).getSubjectList() == null){
                childViewHolder.tvTitle.setVisibility(View.GONE);
            }else{
                SubjectEnitiy enitiy = mListData.get(groupPosition).getSubjectList().get(childPosition);
                childViewHolder.tvTitle.setVisibility(View.VISIBLE);
                childViewHolder.tvTitle.setText(enitiy.getSubjectName());
                // Only the child whose group and child indices both match the stored pick gets
                // main_color, and every other child is set to black, which also resets recycled
                // views. For example, stored indices 2 and 0 highlight only the first subject of
                // the third group.
                if (CacheDataManager.getInstance().getSelectProfessionLevelIndex() == groupPosition
                        && CacheDataManager.getInstance().getSelectSubjectIndex() == childPosition) {
                    childViewHolder.tvTitle.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    childViewHolder.tvTitle.setTextColor(getResources().getColor(android.R.color.black));
                }
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child clicks reach onChildClick.
            return true;
        }
    }

    static class ParentViewHolder {
        TextView tvTitle;
        ImageView ivArraw;
    }

    static class ChildViewHolder {
        TextView tvTitle;
        ProgressBar pbLoading;
    }

}
