/*
 * Defines the callback contract that OkHttpHelper drives for one request. onBeforeRequest runs
 * before sending, then either onFailure, or onResponse followed by onSuccess or onError. The
 * constructor reads the concrete subclass's generic argument into mType, which OkHttpHelper uses
 * to choose between handing back the raw body and parsing it with Gson.
 */
package com.weltetia.newdodo.frontend.http;

import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of an OkHttpHelper request. T is read from the subclass's type argument, e.g.
 * {@code new SpotsCallBack<List<Banner>>(ctx) {...}} parses the body as a List of Banner; String
 * gets the body as it is. Every method runs on the main thread.
 */
public abstract class BaseCallback<T> {

    /**
     * The type the body is parsed as.
     */
    protected Type mType;

    public BaseCallback() {
        // This runs inside every subclass constructor, so getClass() is the concrete, often
        // anonymous, subclass and never BaseCallback itself.
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * Only the direct superclass is inspected. For new SpotsCallBack<List<Banner>>(ctx){} that is
     * SpotsCallBack<List<Banner>>, and argument 0 is List<Banner>. A subclass written without a
     * type argument has a plain Class as its superclass and fails here. canonicalize turns the
     * type into Gson's own form so it can be handed to fromJson.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Before the request is sent.
     */
    public abstract void onBeforeRequest(Request request);

    /**
     * The request did not get an answer (no connection, timeout...).
     */
    public abstract void onFailure(Request request, Exception e);

    /**
     * An answer came, before it is handed to onSuccess or onError.
     */
    public abstract void onResponse(Response response);

    /**
     * A 2xx answer whose body parsed as T.
     */
    public abstract void onSuccess(Response response, T t);

    /**
     * An answer with another status code (e is null), or a body that did not parse as T.
     */
    public abstract void onError(Response response, int code, Exception e);
}
