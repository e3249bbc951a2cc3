package net.ralrivel.pinaster.common;

/**
 * 全局变量
 * <br>我们约定全局变量在子层view中使用不到,写的语义清晰尽量避免getter，setter等方法
 */

public class Global {
	
	//成功code  response状态
	public static final String RES_CODE_SUCCESS="0";
	
	/** 
	 * 课程搜索  全局变量
	 */
	public static final String  PREFERENCE_KEY_LESSON_SEARCH="LESSON_COURSEKEY";
	/** 
	 * 考试搜索 全局变量
	 */
	public static final String  PREFERENCE_KEY_EXAM_SEARCH="EXAM_KEY";
	/**
	 * 服务器端默认获取每页数据条数
	 */
	public static final int PAGE_SIZE = 15;
}
