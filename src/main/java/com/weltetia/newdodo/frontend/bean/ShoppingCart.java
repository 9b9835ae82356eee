/*
 * Extends Wares with the spec, count, discount and selection state of one cart line, and inherits
 * everything Wares holds.
 */
package com.weltetia.newdodo.frontend.bean;

/**
 * A cart line: one spec of a goods with its count. Lines are told apart by goods id and spec id.
 * Coupons (ListCusCoupons) come in the same shape, with Price as their value and
 * CouponCondition as the least total they need.
 */
public class ShoppingCart extends Wares {

    /**
     * GoodsId and SpecId are ints here, while Banner carries its GoodsId as a String.
     */
    private int GoodsId;
    private int SpecId;
    private String SpecName;
    /**
     * Like SubAmount and PaySubAmount, a primitive float that reads 0.0 until set.
     */
    private float Amount;
    private String CityCode;
    /**
     * SubAmount and PaySubAmount match the same-named discount fields of Specs.
     */
    private float SubAmount;
    private float PaySubAmount;
    /**
     * A new line starts with a count of 1, not 0, so a line built without setCount still counts
     * once.
     */
    private int Count = 1;
    /**
     * New lines start checked, so they take part in anything that uses checked lines until they
     * are unchecked.
     */
    private boolean IsChecked = true;

    public int getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(int goodsId) {
        this.GoodsId = goodsId;
    }

    public int getSpecId() {
        return SpecId;
    }

    public void setSpecId(int specId) {
        this.SpecId = specId;
    }

    public String getSpecName() {
        return SpecName;
    }

    public void setSpecName(String specName) {
        this.SpecName = specName;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        this.Amount = amount;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        this.CityCode = cityCode;
    }

    public float getSubAmount() {
        return SubAmount;
    }

    public void setSubAmount(float subAmount) {
        this.SubAmount = subAmount;
    }

    public float getPaySubAmount() {
        return PaySubAmount;
    }

    public void setPaySubAmount(float paySubAmount) {
        this.PaySubAmount = paySubAmount;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        this.Count = count;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.IsChecked = isChecked;
    }
}
