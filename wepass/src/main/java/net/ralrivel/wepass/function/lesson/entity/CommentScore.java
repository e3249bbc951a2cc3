/*
 * Holds four float values, three named after the same categories as Comment's ratings; all start
 * at 0 until set.
 */
package net.ralrivel.wepass.function.lesson.entity;

public class CommentScore {
	/**
	 * Floats keep fractional values, unlike the String ratings in Comment.
	 */
	float count_atmosphere;
	float count_attitude;
	float count_content;
	float count_count;
	public float getCount_atmosphere() {
		return count_atmosphere;
	}
	public void setCount_atmosphere(float count_atmosphere) {
		this.count_atmosphere = count_atmosphere;
	}
	public float getCount_attitude() {
		return count_attitude;
	}
	public void setCount_attitude(float count_attitude) {
		this.count_attitude = count_attitude;
	}
	public float getCount_content() {
		return count_content;
	}
	public void setCount_content(float count_content) {
		this.count_content = count_content;
	}
	public float getCount_count() {
		return count_count;
	}
	public void setCount_count(float count_count) {
		this.count_count = count_count;
	}

}
