/*
 * Holds the study module's shared string keys and integer request and result codes as compile-time
 * constants. Every field is static final and set from a literal or a constant expression, so javac
 * copies the value into each class that reads it. A changed value therefore reaches callers only
 * after they are recompiled too. The integers come in families: four-digit request codes in the
 * 3001 to 3017 run, five-digit codes that mostly pair with a result code one higher, and a 390x0
 * series.
 */
package net.ralrivel.pinaster.function.study.fragment.constant;

/**
 *
 * @description: 模块静态变量
 *
 */
public class ConstractOfFragmentStudy {



    /**
     * Each key here must differ in text from every other key, because two constants with the same
     * string would be indistinguishable to any code that looks values up by that string.
     */
    public static final  String USERLOGININFO = "userLoginInfo";
    public static final  String ISFIRSTLOGIN = "isfirstlogin";
    public static final  String ISQQLOGIN = "isQQLogin";

    public static final  String EXAM_MAP="examMap";
    // 上一页是否是  手机注册
    public static final String TAG_LOGIN_TO_REGISTERACTIVITY = "tag_login_to_registeractivity";

    //IntentUtil 已保存的手机号
    public static final String SAVEPHONENUM = "savephonenum";
    //IntentUtil 已保存的Intent
    public static final String SAVEINTENT = "saveintent";

    //无账号的用户选择课程保存
    public static final String NO_REGISTER_USER_LESSONOBJECT = "no_register_user_lessonobject";
    //无账号的用户从课程推荐选择课程保存  登陆后刷新标签的课程
    //但是第一次显示时候，从课程推荐选择课程,不需要选择标签,所以要在第一次显示标签的时候去获取
    public static final String NO_REGISTER_USER_SAVE_AND_MODIFYLESSONOBJECT = "no_register_user_save_and_modifylessonobject";

    //登陆注册后刷新课程中心
    public static final String IS_BROADCASTRECEIVER_LOGIN_MAINSTUDYFRAGMENT = "IS_BROADCASTRECEIVER_LOGIN_MAINSTUDYFRAGMENT";
    public static final String IS_BROADCASTRECEIVER_LOGIN_MODIFYUSERINFOFRAGMENT = "IS_BROADCASTRECEIVER_LOGIN_MODIFYUSERINFOFRAGMENT";

    /**
     * A writer and a reader of the same data both have to use these constants rather than retyping
     * the literals. A one-letter slip such as "verifycode" would make a lookup miss silently.
     */
    public static final String KEY_COMMON_BUNDLE_PHONE = "phone";
    public static final String KEY_COMMON_BUNDLE_VERFY = "verfycode";
    public static final String HASUPGRADE = "hasupgrade";

    //requestCode resultCode
    // 返回首页从新实例化对象
    public static final int REQUET_MAINACTIVITY_STARTACITIVITY_CODE = 3017;
    // 更换头像时 裁切图片完成后返回个人信息页面
    public static final int REQUET_RESIZE_CODE = 3002;
    //加载头像的时  跳转
    public static final int REQUET_SET_MODIFY_USERINFO_FRAGMENT_CODE = 3011;
    /**
     * The 3010 to 3017 codes are request codes only, with no RESULT constant beside them, so a
     * caller can tell them apart only by the request code.
     */
    public static final int REQUET_SET_STUDYMAINFRAGMENT_CODE = 3010;
    public static final int REQUET_SET_IS_LOADING_USERHEADIMG_LISTENER_CODE = 3012;
    public static final int REQUET_SET_IS_MUDIFY_USERINFO_HEADIMG_LISTENER_CODE = 3013;
    public static final int REQUET_SET_IS_DISPLAY_HOME_PAGER_CODE = 3014;
    public static final int REQUET_NON_STUDYMAINFRAGMENT_LOGIN_CODE = 3016;
    public static final int REQUET_SET_TITLE_NICKNAME_CODE = 3015;



