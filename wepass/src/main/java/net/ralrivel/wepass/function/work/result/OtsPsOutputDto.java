/*
 * Serializable node of a paper's section structure. Each node has an id, a parentId, a level, a
 * name, a comment, order and count values, per-question and total scores, and the list of
 * OtsPaperQuestion entries under it. Nodes are held flat in OtsPaper's psOutputDto list, so any
 * nesting is expressed only through the id and parentId strings.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtsPsOutputDto implements Serializable {
	private static final long serialVersionUID = 8163999033216874322L;
	private String id;
    /**
     * parentId is a string to be matched against another node's id; nothing here checks that such
     * a node exists.
     */
    private String parentId;//父节点id
    private String usedsequence;//状态0/1
    private String sequencenumber;//卷面序号
	private int level;//节点级别
	private int sequence;//题目序
	/**
	 * totalquestion is stored separately from paperQuestionList, so it need not match the list's
	 * size.
	 */
	private int totalquestion;//题目总数
	private String name;//节点名称
	private String comment;//部分说明
	/**
	 * Both scores are floats set independently; totalscore is not computed here from
	 * eachQuestionScore and totalquestion.
	 */
	private float eachQuestionScore;//每题得分
	private float totalscore;//题目得分
	/**
	 * Starts as an empty list; the getter returns it live and the setter replaces it by reference.
	 */
	private List<OtsPaperQuestion>paperQuestionList =new ArrayList<OtsPaperQuestion>();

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
	    public String getUsedsequence() {
	        return usedsequence;
	    }
	    public void setUsedsequence(String usedsequence) {
	        this.usedsequence = usedsequence;
	    }
	    public int getLevel() {
	        return level;
	    }
	    public void setLevel(int level) {
	        this.level = level;
	    }
	    public String getSequencenumber() {
	        return sequencenumber;
	    }
	    public void setSequencenumber(String sequencenumber) {
	        this.sequencenumber = sequencenumber;
	    }
		public int getSequence() {
			return sequence;
		}
		public void setSequence(int sequence) {
			this.sequence = sequence;
		}
		public int getTotalquestion() {
			return totalquestion;
		}
		public void setTotalquestion(int totalquestion) {
			this.totalquestion = totalquestion;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}

		public List<OtsPaperQuestion> getPaperQuestionList() {
			return paperQuestionList;
		}
		public void setPaperQuestionList(List<OtsPaperQuestion> paperQuestionList) {
			this.paperQuestionList = paperQuestionList;
		}
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public float getEachQuestionScore() {
			return eachQuestionScore;
		}
		public void setEachQuestionScore(float eachQuestionScore) {
			this.eachQuestionScore = eachQuestionScore;
		}
		public float getTotalscore() {
			return totalscore;
		}
		public void setTotalscore(float totalscore) {
			this.totalscore = totalscore;
		}  
    
}
