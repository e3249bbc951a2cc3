/*
 * Holds one ranking row as three strings, read only through its getters.
 */
package com.bokecc.live.pojo;

import java.io.Serializable;

/**
 * 随堂考的排名：名次、用户名、成绩
 */
public class MyRank implements Serializable {

	private String rank;

	private String userName;

	private String score;

	public String getRank()
	{
		return rank;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getScore()
	{
		return score;
	}
}
