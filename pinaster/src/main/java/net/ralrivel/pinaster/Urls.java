/*
 * Holds static, non-final strings for the request code: the root address, a multipart upload
 * address built from it, and server method names grouped by feature.
 */
package net.ralrivel.pinaster;

/**
 * The server's address and the method names the app sends. Apart from APP_ROOT_HTTP and
 * UPDATE_HEADiMG_HTTP, each value is a method name that goes out as the request's "method".
 * The address comes from the settings stub.server.host and stub.server.port, this machine by
 * default.
 */
public class Urls {

    /**
     * The properties are read once, when the class loads, and the upload address is built from
     * this value at that time. Setting the properties or reassigning this field later therefore
     * does not change UPDATE_HEADiMG_HTTP.
     */
    public static String APP_ROOT_HTTP = "http://" + System.getProperty("stub.server.host", "127.0.0.1") + ":"
            + System.getProperty("stub.server.port", "8765") + "/pinaster/api";

    //上传头像(multipart)
    public static String UPDATE_HEADiMG_HTTP = APP_ROOT_HTTP + "?method=education.uploadHeadImg";

    //版本更新
    public static String UPGRADEVERSION_URI = "education.upgradeVersion";
    //首页广告
    public static String EDUCATION_ADVERTISEMENTLIST = "education.advertisementList";

    //登录、注册、用户信息
    public static String LOGIN_URI = "education.login";
    public static String REGISTER_ACCOUNT_URL = "education.register";
    public static String UPDATE_USERINFO_URL = "education.updateUserInfo";
    public static String EDUCATION_UPDATEPASSWORD = "education.updatePassword";
    public static String VALIDATE_PHONE_URI = "education.validatePhone";
    public static String SEND_VERFYCODE_URL = "education.sendVerifyCode";
    public static String RESETPASSWORD_URL = "education.resetPassword";
    public static String EDUCATION_CHECKPASSWORD = "education.checkPassword";
    /**
     * This is a separate server method from VALIDATE_PHONE_URI above.
     */
    public static String EDUCATION_VALIDATE_PHONE = "education.validateBindPhone";
    public static String EDUCATION_SENDNOTE = "education.sendNote";
    public static String EDUCATION_UPDATEPHONE = "education.updatePhone";
    public static String EDUCATION_UPDATEOPENIDBYPHONENUM = "education.updateOpenIdByPhoneNum";
    public static String EDUCATION_DELETEOPENID = "education.deleteOpenId";
    public static String EDUCATION_FORGETPASSWORD = "education.forgetPassword";

    //学习目标
    public static String GET_INTERSTING_URL = "education.interestList";
    public static String SEND_SAVEINTEREST_URL = "education.saveInterest";
    public static String GET_LOCALELIST_URL = "education.localeList";
    public static String GET_PROFESSIONLIST_URL = "education.learnProfessionList";
    public static String GET_SUBJECT_URL = "education.learnSubjectList";
    public static String GET_TESTTIMELIST_URL = "education.testTimeList";

    //推荐与我的课程
    public static String EDUCATION_RECOMMEND_NETWORKLIST = "education.recommendNetworkList";
    /**
     * Differs from EDUCATION_RECOMMEND_NETWORKLIST only by the extra all segment.
     */
    public static String EDUCATION_ALL_RECOMMEND_NETWORKLIST = "education.all.recommendNetworkList";
    public static String EDUCATION_RECOMMEND_QUESTIONLIST = "education.recommendQuestionList";
    public static String GET_MYCOMMODITYLIST_URL = "education.myCommodityList";
}
