package net.ralrivel.wepass.function.study.fragment.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * 科目（学习目标：科目）
 */
public class SubjectList extends BaseEntity {

}
