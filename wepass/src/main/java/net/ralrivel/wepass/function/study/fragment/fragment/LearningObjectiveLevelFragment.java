/*
 * Fetches the difficulty levels from the server, marks as checked the ones whose ids match the
 * level list held by CacheDataManager, and shows them in a list with letter badges. Control runs
 * from onCreateView to initData, whose Handler fills the list through initView. The fragment and
 * LevelAdapter share the same LevelType objects, so the checked flags live on those entries.
 * Tapping a badge toggles its level, refusing any change that would leave more than limitCount
 * checked, and then writes all checked levels to LearningObjectiveCacheManager as degree data.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.lesson.entity.LevelType;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 题库-教学目标-难易度
 */
public class LearningObjectiveLevelFragment extends BaseFragment {
	/**
	 * Kept after the first inflate so that later onCreateView calls reuse it instead of inflating
	 * and requesting again.
	 */
	private View mRootView;
	private ListView mLevelListView;
	private LevelAdapter mLevelAdapter;
	private Activity activity;
	
	/**
	 * Upper bound on checked levels at once; resetSelectedItem compares the would-be count against
	 * it.
	 */
	private final static int limitCount = 2;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(container == null){
			return null;
		}
		// A returning view keeps its adapter and check flags, so no new request is sent.
		if(mRootView != null){
			return mRootView;
		}
		
		mRootView = View.inflate(mActivity, R.layout.listenobjectives_hourtime, null);
		//UI
		mLevelListView = (ListView)mRootView.findViewById(R.id.listenobjectives_level_listview);
		
		//Data
		mLevelTypeList = new ArrayList<LevelType>();
		mLevelAdapter = new LevelAdapter();
		mLevelListView.setAdapter(mLevelAdapter);
		
