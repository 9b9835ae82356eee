/*
 * Keeps the shopping cart as a JSON list of ShoppingCart lines under the cart_json key of the
 * app's preferences. Every public method reads the whole list afresh through getAll, finds a line
 * by goods id and spec id with find, changes it, and writes the whole list back with commit. No
 * copy is kept in memory, so each call sees what the previous one wrote. Lines stay in the order
 * they were first added.
 */
package com.weltetia.newdodo.frontend.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.bean.ShoppingCart;
import com.weltetia.newdodo.frontend.bean.Wares;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车：每条记录是某商品的某个规格及其数量，以商品id加规格id区分。
 * 购物车只保存在SharedPreferences中（JSON），每次改动都写回，重启后仍在。
 */
public class CartProvider {

    /**
     * The key inside PreferencesUtils' shared file; anything else written under this key replaces
     * the cart.
     */
    public static final String CART_JSON = "cart_json";

    /**
     * The provider keeps no data of its own. The single instance is only a common access point,
     * and the data lives in preferences.
     */
    private static CartProvider instance = new CartProvider();

    private CartProvider() {
    }

    public static CartProvider getInstance() {
        return instance;
    }

    /**
     * Adds one of this goods and spec: an existing line counts one more, otherwise the item is
     * added as a new line with count 1.
     */
    public void put(ShoppingCart cart) {
        // The list is freshly parsed, so temp is an element of datas, and changing its count
        // changes what commit writes.
        List<ShoppingCart> datas = getAll();
        ShoppingCart temp = find(datas, cart);
        if (temp != null) {
            temp.setCount(temp.getCount() + 1);
        } else {
            // The caller's own object is stored and its count is forced to 1, so a count set
            // beforehand is ignored: a new line passed in with count 5 is stored with count 1.
            temp = cart;
            temp.setCount(1);
            datas.add(temp);
        }
        commit(datas);
    }

    /**
     * Adds one of the goods without a chosen spec (spec id 0).
     */
    public void put(Wares wares) {
        put(convertData(wares));
    }

    /**
     * Takes one of this goods and spec away; a line that reaches 0 is removed. An item that is not
     * in the cart changes nothing.
     */
    public void remove(ShoppingCart cart) {
        List<ShoppingCart> datas = getAll();
        ShoppingCart temp = find(datas, cart);
        if (temp == null) {
            return;
        }
        // temp belongs to datas, so commit writes the decrement. A line at 1 drops to 0 and is
        // removed.
        temp.setCount(temp.getCount() - 1);
        if (temp.getCount() <= 0) {
            // temp is itself an element of datas, so this removes exactly that line.
            datas.remove(temp);
        }
        commit(datas);
    }

    /**
     * @return how many of this goods and spec are in the cart, 0 when none
     */
    public int getCount(ShoppingCart cart) {
        // Every call parses the whole stored list again, so calling this once per row parses the
        // JSON once per row.
        ShoppingCart temp = find(getAll(), cart);
        return temp == null ? 0 : temp.getCount();
    }

    /**
     * @return the number of pieces in the whole cart (the badge number)
     */
    public int getAmount() {
        int amount = 0;
        for (ShoppingCart cart : getAll()) {
            // Counts are summed, not lines: two lines with counts 2 and 3 give 5.
            amount += cart.getCount();
        }
        return amount;
    }

    /**
     * @return the cart's lines in the order they were first put; an empty list for an empty cart
     */
    public List<ShoppingCart> getAll() {
        String json = PreferencesUtils.getString(getContext(), CART_JSON);
        List<ShoppingCart> list = null;
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken subclass keeps List<ShoppingCart> at run time, so Gson builds
            // ShoppingCart objects instead of generic maps.
            list = JSONUtil.fromJson(json, new TypeToken<List<ShoppingCart>>() {
            }.getType());
        }
        // Gson returns null for the stored text "null", so callers always get a list they can add
        // to.
        return list == null ? new ArrayList<ShoppingCart>() : list;
    }

    public void clear() {
        // Stores an empty JSON list rather than removing the key; getAll then returns an empty
        // list.
        commit(new ArrayList<ShoppingCart>());
    }

    private ShoppingCart find(List<ShoppingCart> datas, ShoppingCart cart) {
        for (ShoppingCart temp : datas) {
            // Both ids must match, so the same goods with another spec is a separate line. Goods
            // put without a spec carry spec id 0 and match only other spec-less puts.
            if (temp.getGoodsId() == cart.getGoodsId() && temp.getSpecId() == cart.getSpecId()) {
                return temp;
            }
        }
        return null;
    }

    private ShoppingCart convertData(Wares wares) {
        ShoppingCart cart = new ShoppingCart();
        cart.setGoodsId(wares.getId());
        cart.setName(wares.getName());
        cart.setImgUrl(wares.getImgUrl());
        cart.setPrice(wares.getPrice());
        cart.setUnit(wares.getUnit());
        // No spec chosen: one unit of the goods, so the line counts in the cart's total and is
        // named by the unit.
        cart.setAmount(1);
        cart.setSpecName(wares.getUnit());
        // The line keeps the city code that was current when it was added; a later city change
        // does not alter stored lines.
        cart.setCityCode(FrontendApplication.getInstance().getCityCode());
        return cart;
    }

    private void commit(List<ShoppingCart> datas) {
        // The whole list is rewritten each time. PreferencesUtils commits synchronously, so the
        // write is done when put, remove or clear returns.
        PreferencesUtils.putString(getContext(), CART_JSON, JSONUtil.toJSON(datas));
    }

    private Context getContext() {
        // Uses the application context, so the provider works without an Activity and keeps none
        // alive.
        return FrontendApplication.getInstance().getApplicationContext();
    }
}
