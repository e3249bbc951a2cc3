package net.ralrivel.pinaster.function.study.fragment.entity;

/**
 * 测试
 *
 */
public class Testing {
}