    // 预览待修改图片时 跳转
    public static final int REQUET_CENTER_CODE = 30200;
    /**
     * Result codes sit one above their request code. For example, REQUET_CENTER_CODE 30200 pairs
     * with RESULT_CENTER_CODE 30201, and following this offset keeps a new pair recognisable.
     */
    public static final int RESULT_CENTER_CODE = 30201;
    // 手机注册跳转
    public static final int REQUET_LOGIN_TO_REGISTER_CODE = 30041+1;
    public static final int RESULT_LOGIN_TO_REGISTER_CODE = 30041+2;
    // 返回页面刷新  MyLessonActivity
    public static final int REQUET_MYLESSON_CODE = 30120;
    public static final int RESULT_MYLESSON_CODE = 30121;
    //SECOND  刷新课程以后 返回修改验证码重设密码
    public static final int REQUET_MODIFYPASSWORDCOMPLETEACTIVITY_CODE = 30090;
    public static final int RESULT_MODIFYPASSWORDCOMPLETEACTIVITY_CODE = 30091;

    //刷新界面  (推荐课程)
    public static final int REQUET_FLUSHACTIVITY_CODE = 30110;
    public static final int RESULT_FLUSHACTIVITY_CODE = 30111;
    // 调用手机的相机的时的requestCode
    public static final int REQUET_CAMERA_CODE = 3001;
    public static final int REQUET_CACHESSETACTIVITY_CODE = 30070;
    public static final int RESULT_CACHESSETACTIVITY_CODE = 30071;
    // 调用手机的裁切工具
    public static final int REQUET_CROP_CODE = 3003;
    //登陆界面
    public static final int REQUET_LOGIN_CODE = 30030;
    public static final int RESULT_LOGIN_CODE = 30031;
    public static final int REQUET_REGISTER_CODE = 30040;
    public static final int RESULT_REGISTER_CODE = 30041;
    public static final int REQUET_REGISTERCOMPLETE_CODE = 30050;
    public static final int RESULT_REGISTERCOMPLETE_CODE = 30051;
    public static final int REQUET_RECOMMENDLESSONACTIVITY_CODE = 30100;
    public static final int RESULT_RECOMMENDLESSONACTIVITY_CODE = 30101;

    //课程中心监听接口
    public static final int REQUET_LISTENOBJECTIVES_CODE = 30080;
    public static final int RESULT_LISTENOBJECTIVES_CODE = 30081;
    //推荐题库 无账号的 点击题库时 跳转首页
    public static final int REQUET_RECOMMEND_QUESTION_ACTIVITY_CODE = 30140;
    public static final int RESULT_RECOMMEND_QUESTION_ACTIVITY_CODE = 30141;

    // 选择系统相册时的requestCode
    public static final int REQUET_GALLERY_CODE = 3004;
    /**
     * These codes step by ten from 39010 to 39090, 39020 is not used, and none of them has a
     * result partner.
     */
    public static final int REQUET_EXAM_CODE = 39080;
    public static final int REQUET_HOURTIME_CODE = 39070;
    public static final int REQUET_DATTIME_CODE = 39060;
    public static final int REQUET_LOCALE_CODE = 39050;
    public static final int REQUET_SUBJECT_CODE = 39040;
    public static final int REQUET_DEGREE_CODE = 39030;
    public static final int REQUET_PROFRESSION_CODE = 39010;
    public static final int REQUET_GET_MAINLISTENOBJECTIVES_UPDATELISTENER_CODE = 39090;
    // 修改头像  本地
    public static final int REQUET_SET_MUDIFY_USERINFO_HEADIMG_LOCALE_CODE = 30130;
    /**
     * The local and network head-image codes are adjacent at 30130 and 30131, yet both are request
     * codes rather than a request-plus-one result pair.
     */
    public static final int REQUET_SET_MUDIFY_USERINFO_HEADIMG_BYNET_CODE = 30131;


    // 点击注册页面的 已有账号  或者找回密码的finish
    public static final int REQUET_LOGIN_TO_RETPASSWORD_CODE = 30062;
    public static final int REQUET_RETPASSWORD_CODE = 30060;


    /**
     * These results follow the request-plus-one rule: 30062 gives 30063 and 30060 gives 30061.
     */
    public static final int RESULT_LOGIN_TO_RETPASSWORD_CODE = 30063;
    public static final int RESULT_RETPASSWORD_CODE = 30061;


    //我的课程周围是手机活动的  点击查询按钮
    public static final int REQUET_MYCOURSEACTIVITY_CODE = 30060;
    public static final int RESULT_MYCOURSEACTIVITY_CODE = 30061;


}
