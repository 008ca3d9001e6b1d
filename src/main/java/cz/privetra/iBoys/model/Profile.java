package cz.privetra.iBoys.model;

/**
 * Item with personal details: a sex flag, age, names, nick, city, about text, a verification flag
 * and a photo URL.
 */
public class Profile extends Item {
    public boolean male;
    public int age;
    public String about;
    public String city;
    public String firstName;
    public String lastName;
    public String nick;
    public boolean verified;
    public String photoUrl;
}
