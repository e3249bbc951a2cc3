/*
 * Forms a tree of specialties: each node holds child nodes of the same type, a checked flag, a
 * video count and a short name.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * Title:专业Entity
 */
public class SpecialtyEntity extends BaseEntity {
    /**
     * 子专业 
     */
    private List<SpecialtyEntity> childSpecialtyList;
    /**
     * 选中 
     */
    private boolean checked;
    /**
     * 视频数量 
     */
    private int videoCount;
    /**
     * 简称
     */
    private String abbreviation;
    
    /**
     * Leaves children null, checked false and videoCount 0.
     */
    public SpecialtyEntity() {
		super();
	}
    
    /**
     * Passes id, display name and order straight to the BaseEntity constructor; children stay null
     * and the count stays 0.
     */
    public SpecialtyEntity(String id, String displayName, int displayOrder) {
    	super(id, displayName, displayOrder);
	}

	/**
	 * Null for a node whose children were never set.
	 */
	public List<SpecialtyEntity> getChildSpecialtyList() {
        return childSpecialtyList;
    }

    public void setChildSpecialtyList(List<SpecialtyEntity> childSpecialtyList) {
        this.childSpecialtyList = childSpecialtyList;
    }

    /**
     * The overrides keep the checked state in this class's own field, which defaults to false.
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}
    
}
