package net.ralrivel.pinaster.dictionary;

/**
 * <p>字典接口描述</p>
 */
public interface IDictionary {

	/**
	 * 获取枚举值
	 * 
	 * @return 枚举值
	 */
	public int getValue();

	/**
	 * 获取标签
	 * 
	 * @return 标签
	 */
	public String getLabel();
}
