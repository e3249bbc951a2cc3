/*
 * Holds one page of recommended subject lists and the paging data that came with it; both are only
 * read here, through getters with no setters.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

/**
 * One page of recommended lessons.
 */
public class AllRecommendNetworkList implements Serializable {

    private List<RecommendNetworkList> subjectList;
    private PageEntity page;

    public List<RecommendNetworkList> getSubjectList() {
        return subjectList;
    }

    public PageEntity getPage() {
        return page;
    }
}
