package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

public enum DataLoadStatusEnum implements IDictionary {

    /**
     * 加载中
     */
    Loading(1, "加载中"),
    
    /**
     * 有数据
     */
    HasData(2, "有数据"),

    /**
     * 无数据
     */
    NoData(3, "无数据"),
    
    /**
     * 无网络
     */
    NoNet(4, "无网络");
    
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
    private DataLoadStatusEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * {@inheritDoc}
     */
    public int getValue() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public String getLabel() {
        return label;
    }

    
    public static DataLoadStatusEnum parse(int value) {
    	// Only 1, 2, 3 and 4 are mapped here; every other value returns null, so callers need a null
    	// check.
    	DataLoadStatusEnum result = null;
		switch (value) {
		case 1:
			result = Loading;
			break;
		case 2:
			result = HasData;
			break;
		case 3:
			result = NoData;
			break;
		case 4:
			result = NoNet;
			break;
		default:
			break;
		}
		return result;
	}
    
    public static List<DataLoadStatusEnum> getEnumValues() {
        // A new fixed-size list on each call; changing it never affects the constants, and add or
        // remove throws.
        return Arrays.asList(DataLoadStatusEnum.values());
    }
}
