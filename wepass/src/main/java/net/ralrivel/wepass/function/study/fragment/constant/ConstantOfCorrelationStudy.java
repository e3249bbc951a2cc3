/*
 * Holds the integer request and result codes and the string Bundle keys that study screens share,
 * so the screen that starts another and the screen that handles its answer compare against one
 * agreed value. The codes are grouped by range: 30xxx for login, registration and password flows;
 * 3001 to 3017 for camera, gallery, crop, fragment setup and two launch codes; 39xxx for
 * exam-profile editing and login prompts; 40xxx for live classes, feedback, orders and coupons.
 * Several result codes sit one above their request. For example, login request 30030 pairs with
 * result 30031, and listen-objectives 30080 pairs with 30081.
 */
package net.ralrivel.wepass.function.study.fragment.constant;

/**
 * Every member is a static final primitive or String, so Java inlines its value wherever it is
 * referenced. Changing a value therefore means recompiling the classes that use it, not only this
 * one.
 */
public class ConstantOfCorrelationStudy {
	//请求登录界面的方法中用到的常量
	//关联页面requestCode为输入手机号界面
	public static final int REQUET_RETPASSWORD_CODE = 30060;
	//关联页面requestCode为登陆界面
	public static final int REQUET_REGISTER_CODE = 30040;
	//从登陆跳转到注册
	public static final int REQUET_LOGIN_TO_REGISTER_CODE = 30042;
	//通用的登陆请求码
	public static final int REQUET_LOGIN_CODE = 30030;
	
	public static final int REQUET_NON_STUDYMAINFRAGMENT_LOGIN_CODE = 3016;
	
	//请求启动MainActivity中开启StartACitivity的requestCode
	public static final int REQUET_MAINACTIVITY_STARTACITIVITY_CODE = 3017;
	
	//已听完详情界面返回
	public static final int REQUET_LISTENOBJECTIVES_CODE = 30080;
	
	//跳转到登录界面，继续传递过来的SetUserInfoRequestTask对象
	public static final String USERLOGININFO = "userLoginInfo";
	
	// 是QQ登陆 跳转到注册。
	public static final String ISQQLOGIN = "isQQLogin";
	
	/**
	 * A Bundle lookup matches keys exactly, spelling included, so sender and receiver must both
	 * refer to these constants rather than retype "phone" or "verfycode".
	 */
	public static final String KEY_COMMON_BUNDLE_PHONE = "phone";
	public static final String KEY_COMMON_BUNDLE_VERFY = "verfycode";
	
	public static final String SAVEPHONENUM = "savephonenum";
	
	//设置studyMainFragment
	public static final int REQUET_SET_STUDYMAINFRAGMENT_CODE = 3010;
	
	//设置修改用户信息的FragmentUtils.FragmentBean
	public static final int REQUET_SET_MODIFY_USERINFO_FRAGMENT_CODE = 3011;
	
	//设置正在加载用户头像的监听
	public static final int REQUET_SET_IS_LOADING_USERHEADIMG_LISTENER_CODE = 3012;
	
	//请求类型为相机
	public static final int REQUET_CAMERA_CODE = 3001;
	
	//请求类型为图库
	public static final int REQUET_GALLERY_CODE = 3004;
	
	//请求类型为剪切
	public static final int REQUET_CROP_CODE = 3003;
	
	//每日签到的Bundle标记常量
	public static final String CURRENT_CHECK_IN_USER = "CURRENT_CHECK_IN_USER";
	
	/**
	 * This is a prefix rather than a whole key. Text appended after the trailing underscore forms
	 * a separate key for each value; for example, appending "42" gives "USER_CHECK_IN_42".
	 */
	public static final String USER_CHECK_IN_PRE = "USER_CHECK_IN_";
	
//------------------------requestCode：某个页面修改自己信息的界面区分同步报名请求----------------
	//从我的考试页面传过来的专业
	public static final int REQUET_PROFRESSION_CODE = 39010;
	//从“是否公务员”界面传过来的
	public static final int REQUET_IS_EXAM_CODE = 39020;
	//从“学习程度”界面传过来的
	public static final int REQUET_DEGREE_CODE = 39030;
	//从“科目”界面传过来的
	public static final int REQUET_SUBJECT_CODE = 39040;
	//从“地区”界面传过来的
	public static final int REQUET_LOCALE_CODE = 39050;
	//从“日期”界面传过来的
	public static final int REQUET_DATTIME_CODE = 39060;
	
	/**
	 * Takes the 39070 slot between the date code (39060) and the exam-time code (39080), which
	 * keeps the step of 10 across the profile-editing range.
	 */
	public static final int REQUET_HOURTIME_CODE = 39070;
	
	//从“考试时间”界面传过来的
	public static final int REQUET_EXAM_CODE = 39080;
	//观看视频请求登陆
	public static final int WATCHING_VIDEO_REQUET_LOGIN_CODE = 39091;
	//收藏请求登陆
	public static final int COLLECTION_REQUET_LOGIN_CODE = 39092;
	//下载请求登陆
	public static final int  DOWNLOAD_REQUET_LOGIN_CODE = 39093;
	//用户信息修改请求登陆
	public static final int REQUET_MODIFY_USER_HEADICON_NICKNAME_CODE = 39094;
	
	
	/**
	 * 我的课堂tab
	 */
	
	//我的直播
	public static final int MY_LIVE = 0;
	//学习课程
	public static final int MY_COURSE = 1;
	//参与考试
	public static final int MY_TEST = 2;
	//我的收藏
	public static final int MY_COLLECTION = 3;
	//我的历史
	public static final int MY_HISTORY = 4;
	//我的离线
	public static final int MY_CACHE = 5;
	
	//进入课堂
	public static final int GO_TO_LIVE_ROOM = 40005;
	
	//我的直播页面活动的点击
	public static final int MY_LIVE_ACTIVITY = 40003;
	
	//我的反馈页面需要登录
	public static final int MY_FEEDBACK_LOGIN = 40002;
	
	//选择直播的时候需要登录
	public static final int CHOOSE_LIVE = 40004;
	
	//进入直播详情的时候需要登陆
	public static final int LIVE_DETAIL_LOGIN = 40000;
	
	//结算界面需要进入普通购买流程
	public static final int LOGIN_IN_FOR_COMM_BUY = 40007;
	
	//执行订单的时候需要登录
	public static final int WORK_DO_LOGIN = 40006;
	
	
	//领取优惠券请求登陆
	 public static final int COUPON_COLLECT_LOGIN_CODE = 40008;
	 

	 /**
	  * 普通onActivityResult中的requestCode
	  */
	 //当前页面Activity需要的requestCode，用Activity包含的Fragment的onActivityResult()可以直接相应，到时也不用再重复了
	 public static final int RESULT_CANCEL_CODE = 30000;
	 //重新设置验证码
	 public static final int RESULT_REGISTER_CODE = 30041;
	 //注册成功
	 public static final int RESULT_REGISTERCOMPLETE_CODE = 30051;
	 //登陆成功
	 public static final int RESULT_LOGIN_CODE = 30031;
	 //要登陆成功才能调转的页面的requestCode
	 public static final int RESULT_LOGIN_REDIRECT = 30032;
	 //修改密码成功返回登陆页面
	 public static final int RESULT_MODIFYPASSWORDCOMPLETEACTIVITY_CODE = 30091;

	 //听完详情界面返回
	 public static final int RESULT_LISTENOBJECTIVES_CODE = 30081;
	
}
