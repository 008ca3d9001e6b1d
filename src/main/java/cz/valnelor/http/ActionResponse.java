package cz.valnelor.http;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * What a request gave: its tag, the HTTP status (0 when no reply came), the status line's message
 * or the failure's, and the body as JSON (null when it is not a JSON object) or as a bitmap.
 */
public class ActionResponse {
    final String tag;
    int statusCode;
    String message;
    JSONObject json;
    Bitmap bitmap;

    ActionResponse(String tag) {
        this.tag = tag;
    }

    public JSONObject getJson() {
        return json;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTag() {
        return tag;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
