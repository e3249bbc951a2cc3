/*
 * Describes one section of a chapter, with its resource URI and trial flag, plus client-side
 * state: a parent id, an enabled flag, a cached flag and a tree node link.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import net.ralrivel.lib.widget.treeview.model.TreeNode;

/**
 * One section (lesson video) of a chapter. isTriable 0 means only buyers may watch it.
 */
public class Section implements Serializable {

    private String id;
    private String chapterId;
    private String sectionName;
    private String resourceUri;
    private int isTriable;
    /**
     * This can be set here but has no getter.
     */
    private String parentId;
    private boolean enable;
    /**
     * This field has no setter, so it keeps its default false unless it is set some other way.
     */
    private boolean cached;
    /**
     * Being transient keeps the tree node out of Java serialization, so a deserialized Section has
     * a null treeNode until setTreeNode is called again.
     */
    private transient TreeNode treeNode;

    public String getId() {
        return id;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getResourceUri() {
        return resourceUri;
    }

    public int getIsTriable() {
        return isTriable;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isCached() {
        return cached;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
    }
}
