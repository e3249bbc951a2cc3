package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;

/**
 * The answer of a save call (report, comment): the id of what was stored.
 */
public class ResultEntity implements Serializable {

    private String id;
}
