/*
 * Holds a level id and name, a profession id and name, a count kept as text, a photo URL and a
 * list of SubjectEnitiy, each stored and returned as given.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;

public class ProfessionLevelEntity extends BaseEntity{
	private String levelId;
	
	private String professionId;
	
	private String levelName;
	
	private String professionName;
	
	/**
	 * Stored as a String; numeric use needs a parse by the caller.
	 */
	private String num;
	
	private String phopoUrl;
	
	/**
	 * Null until set; the getter hands back the stored list itself, so edits to it change this
	 * entity.
	 */
	private List<SubjectEnitiy> subjectList;

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getProfessionId() {
		return professionId;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPhopoUrl() {
		return phopoUrl;
	}

	public void setPhopoUrl(String phopoUrl) {
		this.phopoUrl = phopoUrl;
	}

	public List<SubjectEnitiy> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<SubjectEnitiy> subjectList) {
		this.subjectList = subjectList;
	}
}
