/*
 * Item with a thumbnail URL, a second URL and a caption.
 */
package cz.privetra.iBoys.model;

public class Photo extends Item {
    public String thumbUrl;
    public String url2;
    public String caption;
}
