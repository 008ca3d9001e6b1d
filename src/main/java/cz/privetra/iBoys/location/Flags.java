/*
 * Global debug switch, false until some code sets it.
 */
package cz.privetra.iBoys.location;

public class Flags {
    public static boolean debug;
}
