/*
 * Shows one course's detail screen as three swipeable tabs (overview, catalog and comments), built
 * from the LessonCourse passed in the host activity's intent. onCreateView inflates all three tab
 * layouts and fills the overview tab at once; the catalog and comment tabs are filled the first
 * time onTabChanged reports them. Each section comes from its own asynchronous HTTP request, and
 * every callback checks isDestory before touching views. The comment list pages by appending to
 * one adapter as the footer is pulled, and one shared click listener handles back, free play and
 * the comment-report layer.
 */
package net.ralrivel.pinaster.function.lesson.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.ImgGetter;
import net.ralrivel.lib.widget.MenuGridView;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.lib.widget.tabindicator.ViewPagerIndicatorView;
import net.ralrivel.lib.widget.textview.StretchUtils;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.common.RecycleBitmap;
import net.ralrivel.pinaster.dictionary.ImageSizeEnum;
import net.ralrivel.pinaster.function.lesson.adapter.LessonCatalogGridViewAdapter;
import net.ralrivel.pinaster.function.lesson.adapter.LessonCommentListAdapter;
import net.ralrivel.pinaster.function.lesson.entity.CatalogTerm;
import net.ralrivel.pinaster.function.lesson.entity.Comment;
import net.ralrivel.pinaster.function.lesson.entity.CommentList;
import net.ralrivel.pinaster.function.lesson.entity.CommentScore;
import net.ralrivel.pinaster.function.lesson.entity.LessonCourse;
import net.ralrivel.pinaster.function.lesson.entity.LessonCourseInfo;
import net.ralrivel.pinaster.function.lesson.entity.Teacher;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 
 * (study)课程结构信息界面
 *
 */
public class LessonStructureFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,TabIndicatorView.OnIndicateChangeListener{

