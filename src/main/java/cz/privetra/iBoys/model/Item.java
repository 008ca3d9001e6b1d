/*
 * Base of the model types; every field is public and mutable.
 */
package cz.privetra.iBoys.model;

public class Item {
    public boolean loaded;
    public String label;
    public String imageUrl;
    public String url;
    public boolean hidden;
}
