/*
 * Orders SortModel items by their sort-letter string, with the "#" group always last.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import java.util.Comparator;

import net.ralrivel.wepass.function.study.fragment.entity.SortModel;

/**
 * 按拼音首字母排序，"#" 组排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // "#" against "B" returns 1. Two "#" values fall through to compareTo and give 0.
        if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
            return 1;
        } else if (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
