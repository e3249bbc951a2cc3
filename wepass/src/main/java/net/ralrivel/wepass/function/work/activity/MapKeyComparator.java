/*
 * Orders Integer keys in ascending order through Integer.compareTo; a null key throws
 * NullPointerException.
 */
package net.ralrivel.wepass.function.work.activity;

import java.util.Comparator;

/**
 * 按整数键升序排序
 */
public class MapKeyComparator implements Comparator<Integer> {
	@Override
	public int compare(Integer key1, Integer key2) {
		return key1.compareTo(key2);
	};
}
