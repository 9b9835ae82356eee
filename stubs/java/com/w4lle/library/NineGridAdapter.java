/*
 * Stand-in for the NineGridView library (com.w4lle.library), which Maven Central does not serve.
 * Only what this app's code uses is here.
 */
package com.w4lle.library;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Adapter of a grid of images: subclasses give the count, each image's url, item and id, and build
 * each cell's view.
 */
public abstract class NineGridAdapter {

    protected Context context;
    protected List list;

    public NineGridAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    public abstract int getCount();

    public abstract String getUrl(int position);

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position, View view);
}
