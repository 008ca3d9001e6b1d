/*
 * Immutable rule for JsonUtils.filter: a field name, an operator, and a value stored as text and
 * tagged with its type.
 */
package cz.privetra.iBoys.location;

public final class FilterCondition {

    public final String field;
    public final ValueType valueType;
    public final String value;
    public final FilterOperator operator;

    public FilterCondition(final String field, final int value, final FilterOperator operator) {
        this.operator = operator;
        valueType = ValueType.INTEGER;
        this.value = value + "";
        this.field = field;
    }

    public FilterCondition(final String field, final String value, final FilterOperator operator) {
        this.operator = operator;
        valueType = ValueType.STRING;
        // A null string becomes the text "null" here, so value itself is never null.
        this.value = value + "";
        this.field = field;
    }

}
