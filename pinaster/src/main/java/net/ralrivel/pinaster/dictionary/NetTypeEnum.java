package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>网络环境描述</p>
 * 
 */

public enum NetTypeEnum implements IDictionary {
	
	/**
	 * wifi网络
	 */
	WIFI(1, "wifi"),
	
	/**
	 *　蜂窝
	 */
    Cellular(2, "蜂窝");
	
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
	private NetTypeEnum(int value, String label) {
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
	public static NetTypeEnum parse(int value) {
		// Only 1 and 2 map; any other value, including 0, yields null.
		NetTypeEnum result = null;
		switch (value) {
		case 1: result = WIFI; break;
		case 2: result = Cellular; break;
        default: break;
        }
        return result;
    }
	
	/**
	 * 获取全部的枚举值
	 */
	public static List<NetTypeEnum> getEnumValues() {
	    // Each call wraps a new values() copy in a fixed-size list, so add and remove throw.
	    return Arrays.asList(NetTypeEnum.values());
	}
}
