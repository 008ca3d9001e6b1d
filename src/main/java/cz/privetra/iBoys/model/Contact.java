/*
 * Item with name, surname, email, phone and three tag slots, all initially null.
 */
package cz.privetra.iBoys.model;

public class Contact extends Item {
    public final String[] tags = new String[3];
    public String name;
    public String surname;
    public String email;
    public String phone;
}
