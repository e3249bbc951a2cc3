/*
 * Declares nothing but abstract getters and setters, so code can read or set the subject,
 * profession and level of any grouping entity without knowing its concrete class; CacheEntity and
 * CacheGroupEntity each implement them over their own private fields.
 */
package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * 一组资源(课程、缓存分组)所属的科目、专业和层次; 各子类自己保存这些字段, 以免与子类同名字段在JSON中冲突
 */
public abstract class BaseGroupEntity extends BaseEntity {

    public abstract String getSubjectId();

    public abstract void setSubjectId(String subjectId);

    public abstract String getSubjectName();

    public abstract void setSubjectName(String subjectName);

    public abstract String getProfessionId();

    public abstract void setProfessionId(String professionId);

    public abstract String getProfessionName();

    public abstract void setProfessionName(String professionName);

    public abstract String getLevelId();

    public abstract void setLevelId(String levelId);

    public abstract String getLevelName();

    public abstract void setLevelName(String levelName);
}
