/*
 * Shows the detail header for one course: the host activity's intent supplies a CategoryCourse
 * under the "LessonCourse" extra, whose name and two prices fill the title area when the view is
 * first built. Building the view also posts that course's id to the server, and the parsed Course
 * is kept in a field. Tapping the window title opens LessonChapterActivity with that Course, but
 * only once the response has arrived. Another method can fetch a LessonCourseInfo by id and fill a
 * description view with it. A second startActivity overload picks its target by class name and
 * sends users who are not logged in to a login screen.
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
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.ImgGetter;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.tabindicator.ViewPagerIndicatorView;
import net.ralrivel.lib.widget.textview.StrikethrouTextView;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.dictionary.ImageSizeEnum;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.function.lesson.adapter.LessonCommentListAdapter;
import net.ralrivel.pinaster.function.lesson.entity.CatalogTerm;
import net.ralrivel.pinaster.function.lesson.entity.CategoryCourse;
import net.ralrivel.pinaster.function.lesson.entity.Comment;
import net.ralrivel.pinaster.function.lesson.entity.CommentScore;
import net.ralrivel.pinaster.function.lesson.entity.Course;
import net.ralrivel.pinaster.function.lesson.entity.LessonCourseInfo;
import net.ralrivel.pinaster.function.lesson.entity.Teacher;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * Serves as the click listener for the back button and the window title; the footer-refresh
 * callback has an empty body.
 */
public class CategoryStructureFragment extends Fragment implements View.OnClickListener ,PullToRefreshView.OnFooterRefreshListener{

    /**
     * Tag used by every Log.e call in this class.
     */
    public static final String TAG = "net.ralrivel.pinaster";
    
    private Activity activity;
    
    private View mRootView;

    private View lessonDesc;


    private View lessonCatalog;
    
    private View lessonComment;
    
    private String selectedEvaId;
    
    private ViewPagerIndicatorView viewPagerIndicatorView;
    
    private PullToRefreshView lessonCommentPullRefreshView;
    

    private Course course;

    
   

    private LessonCourseInfo courseInfo;

    private CategoryCourse lessonCourse;

     private ScrollView lessonInfoScrollView; 


    private LinearLayout teacherListView;
    
    private LinearLayout catalogListView;
    private ListView commentListView;
    
    private ScrollView catalogScrollView;

    private Button freePlay;
    
    private ImageView coverImg;

    private List<Teacher> teacherList;

    private List<Comment> evaluationList;
    
    private List<CatalogTerm> catalogTermList;
    

    private CommentScore commentScore;
    
    private String freeSubjectId;
    
    private String subjectId;
    /**
     * Checked by the cover-image callback; when true, the loaded bitmap is cleared from its view
     * instead of being kept.
     */
    protected volatile boolean isDestory;


    int pageNo=1;
    
    int totalPage=1;
    
    private int currTabIndex=0;
    
    private boolean catalogHasInited=false;
    
    private boolean commentHasInited=false;
    
    LessonCommentListAdapter lessonCommentListAdapter;
    
    private View commentListNoneTips;
    
