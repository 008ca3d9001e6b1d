/*
 * Sends requests on a shared thread pool and reports each outcome back on the main looper. start
 * captures the callback, url and encoded params on the calling thread. The worker then calls the
 * server through send, which fills an ActionResponse, and posts it to the main thread. There the
 * reply is routed to onCancel, onSuccess or onError, and then to onFinish. running, started and
 * cancelledUpTo change only in start and in that posted reply.
 */
package cz.valnelor.http;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends an HttpRequest with HttpURLConnection on a background thread and reports to its
 * ResponseCallback on the main thread. The request is read when the call starts, so it may be
 * changed between calls.
 */
public class HttpClient {
    /**
     * A cached pool reuses an idle thread or makes a new one, so concurrent requests don't queue
     * behind each other.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /**
     * Separates every part of a multipart body; the same value is announced in the Content-Type
     * header.
     */
    private static final String BOUNDARY = "----HttpClientBoundary7MA4YWxkTrZu0gW";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResponseCallback callback;
    private HttpRequest request;
    /**
     * Requests started whose reply has not yet been handled on the main thread.
     */
    private int running;
    /** Requests are numbered as they start; cancel drops the replies of all started so far. */
    private int started;
    /**
     * Replies of requests numbered up to this go to onCancel; e.g. three started, then cancel sets
     * 3, and a fourth, numbered 4, is reported normally.
     */
    private int cancelledUpTo;

    public HttpClient(Context context) {
        this.context = context;
    }

    public HttpClient setCallback(ResponseCallback callback) {
        this.callback = callback;
        return this;
    }

    public HttpClient setRequest(HttpRequest request) {
        this.request = request;
        return this;
    }

    /** Sends the request with its own method. */
    public void execute() {
        start(request.method, null, null);
    }

    public void executeGet() {
        // Uses GET for this call only; the request's own method is left unchanged.
        start(HttpMethod.GET, null, null);
    }

    public void executePost() {
        start(HttpMethod.POST, null, null);
    }

    /** Sends the request to the given URL. */
    public void executeUrl(String url) {
        // Writes into the shared request, so later execute calls also go to this URL.
        request.url = url;
        execute();
    }

    /** POSTs the params and the file as multipart/form-data, the file under the given field. */
    public void upload(String field, Uri file) {
        start(HttpMethod.POST, field, file);
    }

    public boolean isRunning() {
        return running > 0;
    }

    public void cancel() {
        // Connections are not stopped; their replies still arrive but go to onCancel instead of
        // onSuccess or onError.
        cancelledUpTo = started;
    }

    private void start(final HttpMethod method, final String field, final Uri file) {
        // No callback is called and no counter changes when there is nothing to send.
        if (request == null || request.url == null) {
            return;
        }
        final HttpRequest r = request;
        final ResponseCallback cb = callback;
        final ActionResponse response = new ActionResponse(r.tag);
        final String url = r.url;
        // Params are encoded now, before the worker runs.
        final String query = encode(r.params);
        running++;
        final int number = ++started;
        if (cb != null) {
            // Called on the thread that started the request, before the work is queued.
            cb.onStart(response);
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                send(r, method, url, query, field, file, response);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Decremented before the callback check, so isRunning falls back even when
                        // no callback is set.
                        running--;
                        if (cb == null) {
                            return;
                        }
                        // Checked first, so a cancelled request that completed still gets no
                        // onSuccess or onError; onFinish follows every branch.
                        if (number <= cancelledUpTo) {
                            cb.onCancel(response);
                        } else if (response.statusCode >= 200 && response.statusCode < 300) {
                            cb.onSuccess(response);
                        } else {
                            cb.onError(response);
                        }
                        cb.onFinish(response);
                    }
                });
            }
        });
    }

    private void send(HttpRequest r, HttpMethod method, String url, String query, String field, Uri file,
            ActionResponse response) {
        HttpURLConnection connection = null;
        try {
            if (method == HttpMethod.GET && query.length() > 0) {
                // Joins onto any existing query, e.g. "a?x=1" with "b=2" gives "a?x=1&b=2".
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(r.cacheEnabled);
            // A timeout of 0 or below keeps the connection's defaults.
            if (r.timeout > 0) {
                connection.setConnectTimeout(r.timeout);
                connection.setReadTimeout(r.timeout);
            }
            if (method == HttpMethod.POST) {
                byte[] body;
                // A file switches the body to multipart; otherwise the encoded query is the form
                // body.
                if (file != null) {
                    body = multipart(r, field, file);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                } else {
                    body = query.getBytes(StandardCharsets.UTF_8);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            response.statusCode = connection.getResponseCode();
            response.message = connection.getResponseMessage();
            // Statuses of 400 and above read the error stream, which can be null, giving an empty
            // body.
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] data = in == null ? new byte[0] : read(in);
            // Only replies under 300 are decoded as a bitmap; other replies are parsed as JSON.
            if (r.responseType == ResponseType.BITMAP && response.statusCode < 300) {
                response.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } else {
                response.json = parse(new String(data, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // Replaces any status already read, so an I/O failure always shows as 0 with the
            // exception text as the message.
            response.statusCode = 0;
            response.message = e.toString();
        } finally {
            if (connection != null) {
                // Runs on success and on failure.
                connection.disconnect();
            }
        }
    }

    private byte[] multipart(HttpRequest r, String field, Uri file) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (r.params != null) {
            for (Object item : r.params) {
                NameValuePair pair = (NameValuePair) item;
                // Params with a null value are left out, as in encode.
                if (pair.getValue() != null) {
                    write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
                            + "\"\r\n\r\n" + pair.getValue() + "\r\n");
                }
            }
        }
        // Falls back to "file" when the URI has no last segment.
        String name = file.getLastPathSegment() == null ? "file" : file.getLastPathSegment();
        write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        InputStream in = context.getContentResolver().openInputStream(file);
        if (in == null) {
            // Caught in send, so an unreadable file ends as status 0.
            throw new IOException("Cannot read " + file);
        }
        // The whole file is held in memory before the body is sent.
        body.write(read(in));
        write(body, "\r\n--" + BOUNDARY + "--\r\n");
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, ending the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when reading fails.
            in.close();
        }
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            // Empty text or a JSON array also gives null.
            return null;
        }
    }

    /**
     * Skips null pairs and null values and joins the rest with '&', form-encoded as UTF-8; e.g.
     * ("a","x y"), ("b",null), ("c","1") gives "a=x+y&c=1".
     */
    private static String encode(List params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Object item : params) {
                NameValuePair pair = (NameValuePair) item;
                if (pair == null || pair.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                try {
                    query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform supports UTF-8, so this is not reached in practice.
                    throw new IllegalStateException(e);
                }
            }
        }
        return query.toString();
    }
}
