/*
 * Holds one evaluation as free text plus four integer ratings for satisfaction, teaching attitude,
 * teaching content and classroom atmosphere, read and written through plain accessors on top of
 * CommonEntity.
 */
package com.bokecc.live.pojo;

import net.ralrivel.lib.entity.CommonEntity;

public class CommentInfo extends CommonEntity {

	/**
	 * Stays null until set, and the setter does no length or emptiness check.
	 */
	private String evaluationContent;

	/**
	 * Int ratings start at 0, so an unset score looks the same as an explicit zero.
	 */
	private int satisfaction;

	private int teachingAttitude;

	private int teachingContent;

	private int classroomAtmosphere;

	public String getEvaluationContent()
	{
		return evaluationContent;
	}

	public void setEvaluationContent(String evaluationContent)
	{
		this.evaluationContent = evaluationContent;
	}

	public int getSatisfaction()
	{
		return satisfaction;
	}

	public void setSatisfaction(int satisfaction)
	{
		this.satisfaction = satisfaction;
	}

	public int getTeachingAttitude()
	{
		return teachingAttitude;
	}

	public void setTeachingAttitude(int teachingAttitude)
	{
		this.teachingAttitude = teachingAttitude;
	}

	public int getTeachingContent()
	{
		return teachingContent;
	}

	public void setTeachingContent(int teachingContent)
	{
		this.teachingContent = teachingContent;
	}

	public int getClassroomAtmosphere()
	{
		return classroomAtmosphere;
	}

	public void setClassroomAtmosphere(int classroomAtmosphere)
	{
		this.classroomAtmosphere = classroomAtmosphere;
	}

	
}