	public static final String TAG = "net.ralrivel.pinaster";
	/**
	 * Container for catalog term blocks; assigned only in initCatalogFragment, so it stays null
	 * until the catalog tab is first shown.
	 */
	private LinearLayout catalogListView;
	/**
	 * Container that initTeacherList(List) adds one inflated row per teacher to; assigned in
	 * initCourseDesFragment before the teacher request is sent.
	 */
	private LinearLayout teacherListView;
	/**
	 * Comment-tab views assigned in initCommentFragment; they stay null until commentHasInited
	 * becomes true, which is why onResume and the comment paths check that flag first.
	 */
	private PullToRefreshView lessonCommentPullRefreshView;
	private ListView commentListView;
	private View commentListNoneTips;
	/**
	 * Set in onDestroy and read by every HTTP and image callback, so a response that arrives after
	 * the fragment is destroyed does not write to its views; volatile so the flag set on one
	 * thread is seen by callbacks on another.
	 */
	protected volatile boolean isDestory;
	// 缓存selectedEvaId
	private String selectedEvaId;
	/**
	 * Host activity captured in onAttach; used as the inflation context and to read the launching
	 * intent's extras.
	 */
	private Activity activity;
	private List<CatalogTerm> catalogTermList;
	private List<Comment> evaluationList;
	private List<Teacher> teacherList;
	/**
	 * Course taken from the intent extra "LessonCourse"; its id is the key of every request this
	 * fragment sends, so it must be present before onCreateView runs.
	 */
	private LessonCourse lessonCourse;
	private CommentScore commentScore;
	private View lessonDesc, lessonCatalog, lessonComment, mRootView;
	/**
	 * Assigned only when the course-info response arrives, so onDestroy skips recycling it if that
	 * response never came.
	 */
	private ImageView coverImg;
	private ViewPagerIndicatorView viewPagerIndicatorView;
	// 课程信息
	private LessonCourseInfo courseInfo;
	private Button freePlay;
	//  所属科目ID
	private String subjectId;
	// 免费章节所属科目id
	private String freeSubjectId;
	/**
	 * A null adapter means the next comment response starts a fresh list; a non-null one means the
	 * response is appended as the next page.
	 */
	LessonCommentListAdapter lessonCommentListAdapter;
	/**
	 * Page currently loaded (1-based) and the total page count from the latest response;
	 * onFooterRefresh only requests another page while pageNo < totalPage.
	 */
	int pageNo = 1;
	int totalPage = 1;
	// 当前显示的TabIndex
	private int currTabIndex = 0;
	/**
	 * Lazy-initialisation flags for tabs 1 and 2, set in onTabChanged so each tab's views and
	 * first request are set up once.
	 */
	private boolean catalogHasInited = false;
	private boolean commentHasInited = false;
	private ScrollView lessonInfoScrollView;
	private ScrollView catalogScrollView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this fragment to take part in the host's options menu.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only after the comment tab has been built, because the comment views are assigned
		// in initCommentFragment. pageNo is reset so footer paging starts again from page 1, and
		// the adapter is dropped so page 1 replaces the shown list.
		if(commentHasInited){
			pageNo = 1;
			lessonCommentListAdapter = null;
			getLessonCommentList(pageNo, 10);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestory = true;
		if(coverImg != null){
			// Frees the bitmaps held by the cover, comment avatars and teacher rows; each is
			// guarded because those views exist only if their tab or response was reached.
			RecycleBitmap.recycleImageView(coverImg, false);
			coverImg.setBackgroundResource(0);
		}		
		if(commentListView != null){
			RecycleBitmap.recycleAbsList(commentListView, new int[]{R.id.lesson_comment_studentImg});
		}
		if(teacherListView != null){
			RecycleBitmap.recycleBitmapInViewTree(teacherListView, false);
		}

		// Only requests a collection; the VM may ignore it.
		System.gc();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// With no container, or once the root view is already built, it returns null rather than
		// inflating again, so views and requests are created once per fragment instance.
		if (container == null || mRootView != null) {
            return rootView;
        }
		
		mRootView = inflater.inflate(R.layout.lesson_fragment_structure, null, false);
		
		// Throws if the intent has no extras; the course name and id read here feed the title and
		// every later request.
		lessonCourse = (LessonCourse)activity.getIntent().getExtras().get("LessonCourse");
		
		// 标题导航
		mRootView.findViewById(R.id.titlebar_back_btn).setOnClickListener(listener);
		TextView winTitle = (TextView)mRootView.findViewById(R.id.window_title);
		winTitle.setVisibility(View.VISIBLE);
		winTitle.setText(lessonCourse.getName());
		
		lessonDesc = View.inflate(activity, R.layout.lesson_fragment_structure_tab_desc, null);
		lessonCatalog = View.inflate(activity, R.layout.lesson_fragment_structure_tab_catalog, null);
		lessonComment = View.inflate(activity, R.layout.lesson_fragment_structure_tab_comment, null);
		
		// viewpagerView 中的内容的三个tab布局
		viewPagerIndicatorView = (ViewPagerIndicatorView)mRootView.findViewById(R.id.indicator_view);
		// LinkedHashMap keeps insertion order, which matches the tab indexes 0, 1 and 2 that
		// onTabChanged, currTabIndex and the double-tap handler rely on.
		Map<String,View> viewMap = new LinkedHashMap<String, View>();
		viewMap.put("课程概述", lessonDesc);
		viewMap.put("课程目录", lessonCatalog);
		viewMap.put("评论", lessonComment);
		viewPagerIndicatorView.setupLayout(viewMap);
		// 设置tab指示器监听
		viewPagerIndicatorView.setIndicateChangeListener(this);
		// 初始化第一个tab内容
		initCourseDesFragment();
		
		//竖向ScrollView
		lessonInfoScrollView = (ScrollView) lessonDesc.findViewById(R.id.lesson_info_cover_img_scrollview);
		catalogScrollView = (ScrollView) lessonCatalog.findViewById(R.id.lesson_structure_catalog_contains_scrollview);
		// Counts touch-downs on the title: the first records a time, the second scrolls the
		// current tab to its top if it came within 1000 ms, and the counters then reset whether or
		// not it scrolled. Example: downs 600 ms apart scroll; downs 1500 ms apart do nothing, and
		// the third tap starts a new pair.
		winTitle.setOnTouchListener(new View.OnTouchListener() {
			long firClick = 0;
			long secClick = 0;
			long count =0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					//单击屏幕，双击TitleBar，使该TitleBar下的列表或者ScrollView顶部显示
					count++;
					if(count == 1){
						firClick = System.currentTimeMillis();
					}else if(count == 2){
						secClick = System.currentTimeMillis();
						if(secClick - firClick < 1000){
							if(currTabIndex == 0){
								ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										lessonInfoScrollView.fullScroll(ScrollView.FOCUS_UP);
									}
								});
							}else if(currTabIndex == 1){
								ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										catalogScrollView.fullScroll(ScrollView.FOCUS_UP);
									}
								});
							}else if(currTabIndex == 2){
								// Tab 2 is reachable only after onTabChanged ran
								// initCommentFragment, so commentListView is assigned by then.
								commentListView.setSelection(0);
							}
						}
						firClick = 0;
						secClick = 0;
						count = 0;
					}
				}
				// Returns true for every event, so the title consumes all touches.
				return true;
			}
		});
		return mRootView;
	}	
	
	/**
	 * 
	 * 展现课程详细信息
	 *
	 */
	private void initLessonDesc(){
		// Requests the course info by id and fills the overview tab; a failure is only logged,
		// leaving the layout's own contents.
		try { 
			Map<String,String> params = new HashMap<String,String>();
			params.put("Id", lessonCourse.getId());
			String url = LessonUrls.LESSON_INFO;
			PinasterHttpUtil.sendAsyncGetRequest(url, params, new HttpResponseCallback() {
				
				@Override
				public void onSuccess(String request, Map<String, String> params, HttpMessage resp,Object result) {
					if(isDestory){
						return;
					}
					courseInfo = (LessonCourseInfo)result;
					if(courseInfo != null){
						TextView content = (TextView)lessonDesc.findViewById(R.id.lesson_introduction_content);
						coverImg = (ImageView)lessonDesc.findViewById(R.id.lesson_info_cover_img);
						TextView originalPrice = (TextView)lessonDesc.findViewById(R.id.lesson_main_tab_original_price);
						TextView saleNum = (TextView)lessonDesc.findViewById(R.id.lesson_structure_desc_sale_num);
						TextView classHour = (TextView)lessonDesc.findViewById(R.id.lesson_structure_desc_class_hour);
						TextView evaluationNum = (TextView)lessonDesc.findViewById(R.id.lesson_structure_desc_evaluation_num);
						TextView featrue= (TextView)lessonDesc.findViewById(R.id.lesson_structure_desc_feature_text);
						
						// 调用HTML
						ImgGetter imgGetter = AppContext.getInstance().getImgGetter();
						imgGetter.setView(content);
						// The course content is HTML; it is wrapped in a document shell and
						// rendered with Html.fromHtml.
						content.setText(Html.fromHtml("<html><head><body>" + courseInfo.getContent() + "</body></head></html>",imgGetter,null));
						// Price is shown rounded to zero decimals.
						originalPrice.setText(DigitalUtils.getRoundStr(courseInfo.getOriginalPrice(), 0));
						saleNum.setText(String.valueOf(courseInfo.getBuyNum()));
						classHour.setText(String.valueOf(courseInfo.getClassHour()));
						// This field is later overwritten with the comment total whenever a
						// comment page arrives, so whichever response comes last decides what is
						// shown.
						evaluationNum.setText(String.valueOf(courseInfo.getEvaluationNum()));
						// 如果特点为空则隐藏特点部分
						if(courseInfo.getFeature() == null || courseInfo.getFeature().trim().length()<= 0){
							lessonDesc.findViewById(R.id.lesson_structure_desc_feature).setVisibility(View.GONE);
						}else{
							featrue.setText(courseInfo.getFeature());
						}
						
						// 设置课程封面
						try{
							String url = courseInfo.getCoverPictureUrl();
							if(StringUtil.isNotEmpty(url)){
								// Loads the Level1-sized cover with the course-list icon as
								// placeholder; if the fragment was destroyed while loading, the
								// callback clears the image instead of keeping the bitmap.
								LruAsyncImageLoader.getInstance().loadBitmap(
										ImageSizeEnum.getUrl(url, ImageSizeEnum.Level1),
										coverImg,
										(BitmapDrawable)getActivity().getResources().getDrawable(R.mipmap.lesson_list_icon),
										new LruAsyncImageLoader.Callback() {
									@Override
									public void imageLoaded(Bitmap bitmap, String photoUrl, ImageView iv) {
										if (isDestory) {
											iv.setImageBitmap(null);
										}
									}
								});
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}	
				}
				
				@Override
				public void onFailure(String request, HttpMessage resp) {
					Log.e(TAG, "onFailure:" + resp.toString());
				}
			},LessonCourseInfo.class);
		} catch (Exception e) {
			Log.e(TAG, "ex:" + e.getMessage());
			e.printStackTrace();
		}		
	}
	
	/**
	 * 展示老师信息列表
	 * 
	 * 
	 */
	private void initTeacherList(){
		// Requests the teacher list and hands the parsed list to the overload that builds the
		// rows; TypeToken tells the HTTP helper to parse a generic List<Teacher>.
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("Id", lessonCourse.getId());
			String url = LessonUrls.TEACHER_LIST;
			PinasterHttpUtil.sendAsyncPostRequest(url, params, new HttpResponseCallback() {
				
				@Override
				public void onSuccess(String reques, Map<String, String> params, HttpMessage resp,Object result) {
					if(!isDestory){
						// 获取老师列表
						teacherList = (List<Teacher>)result;
						initTeacherList(teacherList);
					}
				}
				
				@Override
				public void onFailure(String request, HttpMessage resp) {
					Log.e(TAG, url +" -- onFailure:" + resp.toString());
				}
				
			},new TypeToken<List<Teacher>>(){});
		} catch (Exception e) {
			Log.e(TAG, "ex:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 展示导入TeacherList
	 * 
	 * 
	 */
	private void initTeacherList(List<Teacher> list){
		// Null or empty lists add nothing, so the teacher container keeps whatever rows it already
		// had.
		if(list == null || list.size()<=0){
			return;
		}
		// Each teacher gets a freshly inflated row appended to teacherListView; there is no
		// removal, so calling this twice would duplicate rows.
		for (final Teacher teacher : list) {
			
			View itemView = View.inflate(activity, R.layout.lesson_fragment_structure_tab_desc_teacher, null);
			final TextView teacherName = (TextView)itemView.findViewById(R.id.lesson_teacher_name);
			TextView teacherIntro = (TextView)itemView.findViewById(R.id.lesson_teacher_introduction_content);
			final ImageView teacherImg = (ImageView)itemView.findViewById(R.id.lesson_desc_teacher_img);
			ImageView arrowImg = (ImageView)itemView.findViewById(R.id.lesson_teacher_more_arrow);

			teacherName.setText(teacher.getChName());
			teacherIntro.setText(Html.fromHtml("<html><head><body>" + teacher.getBrief() + "</body></head></html>",null,null));
			// 文字展开收缩
			StretchUtils.getInstance(teacherIntro,5, arrowImg,R.drawable.arrow_up,R.drawable.arrow_down).initStretch();
			//老师图像
			String photoUrl = teacher.getPhotoUrl();
			// A blank or missing photo URL shows the default head icon directly and skips the
			// image loader.
			if(photoUrl==null || photoUrl.trim().length()<=0){
				teacherImg.setImageResource(R.mipmap.fragment_study_headicon_img);
			}else{
				try{
					BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(
							R.mipmap.fragment_study_headicon_img);
					LruAsyncImageLoader.getInstance().loadBitmap(photoUrl, teacherImg, drawable,
							new LruAsyncImageLoader.Callback() {
						@Override
						public void imageLoaded(Bitmap bitmap, String photoUrl, ImageView iv) {
							if (isDestory) {
								iv.setImageBitmap(null);
							}
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			teacherListView.addView(itemView);
		}
	}
	
	/**
	 * 展示导入CatalogList
	 * 
	 * 
	 */
	private void initCatalogList() {
		try {
			// Clears any term blocks first, then rebuilds them from the response.
			catalogListView.removeAllViews();

			Map<String,String> params = new HashMap<String,String>();
			params.put("Id", lessonCourse.getId());
			String url = LessonUrls.LESSON_CATALOG_LIST;
			PinasterHttpUtil.sendAsyncPostRequest(url,params, new HttpResponseCallback() {
				@Override
				public void onSuccess(String request, Map<String, String> params, HttpMessage resp,Object result) {
					if(isDestory){
						return;
					}
					catalogTermList = (List<CatalogTerm>)result;
					if (catalogTermList == null) {
						return ;
					}
					// Terms with a null or empty subject list are skipped and get no block.
					// subjectId is set only once, from the first subject of the first non-empty
					// term: for terms [A empty, B (s1, s2), C (s3)] it becomes s1, and later
					// responses keep it.
					for (CatalogTerm item : catalogTermList) {
						if(item.getSubjectList() == null || item.getSubjectList().size()==0){
							continue ;
						}
						if(subjectId==null){
							subjectId = item.getSubjectList().get(0).getSubjectId();
						}
						// 章布局：章名称text与本章使用到的gridview
						LinearLayout termContainer = (LinearLayout)View.inflate(activity, R.layout.lesson_fragment_structure_tab_catalog_grid, null);
						TextView titleText = (TextView) termContainer.findViewById(R.id.lesson_catalog_subject);
						MenuGridView gridView = (MenuGridView) termContainer.findViewById(R.id.lesson_catalog_menugridview);
						titleText.setText(item.getTermName());
						// Copies the term name onto the term's first subject before the grid
						// adapter is built from the term.
						item.getSubjectList().get(0).setTermName(item.getTermName());
						gridView.setAdapter(new LessonCatalogGridViewAdapter(getActivity(), item));
						catalogListView.addView(termContainer);
					}
					// freeSubjectId mirrors subjectId once a subject has been found; when no term
					// has subjects both stay null.
					if(subjectId != null){
						freeSubjectId = subjectId;
					}
				}
				@Override
				public void onFailure(String request, HttpMessage resp) {
					Log.e(TAG, url +" -- onFailure:" + resp.toString());
				}
			}, new TypeToken<List<CatalogTerm>>(){});
			
		} catch (Exception e) {
			Log.e(TAG, "ex:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 显示评论列表
	 * 
	 */
	private void getLessonCommentList(int pageNo, int pageSize) {
		try {
			Map<String,String> params = new HashMap<String,String>();
			// pageNo and pageSize are sent as strings alongside the course id as commodityId.
			params.put("pageNo", String.valueOf(pageNo));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("commodityId", lessonCourse.getId());
			String url = LessonUrls.COMMENT_LIST;
			PinasterHttpUtil.sendAsyncPostRequest(url, params, new HttpResponseCallback() {
				@Override
				public void onSuccess(String request, Map<String, String> params, HttpMessage resp,Object result) {
					if(isDestory){
						return;
					}
					CommentList commentList = (CommentList)result;
					TextView countSize = (TextView) lessonComment.findViewById(R.id.lesson_structure_comment_list_size);
					// The comment total updates both the comment tab header and the overview's
					// evaluation count.
					countSize.setText("(" + commentList.getPage().getTotalCount() + ")");
					TextView evaluationCount = (TextView)lessonDesc.findViewById(R.id.lesson_structure_desc_evaluation_num);
					evaluationCount.setText("" + commentList.getPage().getTotalCount());
					evaluationList = commentList.getEvaluationList();
					// totalPage is refreshed on every response, so the paging limit follows the
					// server's latest count.
					totalPage = commentList.getPage().getTotalPage();
					
					// The empty-state tip shows only for an empty first page (no adapter yet); an
					// empty later page keeps the existing list visible.
					if (lessonCommentListAdapter == null && (evaluationList == null || evaluationList.size() == 0)) {
						commentListNoneTips.setVisibility(View.VISIBLE);
						lessonCommentPullRefreshView.setVisibility(View.GONE);
					} else {
						commentListNoneTips.setVisibility(View.GONE);
						lessonCommentPullRefreshView.setVisibility(View.VISIBLE);
					}
					if (evaluationList == null) {
						return ;
					}
					// First page creates the adapter; later pages are appended to it, which is why
					// onResume nulls the adapter before reloading page 1.
					if (lessonCommentListAdapter == null) {
						lessonCommentListAdapter = new LessonCommentListAdapter(activity, evaluationList);
						commentListView.setAdapter(lessonCommentListAdapter);
					} else {
						lessonCommentListAdapter.appendList(evaluationList);
						lessonCommentListAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void onFailure(String request, HttpMessage resp ) {
					Log.e(TAG, "onFailure:" + resp.toString());
				}
			},CommentList.class);
		} catch (Exception e) {
			Log.e(TAG, "ex:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 *  初始化 DescEvaluation 
	 *
	 */
	private void initLessonCommentScore(){
		// Fetches the rating summary and fills both the overview's overall rating bar and the
		// comment tab's three category bars and score; it runs from initCourseDesFragment and
		// again from initCommentFragment so the comment tab's widgets are filled.
		try {
			Map<String,String> params = new HashMap<String, String>();
			params.put("commodityId", lessonCourse.getId());
			String url = LessonUrls.COMMENT_SCORE;
			PinasterHttpUtil.sendAsyncPostRequest(url, params, new HttpResponseCallback() {
				
				@Override
				public void onSuccess(String request, Map<String, String> params, HttpMessage resp,Object result) {
					if(isDestory){
						return;
					}
					// 获取评价list
					commentScore = (CommentScore)result;
					if(commentScore!=null){
						RatingBar evaluationNum = (RatingBar)lessonDesc.findViewById(R.id.lesson_structure_desc_commentScore); 
						// The overall rating bar takes the count as a Float.
						evaluationNum.setRating(Float.valueOf(commentScore.getCount_count()));
						RatingBar countAttitude = (RatingBar) lessonComment.findViewById(R.id.lesson_structure_comment_count_attitude);
						RatingBar countContent = (RatingBar) lessonComment.findViewById(R.id.lesson_structure_comment_count_content);
						RatingBar countAtmosphere = (RatingBar) lessonComment.findViewById(R.id.lesson_structure_comment_count_atmosphere);
						TextView countScore = (TextView) lessonComment.findViewById(R.id.lesson_structure_comment_score);
						countAttitude.setRating(commentScore.getCount_attitude());
						countContent.setRating(commentScore.getCount_content());
						countAtmosphere.setRating(commentScore.getCount_atmosphere());
						// The score keeps its fraction and is formatted to one decimal place.
						countScore.setText(DigitalUtils.getRoundStr(commentScore.getCount_count(), 1));
					}
				}
				
				@Override
				public void onFailure(String request, HttpMessage resp) {
					Log.e(TAG, "onFailure:" + resp.toString());
				}
			},CommentScore.class);
		} catch (Exception e) {
			Log.e(TAG, "ex:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 跳转到指定的activity，未登录时跳转到登录界面
	 * 
	 * @param context
	 * @param intent
	 */
	protected void startActivity(Context context, Intent intent) {
		// With no signed-in user the target is always the login screen, whatever the intent names,
		// and the intent keeps its extras. With a user, an intent without a "targetActivity" extra
		// starts nothing.
		String targetActivity = null;
		if (UserManager.getInstance().getCurrentUser() == null) {
			targetActivity = "net.ralrivel.pinaster.function.study.fragment.activity.LoginActivity";
		} else {
			targetActivity = intent.getStringExtra("targetActivity");
			if (targetActivity == null) {
				return;
			}
		}
		try {
			// The target is resolved by class name at runtime; an unknown name or unregistered
			// activity is only logged.
			Class<?> activitClass = Class.forName(targetActivity);
			intent.setClass(context, activitClass);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	// 吸附刷新 comment
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 1000 ms, then loads the next page if any remain. Example: with totalPage 3 the
		// pulls request pages 2 and 3, and later pulls send nothing; onFooterRefreshComplete runs
		// in every case so the footer always resets.
		this.lessonCommentPullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pageNo < totalPage) {
					pageNo++;
					getLessonCommentList(pageNo, 10);
				}
				lessonCommentPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onTabChanged(int currentItem) {
		// The index is stored before any lazy init so the double-tap handler always targets the
		// visible tab.
		currTabIndex = currentItem;
		// 每次tab切换，判断三个fragment中的数据是否初始化
		if(currentItem == 1 && !catalogHasInited){
			initCatalogFragment();
			catalogHasInited = true;
		}else if (currentItem == 2 && !commentHasInited){
			initCommentFragment();
			commentHasInited = true;
		}
	}
	
	/**
	 * 
	 * 初始化课程介绍fragment
	 *
	 */
	private void initCourseDesFragment(){
		// 初始化课程信息
		initLessonDesc();
		// 初始化老师信息
		teacherListView = (LinearLayout)lessonDesc.findViewById(R.id.lesson_structure_desc_teacherlist);
		// The teacher container was looked up just before this, since the response handler adds
		// rows to it.
		initTeacherList();
		// Drawable alpha runs 0 to 255, so 50 leaves the free-course background about a fifth
		// opaque.
		lessonDesc.findViewById(R.id.free_course_layout).getBackground().setAlpha(50); 
		freePlay = (Button) lessonDesc.findViewById(R.id.lesson_desc_free_play);
		freePlay.setOnClickListener(listener);
		// 初始化课程评价信息
		initLessonCommentScore();
	}

	/**
	 * 初始化课程目录Fragment
	 * 
	 */
	private void initCatalogFragment(){
		catalogListView = (LinearLayout)lessonCatalog.findViewById(R.id.lesson_structure_catalog_contains);
		initCatalogList();
	}
	
	/**
	 * 
	 * 初始化课程评论Fragment
	 * 
	 */
	private void initCommentFragment(){
		lessonCommentPullRefreshView = (PullToRefreshView) lessonComment.findViewById(R.id.lesson_comment_pullrefreshview);
		lessonCommentPullRefreshView.setOnFooterRefreshListener(this);
		commentListView = (ListView) lessonComment.findViewById(R.id.lesson_comment_listview);
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking a comment remembers its id for the report action and shows the
				// semi-transparent report layer.
				selectedEvaId = ((Comment) parent.getItemAtPosition(position)).getId();
				lessonComment.findViewById(R.id.lesson_comment_inform).setVisibility(View.VISIBLE);
				lessonComment.findViewById(R.id.lesson_comment_inform).getBackground().setAlpha(50); 
			}
		});
		//设置吸附刷新滚动条
		lessonCommentPullRefreshView.onFooterRefreshComplete();
		commentListNoneTips = lessonComment.findViewById(R.id.lesson_structure_comment_none_tips);
		// 评论界面投诉
		lessonComment.findViewById(R.id.lesson_comment_inform_submit).setOnClickListener(listener);
		lessonComment.findViewById(R.id.lesson_comment_inform_cancel).setOnClickListener(listener);
		
		// Loads the first comment page with the same page size, 10, that onResume and
		// onFooterRefresh use.
		getLessonCommentList(pageNo, 10);
		initLessonCommentScore();
	}
	
	// 系统监听
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.titlebar_back_btn :
					activity.finish();
					break;
				// Sends the selected comment id to the report screen through startActivity, which
				// redirects to login when nobody is signed in; the layer is hidden in either case.
				case R.id.lesson_comment_inform_submit :
					// 评论信息投诉 -- 获取选中的itemId，然后将ItemId传入到目标activity中
					Intent intent = new Intent();
					intent.putExtra("targetActivity", "net.ralrivel.pinaster.function.lesson.activity.LessonInformActivity");
					intent.putExtra("evaluationId", selectedEvaId);
					LessonStructureFragment.this.startActivity(activity, intent);
					lessonComment.findViewById(R.id.lesson_comment_inform).setVisibility(View.GONE);
					break;
				case R.id.lesson_comment_inform_cancel :
					lessonComment.findViewById(R.id.lesson_comment_inform).setVisibility(View.GONE);
					break;
				case R.id.lesson_desc_free_play:
					// Free play switches the indicator to the catalog tab (index 1).
					viewPagerIndicatorView.onTabChanged(1);
					break;
				default :
					break;
			}
		}
	};
	
	/**
	 *
	 * 隐藏评论投诉浮层，已隐藏时返回false
	 */
	public boolean hideLessonCommentInformLayout(){
		// Returns false only when the comment tab is current and its report layer was visible, and
		// this call hid it; otherwise it changes nothing and returns true.
		boolean flag = true;
		
		// 隐藏评论投诉Banner
		if(currTabIndex == 2){
			if(View.VISIBLE == lessonComment.findViewById(R.id.lesson_comment_inform).getVisibility()){
				lessonComment.findViewById(R.id.lesson_comment_inform).setVisibility(View.GONE);
				flag = false;
			}
		}
		return flag;
	}
}
