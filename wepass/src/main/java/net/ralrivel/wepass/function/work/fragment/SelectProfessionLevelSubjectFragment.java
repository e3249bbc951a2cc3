/*
 * Lets the user pick a subject from an expandable list whose groups are profession and level pairs
 * and whose children are subjects. initData runs from onActivityCreated. It takes the group list
 * for the current area from CacheDataManager or requests it from the server, then initView builds
 * the list and the adapter is attached. Expanding a group whose subjects are not yet loaded
 * requests them and stores them on that group's entity. Clicking a subject writes the chosen
 * indices and entities into CacheDataManager and reports back through fragmentCallback(1). The
 * static sSelectList records which list those indices belong to, so a later initData can reopen
 * the chosen group.
 */
package net.ralrivel.wepass.function.work.fragment;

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
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.entity.ProfessionLevelEntity;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.work.activity.SelectProfessionLevelSubjectActivity;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class SelectProfessionLevelSubjectFragment extends BaseFragment {
    private View              mRootView;
    /**
     * Argument key for a boolean telling whether the host is the main activity. It decides how an
     * empty subject result is handled.
     */
    public static String BUNDLEKEY = "bundlekey";
    private boolean isMainActivity;
    private ExpandableListView  mListView;
    private List<ProfessionLevelEntity> mListData;
    private SelectSubjectAdapter mAdapter;
    /**
     * The list instance the cached selection indices were taken from. Because it is static it is
     * shared across instances, and initData compares it by reference.
     */
    private static List<ProfessionLevelEntity> sSelectList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is read before the container check, so the fragment must always be created with
        // arguments.
        isMainActivity = getArguments().getBoolean(BUNDLEKEY,false);
        if(container == null){
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Loading starts once the host activity exists, since initData uses mActivity for the
    	// dialogs and callbacks.
    	initData();
    }

    /**
     * Builds a fresh root view, attaches both list listeners and passes the view to
     * setContentView. It must run before mAdapter is set on mListView, because it creates
     * mListView.
     */
    private void initView() {
        mRootView = View.inflate(mActivity, R.layout.activity_select_profession_level_subject,null);
        mListView  = (ExpandableListView)mRootView.findViewById(android.R.id.list);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, final int position, long arg3) {
                //如果没有点击加载过科目，则重新发送请求
                if(mListData.get(position).getSubjectList() == null){
                    // Subjects of a group are fetched only while its list is null. Once a request
                    // succeeds, the list stored on the entity is reused on later clicks.
                    LoadingProgressDialog.showLoadingProgressDialog(mActivity);
                    ProfessionLevelEntity entity = mListData.get(position);
                    Map<String, String> params = RequestParamsUtil.getParamsMapper();
                    params.put("levelId", entity.getLevelId());
                    params.put("professionId", entity.getProfessionId());
                    // This area id is read from the "common_info" preferences and is sent only
                    // when it is non-empty.
                    String areaId = getActivity().getSharedPreferences("common_info",Context.MODE_PRIVATE).getString("AREA_ID","");
                    if(StringUtil.isNotEmpty(areaId)){
                    	params.put("areaId", areaId);
                    }
                    WepassHttpUtil.sendAsyncPostRequest("education.subjectQuestionList",
                            params,
                            new Handler(){
                                @Override
                                public void handleMessage(final Message msg) {
                                    super.handleMessage(msg);
                                    LoadingProgressDialog.cancelLoadingDialog();
                                    // The status is in arg2. The activity handles system errors
                                    // first; after that, 0 means success, -1 no network and any
                                    // other value no data.
                                    if(mActivity.isSysErrorAndShowDialog(msg.arg2)){
                                        return;
                                    }else{
                                        if(msg.arg2 == 0){
                                            List<SubjectEnitiy>subjects  = (List<SubjectEnitiy>) msg.obj;
                                            // Storing the subjects on the group entity marks the
                                            // group as loaded for later clicks.
                                            // notifyDataSetChanged lets the adapter report the new
                                            // child count.
                                            mListData.get(position).setSubjectList(subjects);
                                            mAdapter.notifyDataSetChanged();
                                        }else if(msg.arg2 == -1){
                                        	// The retry reruns initData rather than repeating this
                                        	// subject request.
                                        	showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													initData();
												}
											});
                                        }else{
                                            // After the no-data message is shown, a main-activity
                                            // host is told through fragmentCallback(2), and any
                                            // other host is closed.
                                            showNoDataLayout(Html.fromHtml("\u6b64\u5730\u533a\u7684\u9898\u5e93\u8d44\u6e90\u6682\u672a\u4e0a\u7ebf\uff0c\u8bf7\u968f\u65f6\u5173\u6ce8\u6211\u4eec\u3002<br>\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<font color='#DB3030'>\u5b98\u65b9QQ\u7fa4\uff1a123456789</font>"));
                                            if(isMainActivity){
                                            	mActivity.fragmentCallback(2);
                                            }else{
                                            	((SelectProfessionLevelSubjectActivity)mActivity).finish();
                                            }
                                        }
                                    }
                                }
                            },
                            0,
                            new TypeToken<List<SubjectEnitiy>>() {});
                }
                // Returning false leaves expand and collapse to the list itself, so the group
                // opens even while its subjects are still loading.
                return false;
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // Both indices are stored together and sSelectList is pointed at this list; this
                // is what lets initData restore the expansion later. Returning true consumes the
                // click.
                SubjectEnitiy subject = mListData.get(groupPosition).getSubjectList().get(childPosition);
                CacheDataManager.getInstance().setSelectProfessionLevelIndex(groupPosition);
                CacheDataManager.getInstance().setSelectSubjectIndex(childPosition);
                sSelectList = mListData;
                CacheDataManager.getInstance().setCurrentProfessionLevel(mListData.get(groupPosition));
                CacheDataManager.getInstance().setCurrentSubject(subject);
                mActivity.fragmentCallback(1);
                return true;
            }
        });
        setContentView(mRootView);
    }


    public void initData() {
    	// A fixed default area id is used when none is stored.
    	String areaId = AppContext.getInstance().getPreference()
    			.getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a");
    	List<ProfessionLevelEntity> list = null;
    	// The cache is consulted only when its map exists and has entries and the area id is
    	// non-empty. Otherwise list stays null and the server is asked.
    	if(CacheDataManager.getInstance().getProfessionLevelSubjectMap() != null
    			&& !CacheDataManager.getInstance().getProfessionLevelSubjectMap().isEmpty()
    			&& !StringUtil.isEmpty(areaId)){
    		list = CacheDataManager.getInstance().getProfessionLevelSubjectMap().get(areaId);
    	}
    	if(list == null){
    		LoadingProgressDialog.showLoadingProgressDialog(mActivity);                     
    		Map<String,String> params = new HashMap<String, String>();                      
    		if(StringUtil.isNotEmpty(areaId)){                                              
    			params.put("areaId", areaId);                                                   
    		}                                                                               
    		// The level request carries the area id when present, plus the user id.
    		RequestParamsUtil.fillUserId(params);
    		WepassHttpUtil.sendAsyncPostRequest("education.levelProfessionQuestionList", 
    				params, 
    				new Handler(){
    					@Override
    					public void handleMessage(Message msg) {
    						super.handleMessage(msg);
    						LoadingProgressDialog.cancelLoadingDialog();
    						if(mActivity.isSysErrorAndShowDialog(msg.arg2)){
    							return;
    						}
    						// The retry simply runs initData again, which repeats the cache check
    						// before any new request.
    						if(msg.arg2 == -1){
    							showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

    								@Override
    								public void onClick(View v) {
    									initData();
    								}
    							});
    						}else if(msg.arg2 != 0){
    							showNoDataLayout("\u672a\u5f00\u653e\u79d1\u76ee\uff0c\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<br><font color='#DB3030'>\u5b98\u65b9QQ\u7fa4\uff1a123456789</font>");
                    		return;
    						}
    						// A null or empty result is treated the same as a no-data status.
    						mListData = (List<ProfessionLevelEntity>) msg.obj;
    						if(mListData == null || mListData.isEmpty()){
    							showNoDataLayout("\u672a\u5f00\u653e\u79d1\u76ee\uff0c\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<br><font color='#DB3030'>\u5b98\u65b9QQ\u7fa4\uff1a123456789</font>");
    							return;
    						}
    						// initView must come before the adapter is set because it creates
    						// mListView. The fetched list is then cached under its area id, so the
    						// next initData for that area skips the request.
    						initView();
    						CacheDataManager.getInstance().getProfessionLevelSubjectMap().put(areaId, mListData);
    						mAdapter = new SelectSubjectAdapter();
    						mListView.setAdapter(mAdapter);
    						// A freshly fetched list has no selection yet, so both indices go to
    						// -1 and no child is highlighted or reopened.
    						CacheDataManager.getInstance().setSelectProfessionLevelIndex(-1);
    						CacheDataManager.getInstance().setSelectSubjectIndex(-1);
    					}
    				},
    				0,
    				new TypeToken<List<ProfessionLevelEntity>>() {});
    	}else{
    		mListData = list;
    		initView();
    		mAdapter = new SelectSubjectAdapter();
    		mListView.setAdapter(mAdapter);
    		// Both indices are set together in onChildClick, so a selected subject implies a valid
    		// level index to reopen; indices picked in another list are cleared first.
    		if(sSelectList != mListData){
    			CacheDataManager.getInstance().setSelectProfessionLevelIndex(-1);
    			CacheDataManager.getInstance().setSelectSubjectIndex(-1);
    		}
    		// For example, if the user last chose child 0 of group 2 in this same list, the
    		// subject index is 0 and group 2 is expanded on return.
    		if(CacheDataManager.getInstance().getSelectSubjectIndex()!=-1){
    			mListView.expandGroup(CacheDataManager.getInstance().getSelectProfessionLevelIndex());
    		}
    	}

    }

    /**
     * Views of a group row, kept with the row for reuse.
     */
    static class ParentViewHolder{
        TextView tvTitle;
        ImageView ivArraw;
    }

    /**
     * Views of a subject row, kept with the row for reuse.
     */
    static class ChildViewHolder{
        TextView tvTitle;
        ProgressBar pbLoading;
    }

    private class SelectSubjectAdapter extends BaseExpandableListAdapter{

        @Override
        public int getGroupCount() {
            // Zero until mListData is set, so an adapter attached before data arrives shows
            // nothing.
            int groupCount = 0;
            if(mListData!=null){
                groupCount = mListData.size();
            }
            return groupCount;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            // A group has zero children until its subjects are loaded, so a first expansion shows
            // nothing until the request finishes and notifies the adapter.
            if(mListData.get(groupPosition).getSubjectList()!=null){
                count = mListData.get(groupPosition).getSubjectList().size();
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mListData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if(mListData.get(groupPosition).getSubjectList()!=null){
                return mListData.get(groupPosition).getSubjectList().get(childPosition);
            }
            // Returns null for a group whose subjects have not been loaded.
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds reports false, so ids are not relied on
            // across data changes.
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ProfessionLevelEntity level = mListData.get(groupPosition);
            ParentViewHolder holder = null;
            // A recycled view is reused only when it carries a holder tag; otherwise a new group
            // row is inflated.
            if(convertView == null ||(   ParentViewHolder) convertView.getTag() == null){
                convertView = View.inflate(mActivity, R.layout.select_profession_level_list_item, null);
                holder = new ParentViewHolder();
                holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_cache_name);
            }else{
                holder = (ParentViewHolder) convertView.getTag();
            }
            // The title joins the profession and level names with one space, so "X" and "Y" give
            // "X Y".
            String name = new StringBuffer().append(level.getProfessionName())
                    .append(" ").append(level.getLevelName()).toString();
            holder.tvTitle.setText(name);
            return convertView;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if(convertView == null ||(  ChildViewHolder) convertView.getTag() == null){
                convertView = View.inflate(mActivity, R.layout.select_subject_list_item, null);
                holder = new ChildViewHolder();
                holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_cache_name);
            }else{
                holder = (ChildViewHolder) convertView.getTag();
            }
            // The title is hidden while the group's subjects are missing.
            if(mListData.get(groupPosition).getSubjectList() == null){
                holder.tvTitle.setVisibility(View.GONE);
            }else{
                // The row is highlighted only when both cached indices match its position. For
                // example, indices (1, 3) colour child 3 of group 1 and no other row.
                SubjectEnitiy subject = mListData.get(groupPosition).getSubjectList().get(childPosition);
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(subject.getSubjectName());
                // 高亮当前选中的科目
                if(CacheDataManager.getInstance().getSelectProfessionLevelIndex() == groupPosition&&
                        CacheDataManager.getInstance().getSelectSubjectIndex() == childPosition){
                    holder.tvTitle.setTextColor(getResources().getColor(R.color.main_color));
                }else{
                    holder.tvTitle.setTextColor(getResources().getColor(android.R.color.black));
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for onChildClick to receive the click.
            return true;
        }

    }
}
