/*
 * Extends BaseCallback so each request shows a SpotsDialog from onBeforeRequest until onFailure or
 * onResponse dismisses it, leaving subclasses only onSuccess and onError to write.
 */
package com.weltetia.newdodo.frontend.http;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import dmax.dialog.SpotsDialog;

/**
 * A callback that shows a loading dialog from the request until its answer (or failure). A
 * request with no answer goes to onError too, with no response and code 0.
 */
public abstract class SpotsCallBack<T> extends BaseCallback<T> {

    private Context mContext;

    private SpotsDialog mDialog;

    public SpotsCallBack(Context context) {
        mContext = context;
        // One callback object owns one dialog, built with the given context, so a callback
        // instance serves a single request.
        mDialog = new SpotsDialog(context, "拼命加载中...");
    }

    public void showDialog() {
        mDialog.show();
    }

    public void dismissDialog() {
        // The guard makes a repeated dismiss, or one after the dialog was closed, do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onBeforeRequest(Request request) {
        showDialog();
    }

    @Override
    public void onFailure(Request request, Exception e) {
        dismissDialog();
        // Subclasses must accept a null response in onError; code 0 tells this case apart from any
        // HTTP status.
        onError(null, 0, e);
    }

    @Override
    public void onResponse(Response response) {
        // OkHttpHelper posts this before onSuccess or onError, so the dialog is already gone when
        // they run.
        dismissDialog();
    }
}
