package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * Does not implement IDictionary, since its value is a String such as "3app" while
 * IDictionary.getValue returns int.
 */
public enum RegeditTypeEnum {

	/**
     * 注册
     */
	THREE_APP("3app","注册"),
	/**
	 * 题库注册
	 */
	SEVEN_APP("7app","题库注册");
    
	/** 值  */
    private String value;
    
    /** 标签  */
    private String label;
	
	/**
	 * 构造函数
	 * 
	 * @param value
	 *            值
	 * @param label
	 *            标签
	 */
    private RegeditTypeEnum(String value, String label) {
        this.value = value;
        this.label = label;
    }

	/**
	 * 获取值
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 获取标签
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 解析枚举
	 * 
	 * @param value
	 *            值
	 * @return 枚举
	 */
	public static RegeditTypeEnum parse(int value) {
		// Keys on the numbers 1 and 2, not on the string value; there is no lookup by "3app" or
		// "7app". Other numbers yield null.
		RegeditTypeEnum result = null;
		switch (value) {
		case 1:
			result = THREE_APP;
			break;
		case 2:
			result = SEVEN_APP;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 获取全部的枚举值
	 */
	public static List<RegeditTypeEnum> getEnumValues() {
		return Arrays.asList(RegeditTypeEnum.values());
	}
}
