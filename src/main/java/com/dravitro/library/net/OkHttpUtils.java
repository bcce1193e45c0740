/*
 * The two factories choose GET or POST, and RequestBuilder collects the url, body and media type.
 * build() turns these into a fixed OkHttp Request wrapped in a RequestCall, and execute() queues
 * it on one shared client. The worker thread checks the status and parses the body through the
 * callback. Only then does it post onResponse or onError to the main looper.
 */
package com.dravitro.library.net;

import android.os.Handler;
import android.os.Looper;

import com.dravitro.library.net.callback.GenericsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous GET and POST-a-string requests over OkHttp; the answers reach the callback on the
 * main thread. When the system property "api.server" is set (e.g. http://127.0.0.1:8099), every
 * request goes to that scheme, host and port instead, with its own path and query.
 */
public class OkHttpUtils {
    /**
     * A single client serves every request, so connections and threads are shared; the shown code
     * never shuts it down.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder postString() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        /**
         * These defaults give an empty text/plain UTF-8 body. The body is sent only for POST; GET
         * ignores both content and mediaType.
         */
        private String content = "";
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            // url must be set before build, because HttpUrl.get throws here, in the caller's
            // thread, on a malformed url instead of reaching the callback.
            HttpUrl httpUrl = HttpUrl.get(url);
            String server = System.getProperty("api.server");
            if (server != null && !server.isEmpty()) {
                HttpUrl base = HttpUrl.get(server);
                // Only the scheme, host and port are swapped, so a request for /list?page=2 keeps
                // that path and query on the new server. When the server value names no port,
                // base.port() is the scheme's default, 80 for http. The property is read on each
                // build, so changing it affects later requests only.
                httpUrl = httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            }
            Request.Builder builder = new Request.Builder().url(httpUrl);
            if (post) {
                // The body is encoded with the media type's charset.
                builder.post(RequestBody.create(mediaType, content));
            }
            return new RequestCall(builder.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final GenericsCallback<T> callback) {
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    sendError(call, e, callback);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // A non-2xx status becomes an IOException, so it reaches onError through
                        // the same catch as a parse failure.
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        // Parsing runs on OkHttp's worker thread, before the switch to the main
                        // thread, and string() reads the whole body into memory.
                        final T bean = callback.parseNetworkResponse(response.body().string());
                        // A null parse result, such as Gson gives for an empty body, is reported
                        // as an error instead of passing null to onResponse.
                        if (bean == null) {
                            throw new IOException("empty response");
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The id handed to both callback methods is always 0.
                                callback.onResponse(bean, 0);
                            }
                        });
                    } catch (Exception e) {
                        sendError(call, e, callback);
                    } finally {
                        // Closing in finally releases the connection whether parsing succeeded or
                        // threw.
                        response.close();
                    }
                }
            });
        }

        /**
         * Transport failures from onFailure also come through here, so errors and results alike
         * are delivered on the main looper.
         */
        private static void sendError(final Call call, final Exception e, final GenericsCallback<?> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, 0);
                }
            });
        }
    }
}
