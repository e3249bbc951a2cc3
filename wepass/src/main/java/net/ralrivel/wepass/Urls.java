/*
 * Holds, as public static strings, the server addresses, the platform keys and the request method
 * names that the app's network calls refer to, with every address assembled once when the class is
 * first loaded.
 */
package net.ralrivel.wepass;

/**
 * The server's address, the web pages' root, the share platforms' keys and the method names the
 * app sends. Apart from APP_ROOT_HTTP, UPDATE_HEADiMG_HTTP, H5_ROOT and the keys, each value is a
 * method name that goes out as the request's "method". The address comes from the settings
 * stub.server.host and stub.server.port, this machine by default.
 */
public class Urls {

    public static String APP_ROOT_HTTP = "http://" + System.getProperty("stub.server.host", "127.0.0.1") + ":"
            + System.getProperty("stub.server.port", "8765") + "/wepass/api";

    //上传头像(multipart)
    public static String UPDATE_HEADiMG_HTTP = APP_ROOT_HTTP + "?method=education.uploadHeadImg";
    //H5页面根地址
    public static String H5_ROOT = "http://" + System.getProperty("stub.server.host", "127.0.0.1") + ":"
            + System.getProperty("stub.server.port", "8765") + "/wepass/h5/";

    //第三方平台(直播、分享)的账号; 分享与登录由替身承担
    public static String CC_USERID = "wepass";
    /**
     * The keys come in pairs, one pair per platform: each _KEY field holds the identifier and the
     * _VALUE field after it holds the matching secret.
     */
    public static String QQ_KEY = "wepass-qq";
    public static String QQ_VALUE = "wepass-qq-secret";
    public static String WEIXIN_KEY = "wepass-weixin";
    public static String WEIXIN_VALUE = "wepass-weixin-secret";
    public static String SINA_KEY = "wepass-sina";
    public static String SINA_VALUE = "wepass-sina-secret";
    public static String SINA_CALLBACK = H5_ROOT + "sina/callback";

