/*
 * Holds the dot-separated method names of the remote lesson, exam and course calls, one string per
 * call. The values start with either "education." or "elearning.". Callers read them directly as
 * static fields. Two of them, OTS_EXAM and ELEARNING_OTS_GOTOTEST, hold the same string, so either
 * name produces the same request.
 */
package net.ralrivel.pinaster.common;

/**
 * The fields are public static but not final, so any code can reassign one at runtime, and every
 * later reader in the process sees the new value. Since the compiler does not inline them, a
 * reader always gets the current field value rather than a copy fixed at compile time.
 */
public class LessonUrls {
	/**
	 * 公共方法
	 */
	//查询专业
	public static String PROFESSION_LIST = "education.professionList";
	//查询等级
	public static String LEVEL_LIST = "education.levelList";
	//查询类别
	public static String SUBJECT_TYPE_LIST = "education.subjectTypeList";

	/**
	 * ots考试模块
	 */
	//开始考试
	public static String OTS_EXAM = "elearning.ots.gotoTest";
	//交卷
	public static String OTS_RESULT = "elearning.ots.submitExam";


	/**
	 * 教学视频模块
	 */
	//获取课程相关信息接口
	public static String LESSON_INFO = "education.commodityInfo";

	/**
	 * 讲师信息列表接口
	 */
	public static String TEACHER_LIST = "education.commodity.teacher";

	/**
	 * 您可能感兴趣的课程列表接口
	 */
	public static String LESSON_GUESS_LIST = "education.guessList";

	/**
	 * 同类课程列表接口
	 */
	public static String LESSON_SIMILAR_LIST = "education.similarList";

	/**
	 * 章节信息列表接口
	 */
	public static String LESSON_CHAPTER_LIST = "education.network";

	/**
	 * 课程目录信息列表接口
	 */
	public static String LESSON_CATALOG_LIST = "education.commodity.catalog";

	/**
	 * 修改课时观看时长接口
	 */
	public static String EDUCATION_NETWORK_UPDATE = "education.network.update";

	/**
	 * 查询课程评价信息列表信息列表的接口
	 */
	public static String COMMENT_LIST = "education.evaluationList";

	/**
	 * 查询课程评分信息列表信息列表的接口
	 */
	public static String COMMENT_SCORE = "education.evaluationData";

	/**
	 * 保存课程评价信息接口
	 */
	public static String SAVE_COMMENT = "education.evaluationCreate";

	/**
	 * 我要举报对象接口
	 */
	public static String SAVE_REPORT = "education.saveReport";

	/**
	 * 我的收藏列表
	 */
	public static String COLLECTION_LIST = "education.collectList";

	/**
	 * 取消收藏
	 */
	public static String CANCEL_COLLECTION = "education.uncollect";

	/**
	 * 商品列表
	 */
	public static String EDUCATION_COMMODITY_LIST = "education.commodityList";

    /**
     * 根据分类id查询课程（课程列表）
     */
    public static String ELEARNING_COURSE_FIND_COURSE_BYCATEGORYID = "elearning.course.findCourseByCategoryId";

    /**
     * 根据课程id查询课程
     */
    public static String ELEARNING_COURSE_FIND_COURSE_BYCOURSEID = "elearning.course.findCourseByCourseId";

    /**
     * 根据分类id查询课程（课程包列表）
     */
    public static String ELEARNING_COURSE_FIND_PACKAGE_BYCATEGORYID = "elearning.course.findPackageByCategoryId";

    /**
     * 根据课程包id查询课程包
     */
    public static String ELEARNING_COURSE_FIND_PACKAGE_BYPACKAGEID = "elearning.course.findPackageByPackageId";


    /**
     * 查询我的课程列表
     */
    public static String ELEARNING_COURSE_FIND_MY_COURSE = "elearning.user.findUserOrderOfCourseAndPackage";

    /**
     * 查询我的课程包内的课程列表
     */
    public static String ELEARNING_COURSE_FIND_MY_COURSE_DETAIL = "elearning.user.findPackageDetail";

	/**
	 * 根据课程code获取考试详情
	 */
	public static String ELEARNING_EXAM_FIND_DETAIL_BY_COURSE_CODE = "elearning.exam.findDetailByOtsCourseCode";

	/**
	 * 根据考试code获取考试参考安排列表
	 */
	public static String ELEARNING_OTS_ARRANGEMENT_LIST = "elearning.ots.findActivityArrangementsListByCourseCodeAndActivityType";
	/**
	 * 查询当前用户相关的 课程期次考试
	 */
	public static String ELEARNING_EXAM_FIND_COURSE_BY_USER = "elearning.exam.findOtsCourseOfExamByUserId";

	/**
	 * 查询当前用户相关的 课程
	 */
	public static String ELEARNING_EXAM_FIND_OTS_COURSE = "elearning.exam.findOtsCourseOfExam";


	/**
	 * 去考试
	 */
	public static String ELEARNING_OTS_GOTOTEST = "elearning.ots.gotoTest";

    /**
     * 更新学生学习章节进度
     */
    public static String ELEARNING_COURSE_UPDATE_USER_SECTION = "elearning.course.updateUserSection";

	/**
	 * 获取课程分类总数据
	 */
	public static String ELEARNING_CATEGORY_FINDPARENT_AND_SUBCATEGORY = "elearning.category.findParentAndSubCategory";

}
