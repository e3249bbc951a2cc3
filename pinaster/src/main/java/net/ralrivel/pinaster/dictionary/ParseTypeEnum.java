package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>练习解析类型描述</p>
 * 
 */

public enum ParseTypeEnum implements IDictionary {
	
	/**
	 * 全部解析
	 */
	All(1, "全部解析"),
	
	/**
	 *　错题解析
	 */
    Error(2, "错题解析");
	
	/**
	 * 值
	 */
	private int value;
	
	/**
	 * 标签
	 */
	private String label;

	/**
	 * 构造函数
	 * 
	 * @param value 值
	 * @param label 标签
	 */
	private ParseTypeEnum(int value, String label) {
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
	public static ParseTypeEnum parse(int value) {
		// Only 1 and 2 map; any other value, including 0, yields null.
		ParseTypeEnum result = null;
		switch (value) {
		case 1: result = All; break;
		case 2: result = Error; break;
        default: break;
        }
        return result;
    }
	
	/**
	 * 获取全部的枚举值
	 */
	public static List<ParseTypeEnum> getEnumValues() {
	    // Each call wraps a new values() copy in a fixed-size list, so add and remove throw.
	    return Arrays.asList(ParseTypeEnum.values());
	}
}