    /**
     * From here to the end each value is only a method name, never a full address, and the fields
     * are kept in alphabetical order of their names. The dotted prefix groups related calls, as
     * with education.live. and education.openLive.
     */
    public static String AUTO_CHECK_IN = "education.autoCheckIn";
    public static String COLLECTION_LIST = "education.collectionList";
    public static String COMMODITY_COMMENT_INFO = "education.commodityCommentInfo";
    public static String COMMODITY_DETAIL_INFO = "education.commodityDetailInfo";
    public static String CONTENT_PROVIDER = "education.contentProvider";
    public static String COUNTDOWN_PROMPT = "education.countdownPrompt";
    public static String DELETE_REPLY_FEEDBACK = "education.deleteReplyFeedback";
    public static String DUCATION_STUDENT_LOGINOUT = "education.student.loginOut";
    public static String EDUCATION_ALL_RECOMMEND_NETWORKLIST = "education.all.recommendNetworkList";
    public static String EDUCATION_CHECKPASSWORD = "education.checkPassword";
    public static String EDUCATION_COLLECT = "education.collect";
    public static String EDUCATION_DELETEOPENID = "education.deleteOpenId";
    public static String EDUCATION_FORGETPASSWORD = "education.forgetPassword";
    public static String EDUCATION_GETSETTINGINFO = "education.getSettingInfo";
    public static String EDUCATION_PAST_LIVE_RECORD = "education.pastLiveRecord";
    public static String EDUCATION_QUESTION = "education.question";
    public static String EDUCATION_RECOMMEND_NETWORKLIST = "education.recommendNetworkList";
    public static String EDUCATION_RECOMMEND_QUESTIONLIST = "education.recommendQuestionList";
    public static String EDUCATION_SAVEVISITOR = "education.saveVisitor";
    public static String EDUCATION_SENDNOTE = "education.sendNote";
    public static String EDUCATION_UNCOLLECT = "education.unCollect";
    public static String EDUCATION_UPDATEOPENIDBYPHONENUM = "education.updateOpenIdByPhoneNum";
    public static String EDUCATION_UPDATEPASSWORD = "education.updatePassword";
    public static String EDUCATION_UPDATEPHONE = "education.updatePhone";
    public static String EDUCATION_VALIDATE_PHONE = "education.validateBindPhone";
    public static String FIND_NETWORK_LIST = "education.findNetworkList";
    public static String FIND_PAPER_LIST = "education.findPaperList";
    public static String FIND_QUESTION_LIST = "education.findQuestionList";
    public static String FIND_TERM_LIST = "education.findTermList";
    public static String FLOWER_COUNT = "education.live.flowerCount";
    /**
     * Despite the _URL suffix, this and the other fields ending in _URL hold method names, not
     * addresses.
     */
    public static String GET_INTERSTING_URL = "education.interestList";
    public static String GET_LOCALELIST_URL = "education.localeList";
    public static String GET_PROFESSIONLIST_URL = "education.learnProfessionList";
    public static String GET_SUBJECT_URL = "education.learnSubjectList";
    public static String GET_TESTTIMELIST_URL = "education.testTimeList";
    public static String LESSON_CHAPTER_LIST = "education.lessonChapterList";
    public static String LEVEL_LIST = "education.levelList";
    public static String LIVE_EVALUATION_CREATE = "education.live.evaluationCreate";
    public static String LIVE_FINDMYLIVEALLBYBUYTIME = "education.live.findMyLiveAllByBuyTime";
    public static String LIVE_FINDMYLIVEALLBYPLAYTIME = "education.live.findMyLiveAllByPlayTime";
    public static String LIVE_FINDMYLIVEBYNAME = "education.live.findMyLiveByName";
    public static String LIVE_FIND_BY_HOBBY = "education.live.findByHobby";
    public static String LIVE_FIND_BY_TIME = "education.live.findByTime";
    public static String LIVE_FIND_PAGED_REPLAY_LIVE = "education.live.findPagedReplayLive";
    public static String LIVE_LIVEINFO = "education.live.liveInfo";
    public static String LIVE_MY_LIVE_BY_DATE = "education.live.myLiveByDate";
    public static String LIVE_MY_LIVE_CALENDAR = "education.live.myLiveCalendar";
    public static String LIVE_NEXT_TWO_MONTH_CALENDAR = "education.live.nextTwoMonthCalendar";
    public static String LIVE_ROOM_INFO = "education.live.roomInfo";
    public static String LOGIN_URI = "education.login";
    /**
     * These three match LIVE_FIND_BY_TIME, LIVE_FIND_PAGED_REPLAY_LIVE and
     * LIVE_NEXT_TWO_MONTH_CALENDAR, differing only in the openLive segment of the method name.
     */
    public static String OPEN_LIVE_FIND_BY_TIME = "education.openLive.findByTime";
    public static String OPEN_LIVE_FIND_PAGED_REPLAY_LIVE = "education.openLive.findPagedReplayLive";
    public static String OPEN_LIVE_NEXT_TWO_MONTH_CALENDAR = "education.openLive.nextTwoMonthCalendar";
    /**
     * Only the exam and result methods of the education.ots. group are listed. AppContext sends
     * education.ots.submitPaper as its own literal, so renaming these does not affect that call.
     */
    public static String OTS_EXAM = "education.ots.exam";
    public static String OTS_RESULT = "education.ots.result";
    public static String PROFESSION_LIST = "education.professionList";
    public static String QQLOGIN_URL = "education.qqLogin";
    public static String QUERY_ALL_REPLY_FEEDBACK = "education.queryAllReplyFeedback";
    public static String QUERY_FEEDBACKLIST = "education.queryFeedbackList";
    public static String REGISTER_ACCOUNT_URL = "education.register";
    public static String RESETPASSWORD_URL = "education.resetPassword";
    public static String SAVE_FEEDBACK = "education.saveFeedback";
    public static String SAVE_REPLY_FEEDBACK = "education.saveReplyFeedback";
    public static String SEND_FLOWER = "education.live.sendFlower";
    public static String SEND_SAVEINTEREST_URL = "education.saveInterest";
    public static String SEND_VERFYCODE_URL = "education.sendVerifyCode";
    public static String STUDENT_ENROLL = "education.live.studentEnroll";
    public static String TO_REVIEW_LIST = "education.toReviewList";
    /**
     * A method name sent in the request's "method" parameter, unlike UPDATE_HEADiMG_HTTP, which is
     * a full address carrying education.uploadHeadImg in its query string.
     */
    public static String UPDATE_HEADIMAGE_URL = "education.updateHeadImage";
    public static String UPDATE_USERINFO_URL = "education.updateUserInfo";
    public static String VALIDATE_PHONE_URI = "education.validatePhone";
    /**
     * Like the other _URL fields, this holds a method name. A new method name belongs at its
     * alphabetical place rather than after this line.
     */
    public static String XG_PUSH_URL = "education.xgPush";
}