		// The request is asynchronous; the list stays empty until the Handler calls initView.
		initData();
		return super.onCreateView(inflater, container, savedInstanceState);
}

	/**
	 * The adapter receives the same list object, so flags set here and by taps are visible to
	 * both. setContentView then shows the root view in place of any loading or error layout.
	 */
	public void initView(List<LevelType> levelTypeList){
		mLevelAdapter.setLevelTypeList(levelTypeList);
		mLevelAdapter.notifyDataSetChanged();
		setContentView(mRootView);
	}
	
	private List<LevelType> mLevelTypeList;
	private void initData() {
		if(this.mActivity == null){
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
		// msg.arg2 carries the status: a system error is handled by the activity's dialog, -1
		// means no network, any other non-zero value means no data, and 0 means msg.obj holds the
		// list parsed with the TypeToken.
		WepassHttpUtil.sendAsyncGetRequest(Urls.LEVEL_LIST, RequestParamsUtil.getParamsMapper(), new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				if(mActivity.isSysErrorAndShowDialog(msg.arg2)){
				    return;
				}
				
				if(msg.arg2 == -1){
					showNoNetworkLayout().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Retrying reruns the whole request, including the loading
									// dialog.
									initData();
								}
							});
					return;
				}
				
				if(msg.arg2 != 0){
					showNoDataLayout();
					return;
				}
				mLevelTypeList = (List<LevelType>)msg.obj;
				List<LearningObjective> selectedList = CacheDataManager.getInstance().findLevelList();
				if(null == mLevelTypeList || mLevelTypeList.isEmpty()){
					showNoDataLayout();
				}else{
					// Entries are matched by id, e.g. server ids [a, b, c] with cached [b] leaves
					// only b checked; the break stops at the first match.
					if(null != selectedList && !selectedList.isEmpty()){
						for(LevelType levelType : mLevelTypeList){
							for(LearningObjective levelTypeSelected : selectedList){
								if(levelType.getId().equals(levelTypeSelected.getId())){
									levelType.setChecked(true);
									break;
								}
							}
						}
					}
					initView(mLevelTypeList);
				}
			};
		}, 0, new TypeToken<List<LevelType>>(){});
	}
	
	private void showNoDataLayout() {
		// Html.fromHtml lets the line break and font colour render in the empty-state text.
		Spanned msg = Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。" + "<br>"+ "如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>");
		showNoDataLayout(msg);
	}
	
	class LevelAdapter extends BaseAdapter{
		/**
		 * Starts empty so getCount returns 0 before data arrives.
		 */
		private List<LevelType> levelTypeList = new ArrayList<LevelType>();
        public void setLevelTypeList(List<LevelType> levelTypeList) {
			this.levelTypeList = levelTypeList;
		}

		@Override
		public int getCount() {
			return levelTypeList.size();
		}

		@Override
		public LevelType getItem(int position) {
			return this.levelTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(null == convertView){
				holder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.listenobjectives_level_item, parent, false);
				holder.selectItemTextView = (TextView) convertView.findViewById(R.id.listenobjectives_exam_item_check_textview);
				holder.levelTypeTextView = (TextView) convertView.findViewById(R.id.listenobjectives_exam_item_time_textview);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 65 is the char code of 'A', so position 0 shows "A" and position 2 shows "C".
			char ch = (char) (65+position);
			char[] temp = {ch};
			holder.selectItemTextView.setText(new String(temp));
			holder.levelTypeTextView.setText(levelTypeList.get(position).getName());
			
			int index = position;
			LevelType item = levelTypeList.get(index);
			// Set on every bind because recycled rows would otherwise keep the id of the row they
			// showed before; the click listener reads it at tap time.
			holder.id = item.getId();
			int selectedColor = R.color.common_text_color_black_middle;
			int selectedDrawable = R.drawable.study_listenobjectives_txt_img_nor;
			if(item.isChecked()){
			    selectedColor = R.color.color_white;
			    selectedDrawable = R.drawable.study_listenobjectives_txt_img_selecter;
			}
			holder.selectItemTextView.setTextColor(getResources().getColor(selectedColor));
			holder.selectItemTextView.setBackgroundDrawable(getResources().getDrawable(selectedDrawable));
			final ViewHolder viewHolder = holder;
			// A new listener per bind replaces the one left by the row's previous use.
			holder.selectItemTextView.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggle first, then save, so holdSelectedValue reads the updated flags; if
					// the limit blocks the toggle, it saves the unchanged selection again.
					resetSelectedItem(viewHolder.id);
					holdSelectedValue();
				}
			});
			return convertView;
		}
		/**
		 * Copies id and name of each checked level into new LearningObjective objects; with none
		 * checked it stores null rather than an empty list.
		 */
		private void holdSelectedValue(){
			List<LearningObjective> selectedItems = new ArrayList<LearningObjective>();
			for(LevelType type : levelTypeList){
				if(type.isChecked()){
					LearningObjective item = new LearningObjective();
					item.setId(type.getId());
					item.setName(type.getName());
					selectedItems.add(item);
				}
			}
			if(selectedItems.isEmpty()){
			    LearningObjectiveCacheManager.getInstance().setDegreeDatas(null);
			}else{
			    LearningObjectiveCacheManager.getInstance().setDegreeDatas(selectedItems); 
			}
		}
		/**
		 * Counts how many levels would be checked after toggling id: the target counts if it is
		 * currently unchecked, every other item counts if checked. With A and B checked, tapping C
		 * gives 3, which exceeds 2, so the prompt shows and nothing changes; tapping A gives 1 and
		 * A is unchecked.
		 */
		public void resetSelectedItem(String id){
			int count = 0;
			for(int i=0; i<levelTypeList.size(); i++){
				LevelType item = levelTypeList.get(i);
				if(item.getId().equals(id) && !item.isChecked()){
					count++;
				}else if(!item.getId().equals(id) && item.isChecked()){
					count++;
				}
			}
			if(count > limitCount){
				PromptDialog.showAlertDialog(activity, R.string.prompt, R.string.select_up_to_2);
				return;
			}
			// Flips every entry carrying that id.
			for(int i=0; i<levelTypeList.size(); i++){
				if(levelTypeList.get(i).getId().equals(id)){
					levelTypeList.get(i).setChecked(!levelTypeList.get(i).isChecked());
				}
			}
			notifyDataSetChanged();
		}
		
	}
	/**
	 * Holds a row's views plus the id of the level it currently shows.
	 */
	class ViewHolder{
		String id;
		TextView selectItemTextView;
		TextView levelTypeTextView;
	}
}
