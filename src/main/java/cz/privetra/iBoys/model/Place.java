/*
 * Item with name, address, a count and latitude/longitude coordinates.
 */
package cz.privetra.iBoys.model;

public class Place extends Item {
    public String name;
    public String address;
    public int count;
    public double latitude;
    public double longitude;
}
