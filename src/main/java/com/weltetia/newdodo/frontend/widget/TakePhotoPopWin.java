/*
 * Shows a popup for one ware with its image and one row per spec. Each row holds a counter that
 * adds that spec to the shared cart or removes it. The constructor stores the context and ware,
 * then init inflates the layout and calls initView, which loads the image and builds the spec rows
 * through initSpecsView. Every row gets its own BtnClick carrying a prefilled ShoppingCart entry,
 * and its counter starts at the count CartProvider reports for that entry.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.bean.Specs;
import com.weltetia.newdodo.frontend.bean.User;
import com.weltetia.newdodo.frontend.bean.Wares;
import com.weltetia.newdodo.frontend.utils.CartProvider;

public class TakePhotoPopWin extends PopupWindow {

    private Context mContext;

    private View view;
    private Wares mWare;

    LinearLayout specLayout;
    private CartProvider cartProvider;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param ware
     * @param itemsOnClick 用户点击监听
     */
    public TakePhotoPopWin(Context context, Wares ware, View.OnClickListener itemsOnClick) {
        // The ware must be stored before init runs, since building the views reads its image URL
        // and specs.
        super();
        mContext = context;
        mWare = ware;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        view = LayoutInflater.from(mContext).inflate(
                R.layout.take_photo_pop, null);
        initView();

        this.setOutsideTouchable(true);
        // A touch released above the top edge of pop_layout dismisses the popup. Returning true
        // consumes every touch that reaches the root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int popTop = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < popTop) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Full width and content height, and focusable so the popup takes input while it is shown.
        this.setContentView(view);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.take_photo_anim);
        setOutsideTouchable(false);
    }
    private void initView(){
        cartProvider = CartProvider.getInstance();
        specLayout = (LinearLayout) view.findViewById(R.id.goods_spec_layout);
        SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.drawee_view);
        draweeView.setImageURI(Uri.parse(mWare.getImgUrl()));
        initSpecsView();
    }
    private void initSpecsView(){
        // Clearing first keeps the rows from doubling if this method runs again.
        specLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        for(int i = 0;i<mWare.getSpecs().size();i++){
            View view = LayoutInflater.from(mContext).inflate(R.layout.template_pop_specs_item,null);
            TextView specName = (TextView) view.findViewById(R.id.specs_name);
            Specs spec = mWare.getSpecs().get(i);
            specName.setText(spec.getName());
            NumberAddSubView numberAddSubView = (NumberAddSubView) view.findViewById(R.id.specs_btn);
            BtnClick btnClick = new BtnClick();
            // Each row gets its own cart entry, combining the ware's fields with this spec's id,
            // name, amount and sub-amounts plus the current city code; the row's add and subtract
            // buttons act on this object.
            ShoppingCart cart = new ShoppingCart();
            cart.setGoodsId(mWare.getId());
            cart.setName(mWare.getName());
            cart.setImgUrl(mWare.getImgUrl());
            cart.setSpecId(spec.getId());
            cart.setSpecName(spec.getName());
            cart.setAmount(spec.getProductAmount());
            cart.setPrice(mWare.getPrice());
            cart.setUnit(mWare.getUnit());
            cart.setCityCode(FrontendApplication.getInstance().getCityCode());
            cart.setSubAmount(mWare.getSpecs().get(i).getSubAmount());
            cart.setPaySubAmount(mWare.getSpecs().get(i).getPaySubAmount());
            btnClick.setSpec(cart);
            btnClick.setContext(mContext);
            // The counter starts at the count CartProvider returns for this entry, so entries
            // already in the cart show their count.
            numberAddSubView.setValue(cartProvider.getCount(cart));
            numberAddSubView.setOnButtonClickListener(btnClick);
            specLayout.addView(view);
        }
    }
    /**
     * Listener for one spec row's counter; it holds that row's cart entry, set before the listener
     * is attached.
     */
    class BtnClick implements NumberAddSubView.OnButtonClickListener{
        private ShoppingCart spec;
        private User user;
        private Context context;
        public void setSpec(ShoppingCart spec){
            this.spec = spec;
        }
        public void setContext(Context context){
            this.context = context;
        }

        @Override
        public void onButtonAddClick(View view, int value) {
            int[] start_location = new int[2];
            view.getLocationInWindow(start_location);// 获取点击控件的位置
            // Each add puts this row's entry into the shared CartProvider.
            cartProvider.put(spec);
        }

        @Override
        public void onButtonSubClick(View view, int value) {
            // Each subtract removes this row's entry through the same shared provider.
            cartProvider.remove(spec);
        }
    }



}
