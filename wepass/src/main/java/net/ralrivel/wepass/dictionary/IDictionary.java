/*
 * Shared contract for these dictionary enums: an int value used for storage and lookup, and a
 * display label.
 */
package net.ralrivel.wepass.dictionary;

public interface IDictionary {

    public int getValue();

    public String getLabel();

}
