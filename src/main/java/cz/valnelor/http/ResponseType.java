/*
 * BITMAP decodes only replies under 300; all others parse as JSON.
 */
package cz.valnelor.http;

public enum ResponseType {
    JSONObject, BITMAP
}
