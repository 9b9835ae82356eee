/*
 * Builds themed dialogs through a nested Builder that collects texts, listeners and a content
 * view, then inflates one of four layouts in a create method. The plain create fills in a title, a
 * message and up to two buttons, and hides each button whose text is null. create(Wares) lists one
 * row per spec, and each row has a counter whose add and sub clicks put to or remove from the
 * shared CartProvider singleton through a BtnClick. create(String) shows a tip, and
 * createImageDialog shows an advertisement image. Clicking that image dismisses the dialog and
 * routes to an activity chosen by the banner's type in onAdvertisementClick.
 */
package com.weltetia.newdodo.frontend.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.HotArticActivity;
import com.weltetia.newdodo.frontend.activity.TagsActivity;
import com.weltetia.newdodo.frontend.activity.WareDetailActivity;
import com.weltetia.newdodo.frontend.bean.Banner;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.bean.Specs;
import com.weltetia.newdodo.frontend.bean.User;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.utils.CartProvider;
import com.squareup.picasso.Picasso;

/**
 * 自定义dialog类
 */
public class CustomDialog extends Dialog {

    /**
     * Passes the theme resource to Dialog; every Builder create method uses this form with
     * R.style.mystyle.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * 跳转至购物车的监听
     */
    public interface onToCarsListener {
        /**
         * Called by the cart dialog's btn_to_cars button, after that dialog has been dismissed.
         */
        void onToCarsListener();
    }

    //处理点击事件
    static class BtnClick implements NumberAddSubView.OnButtonClickListener {

        /**
         * Cart entry for one spec row, set by create(Wares) before this listener is attached to
         * the row's counter.
         */
        private ShoppingCart spec;
        private Context context;

        public void setSpec(ShoppingCart spec) {
            this.spec = spec;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        private User user;

        /**
         * The counter's value argument is not read; only the stored entry is handed to
         * CartProvider.put.
         */
        @Override
        public void onButtonAddClick(View view, int value) {
            int[] start_location = new int[2];//一个整型数组，用来存储按钮的在屏幕的X、Y坐标
            view.getLocationInWindow(start_location);//这是获取按钮在屏幕的绝对坐标（值包括状态栏）
            CartProvider.getInstance().put(spec);
        }

        /**
         * Likewise ignores value and hands the same stored entry to CartProvider.remove.
         */
        @Override
        public void onButtonSubClick(View view, int value) {
            CartProvider.getInstance().remove(spec);
        }

    }

    private CartProvider cartProvider;

    /**
     * Setters return this so calls can chain. Texts are copied into views when create runs. The
     * button listener fields are read only when a button is clicked, so a listener set after
     * create still takes effect.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String confirm_btnText;
        private String cancel_btnText;
        private View contentView;
        private DialogInterface.OnClickListener
                confirm_btnClickListener, cancel_btnClickListener;
        /**
         * Must be set before the btn_to_cars button of a create(Wares) dialog is clicked, because
         * that click calls it.
         */
        private onToCarsListener toCarsListener;

        public onToCarsListener getToCarsListener() {
            return toCarsListener;
        }

        public void setToCarsListener(onToCarsListener toCarsListener) {
            this.toCarsListener = toCarsListener;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The resource must be plain text, since the result of getText is cast to String.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // The same String cast applies, so the button text resource must be plain text.
            this.confirm_btnText = (String) context.getText(positiveButtonText);
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.confirm_btnText = positiveButtonText;
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.cancel_btnText = (String) context.getText(negativeButtonText);
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.cancel_btnText = negativeButtonText;
            this.cancel_btnClickListener = listener;
            return this;
        }

