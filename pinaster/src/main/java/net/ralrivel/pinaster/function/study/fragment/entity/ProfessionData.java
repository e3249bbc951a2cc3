/*
 * Id and name pair with getters and setters, no checks, and both fields null until set.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

/**
 * 专业
 */
public class ProfessionData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
