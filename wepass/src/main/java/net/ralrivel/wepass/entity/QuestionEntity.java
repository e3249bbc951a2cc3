/*
 * Models one node of the exam-point tree. Chapters, sections and leaf exam points differ only by
 * code length, and each node carries its question count and answered count. Nesting is kept
 * through parentId and childList. treeNode links the node to its row in the tree view widget and
 * is the only field left out of serialization.
 */
package net.ralrivel.wepass.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import net.ralrivel.lib.widget.treeview.model.TreeNode;

/**
 * 考点树的一个节点: code长度6为章, 9为节, 12为考点(叶子, questionId为其试卷id); questionNum为题数, answerNum为已答数
 */
public class QuestionEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized nodes readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String parentId;
    private String parentName;
    private String name;
    private String code;
    /**
     * Boxed Integer, so it is null when never set, unlike questionNum and answerNum, which default
     * to 0.
     */
    private Integer levelType;
    /**
     * Holds a paper id only on a leaf, whose code is 12 characters long; chapter and section nodes
     * have no paper.
     */
    private String questionId;
    private int questionNum;
    /**
     * Counted against questionNum: a leaf with questionNum 10 and answerNum 3 has 7 questions
     * left.
     */
    private int answerNum;
    /**
     * Starts as an empty list, so children can be added without a null check unless setChildList
     * is passed null.
     */
    private List<QuestionEntity> childList = new ArrayList<QuestionEntity>();
    /**
     * transient, so Java serialization skips it and a deserialized node has treeNode null until
     * setTreeNode is called again.
     */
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

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getLevelType() {
        return levelType;
    }

    public void setLevelType(Integer levelType) {
        this.levelType = levelType;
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

    public List<QuestionEntity> getChildList() {
        return childList;
    }

    public void setChildList(List<QuestionEntity> childList) {
        this.childList = childList;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
    }
}
