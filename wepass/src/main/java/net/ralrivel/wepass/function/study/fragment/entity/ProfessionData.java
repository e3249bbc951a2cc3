package net.ralrivel.wepass.function.study.fragment.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * 专业（学习目标：专业兴趣）
 */
public class ProfessionData extends BaseEntity {

}
