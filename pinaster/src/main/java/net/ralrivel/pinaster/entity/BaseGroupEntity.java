package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * The base of a list answer that groups its items (a chapter list).
 */
public class BaseGroupEntity implements Serializable {
}
