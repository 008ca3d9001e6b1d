package cz.valnelor.http;

import java.util.List;

/**
 * One request as HttpClient sends it. GET puts params in the query, POST form-encodes them.
 */
public class HttpRequest {
    public String url;
    public HttpMethod method = HttpMethod.POST;
    public ResponseType responseType = ResponseType.JSONObject;
    /** Handed back on every ActionResponse, so one callback can tell its requests apart. */
    public String tag;
    /** org.apache.http.NameValuePair items; a null value is left out. */
    public List params;
    /** Connect and read timeout in milliseconds; 0 keeps the default. */
    public int timeout;
    public boolean cacheEnabled;
}
