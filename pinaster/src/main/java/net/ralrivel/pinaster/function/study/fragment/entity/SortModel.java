/*
 * Row data for SortAdapter: name is compared with the location, and sortLetters must be non-empty,
 * since its first char is read.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

/**
 * 地区列表项及其拼音首字母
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
