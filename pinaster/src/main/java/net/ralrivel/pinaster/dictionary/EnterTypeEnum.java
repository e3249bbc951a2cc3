package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>题库进入类型描述</p>
 * 
 */

public enum EnterTypeEnum implements IDictionary{
	
	/**
	 * 免费题库
	 */
	FreeQuestionBank(1, "免费题库"),
	
	/**
	 *　配套题库
	 */
    MatingQuestionBank(2, "配套题库");
	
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
	private EnterTypeEnum(int value, String label) {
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
	public static EnterTypeEnum parse(int value) {
		// Any value other than 1 or 2 yields null.
		EnterTypeEnum result = null;
		switch (value) {
		case 1:
			result = FreeQuestionBank;
			break;
		case 2:
			result = MatingQuestionBank;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 获取全部的枚举值
	 */
	public static List<EnterTypeEnum> getEnumValues() {
		    // Fixed-size list over a fresh copy of values(); add and remove throw, and set changes
		    // only this copy.
		    return Arrays.asList(EnterTypeEnum.values());
	}
}
