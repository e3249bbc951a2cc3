/*
 * Pairs a SubjectEnitiy with whether it has been bought and an int type, extending CommonEntity.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.wepass.entity.SubjectEnitiy;

/**
 * 
 * 已经购买的科目
 *
 */
public class SubjectResourceBuy extends CommonEntity {

    private SubjectEnitiy resourceInfo;
    /**
     * Defaults to false, so an object never set reads as not bought.
     */
    private boolean hasBuy;
    /**
     * Defaults to 0; this class defines no meaning for its values.
     */
    private int type;

    public SubjectEnitiy getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(SubjectEnitiy resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public boolean isHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(boolean hasBuy) {
        this.hasBuy = hasBuy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
