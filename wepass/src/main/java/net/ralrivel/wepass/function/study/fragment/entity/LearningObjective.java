package net.ralrivel.wepass.function.study.fragment.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * One choice of a learning goal (an area, level, profession, subject or study time): its id, name
 * and whether it is chosen, all kept in BaseEntity.
 */
public class LearningObjective extends BaseEntity {
}
