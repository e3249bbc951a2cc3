/*
 * Orders Integer values ascending by their natural order, delegating to Integer.compareTo.
 */
package net.ralrivel.pinaster.function.work.activity;

import java.util.Comparator;

/**
 * 排序
 */
public class MapKeyComparator implements Comparator<Integer> {
    @Override
    public int compare(Integer arg1, Integer arg2) {
        return arg1.compareTo(arg2);
    }
}
