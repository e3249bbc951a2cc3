package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>课程类型描述</p>
 * 
 */

public enum LessonTypeEnum implements IDictionary{
	
	/**
	 * 全部
	 */
	All(0, "全部", "0"),
	
	/**
	 * 全科
	 */
	General(1, "全科", "1"),
	
	/**
	 *　单科
	 */
    Single(2, "单科", "2");
	
	/**
	 * 值
	 */
	private int value;
	
	/**
	 * 标签
	 */
	private String label;
	
	/**
	 * 扩展字段
	 */
	private String code;
	
	/**
	 * 构造函数
	 * 
	 * @param value 值
	 * @param label 标签
	 * @param code 扩展字段
	 */
	private LessonTypeEnum(int value, String label, String code) {
		this.value = value;
		this.label = label;
		this.code = code;
	}

	/** 
	 * {@inheritDoc} 
	 * 
	 */
	@Override
	public int getValue() {
		return value;
	}

	/** 
	 * {@inheritDoc} 
	 * 
	 */
	@Override
	public String getLabel() {
		return label;
	}
	
	/**
	 * 获取扩展字段
	 * 
	 * @return 扩展字段
	 */
	public String getCode(){
		return code;
	}

	/**
	 * 解析枚举
	 * 
	 * @param value 值
	 * @return 枚举
	 */
	public static LessonTypeEnum parse(int value) {
		// Starts at All rather than null, so 0 and every unknown value parse to All; this parse
		// never returns null.
		LessonTypeEnum result = All;
		switch (value) {
		case 1:
			result = General;
			break;
		case 2:
			result = Single;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 获取全部的枚举值
	 */
	public static List<LessonTypeEnum> getEnumValues() {
		    // Fixed-size list in declaration order with All first; add and remove throw
		    // UnsupportedOperationException.
		    return Arrays.asList(LessonTypeEnum.values());
	}
}
