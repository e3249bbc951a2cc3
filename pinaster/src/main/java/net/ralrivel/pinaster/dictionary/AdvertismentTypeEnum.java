/*
 * Defines the three advertisement placements, each pairing an int code with a display label
 * through IDictionary. parse turns a stored code back into a constant, and getEnumValues lists
 * them all for iteration.
 */
package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>广告类型描述</p>
 * 
 */

public enum AdvertismentTypeEnum implements IDictionary{
	
	/**
	 * 首页
	 */
	Home(1, "首页"),
	
	/**
	 * 免费题库
	 */
    FreeQuestionCenter(2, "免费题库"),
    
    /**
	 * 直播公开课
	 */
	LiveCourse(3, "直播公开课");
	
	/**
	 * 值
	 */
	private final int value;
	
	/**
	 * 标签
	 */
	private final String label;
	
	/**
	 * 构造函数
	 * 
	 * @param value 值
	 * @param label 标签
	 */
	private AdvertismentTypeEnum(int value, String label) {
		this.value = value;
		this.label = label;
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
	 * 解析枚举
	 * 
	 * @param value 值
	 * @return 枚举
	 */
	public static AdvertismentTypeEnum parse(int value) {
		// Starts as null and is replaced only for codes 1 to 3, so any other code, such as 0 or 4,
		// returns null and callers must check for it.
		AdvertismentTypeEnum result = null;
		switch (value) {
		case 1:
			result = Home;
			break;
		case 2:
			result = FreeQuestionCenter;
			break;
		case 3:
			result = LiveCourse;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 获取全部的枚举值
	 */
	public static List<AdvertismentTypeEnum> getEnumValues() {
		    return Arrays.asList(AdvertismentTypeEnum.values());
	}
}
