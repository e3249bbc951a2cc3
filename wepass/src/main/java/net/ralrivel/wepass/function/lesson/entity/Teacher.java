/*
 * Plain holder of three strings with getters and setters; the fields have package access, so
 * classes in this package can also read and write them directly.
 */
package net.ralrivel.wepass.function.lesson.entity;

public class Teacher {
	String brief;

	String chName;

	String photoUrl;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	
}
