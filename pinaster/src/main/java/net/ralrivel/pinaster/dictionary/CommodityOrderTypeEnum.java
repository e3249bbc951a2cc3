package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>商品排序类型描述</p>
 * 
 */

public enum CommodityOrderTypeEnum implements IDictionary{
	
	/**
	 * 价格降序
	 */
	PriceDesc(1, "价格降序", "1", ""),
	
	/**
	 * 价格升序
	 */
    PriceAsc(2, "价格升序", "2", ""),
    
    /**
	 * 销量降序
	 */
	TotalSaleDesc(3, "销量降序", "3", "hot"),
	
	/**
	 * 时间降序
	 */
	TimeDesc(4, "时间降序", "4", "new");
	
	/**
	 * 值
	 */
	private int value;
	
	/**
	 * 标签
	 */
	private String label;
	
	/**
	 * 编码
	 */
	private String code;
	
	/**
	 * 别名
	 */
	private String alias;
	
	/**
	 * 构造函数
	 * 
	 * @param value 值
	 * @param label 标签
	 * @param code 编码
	 * @param alias 别名
	 */
	private CommodityOrderTypeEnum(int value, String label, String code, String alias) {
		// code is always the value written as a string, "1" to "4". alias is empty for both price
		// orders and set only for the sales and time orders.
		this.value = value;
		this.label = label;
		this.code = code;
		this.alias = alias;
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
	 * 获取编码
	 * 
	 * @return 编码
	 */
	public String getCode(){
		return code;
	}

	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * 解析枚举
	 * 
	 * @param value 值
	 * @return 枚举
	 */
	public static CommodityOrderTypeEnum parse(int value) {
		// Unknown values yield null, not a default sort order.
		CommodityOrderTypeEnum result = null;
		switch (value) {
		case 1: result = PriceDesc; break;
		case 2: result = PriceAsc; break;
		case 3: result = TotalSaleDesc; break;
		case 4: result = TimeDesc; break;
        default: break;
        }
        return result;
    }
	
	/**
	 * 获取全部的枚举值
	 */
	public static List<CommodityOrderTypeEnum> getEnumValues() {
	    // Fixed-size list over a fresh values() copy; add and remove throw
	    // UnsupportedOperationException.
	    return Arrays.asList(CommodityOrderTypeEnum.values());
	}
}
