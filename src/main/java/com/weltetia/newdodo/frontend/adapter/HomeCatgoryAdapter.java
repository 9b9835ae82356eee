/*
 * Binds a list of Tags to rows of template_home_category, setting each row's title to the tag's
 * name; the SimpleAdapter base supplies the holder and calls convert once per row.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.bean.Tags;

import java.util.List;

/**
 * One row per goods category (tag), showing its name.
 */
public class HomeCatgoryAdapter extends SimpleAdapter<Tags> {

    public HomeCatgoryAdapter(Context context, List<Tags> datas) {
        super(context, R.layout.template_home_category, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, Tags tags) {
        holder.getTextView(R.id.text_title).setText(tags.getName());
    }
}
