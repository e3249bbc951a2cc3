/*
 * Course record with prices, app content and a chapter list, plus a tree node attached at runtime
 * through the treeNode accessors.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.lib.widget.treeview.model.TreeNode;

/**
 * A single course with its chapter tree, as elearning.course.findCourseByCourseId returns it. pay is "true" once the user has bought it.
 */
public class Course implements Serializable {

    private String id;
    private String courseName;
    private String pay;
    /**
     * Integer rather than int, so these can be null, and unboxing a null price into an int throws
     * NullPointerException.
     */
    private Integer primePrice;
    private Integer countPrice;
    private String appContent;
    private List<Chapterzy> chapters;
    /**
     * Transient, so Java serialization does not write it, and it is null after deserialization
     * until setTreeNode restores it.
     */
    private transient TreeNode treeNode;

    public String getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getPay() {
        return pay;
    }

    public Integer getPrimePrice() {
        return primePrice;
    }

    public Integer getCountPrice() {
        return countPrice;
    }

    public String getAppContent() {
        return appContent;
    }

    public List<Chapterzy> getChapters() {
        return chapters;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
    }
}
