/*
 * Holds a page of CollectionList items with its PageEntity, and can drop one item by position from
 * the held list.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.PageEntity;

public class AllCollectionList extends BaseEntity {

	private List<CollectionList> collectList;

	private PageEntity page;
	
	public List<CollectionList> getCollectionList() {
		return collectList;
	}

	public void setCollectionList(List<CollectionList> collectList) {
		this.collectList = collectList;
	}
	
	public PageEntity getPage() {
		return page;
	}

	/**
	 * Mutates the stored list in place; fails if the list was never set or position lies outside
	 * 0..size-1.
	 */
	public void remove(int position){
		collectList.remove(position);
	}
	
}
