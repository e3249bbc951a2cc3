/*
 * Marks an input-area option, adding only a serialization id to OtsBaseOption.
 */
package net.ralrivel.pinaster.function.work.result.option;

/**
 * 输入区域
 */
public class OtsOptionInputArea extends OtsBaseOption {

	private static final long serialVersionUID = 1011589369785762280L;

}
