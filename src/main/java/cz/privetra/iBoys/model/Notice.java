/*
 * Item that adds a single text field.
 */
package cz.privetra.iBoys.model;

public class Notice extends Item {
    public String text;
}
