/*
 * Server endpoints; their declaration order indexes the path table in ApiUrls.
 */
package cz.privetra.iBoys.location;

public enum Endpoint {
    LOGIN, ACTIONS, VIP, NEARDY, FAVOURITES, ATTACHMENTS, ACTIVITIES, THREADS, PHOTOS
}
