/*
 * Item with an avatar URL, nick, blocked and online flags, and a status string.
 */
package cz.privetra.iBoys.model;

public class User extends Item {
    public String avatarUrl;
    public String nick;
    public boolean blocked;
    public boolean online;
    public String status;
}
