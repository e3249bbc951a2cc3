/*
 * Chapter record that holds its sections and can be linked to a tree widget node through the
 * treeNode accessors.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.lib.widget.treeview.model.TreeNode;

/**
 * One chapter of a course and its sections.
 */
public class Chapterzy implements Serializable {

    private String id;
    private String chapterName;
    private List<Section> sections;
    private String parentId;
    /**
     * Transient, so Java serialization skips it, and a deserialized chapter returns null from
     * getTreeNode until setTreeNode is called again.
     */
    private transient TreeNode treeNode;

    public String getId() {
        return id;
    }

    public String getChapterName() {
        return chapterName;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
    }
}
