/*
 * Item with body, author, a pinned flag, and created/updated values held as strings.
 */
package cz.privetra.iBoys.model;

public class Post extends Item {
    public String body;
    public String author;
    public boolean pinned;
    public String created;
    public String updated;
}
