/*
 * Adds nothing beyond a serialVersionUID, giving OtsBaseOption a separate serializable subtype for
 * this kind of option.
 */
package net.ralrivel.wepass.function.work.result.option;

/**
 * 输入区域的选项，该类只是给一个默认类型，并不含有实际内容，因此使用OtsBaseOption作为其父类
 * @see OtsBaseOption
 */
public class OtsOptionInputArea extends OtsBaseOption{


	private static final long serialVersionUID = 1011589369785762280L;

	
}
