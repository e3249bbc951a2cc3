/*
 * Holds three mutable boolean display flags, fixed by the constructor and changeable through plain
 * setters; nothing here reads them, so their effect lies with whatever code receives the object.
 */
package net.ralrivel.wepass.function.lesson.entity;

public class LiveAdapterConfig {
	/**
	 * These true initialisers never survive construction, because the only constructor assigns
	 * every flag.
	 */
	private boolean showSignCount=true;
	private boolean showSubCourseNum=true;
	private boolean showDateGroup=true;
	public LiveAdapterConfig(boolean showSignCount,boolean showSubCourseNum,boolean showDateGroup){
		this.showSignCount=showSignCount;
		this.showSubCourseNum=showSubCourseNum;
		this.showDateGroup=showDateGroup;
	}
	public boolean isShowSignCount() {
		return showSignCount;
	}
	public void setShowSignCount(boolean showSignCount) {
		this.showSignCount = showSignCount;
	}
	public boolean isShowSubCourseNum() {
		return showSubCourseNum;
	}
	public void setShowSubCourseNum(boolean showSubCourseNum) {
		this.showSubCourseNum = showSubCourseNum;
	}
	public boolean isShowDateGroup() {
		return showDateGroup;
	}
	public void setShowDateGroup(boolean showDateGroup) {
		this.showDateGroup = showDateGroup;
	}

	
	
}