    /**
     * Handles only the back-button id by finishing the host activity; any other id does nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.titlebar_back_btn:
                activity.finish();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as a contributor of options-menu items, so the host will ask it for
        // them.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity for reading intent extras, launching screens and finishing;
        // onAttach runs before onCreateView, which needs it.
        this.activity=activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
       
          // A null container means the fragment has no place in a layout, so no view is built.
          if (container == null) {
                return null; 
            }
          
           // Only the first call inflates and fills the view; any later call returns the
           // cached mRootView.
           if(mRootView==null) {
              // Inflated without a parent and not attached; the fragment manager adds the returned
              // view itself.
              mRootView=inflater.inflate(R.layout.lesson_fragment_structure, null, false);
              // Precondition: the host intent must carry extras with a CategoryCourse under
              // "LessonCourse", or this throws (NullPointerException or ClassCastException).
              lessonCourse = (CategoryCourse) activity.getIntent().getExtras().get("LessonCourse");
              ImageView backButton=(ImageView) mRootView.findViewById(R.id.titlebar_back_btn);
              // Both the back button and the title send clicks to this fragment's onClick.
              backButton.setOnClickListener(this);

              TextView windowTitle=(TextView) mRootView.findViewById(R.id.window_title);
              windowTitle.setVisibility(View.VISIBLE);
              // Fixed screen title text, set directly instead of from a string resource.
              windowTitle.setText("课程详情");
              windowTitle.setOnClickListener(this);
              
              TextView originalPriceTitle = (TextView) mRootView.findViewById(R.id.lesson_main_tab_original_price_title);
              originalPriceTitle.setVisibility(View.VISIBLE);
              originalPriceTitle.setText(lessonCourse.getCourseName());
              
              TextView originalPriceView = (TextView) mRootView.findViewById(R.id.lesson_main_tab_original_price);
              originalPriceView.setVisibility(View.VISIBLE);
              TextView categoryOriginalPrice = (TextView) mRootView.findViewById(R.id.category_original_price);
              categoryOriginalPrice.setVisibility(View.VISIBLE);
              // The current price is shown with String.valueOf, so no rounding or currency format
              // is applied.
              categoryOriginalPrice.setText(String.valueOf(lessonCourse.getCountPrice()));
              
              StrikethrouTextView lessonOriginalPrice = (StrikethrouTextView) mRootView.findViewById(R.id.category_lesson_original_price);
              lessonOriginalPrice.setVisibility(View.VISIBLE);
              // The strikethrough views show the prime price next to the current one.
              StrikethrouTextView lessonOriginalPriceZy = (StrikethrouTextView) mRootView.findViewById(R.id.category_lesson_original_price_zy);
              lessonOriginalPriceZy.setVisibility(View.VISIBLE);
              lessonOriginalPriceZy.setText(String.valueOf(lessonCourse.getPrimePrice()));
              // The request runs only on the first inflation, because later calls skip this whole
              // block.
              loadListData();
              
              return mRootView;
          }
           
           return mRootView;
    }
    
  

	/**
	 * Posts courseId and shows a loading dialog over the current activity; the TypeToken tells the
	 * utility to parse the response as a Course. The Handler is created in onCreateView, so
	 * handleMessage runs on that thread's looper.
	 */
	private void loadListData() {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("courseId", lessonCourse.getId());
		
		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());		
		
		PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_COURSE_FIND_COURSE_BYCOURSEID,params, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Course is stored only when arg2 is 0 and obj is non-null; arg2 of -1 or any
				// other code leaves course untouched.
				if(msg.arg2 != -1) {
					if(msg.obj != null) {
						if(msg.arg2 == 0) {						
							course = (Course) msg.obj;
						}
					}
				}
			}
			
		},0,new TypeToken<Course>() {});
	}

	
	public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.window_title:
             // course stays null until the request succeeds, so taps on the title before then are
             // ignored.
             if(course != null){
                 Intent it=new Intent(activity, LessonChapterActivity.class);
                 it.putExtra("courseId", course.getId());
                 it.putExtra("courseName", course.getCourseName());
                 // putExtra accepts the whole Course object, which compiles only because Course is
                 // Serializable or Parcelable.
                 it.putExtra("course", course);
                 // Uses Fragment's one-argument startActivity, not the overload below, so no login
                 // check applies here.
                 startActivity(it);
             }
             break;
		case R.id.titlebar_back_btn:
            activity.finish();
			break;
		 }
	}
	
    /**
     * Fetches a LessonCourseInfo by "Id" with a GET request and fills the views found inside
     * lessonDesc. That view must already be inflated when the callback runs.
     */
    private void initLessonDesc(){
    	try {
    		Map<String, String> params = new HashMap<String, String>();
    		
	    	    params.put("Id", lessonCourse.getId());
    		
    		String url = LessonUrls.LESSON_INFO;
    	
    		
    		PinasterHttpUtil.sendAsyncGetRequest(url,params,new HttpResponseCallback(){

    			public void onSuccess(String request, Map<String, String> params,
    					HttpMessage message, Object obj) {
    				courseInfo =(LessonCourseInfo) obj;
    				
    				if (courseInfo != null) {
    					TextView content = (TextView) lessonDesc.findViewById(R.id.lesson_introduction_content);
    					
    					coverImg = (ImageView) lessonDesc.findViewById(R.id.lesson_info_cover_img);
    					
    					
    					
    					TextView originalPrice=(TextView) lessonDesc.findViewById(R.id.lesson_main_tab_original_price);
    					
    					
    					
    					TextView saleNum = (TextView) lessonDesc.findViewById(R.id.lesson_structure_desc_sale_num);
    					
    					TextView classHour = (TextView) lessonDesc.findViewById(R.id.lesson_structure_desc_class_hour);
    					
    					TextView evaluationNum = (TextView) lessonDesc.findViewById(R.id.lesson_structure_desc_evaluation_num);
    					
    					TextView featrue = (TextView) lessonDesc.findViewById(R.id.lesson_structure_desc_feature_text);
    					

    	    		    ImgGetter imgGetter = AppContext.getInstance().getImgGetter();
    	    		    imgGetter.setView(content);
    	    			
    	    			// Wraps the HTML content and passes imgGetter to Html.fromHtml to resolve
    	    			// image tags; setView first binds it to this TextView.
    	    			content.setText(Html.fromHtml("<html><head><body>" + courseInfo.getContent() + "</body></head></html>"  , imgGetter,null));
    	    			
    	    			originalPrice.setText(DigitalUtils.getRoundStr(courseInfo.getOriginalPrice(), 0));
    	    			
    	    			saleNum.setText(String.valueOf(courseInfo.getBuyNum()));
    	    			
    	    			classHour.setText(String.valueOf(courseInfo.getClassHour()));
    	    			
    	    			evaluationNum.setText(String.valueOf(courseInfo.getEvaluationNum()));
    	    			
    	    			// A null or blank feature hides the whole feature block; for example, "  "
    	    			// trims to length 0 and becomes GONE.
    	    			if (courseInfo.getFeature()!=null && courseInfo.getFeature().trim().length()>0) {
    	    				featrue.setText(courseInfo.getFeature());
    	    			} else {
    	    				lessonDesc.findViewById(R.id.lesson_structure_desc_feature).setVisibility(View.GONE);
    	    			}
    	    			

        	    		// A separate try, so a failure while loading the cover image only prints a
        	    		// stack trace and leaves the text fields already set.
        	    		try {
        	    			String url = courseInfo.getCoverPictureUrl();
        	    		    if(StringUtil.isNotEmpty(url)) {
        	    		    	// The URL is mapped through ImageSizeEnum.Level1, and
        	    		    	// lesson_list_icon is the placeholder until the bitmap arrives.
        	    		    	LruAsyncImageLoader.getInstance().loadBitmap(ImageSizeEnum.getUrl(url, ImageSizeEnum.Level1),coverImg, 
        	                            (BitmapDrawable)getActivity().getResources().getDrawable(R.mipmap.lesson_list_icon), new LruAsyncImageLoader.Callback() {
        	        						
        	        						public void imageLoaded(Bitmap bitmap, String remoteUrl, ImageView iv) {
        	        							// fragment already torn down: drop the loaded image
        	        							if(isDestory){
        	        		                        iv.setImageBitmap(null);
        	        		                        return;
        	        		                    }
        	        							
        	        						}
        	        					
        	        		        });
        	    		    } 
        	    		}catch(Exception e) {
        	    			e.printStackTrace();
        	    		}
    					
    				}   				
    				
    			}

    			// Failures are only logged, and the views keep whatever they showed before.
    			public void onFailure(String request, HttpMessage message) {
    				Log.e(TAG, "onFailure:"+message.toString());
    				
    			}
    			
    		},LessonCourseInfo.class);
    	
    	
    	} catch(Exception e) {
    		Log.e(TAG, "ex:"+e.getMessage());
			e.printStackTrace();
		}
    	
    }

	/**
	 * Pulling the footer triggers nothing, so no further comment pages are loaded here.
	 */
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
	}
	
	/**
	 * Chooses the target activity by class name and starts it on the given context.
	 */
	protected void startActivity(Context context, Intent intent) {
		String acitivity = null;
		
		// With no current user, the login activity is the target whatever targetActivity says.
		if( null == UserManager.getInstance().getCurrentUser() ){
			acitivity = "net.ralrivel.pinaster.function.study.fragment.activity.LoginActivity";
		}else{
			acitivity = intent.getStringExtra("targetActivity");
			// If a user is logged in but the intent has no "targetActivity" extra, nothing is
			// started.
			if(null == acitivity){
				return;
			}
		}
		try {
			// The name is resolved by reflection, and setClass replaces any component already set
			// on the intent.
			Class<?> clazz=Class.forName(acitivity);
			intent.setClass(context, clazz);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Pure pass-through; the fragment saves no state of its own, so all the fields are rebuilt on
	 * recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


}
