/*
 * Fetches the list of areas, chooses the current area from CacheDataManager's area id or a fixed
 * fallback id, and records that id and name in LearningObjectiveCacheManager. The names are then
 * sorted by pinyin into SortAdapter, with a SideBar letter index that jumps the list.
 * mAreaNameArray and mAreaIdArray keep the server order and are filled before the selection
 * listener can fire. Picking an area maps its name back to its id through them and stores a
 * one-element locale list.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.Utils.CharacterParser;
import net.ralrivel.wepass.function.study.fragment.Utils.PinyinComparator;
import net.ralrivel.wepass.function.study.fragment.adapter.SortAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.function.study.fragment.entity.SortModel;
import net.ralrivel.wepass.function.study.fragment.widget.SideBar;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 题库-教学目标-地区
 */
public class LearningObjectiveLocationFragment extends BaseFragment {
	private View mRootView;
	private SideBar sideBar;
	private ListView sortListView;
	private SortAdapter areaSortAdapter;
	private Activity activity;
	/**
	 * Parallel arrays: index i in both refers to the same area in server order.
	 */
	private String[] mAreaNameArray=null;
	private String[] mAreaIdArray=null;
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
		if(mRootView != null){
			return mRootView;
		}
		mRootView = inflater.inflate(R.layout.listenobjectives_location, null);
		//UI
		sideBar = (SideBar) mRootView.findViewById(R.id.sidrbar);
		TextView dialog = (TextView) mRootView.findViewById(R.id.dialog);
		// The sidebar shows the touched letter in this text view.
		sideBar.setTextView(dialog);
		sortListView = (ListView) mRootView.findViewById(R.id.country_lvcountry);
		// Asynchronous; the list is built later by the Handler through initViewPager.
		initData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	private void initViewPager(final String[] areaNameArray, String selectedArea) {
		// If there are no names or no selected name, it returns before setContentView, so the root
		// view is not shown.
		if(null == areaNameArray || areaNameArray.length == 0 || null == selectedArea || selectedArea.length() == 0){
			return;
		}

	    //Data
		List<SortModel> dataArray = filledData(areaNameArray);
		// Sorting reorders the SortModel list only, not the arrays, which is why selection is
		// matched by name rather than position.
		Collections.sort(dataArray, new PinyinComparator());
		areaSortAdapter = new SortAdapter(activity, dataArray, selectedArea);
		sortListView.setAdapter(areaSortAdapter);
		areaSortAdapter.setOnImgSelecterListener(new SortAdapter.OnImgSelecterListener() {
			@Override
			public void onImgSelected(String viewProgressDegree) {
				// falls back to the first area when the name is not found
				int index = 0;
				// A name shared by several areas maps to the first one in server order.
				for(int i=0; i<mAreaNameArray.length; i++){
					if(mAreaNameArray[i].equals(viewProgressDegree)){
						index = i;
						break;
					}
				}
				List<LearningObjective> selectedItemList = new ArrayList<LearningObjective>();
				LearningObjective item = new LearningObjective();
				item.setId(mAreaIdArray[index]);
				item.setName(mAreaNameArray[index]);
				selectedItemList.add(item);
			    // Replaces any earlier locale selection, so at most one area is stored.
			    LearningObjectiveCacheManager.getInstance().setLocaleDatas(selectedItemList);
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
		
		    @Override
		    public void onTouchingLetterChanged(String s) {
		    //该字母首次出现的位置
		    int position = areaSortAdapter.getPositionForSection(s.charAt(0));
		    if(position != -1){
		        sortListView.setSelection(position + 1); // row 0 is the current-area header
		        }
		    }
		});
	    setContentView(mRootView);
	}
	/**
	 * Gives each name a sort letter from the first character of its pinyin, upper-cased; a name
	 * whose pinyin starts with "b" files under "B", and anything outside A–Z files under "#".
	 */
	private List<SortModel> filledData(String[] areaNameArray){
		List<SortModel> mSortList = new ArrayList<SortModel>();
		CharacterParser characterParser = new CharacterParser();
		for (int i = 0; i < areaNameArray.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(areaNameArray[i]);
			String pinyin = characterParser.getSelling(areaNameArray[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if(sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}
	private void initData() {
		if(this.mActivity == null){
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
		WepassHttpUtil.sendAsyncGetRequest(Urls.GET_LOCALELIST_URL, RequestParamsUtil.getParamsMapper(), new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				
				if(mActivity.isSysErrorAndShowDialog(msg.arg2)){
                    return;
                }
				// Same status handling as the other list screens: -1 offers a retry on tap, other
				// non-zero codes show the empty-state text.
				if(msg.arg2 == -1){
					showNoNetworkLayout().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initData();
								}
							});
					return;
				}
				if(msg.arg2 != 0){
					showNoDataLayout();
					return;
				}
				List<BaseEntity> dataList = (List<BaseEntity>)msg.obj;
				
				if(null == dataList || dataList.isEmpty()){
					showNoDataLayout();
					return;
				}
				String areaSelected = CacheDataManager.getInstance().findAreaId();
				// Default name, kept only if no entry's id matches areaSelected.
				String areaSelectedName = "北京市";
				if(StringUtil.isEmpty(areaSelected)){
					areaSelected = "ffa6b075-25d2-4829-b158-4605f62fdb3a";
				}
				
				mAreaNameArray = new String[dataList.size()];
				mAreaIdArray = new String[dataList.size()];
				for(int i=0;i<dataList.size();i++){
					mAreaIdArray[i] = dataList.get(i).getId();
					mAreaNameArray[i] = dataList.get(i).getName();
					// If several entries share the id, the last one's name is kept.
					if(areaSelected.equals(mAreaIdArray[i])){
						areaSelectedName = mAreaNameArray[i];
					}
				}
				// Saved even when the id was not found in the list, in which case the name stays
				// at the default.
				LearningObjectiveCacheManager.getInstance().setAreaId(areaSelected);
				LearningObjectiveCacheManager.getInstance().setAreaName(areaSelectedName);
				// The selected name is handed to the adapter so it can mark the current area.
				initViewPager(mAreaNameArray, areaSelectedName);
			};
		}, 0, new TypeToken<List<BaseEntity>>(){});
	}
	private void showNoDataLayout() {
		Spanned msg = Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。" + "<br>" + "如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>");
		showNoDataLayout(msg);
	}
}
