/*
 * Groups a list of RecommendNetworkList entries with an int order type and paging data, all held
 * as plain fields with no checks on any of them.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.PageEntity;

public class AllRecommendNetworkList extends BaseEntity {
	
	/**
	 * The getter and setter share the caller's list reference; nothing is copied.
	 */
	private List<RecommendNetworkList> subjectList;
	
	/**
	 * Stored and returned exactly as given; nothing here restricts which values it may take.
	 */
	private int orderType;

	private PageEntity page;

	public PageEntity getPage() {
		return page;
	}

	public List<RecommendNetworkList> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<RecommendNetworkList> subjectList) {
		this.subjectList = subjectList;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	
	
}
