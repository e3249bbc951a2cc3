/*
 * Represents one node of a question-bank chapter tree, with question and answered counts. It links
 * upward by parentId and downward through childList. The widget node that shows it is transient,
 * so Java serialization carries the data but not the link to the view.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import net.ralrivel.lib.widget.treeview.model.TreeNode;

/**
 * 题库章节树的一个节点(科目/单元/子单元)
 */
public class QuestionEntity implements Serializable {

    /**
     * Fixed, so a serialized node is not rejected over a UID the JVM would otherwise compute from
     * the class shape.
     */
    private static final long serialVersionUID = 1L;

    /** 节点ID */
    private String id;
    /** 父节点ID */
    private String parentId;
    /** 编码, 6位科目, 9位单元, 12位子单元 */
    private String code;
    /** 名称 */
    private String name;
    /** 试卷ID */
    private String questionId;
    /** 题数 */
    private int questionNum;
    /** 已答题数 */
    private int answerNum;
    /** 子节点 */
    private List<QuestionEntity> childList = new ArrayList<QuestionEntity>();
    /** 树控件上的节点 */
    private transient TreeNode treeNode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    /**
     * Returns the live list, which starts as an empty ArrayList, so children can be added to it
     * directly.
     */
    public List<QuestionEntity> getChildList() {
        return childList;
    }

    /**
     * Replaces the reference; passing null makes getChildList return null.
     */
    public void setChildList(List<QuestionEntity> childList) {
        this.childList = childList;
    }

    /**
     * After deserialization this is null until setTreeNode runs again.
     */
    public TreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
    }
}