        /**
         * Inflates customdialog into the themed dialog. A button with text but no listener is
         * shown without a click handler. Message text wins over contentView: contentView replaces
         * the children of R.id.layout only when message is null.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.mystyle);

            View layout = inflater.inflate(R.layout.customdialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
            // 设置confirm_btn
            if (confirm_btnText != null) {
                ((android.widget.Button) layout.findViewById(R.id.confirm_btn))
                        .setText(confirm_btnText);
                if (confirm_btnClickListener != null) {
                    ((android.widget.Button) layout.findViewById(R.id.confirm_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Receives the dialog and BUTTON_POSITIVE. Nothing here
                                    // dismisses the dialog, so the listener must close it itself
                                    // if needed.
                                    confirm_btnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
            }
            // 设置cancel_btn
            if (cancel_btnText != null) {
                ((android.widget.Button) layout.findViewById(R.id.cancel_btn))
                        .setText(cancel_btnText);
                if (cancel_btnClickListener != null) {
                    ((android.widget.Button) layout.findViewById(R.id.cancel_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Same as the confirm button, but passes BUTTON_NEGATIVE.
                                    cancel_btnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
            }
            // 设置msg
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // 没有消息文本时，用contentView替换布局中的内容
                ((LinearLayout) layout.findViewById(R.id.layout))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.layout))
                        .addView(contentView,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Builds the add-to-cart dialog, with one template_specs_item row per entry of
         * wares.getSpecs(), in list order, each showing the spec name and a counter. An empty spec
         * list gives a dialog holding only the btn_to_cars button.
         */
        public CustomDialog create(final Wares wares) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.mystyle);
            View layout = inflater.inflate(R.layout.layout_cars_dialog, null);
            LinearLayout centent = (LinearLayout) layout.findViewById(R.id.centent);
            Button addCars = ((android.widget.Button) layout.findViewById(R.id.btn_to_cars));
            addCars.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismisses first, then notifies toCarsListener, which must be non-null by
                    // this point.
                    dialog.dismiss();
                    toCarsListener.onToCarsListener();
                }
            });
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            for (int i = 0; i < wares.getSpecs().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.template_specs_item, null);
                TextView mSpecsName = (TextView) view.findViewById(R.id.specs_name);
                final Specs spec = wares.getSpecs().get(i);
                mSpecsName.setText(spec.getName());

                //加减器
                NumberAddSubView mNumberAddSubView = (NumberAddSubView) view.findViewById(R.id.specs_btn);
                // A fresh listener and cart entry for each row, so each row's clicks act on its
                // own spec.
                BtnClick btnClick = new BtnClick();
                // The entry combines goods-level fields from wares (id, name, image, price, unit)
                // with spec-level ones and the application's city code.
                ShoppingCart shoppingCart = new ShoppingCart();

                shoppingCart.setGoodsId(wares.getId());
                shoppingCart.setName(wares.getName());
                shoppingCart.setImgUrl(wares.getImgUrl());
                shoppingCart.setSpecId(spec.getId());
                shoppingCart.setSpecName(spec.getName());
                shoppingCart.setAmount(spec.getProductAmount());
                shoppingCart.setSubAmount(wares.getSpecs().get(i).getSubAmount());
                shoppingCart.setPaySubAmount(wares.getSpecs().get(i).getPaySubAmount());
                shoppingCart.setPrice(wares.getPrice());
                shoppingCart.setUnit(wares.getUnit());
                shoppingCart.setCityCode(FrontendApplication.getInstance().getCityCode());

                btnClick.setSpec(shoppingCart);
                btnClick.setContext(context);
                // Seeds the counter from CartProvider.getCount for this entry before the row is
                // added to the list.
                mNumberAddSubView.setValue(CartProvider.getInstance().getCount(shoppingCart));
                centent.addView(view);
                // Without a logged-in user the row still shows its count, but no listener is
                // attached, so its clicks never reach CartProvider.
                if (FrontendApplication.getInstance().getUser_2() != null) {
                    //已登录时才响应加减点击
                    mNumberAddSubView.setOnButtonClickListener(btnClick);
                }
            }
            return dialog;
        }


        public CustomDialog create(String tip) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.mystyle);
            // Inflates layout_tip_dialog; its btn_to_cars button only dismisses the dialog and
            // calls no listener.
            View layout = inflater.inflate(R.layout.layout_tip_dialog, null);
            LinearLayout centent = (LinearLayout) layout.findViewById(R.id.centent);
            Button addCars = ((android.widget.Button) layout.findViewById(R.id.btn_to_cars));
            addCars.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return dialog;
        }

        /**
         * 广告弹窗
         */
        public CustomDialog createImageDialog(final Banner banner) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.mystyle);
            View layout = inflater.inflate(R.layout.layout_image_advertisement_dialog, null);
            ImageView image = (ImageView) layout.findViewById(R.id.image_home_advertisement);
            ImageView btnCancel = (ImageView) layout.findViewById(R.id.btn_cancel);
            // Picasso loads banner.getBanner() into the image view asynchronously and shows a flat
            // colour placeholder until the image arrives.
            Picasso.with(context).load(banner.getBanner())
                    .placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                    .into(image);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissal comes before onAdvertisementClick, so the dialog closes even for a
                    // type that starts no activity.
                    dialog.dismiss();
                    //处理点击事件
                    onAdvertisementClick(banner);
                }
            });
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        /**
         * 对广告点击进行处理方法，这里是判断广告跳转到对应的页面
         */
        public void onAdvertisementClick(Banner banner) {
            // Null banner fields become empty strings, so the equals checks below never meet a
            // null type and no intent extra is null.
            String type = "";
            String articleName = "";
            String articleId = "";
            String goodsId = "";
            String url = "";
            if (banner.getType() != null) {
                type = banner.getType();
            }
            if (banner.getArticleName() != null) {
                articleName = banner.getArticleName();
            }
            if (banner.getArticleId() != null) {
                articleId = banner.getArticleId();
            }
            if (banner.getGoodsId() != null) {
                goodsId = banner.getGoodsId();
            }
            if (banner.getUrl() != null) {
                url = banner.getUrl();
            }
            //跳转至文章详情页面
            if (type.equals("内容页")) {
                // Example: a type of 内容页 with articleId "12" starts HotArticActivity with id "12"
                // and title articleName. The three checks use distinct literals, so at most one
                // activity starts, and a type matching none starts nothing.
                Intent intent = new Intent(context, HotArticActivity.class);
                intent.putExtra("id", articleId);
                intent.putExtra("title", articleName);
                context.startActivity(intent);
            }
            //跳转至商品详情页面
            if (type.equals("商品详情页")) {
                Intent intent = new Intent(context, WareDetailActivity.class);
                // Goods detail takes goodsId as its id but still passes articleName as its title.
                intent.putExtra("id", goodsId);
                intent.putExtra("title", articleName);
                context.startActivity(intent);
            }
            //跳转至商品的列表页
            if (type.equals("列表页")) {
                Intent intent = new Intent(context, TagsActivity.class);
                // The list page passes url under the key tag rather than id.
                intent.putExtra("tag", url);
                intent.putExtra("title", articleName);
                context.startActivity(intent);
            }
        }
    }
}
