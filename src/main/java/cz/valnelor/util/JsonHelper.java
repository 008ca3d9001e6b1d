package cz.valnelor.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for reading org.json values without exceptions. A missing, out-of-range or
 * wrongly typed value yields null (or an empty default where useDefaults allows it). The int,
 * double and boolean getters yield 0 or false instead.
 */
public final class JsonHelper {
    /** Prepinac pro zapnuti a vypnuti vypisovani Exception. */
    private static boolean debug = false;
    /** Prepinac pro zapnuti a vypnuti automatickeho generovani defaultni objektu. */
    private static boolean useDefaults = false;

    /**
     * Funkce vraci objekt ze zadaneho JSONArray na zadanem indexu.
     * @param arr JSONArray
     * @param num index objektu
     * @return Object na zadanem indexu, nebo null
     */
    public static Object getAt(JSONArray arr, int num) {
        if (arr != null) {
            // An index out of range throws JSONException inside get(). It is swallowed here, so
            // the caller only sees null.
            try {
                return arr.get(num);
            } catch (JSONException e) {
                if (debug) e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Metoda pro ziskani hodnoty jako Objekt ze zadaneho name/value JSONObject objektu.
     * @param object JSONObject objekt pro hledanou hodnotou
     * @param name klic jako nazev (name) value parametru
     * @return Object - null pokud neexistuje
     */
    public static Object getValue(JSONObject object, String name) {
        if (object != null) {
            try {
                return object.get(name);
            } catch (JSONException e) {
                if (debug) e.printStackTrace();
            }
        }

        // With useDefaults set, a missing key or null object yields a fresh plain Object, never
        // null.
        return useDefaults ? new Object() : null;
    }

    /**
     * Funkce vraci JSONObject ze zadaneho JSONArray na zadanem indexu.
     * @param arr JSONArray
     * @param num index objektu
     * @return JSONObject na zadanem indexu, nebo null
     */
    public static JSONObject getObjectAt(JSONArray arr, int num) {
        Object obj = getAt(arr, num);
        // The empty default only replaces "nothing found". A value of another type still gives
        // null, even with useDefaults.
        return obj == null && useDefaults ? new JSONObject() : (obj instanceof JSONObject ? ((JSONObject) obj) : null);
    }

    /**
     * Funkce vraci textovy retezec z daneho JSONArray na dane pozici.
     * @param arr JSONArray
     * @param num index textovaneho retezce
     * @return textovy retezec na zadaneme indexu daneho JSONArray nebo null
     */
    public static String getStringAt(JSONArray arr, int num) {
        Object obj = getAt(arr, num);
        return obj == null && useDefaults ? "" : (obj instanceof String ? ((String) obj) : null);
    }

    /**
     * Funkce vraci JSONArray z daneho JSONArray na dane pozici.
     * @param arr JSONArray
     * @param num index JSONArray
     * @return JSONArray na zadaneme indexu daneho JSONArray nebo null
     */
    public static JSONArray getArrayAt(JSONArray arr, int num) {
        Object obj = getAt(arr, num);
        return obj == null && useDefaults ? new JSONArray() : (obj instanceof JSONArray ? ((JSONArray) obj) : null);
    }

    /**
     * Metoda pro ziskaz hodnoty jako retezec znaku ze zadaneho name/value JSONObject objektu.
     * @param obj JSONObject objekt pro hledanou hodnotou
     * @param name klic jako nazev (name) value parametru
     * @return String retezec znaku - null pokud neexistuje nebo neni retezec
     */
    public static String getString(JSONObject obj, String name) {
        Object value = getValue(obj, name);
        return value == null && useDefaults ? "" : (value instanceof String ? ((String) value) : null);
    }

    /**
     * Metoda pro ziskaz hodnoty jako ciselna hodnota typu Integer ze zadaneho name/value JSONObject objektu.
     * @param obj JSONObject objekt pro hledanou hodnotou
     * @param name klic jako nazev (name) value parametru
     * @return Integer hodnota - 0 pokud neexistuje nebo neni Integer
     */
    public static int getInt(JSONObject obj, String name) {
        Object value = getValue(obj, name);
        // Only an Integer value counts. A value held as Long or Double gives 0, so 0 cannot tell a
        // missing key from a real zero.
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    /**
     * Metoda pro ziskaz hodnoty jako decimalni cislo s desetinnou carkou typu Double ze zadaneho name/value JSONObject objektu.
     * @param obj JSONObject objekt pro hledanou hodnotou
     * @param name klic jako nazev (name) value parametru
     * @return Double hodnota - 0 pokud neexistuje nebo neni Double
     */
    public static double getDouble(JSONObject obj, String name) {
        Object value = getValue(obj, name);
        // Only a Double counts. A number parsed without a fraction, e.g. 5, is held as Integer and
        // gives 0 here.
        return value instanceof Double ? ((Double) value).doubleValue() : 0;
    }

    /**
     * Metoda pro ziskaz hodnoty jako logicka hodnota typu Boolean ze zadaneho name/value JSONObject objektu.
     * @param obj JSONObject objekt pro hledanou hodnotou
     * @param name klic jako nazev (name) value parametru
     * @return Boolean hodnota - false pokud neexistuje nebo neni Boolean
     */
    public static boolean getBoolean(JSONObject obj, String name) {
        Object value = getValue(obj, name);
        // A string such as "true" is not a Boolean and gives false.
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : false;
    }

    /**
     * Metoda pro ziskaz hodnoty jako JSONArray objekt ze zadaneho name/value JSONObject objektu.
     * @param obj JSONObject objekt pro hledanou hodnotou
     * @param name klic jako nazev (name) value parametru
     * @return JSONArray objekt nebo null
     */
    public static JSONArray getArray(JSONObject obj, String name) {
        Object value = getValue(obj, name);
        return value == null && useDefaults ? new JSONArray() : (value instanceof JSONArray ? ((JSONArray) value) : null);
    }

    /**
     * Metoda pro ziskaz hodnoty jako JSONObject objekt ze zadaneho name/value JSONObject objektu.
     * @param obj JSONObject objekt pro hledanou hodnotou
     * @param name klic jako nazev (name) value parametru
     * @return JSONObject objekt nebo null
     */
    public static JSONObject getObject(JSONObject obj, String name) {
        Object value = getValue(obj, name);
        return value == null && useDefaults ? new JSONObject() : (value instanceof JSONObject ? ((JSONObject) value) : null);
    }

    /**
     * Metoda prohledavajici JSONObject objekt sestavenou trasou ve forme parametru metody vypadajici jako XPath.
     * <br/><br/>
     * <b>Priklad pouziti:</b><br/><pre>Object result = JsonHelper.getByKeys(rootObject, "objekt", "pole", 5, "cislo");</pre><br/>
     * <b>Priklad s XPath:</b><br/>"/objekt/pole[5]/cislo"
     * @param obj JSONObject objekt pro hledanou hodnotou
     * @param keys jako nazev (name) name/value parametru objektu jako String nebo cislo na pozici prvku v JSONArray jako Integer
     * @return Object typu JSONObject, String, Integer, Double, Boolean, JSONArray
     */
    public static Object getByKeys(JSONObject obj, Object... keys) {
        Object result = null;
        if (obj != null && keys != null && keys.length > 0) {
            int size = keys.length;
            Object o = obj;
            Object key;
            JSONArray arr = null;
            JSONObject json = null;
            for (int i = 0; i < size; i++) {
                key = keys[i];
                // A null key or a missing step stops the walk. The result is then null, because it
                // is only set at the last key.
                if (key == null || o == null) break;
                if (o instanceof JSONObject) json = (JSONObject) o;
                if (o instanceof JSONArray) arr = (JSONArray) o;

                // A digit-only key becomes an array index, so "5" and 5 behave alike. A digit run
                // beyond int range throws NumberFormatException. "-1" has no match and stays a
                // String key.
                key = key.toString().matches("^\\d+$") ? Integer.parseInt(key.toString()) : key;
                o = key instanceof String ? getValue(json, (String) key) : null;
                // A key that is neither String nor Integer after conversion (e.g. 5.0) gives null.
                o = key instanceof Integer ? getAt(arr, (Integer) key) : o;
                result = i == size - 1 ? o : result;
            }
        }
        return result;
    }

    /**
     * Metoda prohledavajici JSONObject objekt trasou zadanou jako retezec.
     * <br/><br/>
     * <b>Priklad pouziti:</b><br/><pre>Object result = JsonHelper.getByPath(rootObject, "objekt.pole[5].cislo");</pre>
     * @param obj JSONObject objekt pro hledanou hodnotou
     * @param path cesta oddelena teckami a hranatymi zavorkami
     * @return Object typu JSONObject, String, Integer, Double, Boolean, JSONArray
     */
    public static Object getByPath(JSONObject obj, String path) {
        Object result = null;

        if (obj != null && path != null) {
            // Dropping a leading "[" and a trailing "]" keeps the split free of empty edge
            // elements. For example, "a[2]" becomes "a[2" and splits into "a", "2".
            String p = path.replaceAll("^\\[|\\]$", "");

            // Runs of dots and brackets act as one separator: "objekt.pole[5].cislo" splits into
            // "objekt", "pole", "5", "cislo".
            Object[] pathElements = p.split("[\\[\\]\\.]+");
            result = getByKeys(obj, pathElements);

        }
        return result;
    }

    /**
     * Metoda prohledavajici JSONObject objekt trasou zadanou jako retezec.
     * <br/><br/>
     * <b>Priklad pouziti:</b><br/><pre>String result = JsonHelper.getStringByPath(rootObject, "objekt.pole[5].cislo");</pre>
     * @param obj JSONObject objekt pro hledanou hodnotou
     * @param path cesta oddelena teckami a hranatymi zavorkami
     * @return String objekt jako result
     */
    public static String getStringByPath(JSONObject obj, String path) {
        Object value = getByPath(obj, path);
        // A found value that is not a String gives null.
        return value == null && useDefaults ? "" : (value instanceof String ? ((String) value) : null);
    }
}
