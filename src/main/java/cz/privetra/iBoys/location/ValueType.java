/*
 * Value kinds a FilterCondition compares by; its constructors set only INTEGER or STRING.
 */
package cz.privetra.iBoys.location;

enum ValueType {
    BOOLEAN, INTEGER, STRING
}
