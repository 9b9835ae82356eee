/*
 * Sends GET and form POST requests through one shared OkHttpClient and reports each answer to a
 * BaseCallback on the main thread. get and post build the Request and pass it to request. request
 * calls onBeforeRequest on the caller's thread and enqueues the call. From OkHttp's worker thread
 * it then posts onFailure, or onResponse followed by onSuccess or onError, through a Handler bound
 * to the main Looper. Bodies are read and parsed on the worker thread with one Gson instance,
 * unless the callback asks for a String.
 */
package com.weltetia.newdodo.frontend.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求：GET（参数拼在URL的查询串中）与POST（表单），应答体用Gson解析成回调的类型，
 * 回调都在主线程执行。
 */
public class OkHttpHelper {

    /**
     * Created eagerly when the class loads, so getInstance always returns this one helper, and all
     * requests share one client, one Gson and one Handler.
     */
    private static OkHttpHelper mInstance = new OkHttpHelper();

    private OkHttpClient mHttpClient;

    private Gson mGson;

    private Handler mHandler;

    private OkHttpHelper() {
        mHttpClient = new OkHttpClient();
        // Connecting and reading give up after 10 seconds, and writing the request body after 30.
        // A timeout reaches the callback as onFailure.
        mHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        mHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        mHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);

        mGson = new Gson();

        // Bound to the main Looper, so every Runnable posted below runs on the UI thread,
        // whichever thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpHelper getInstance() {
        return mInstance;
    }

    /**
     * Same as get with a null map: the url is still parsed and rebuilt by buildUrlParams.
     */
    public void get(String url, BaseCallback callback) {
        get(url, null, callback);
    }

    /**
     * The params are added to the url's query, URL-encoded, e.g. {cityCode=310100} on
     * http://host/api/listbanner asks for http://host/api/listbanner?cityCode=310100.
     */
    public void get(String url, Map<String, ?> params, BaseCallback callback) {
        Request request = new Request.Builder().url(buildUrlParams(url, params)).get().build();
        request(request, callback);
    }

    /**
     * The params are sent as a form body.
     */
    public void post(String url, Map<String, ?> params, BaseCallback callback) {
        // A null params map still sends a POST, with an empty form body.
        Request request = new Request.Builder().url(url).post(buildFormData(params)).build();
        request(request, callback);
    }

    private void request(final Request request, final BaseCallback callback) {
        // Called synchronously on the caller's thread before the call is enqueued; with
        // SpotsCallBack the dialog is shown on whatever thread called get or post.
        callback.onBeforeRequest(request);

        // enqueue returns at once. Both methods below run on an OkHttp worker thread, which is why
        // every result is handed over through mHandler.
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callbackFailure(callback, request, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Posted before the body is read, so onResponse reaches the main thread ahead of
                // onSuccess or onError for the same answer; the Handler runs Runnables in the
                // order they were posted.
                callbackResponse(callback, response);

                // isSuccessful covers codes 200 to 299. Any other code goes to onError with a null
                // exception, and its body is left unread.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory on the worker thread, and a body
                    // can be read this way only once.
                    String resultStr = response.body().string();
                    // A callback whose mType is String.class gets the raw text untouched, so
                    // bodies that are not JSON can still be received.
                    if (callback.mType == String.class) {
                        callbackSuccess(callback, response, resultStr);
                    } else {
                        try {
                            // An empty body makes Gson return null, which then reaches onSuccess
                            // as t, so subclasses see null rather than an error.
                            Object obj = mGson.fromJson(resultStr, callback.mType);
                            callbackSuccess(callback, response, obj);
                        } catch (JsonParseException e) {
                            callbackError(callback, response, e);
                        }
                    }
                } else {
                    callbackError(callback, response, null);
                }
            }
        });
    }

    /**
     * url must be an absolute http or https URL. HttpUrl.parse returns null for anything else, and
     * newBuilder would then be called on null.
     */
    private HttpUrl buildUrlParams(String url, Map<String, ?> params) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // A null value is sent as an empty parameter (key=) rather than left out. Other
                // values use toString, so an Integer 2 is sent as "2".
                builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return builder.build();
    }

    private RequestBody buildFormData(Map<String, ?> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Same null-to-empty rule as the query string. The map's iteration order decides
                // the order of the form fields.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return builder.build();
    }

    /**
     * Each callback helper posts one Runnable that captures its arguments as finals, so the
     * BaseCallback methods always run on the main thread in posting order.
     */
    private void callbackFailure(final BaseCallback callback, final Request request, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    private void callbackResponse(final BaseCallback callback, final Response response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    private void callbackSuccess(final BaseCallback callback, final Response response, final Object obj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, obj);
            }
        });
    }

    private void callbackError(final BaseCallback callback, final Response response, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The code is read on the main thread from the response itself: for a parse
                // failure it is the 2xx code, for an unsuccessful answer the server's status.
                callback.onError(response, response.code(), e);
            }
        });
    }
}
