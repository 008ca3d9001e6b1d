/*
 * Item wrapping one immutable string value set at construction.
 */
package cz.privetra.iBoys.model;

public class Tag extends Item {
    public final String value;

    public Tag(String value) {
        this.value = value;
    }
}
