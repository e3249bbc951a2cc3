/*
 * Adds a Room list to CommonEntity; the list stays null until set, and the getter hands back the
 * stored reference.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;

public class MyLiveRoomList extends CommonEntity{
	private List<Room> hasCourseDateList;

	public List<Room> getHasCourseDateList() {
		return hasCourseDateList;
	}

	public void setHasCourseDateList(List<Room> hasCourseDateList) {
		this.hasCourseDateList = hasCourseDateList;
	}
	
}
