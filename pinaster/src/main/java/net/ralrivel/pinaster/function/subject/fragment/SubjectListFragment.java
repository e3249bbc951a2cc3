/*
 * Shows a paged list of courses for the profession category cached in CacheDataManager, with a
 * title and a category image above it. onActivityCreated runs initData, which builds the views and
 * requests page 1. Each response handler updates the title, merges or replaces mListData, starts
 * the category image load, rebinds the adapter and stores the returned page number and total in
 * pageNoNew and totalPageNew. Pulling the footer asks for the next page while pages remain, and
 * tapping a row opens SubjectTypeActivity for that course.
 */
package net.ralrivel.pinaster.function.subject.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.common.entity.Page;
import net.ralrivel.pinaster.entity.SubjectzyEnitiy;
import net.ralrivel.pinaster.entity.SubjectzyPageEnitiy;
import net.ralrivel.pinaster.entity.SubjectzyWithImageEnitiy;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.function.subject.activity.SubjectTypeActivity;
import net.ralrivel.pinaster.function.subject.adapter.SubjectListAdapter;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * Lists the courses of the current profession category, ten per request. Each successful response
 * rebuilds the adapter; later pages are appended to the list from earlier pages.
 */
public class SubjectListFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener,View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView mLvSubjectList;
    private View mRootView;

    private SubjectzyPageEnitiy subjectPage;
    private SubjectzyWithImageEnitiy category;
    private List<SubjectzyEnitiy> mListData;
    private String mProfessionId;

    private SubjectListAdapter adapter;
	private TextView fragmentSubjectTitle;
	private Activity activity;
	private ImageView iv;
	
	private PullToRefreshView lessonHotPullRefView;
	private LinearLayout noDataLayout;
    /**
     * Returns null when there is no parent container, so no view is built in that case; otherwise
     * BaseFragment builds the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	 if(container == null){
             return null;
         }
         return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and the first request are set up here, once the host activity has been created.
        initData();
       
    }
    
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that onClick can cast it to MainActivity.
		this.activity = activity;
	}

    /**
     * 初始化数据，并初始化View
     *
     */
    public void initData() {
        removeAllViews();
        initView();
        loadListData(1);

    }

	@Override
	public void onResume() {
		super.onResume();
		// The cached profession name can change while this fragment is paused, so the title is
		// refreshed on every resume; an empty name leaves the current title in place.
		String professionName = CacheDataManager.getInstance().getProfessionName();
		if(StringUtil.isNotEmpty(professionName)){
			fragmentSubjectTitle.setText(professionName);
		}
	}
    /**
     * 初始化View
     *
     */
    private void initView() {
        // The root view is inflated only once and then reused, so running initView again rebinds
        // listeners to the same views.
        if (mRootView == null) {
            mRootView = View.inflate(mActivity, R.layout.fragment_subject_list, null);
        }
        
        iv = (ImageView) mRootView.findViewById(R.id.iv_image);
        
        fragmentSubjectTitle = (TextView) mRootView.findViewById(R.id.fragment_subject_title_tv);
		fragmentSubjectTitle.setVisibility(View.VISIBLE);
		String professionName = CacheDataManager.getInstance().getProfessionName();
		if(StringUtil.isNotEmpty(professionName)){
			fragmentSubjectTitle.setText(professionName);
		}
        FrameLayout fl = (FrameLayout) mRootView.findViewById(R.id.fragment_subject_list_filter_layout);
        fl.setOnClickListener(this);
        
        lessonHotPullRefView = (PullToRefreshView) mRootView.findViewById(R.id.subject_list_pullRefreshView);
        noDataLayout = (LinearLayout) mRootView.findViewById(R.id.nodata_layout);
        lessonHotPullRefView.setOnFooterRefreshListener(this);
        mLvSubjectList = (ListView) mRootView.findViewById(R.id.lv_subject_list);
        
        // When rows survive from an earlier load, the list is rebound at once instead of waiting
        // for the next response.
        if (mListData != null) {
            adapter = new SubjectListAdapter(mActivity, mListData, mLvSubjectList);
            mLvSubjectList.setAdapter(adapter);
        }
        mLvSubjectList.setOnScrollListener(this);
        mLvSubjectList.setOnItemClickListener(this);
        
        setContentView(mRootView);
    }
    
	public void reloadData(){
		// Drops the loaded rows; the page-1 response then sets mListData afresh.
		mListData = null;
		loadListData(1);
	}

    /**
     * 加载列表数据
     *
     */
    private void loadListData(final int pageNo) {
    	//加载动画提示
		LoadingProgressDialog.showLoadingProgressDialog(mActivity);
    	
        // Request parameters are the page number asked for, a page size of 10 and the current
        // profession id from the cache. For example, loadListData(3) sends pageNo=3 and
        // pageSize=10.
        Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(10));
		String currentProfessionId = CacheDataManager.getInstance().getProfessionId();
		params.put("categoryId", currentProfessionId);
        PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_EXAM_FIND_OTS_COURSE, params, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//加载动画提示框取消
	            LoadingProgressDialog.cancelLoadingDialog();
	            // arg2 carries the result. A value of -1 shows the no-network layout, which
	            // reloads page 1 when tapped; any other non-zero value shows the no-data layout; 0
	            // means msg.obj holds the parsed SubjectzyPageEnitiy.
	            if (msg.arg2 == -1) {
	                View view = showNoNetworkLayout();
	                view.setOnClickListener(new View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                        reloadData();
	                    }
	                });
	            } else if (msg.arg2 != 0) {
	            	//请求失败，显示无数据布局
	            	lessonHotPullRefView.setVisibility(View.GONE);
	            	iv.setVisibility(View.VISIBLE);
	            	noDataLayout.setVisibility(View.VISIBLE);
	            } else {
	            	lessonHotPullRefView.setVisibility(View.VISIBLE);
	            	iv.setVisibility(View.VISIBLE);
	            	noDataLayout.setVisibility(View.GONE);
	                subjectPage = (SubjectzyPageEnitiy) msg.obj;
	                if(subjectPage!=null && subjectPage.getExamTypeList()!=null) {
	                	fragmentSubjectTitle.setText(subjectPage.getExamTypeList().getCategoryName());
	                }
	                
	                if (subjectPage != null && subjectPage.getExamTypeList() != null) {
	                   // 在此接受后台返回的专业图片地址
	                	category = subjectPage.getExamTypeList();
		                List<SubjectzyEnitiy> newList = category.getExamList();
		                // Pages after the first are appended to the rows already held. Page 1, or
		                // a later page when nothing is held, replaces them. For example, with 10
		                // rows held and page 2 returning 10, mListData has 20 and the new adapter
		                // shows all 20.
		                if (pageNo > 1 && mListData != null) {
		                	if (newList != null) {
		                		mListData.addAll(newList);
		                	}
		                } else {
		                	mListData = newList;
		                }
		                
		                if(category != null) {
		                	
		                	String url =  category.getCategoryImage();
		                	 
		                	 try{
                				// A null or blank image URL leaves the ImageView as it is;
                				// otherwise the loader is given the recommend_item_img_zy drawable
                				// as its default.
                				if (url != null && url.trim().length()> 0) {
                					LruAsyncImageLoader.getInstance().loadBitmap(url, iv, (BitmapDrawable) mActivity.getResources().getDrawable(R.mipmap.recommend_item_img_zy),new LruAsyncImageLoader.Callback() {
										
										/**
										 * 图片加载完成后设置到控件上
										 */
										@Override
										public void imageLoaded(final Bitmap bitmap, String imageUrl,final ImageView imageView) {
											// Posting to the view runs setImageBitmap from the UI
											// thread's queue, whichever thread invokes the
											// callback.
											imageView.postDelayed(new Runnable() {

												@Override
												public void run() {
													imageView.setImageBitmap(bitmap);
												}
											}, 1);
										} 
									});
                				}
		                	 }catch(Exception e){
                				 // A failure while starting the image load is only logged, so the
                				 // list is still bound below.
                				 e.printStackTrace();
		                	 }
		                	 
		                }
	                  
	                    // The adapter is rebuilt over the whole list on every successful response,
	                    // both for page 1 and for appended pages.
	                    if(mListData!=null){
	                    	adapter = new SubjectListAdapter(mActivity, mListData, mLvSubjectList);
	                    	mLvSubjectList.setAdapter(adapter);
	                    }
	                    Page page = subjectPage.getPage();
	        			// Paging state comes from the server's Page, not from the pageNo that was
	        			// requested; onFooterRefresh compares these two values.
	        			pageNoNew = page.getPageNo();
	        			totalPageNew = page.getTotalPage();
	                    showContentView();
	                } else {
	                	//没有返回数据，显示无数据布局
	                	lessonHotPullRefView.setVisibility(View.GONE);
	                	iv.setVisibility(View.VISIBLE);
	                	noDataLayout.setVisibility(View.VISIBLE);
	                }
	            }
			}
		}, 0, new TypeToken<SubjectzyPageEnitiy>() {
        });
    }

    /**
	 * 添加数据为空的处理
	 */
    private void showNoData() {
		// Shows the nodata image with the dialog_profession_level_tip string rendered as HTML.
		showNoDataLayout(this.getResources().getDrawable(
				R.mipmap.nodata), Html.fromHtml(getResources()
				.getString(R.string.dialog_profession_level_tip)));
	}

    /**
     * 显示内容
     *
     */
    private void showContentView() {
    	// Installs the root view only when the response was for page 1, so loading later pages
    	// does not reset the content view.
    	if(adapter!=null && pageNoNew==1) {
    		setContentView(mRootView);
    	}
  
    }

    /**========================================滑动开始==========================================*/
    
	//当前页码
	private int pageNoNew = 1;
	//总页数
	private int totalPageNew = 1;

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, the next page is requested only while pages remain. For
		// example, with pageNoNew 2 and totalPageNew 3, page 3 is loaded; after that 3 < 3 fails
		// and only the footer is stopped.
		mLvSubjectList.postDelayed(new Runnable() {
            @Override
            public void run() {
               
				if (pageNoNew < totalPageNew) {
					pageNoNew ++;
					loadListData(pageNoNew);
				}
                // The footer is marked complete whether or not a request was sent, and before that
                // request's response arrives.
                lessonHotPullRefView.onFooterRefreshComplete();
            }
        }, 1000);
		
	}
	
    /**
     * 点击事件的处理
     *
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The filter area asks the host MainActivity to reload lesson data, so this fragment
            // must be attached to a MainActivity.
            case R.id.fragment_subject_list_filter_layout: {
                ((MainActivity) activity).loadLessonData();
                break;
            }
        }
    }

    /**
     * 滚动事件按照顺序执行：
     * onScrollStateChanged（SCROLL_STATE_TOUCH_SCROLL）→ onScroll → onScrollStateChanged（SCROLL_STATE_IDLE）
     */
    private int mPreFirstVisibleItem = -1;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 判断第一个条目是否变化，只有变化的时候处理，加快效率。
        if (view.getChildCount() != 0 && mPreFirstVisibleItem != firstVisibleItem) {
            // Only records the first visible position when it changes and the list has children;
            // nothing else is done on scroll.
            mPreFirstVisibleItem = firstVisibleItem;
        }
    }

    /**========================================滑动结束==========================================*/

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mListData, the list the adapter was built
        // from.
        Intent it=new Intent(mActivity,SubjectTypeActivity.class);
        it.putExtra("subject",mListData.get(position));
        it.putExtra("otsCourseCode", mListData.get(position).getOtsCourseCode());
        startActivity(it);
    }
}
