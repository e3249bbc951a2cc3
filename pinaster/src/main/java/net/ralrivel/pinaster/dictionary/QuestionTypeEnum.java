/*
 * Enumerates the eleven question types, each with an int code, a Chinese label and an ext string
 * equal to its constant name. Two lookups sit side by side: parse resolves a numeric code through
 * a switch, and getQuestionTypeEnumByExt scans values() for a matching ext string. A type can
 * therefore be stored either as a number or as a name.
 */
package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>题目类型描述</p>
 * 
 */

public enum QuestionTypeEnum implements IDictionary {
	
	/**
	 * 单选题
	 */
	SingleSelection(1, "单选题", "SingleSelection"),
	
	/**
	 * 多选题
	 */
	MultiSelection(2, "多选题", "MultiSelection"),
	
	/**
	 * 填空题
	 */
	BlankFilling(3, "填空题", "BlankFilling"),
	
	/**
	 * 判断题
	 */
	Judgement(4, "判断题", "Judgement"),
	
	/**
	 * 判断改错
	 */
	JudgementCorrectsMistakes(5, "判断改错", "JudgementCorrectsMistakes"),
	
	/**
	 * 简答题
	 */
	EssayQuestion(6, "简答题", "EssayQuestion"),
	
	/**
	 * 作文题
	 */
	Composition (7, "作文题", "Composition"),
	
	/**
	 * 完形填空
	 */
	ClozeTest (8, "完形填空", "ClozeTest"),
	
	/**
	 * 阅读理解
	 */
	ReadingComprehension (9, "阅读理解", "ReadingComprehension"),
	
	/**
	 * 交际用语
	 */
	Conversation (10, "交际用语", "Conversation"),
	
	/**
	 * 复合题
	 */
	Composite (11, "复合题", "Composite");
		
	/**
	 * 值
	 */
	private final int value;
	
	/**
	 * 标签
	 */
	private final String label;
	
	/**
	 * 扩展字段
	 */
	private final String ext;
	
	/**
	 * 构造函数
	 * 
	 * @param value 值
	 * @param label 标签
	 * @param ext 扩展字段
	 */
	private QuestionTypeEnum(int value, String label, String ext) {
		this.value = value;
		this.label = label;
		this.ext = ext;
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
	public String getExt(){
	    return ext;
	}
	
	/**
	 * 解析枚举
	 * 
	 * @param value 值
	 * @return 枚举
	 */
	public static QuestionTypeEnum parse(int value) {
		// Stays null for any code outside 1 to 11, including 0 and negative numbers.
		QuestionTypeEnum result = null;
		switch (value) {
		case 1: result = SingleSelection; break;
		case 2: result = MultiSelection; break;
		case 3: result = BlankFilling; break;
		case 4: result = Judgement; break;
		case 5: result = JudgementCorrectsMistakes; break;
		case 6: result = EssayQuestion; break;
		case 7: result = Composition; break;
		case 8: result = ClozeTest; break;
		case 9: result = ReadingComprehension; break;
		case 10: result = Conversation; break;
		case 11: result = Composite; break;
        default: break;
        }
        return result;
    }
	
	/**
     * 根据扩展字段解析枚举
     * 
     * @param ext 扩展字段
     * @return 枚举
     */
	public static QuestionTypeEnum getQuestionTypeEnumByExt(String ext){
	    // Scans in declaration order and returns the first constant whose ext matches exactly. The
	    // comparison is case-sensitive, so "clozetest" finds nothing, and a null argument never
	    // matches because equals(null) is false.
	    for(QuestionTypeEnum qte : values()){
	        if(qte.getExt().equals(ext)){
	            return qte;
	        }
	    }
	    // Reached when no ext matched, so callers must handle null.
	    return null;
	}
	
	/**
	 * 获取全部的枚举值
	 */
	public static List<QuestionTypeEnum> getEnumValues() {
	    return Arrays.asList(QuestionTypeEnum.values());
	}
}
