/*
 * Binds message entries into rows of a scrolling list using the template_message layout, through
 * SimpleAdapter's convert hook. For each row it shows one of two header blocks by the item's
 * position, then loads the image through Fresco, and then fills in the viewed count and keyword.
 * Clicks on the share area and on the viewed-count area are passed to the listener given to
 * setListener. That listener must be set before either area is clicked, because both click
 * handlers call it directly.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends SimpleAdapter<MessageBean> {
    public void setListener(OnItemShareOrLikeClickListener listener) {
        this.listener = listener;
    }

    public MessageAdapter(Context context, List<MessageBean> datas) {
        super(context, R.layout.template_message, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, final MessageBean bean) {
        // The position comes from an equality search over datas, so index 0 shows only
        // message_top, index 1 shows only message_center, and every later row hides both; an item
        // equal to the first entry also gets the top block.
        if (datas.indexOf(bean) == 0) {
            holder.getView(R.id.message_top).setVisibility(View.VISIBLE);
            holder.getView(R.id.message_center).setVisibility(View.GONE);
        } else if (datas.indexOf(bean) == 1) {
            holder.getView(R.id.message_top).setVisibility(View.GONE);
            holder.getView(R.id.message_center).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.message_center).setVisibility(View.GONE);
            holder.getView(R.id.message_top).setVisibility(View.GONE);

        }
        SimpleDraweeView imageview = (SimpleDraweeView) holder.getView(R.id.drawee_view);
        // When the image text is null or empty, no image call is made, so the view keeps whatever
        // it was last given.
        if (!TextUtils.isEmpty(bean.getImage())) {
            // The check matches "gif" anywhere in the address, not only as a file extension. Such
            // addresses get a controller with auto-play so the animation runs; all others go
            // through setImageURI.
            if (bean.getImage().contains("gif")) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(Uri.parse(bean.getImage()))
                        .build();
                imageview.setController(controller);
            } else {
                imageview.setImageURI(bean.getImage());
            }
        }

        // Spaces are stripped before parsing, so " 1 2" reads as 12. A count of zero shows the
        // fixed text "354" instead. Text that is not a whole number makes Integer.valueOf throw
        // NumberFormatException.
        if (Integer.valueOf(bean.getViewed().replace(" ", "")) == 0) {
            holder.getTextView(R.id.readed_amount).setText("354");
        } else {
            holder.getTextView(R.id.readed_amount).setText(bean.getViewed().replace(" ", ""));
        }
        holder.getTextView(R.id.textview_keyword).setText(bean.getKeyword().replace(" ", ""));
        // The bean parameter is final so each anonymous handler captures the item of the row it
        // was bound with.
        holder.getView(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemShareClick(v, bean);
            }
        });
        holder.getView(R.id.readed_amount_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemLikeClick(v, bean);
            }
        });
    }

    /**
     * Package-private and unset until setListener is called.
     */
    OnItemShareOrLikeClickListener listener;

    public interface OnItemShareOrLikeClickListener {
        void onItemShareClick(View view, MessageBean bean);

        void onItemLikeClick(View view, MessageBean bean);
    }

}
