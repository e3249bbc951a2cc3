/*
 * Shows the student's courses as tabs in a ViewPager. initData fetches the term list first and
 * fills termNameList and mTermIdList in step, one term per index. init then queries the
 * content-provider endpoint and, if that returns items, appends an entry tab with an empty id as
 * the last page. The course layout replaces the content only after init's reply; if neither reply
 * had entries, the no-data layout is shown instead. The header's right button opens MyTestActivity
 * and closes this screen.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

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
import net.ralrivel.wepass.function.study.fragment.fragment.MyNetworkClassFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.MyNetworkClassProviderFragment;
import net.ralrivel.wepass.function.study.fragment.widget.TabPageIndicator;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class MyLessonActivity extends MainframeActivity {

	/**
	 * Term ids kept at the same index as their names in termNameList. Both lists always grow
	 * together, so they have equal length.
	 */
	List<String> mTermIdList = new ArrayList<String>();
	
	List<String> termNameList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.mylessonactivity_title);
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
		View rightView = View.inflate(this,
				R.layout.common_header_right_button_layout1, null);
		ImageView iv_delete = (ImageView) rightView.findViewById(R.id.iv_delete);
		iv_delete.setImageResource(R.mipmap.my_test_questions );
		setHeaderRightButtonLayout(rightView);
		mLayoutHeaderRightButton.setOnClickListener(this);

		initData();
		
	}
	
	/**
	 * Second request, sent only after the term list has been handled. Its reply decides whether
	 * the entry tab is added and then builds the pager.
	 */
	final void init(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", UserManager.getInstance().getCurrentUserId());
		RequestParamsUtil.fillUserId(params);
		
		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance()
				.getCurrentActivity());
		WepassHttpUtil.sendAsyncPostRequest(Urls.CONTENT_PROVIDER, params,
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						LoadingProgressDialog.cancelLoadingDialog();
						// When the base class recognises arg2 as an error code and shows it,
						// nothing else is done.
						if(isSysErrorAndShowDialog(msg.arg2)){
							return ;
						}
						List<TermEntity> e = (List<TermEntity>) msg.obj;
						//如果无内容   就显示  没内容的提示图片
						if ((e==null || e.size()==0) && termNameList.size()==0) {
							showNoDataLayout();
							return ;
						}
						setContentView(R.layout.activity_my_course);
                        // The entry tab is added after all terms with an empty id, so it is always
                        // the last page. getItem recognises it by that position and label.
                        if (e!=null && e.size()!=0) {
                            termNameList.add("网课入口");
                            mTermIdList.add("");

						}
						//设置viewpager
						MyLessonAdapter vp_adapter = new MyLessonAdapter(getSupportFragmentManager(), termNameList);
						ViewPager vp = (ViewPager) findViewById(R.id.NC_Or_TQ_ViewPager);
						vp.setAdapter(vp_adapter);
						//设置viewpagerindicator
						TabPageIndicator ind = (TabPageIndicator) findViewById(R.id.NC_Or_TQ_Indicator);
						ind.setViewPager(vp);
					}
				}, 0, new TypeToken<List<TermEntity>>() {});
	}
	
	/**
	 * First request: loads the student's terms with the version flag Configs.VERSION_V2, then
	 * hands off to init.
	 */
	final void initData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("studentId", UserManager.getInstance().getCurrentUserId());
		params.put("v",Configs.VERSION_V2);
		RequestParamsUtil.fillUserId(params);

		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance()
				.getCurrentActivity());
		WepassHttpUtil.sendAsyncPostRequest(Urls.FIND_TERM_LIST, params,
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						LoadingProgressDialog.cancelLoadingDialog();
						if(isSysErrorAndShowDialog(msg.arg2)){
							return ;
						}
						// -1 表示网络不可用
						if(msg.arg2 == -1){
							showNoNetworkLayout().setOnClickListener(v -> initData());
						} else if(msg.obj == null || msg.arg2 != 0){
							showNoDataLayout();
						} else {
							List<TermEntity> itemList = (List<TermEntity>) msg.obj;
							// An empty term list still calls init, so the entry tab can appear on
							// its own.
							if(itemList.size() == 0 ){
								init();
							}else {
								/**没有学期的课程显示为随时学*/
								for(TermEntity item:itemList){
									// The term id "noTerm" has its name replaced by the
									// study_any_time string before it becomes a tab title.
									if("noTerm".equals(item.getTermId()) ){
										item.setTermName(getResources().getString(R.string.study_any_time));
									}
									termNameList.add(item.getTermName());
									mTermIdList.add(item.getTermId());
								}
								init();
							}
						}
					}
				}, 0, new TypeToken<List<TermEntity>>() {});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Back closes the screen; the right header button opens the test screen and finishes this
		// one.
		if (v == mBtnHeaderLeftDefaultLayout) {
			finish();
		}else if(v.getId() == mLayoutHeaderRightButton.getId()){
			Intent intent = new Intent(this, MyTestActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * One page per entry in termNameList. The provider fragment is used for the trailing entry
	 * tab, and a class fragment keyed by term id for every other page.
	 */
	class MyLessonAdapter extends FragmentStatePagerAdapter {
		
		private List<String> termNameList;
		
		public MyLessonAdapter(FragmentManager fm, List<String> termNameList) {
			super(fm);
			this.termNameList = termNameList;
		}

		@Override
		public Fragment getItem(int position) {
			//判断是网课入口界面还是网课学习界面 
			if (position==(mTermIdList.size()-1)&&termNameList.get(position).equals("网课入口")) {
				return MyNetworkClassProviderFragment.newInstance();
			}else {
				// Because both lists have the same length, position % size equals position for
				// every page getCount allows.
				return MyNetworkClassFragment.newInstance(mTermIdList.get(position % mTermIdList.size()));
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return termNameList.get(position % termNameList.size());
		}
		
		@Override
		public int getCount() {
			return termNameList.size();
		}
		
	}

	/**
	 * Cancels any loading dialog and replaces the content area with the no-data view. The view is
	 * returned so a caller can attach a listener to it.
	 */
	final View showNoDataLayout() {
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View v = View.inflate(this, R.layout.my_network_lesson_no_data_layout, null);
		mLayoutContent.addView(v);
		return v;
	}
	
}
