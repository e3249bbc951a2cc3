/*
 * Pairs a name with its sort letters as two plain strings. The class itself holds no sorting or
 * comparison logic.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

/**
 * 按拼音首字母排序的地区项
 */
public class SortModel {

    private String name;

    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

}
