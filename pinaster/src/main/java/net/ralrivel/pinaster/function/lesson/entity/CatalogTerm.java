/*
 * Read-only term record with an id, a name and a list of subjects. It is Serializable, so each
 * CatalogSubject in the list must be serializable too, or writing the term fails.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One term of a course catalogue with its subjects.
 */
public class CatalogTerm implements Serializable {

    private String termId;
    private String termName;
    private List<CatalogSubject> subjectList;

    public String getTermId() {
        return termId;
    }

    public String getTermName() {
        return termName;
    }

    public List<CatalogSubject> getSubjectList() {
        return subjectList;
    }
}
