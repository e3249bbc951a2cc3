/*
 * Mutable holder that inherits Serializable through CommonEntity; its fields are protected so
 * subclasses read and write them directly.
 */
package net.ralrivel.lib.entity;

/**
 * 基础实体：主键、名称、编码、排序与选中状态，列表项和选择项共用
 */
public class BaseEntity extends CommonEntity {

    protected String id;

    protected String name;

    protected String code;

    protected int order;

    /** 选中状态 **/
    protected boolean checked;

    public BaseEntity() {
    }

    /**
     * Leaves code unset and checked false, so items start unselected.
     */
    public BaseEntity(String id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
