/*
 * Sends the app's HTTP requests through one lazily created OkHttpClient, first rewriting each URL
 * through serverUrl. Async GET, form POST and multipart upload enqueue the call with JsonCallback.
 * JsonCallback reads the body, parses it as a JSON object and posts onSuccess or onFail to the
 * main looper. Uploads are also wrapped in ProgressRequestBody, whose sink posts byte counts as
 * they are written. The blocking POST instead returns the raw body string on the calling thread.
 */
package com.renrirel.rmtproject.okhttputil;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One shared OkHttpClient for the whole app. Every listener callback runs on the main thread.
 */
public class OKHttpManager {

    /**
     * volatile so that a thread reading it in getInstance's first check sees a fully built
     * manager, not a partly constructed one.
     */
    private static volatile OKHttpManager instance;

    private final OkHttpClient client;

    private OKHttpManager() {
        // Connects time out after 15 s; each read or write times out after 30 s.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OKHttpManager getInstance() {
        if (instance == null) {
            synchronized (OKHttpManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building a client.
                if (instance == null) {
                    instance = new OKHttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the system property "rmt.server" is set, replaces the scheme, host and port of url with
     * it and keeps the path and query exactly as written. Otherwise returns url unchanged.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("rmt.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        // A url without "://", such as a relative path, is passed through unchanged.
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int restStart = url.length();
        for (int i = schemeEnd + 3; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                restStart = i;
                break;
            }
        }
        // One trailing slash is dropped because the kept rest already starts with '/', which would
        // otherwise give "//".
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(restStart);
    }

    /**
     * Form POST.
     */
    public void okhttpByPost(String url, Map<String, String> params, final OKHttpJsonObjectListener listener) {
        Request request = new Request.Builder().url(serverUrl(url)).post(formBody(params)).build();
        client.newCall(request).enqueue(new JsonCallback(listener));
    }

    public void okhttpByGet(String url, final OKHttpJsonObjectListener listener) {
        Request request = new Request.Builder().url(serverUrl(url)).get().build();
        client.newCall(request).enqueue(new JsonCallback(listener));
    }

    /**
     * Blocking form POST. Returns the response body, or null when the request fails.
     */
    public String okhttpSynchDoPost(String url, Map<String, String> params) {
        Request request = new Request.Builder().url(serverUrl(url)).post(formBody(params)).build();
        // try-with-resources closes the response even when string() throws. The status code is not
        // checked, so an error page's body is returned like any other.
        try (Response response = client.newCall(request).execute()) {
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Multipart upload: File values become file parts named by their key, other values text parts.
     * onProgress(total, current) reports the bytes written so far.
     */
    public void upLoadFile(String url, Map<String, Object> params, final ReqProgressCallBack callBack) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // The type is guessed from the file name's extension. An unknown extension falls
                // back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null) {
                    type = "application/octet-stream";
                }
                builder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse(type), file));
            } else {
                // String.valueOf turns a null value into the text "null".
                builder.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        // The whole multipart body is wrapped, so progress counts include part headers and
        // boundaries as well as file bytes.
        RequestBody body = new ProgressRequestBody(builder.build(), callBack);
        Request request = new Request.Builder().url(serverUrl(url)).post(body).build();
        // The same callBack gets both progress and the JSON result, since ReqProgressCallBack
        // extends OKHttpJsonObjectListener.
        client.newCall(request).enqueue(new JsonCallback(callBack));
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private static void runOnMain(Runnable runnable) {
        // Every post goes to the main looper, so listener calls run on the UI thread in the order
        // they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Parses the body as a JSON object and hands it to the listener on the main thread.
     */
    private static class JsonCallback implements Callback {

        private final OKHttpJsonObjectListener listener;

        JsonCallback(OKHttpJsonObjectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            // OkHttp calls this on its own worker thread, so the listener call is moved to the
            // main thread.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onFail(e);
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) {
            String body;
            try {
                // A missing body becomes "", which fails the JSON parse below and ends in onFail.
                body = response.body() == null ? "" : response.body().string();
            } catch (IOException e) {
                // A failed read is reported through onFailure, so the listener sees exactly one of
                // onSuccess or onFail per call.
                onFailure(call, e);
                return;
            } finally {
                // The response is closed once the body is read, before parsing, whether or not the
                // read succeeded.
                response.close();
            }
            try {
                // Only a JSON object is accepted. An array, an HTML page or an empty body throws
                // JSONException.
                final JSONObject json = new JSONObject(body);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(json);
                    }
                });
            } catch (JSONException e) {
                // The status goes into the message, so a server error page shows up as, for
                // example, "(HTTP 500)".
                onFailure(call, new IOException("response is not a JSON object (HTTP "
                        + response.code() + ")", e));
            }
        }
    }

    /**
     * Wraps a body and reports (total, written) to the callback on the main thread while it is
     * written.
     */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final ReqProgressCallBack callBack;

        ProgressRequestBody(RequestBody delegate, ReqProgressCallBack callBack) {
            this.delegate = delegate;
            this.callBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once before writing. It can be -1 when the wrapped body does not know its
            // length.
            final long total = contentLength();
            // The Okio buffer gathers the delegate's writes and forwards them in chunks, so
            // progress arrives per flushed chunk rather than per write call.
            BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                private long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // Counted only after super.write returns, so only bytes handed to the real
                    // sink are reported.
                    written += byteCount;
                    // Copied to a final local because the Runnable runs later, while written keeps
                    // growing.
                    final long current = written;
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onProgress(total, current);
                        }
                    });
                }
            });
            delegate.writeTo(progressSink);
            // Without this flush, bytes still held in progressSink's buffer would never reach
            // sink, and the last progress report would be missing.
            progressSink.flush();
        }
    }

    public interface OKHttpJsonObjectListener {
        void onSuccess(JSONObject response);

        void onFail(IOException e);
    }

    public interface ReqProgressCallBack extends OKHttpJsonObjectListener {
        void onProgress(long total, long current);
    }
}
