/*
 * Lenient helpers over org.json. The parse methods never throw and return an empty array or object
 * for null or malformed text. join flattens an array into a comma-separated string, and filter
 * keeps the objects whose field satisfies a FilterCondition. Every value is read through
 * JsonHelper, so what filter sees for a missing field depends on that helper.
 */
package cz.privetra.iBoys.location;

import cz.valnelor.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * Builds "a, b, c" from the elements' text. Elements whose text is empty or "null" are dropped
     * without adding a separator. Example: [null, "x", "", "y"] gives "" and then "x", keeps "x"
     * on the empty element, and ends as "x, y".
     */
    public static String join(final JSONArray arr) {
        String result = "";

        if (arr != null && arr.length() != 0) {
            final int size = arr.length();

            for (int i = 0; i < size; i++) {
                String item = "" + JsonHelper.getAt(arr, i);

                // The check ignores case, so "NULL" is dropped too.
                if (item.equalsIgnoreCase("null")) {
                    item = "";
                }

                // A separator goes only between two non-empty parts, so skipped items never leave
                // ", , " behind.
                if (!result.isEmpty()) {
                    if (!item.isEmpty()) {
                        item = result + ", " + item;
                    } else {
                        item = result;
                    }
                }

                result = item;
            }
        }

        return result;
    }

    /**
     * Never returns null: null input or a JSONException yields a new empty array.
     */
    public static JSONArray parseArray(final String json) {
        JSONArray obj = null;

        if (json != null) {
            try {
                obj = new JSONArray(json);
            } catch (JSONException ignored) {
            }
        }

        if (obj == null) {
            obj = new JSONArray();
        }

        return obj;
    }

    /**
     * Returns a new array of the matching items. An empty input or an incomplete condition returns
     * the input array itself unchanged, and a null input returns null.
     */
    public static JSONArray filter(final JSONArray unfiltered, final FilterCondition condition) {
        if (unfiltered == null) {
            return null;
        }

        if (unfiltered.length() == 0 || condition == null || condition.field == null || condition.valueType == null || condition.operator == null) {
            return unfiltered;
        }

        // Reset after each match, so it carries only one item's result.
        boolean comparableToTrue = false;
        final JSONArray filtered = new JSONArray();

        // Only boolean conditions use this; any text other than "true", in any case, gives false.
        final boolean conditionBoolean = Boolean.parseBoolean(condition.value + "");
        final String conditionString = condition.value + "";
        // An int condition's value as given, sign included; a string condition compares as text.
        final int conditionInteger = condition.valueType == ValueType.INTEGER ? Integer.parseInt(condition.value) : 0;

        final int jsonCount = unfiltered.length();
        for (int i = 0; i < jsonCount; i++) {
            // Each field is read in all four forms up front, and the switch uses whichever fits
            // the condition's type.
            final JSONObject item = JsonHelper.getObjectAt(unfiltered, i);

            final boolean itemBoolean = JsonHelper.getBoolean(item, condition.field);
            String itemString = JsonHelper.getString(item, condition.field);
            // A missing string becomes empty, so the string comparisons below never see null.
            if (itemString == null) {
                itemString = "";
            }
            final int itemInteger = JsonHelper.getInt(item, condition.field);
            final Object itemValue = JsonHelper.getValue(item, condition.field);

            // Each case sets the flag only for the condition's own value type; a type that no
            // branch handles matches nothing.
            switch (condition.operator) {
            case EQUALS:
                if (condition.valueType == ValueType.BOOLEAN && itemBoolean == conditionBoolean) {
                    comparableToTrue = true;
                } else if (condition.valueType == ValueType.STRING && itemString.equalsIgnoreCase(conditionString)) {
                    comparableToTrue = true;
                } else if (condition.valueType == ValueType.INTEGER) {
                    // Integers get three tries: numeric equality, equal decimal text, and the
                    // item's raw string equal to the condition's decimal text, so a field holding
                    // the text "7" can still match 7.
                    if (itemInteger == conditionInteger) {
                        comparableToTrue = true;
                    } else if ((itemInteger + "").equals(conditionInteger + "")) {
                        comparableToTrue = true;
                    } else if ((itemString + "").equals(conditionInteger + "")) {
                        comparableToTrue = true;
                    }
                }
                break;
            // For strings, a missing value, empty text and "null" text all count as null; for the
            // other types only a missing value does.
            case IS_NULL:
                if (condition.valueType == ValueType.BOOLEAN && itemValue == null) {
                    comparableToTrue = true;
                } else if (condition.valueType == ValueType.STRING && (itemValue == null || itemString.isEmpty() || itemString.equalsIgnoreCase("null"))) {
                    comparableToTrue = true;
                } else if (condition.valueType == ValueType.INTEGER && itemValue == null) {
                    comparableToTrue = true;
                }
                break;
            case IS_NOT_NULL:
                if (condition.valueType == ValueType.BOOLEAN && itemValue != null) {
                    comparableToTrue = true;
                } else if (condition.valueType == ValueType.STRING && itemValue != null && !itemString.isEmpty() && !itemString.equalsIgnoreCase("null")) {
                    comparableToTrue = true;
                } else if (condition.valueType == ValueType.INTEGER && itemValue != null) {
                    comparableToTrue = true;
                }
                break;
            // The ordering operators ignore valueType and compare int reads, and conditionInteger
            // is 0 for non-integer conditions; for example, a STRING condition with LESS_THAN
            // keeps items whose int read is negative.
            case LESS_THAN:
                if (itemInteger < conditionInteger) {
                    comparableToTrue = true;
                }
                break;
            case LESS_THAN_OR_EQUALS:
                if (itemInteger <= conditionInteger) {
                    comparableToTrue = true;
                }
                break;
            case MORE_THAN:
                if (itemInteger > conditionInteger) {
                    comparableToTrue = true;
                }
                break;
            case MORE_THAN_OR_EQUALS:
                if (itemInteger >= conditionInteger) {
                    comparableToTrue = true;
                }
                break;
            case NOT_EQUALS:
                if (condition.valueType == ValueType.BOOLEAN && itemBoolean != conditionBoolean) {
                    comparableToTrue = true;
                } else if (condition.valueType == ValueType.STRING && !itemString.equalsIgnoreCase(conditionString)) {
                    comparableToTrue = true;
                } else if (condition.valueType == ValueType.INTEGER && itemInteger != conditionInteger) {
                    comparableToTrue = true;
                }
                break;
            }

            if (comparableToTrue) {
                filtered.put(item);

                comparableToTrue = false;
            }
        }

        return filtered;
    }

    /**
     * Never returns null: null input or a JSONException yields a new empty object.
     */
    public static JSONObject parseObject(final String json) {
        JSONObject obj = null;

        if (json != null) {
            try {
                obj = new JSONObject(json);
            } catch (JSONException ignored) {
            }
        }

        if (obj == null) {
            obj = new JSONObject();
        }

        return obj;
    }

}
