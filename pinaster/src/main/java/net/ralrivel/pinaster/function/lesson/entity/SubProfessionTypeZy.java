package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;

/**
 * A sub category of a profession type.
 */
public class SubProfessionTypeZy implements Serializable {

    private String id;
    private String categoryName;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
