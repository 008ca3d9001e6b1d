/*
 * Comparisons JsonUtils.filter can apply; the ordering operators compare integers only.
 */
package cz.privetra.iBoys.location;

public enum FilterOperator {
    LESS_THAN_OR_EQUALS, MORE_THAN_OR_EQUALS, LESS_THAN, MORE_THAN, NOT_EQUALS, EQUALS, IS_NOT_NULL, IS_NULL
}
