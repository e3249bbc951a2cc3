/*
 * Sorts SortModel items by their sort-letter strings. Equal letters tie, "#" goes after every
 * other value, and the rest use String.compareTo.
 */
package net.ralrivel.pinaster.function.study.fragment.Utils;

import java.util.Comparator;

import net.ralrivel.pinaster.function.study.fragment.entity.SortModel;

/**
 * 按拼音首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    public int compare(SortModel o1, SortModel o2) {
        // Equality is checked first, so two "#" entries tie instead of each returning 1.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
