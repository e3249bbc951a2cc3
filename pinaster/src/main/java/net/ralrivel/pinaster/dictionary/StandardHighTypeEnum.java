/*
 * Pairs the standard and high definition choices with int codes, where high definition is 0 and
 * standard is 1, and parses a code back to its constant.
 */
package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>标清高清枚举描述</p>
 * 
 */

public enum StandardHighTypeEnum implements IDictionary {
	
	/**
	 * 标清
	 */
	StandardDefinition(1, "标清"),
	
	/**
	 * 高清
	 */
	HighDefinition(0, "高清");
	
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
	private StandardHighTypeEnum(int value, String label) {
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
	public static StandardHighTypeEnum parse(int value) {
		StandardHighTypeEnum result = null;
		switch (value) {
		// Codes do not follow declaration order: 0 maps to HighDefinition even though it is
		// declared second, and other codes give null.
		case 0: result = HighDefinition; break;
		case 1: result = StandardDefinition; break;
        default: break;
        }
        return result;
    }
	
	/**
	 * 获取全部的枚举值
	 */
	public static List<StandardHighTypeEnum> getEnumValues() {
	    // Order follows declaration, so StandardDefinition comes first despite having the higher
	    // code.
	    return Arrays.asList(StandardHighTypeEnum.values());
	}
}
