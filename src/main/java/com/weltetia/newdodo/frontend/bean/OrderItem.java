/*
 * Serializable line of an order, serialized along with its Order, holding a goods spec's name,
 * image, unit price and amount.
 */
package com.weltetia.newdodo.frontend.bean;

import java.io.Serializable;

/**
 * One line of an order: a goods spec with its price per unit and the spec's amount.
 */
public class OrderItem implements Serializable {

    private long Id;
    private String ProductName;
    private String HomeImages;
    /**
     * A primitive float that reads 0.0 until set, unlike Order's boxed Total, which can be null.
     */
    private float Price;
    /**
     * Unit names what Price is counted per, and SpecName names the spec chosen.
     */
    private String Unit;
    private String SpecName;
    /**
     * A float, so fractional amounts of the unit can be held.
     */
    private float SpecAmount;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public String getHomeImages() {
        return HomeImages;
    }

    public void setHomeImages(String homeImages) {
        this.HomeImages = homeImages;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        this.Price = price;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        this.Unit = unit;
    }

    public String getSpecName() {
        return SpecName;
    }

    public void setSpecName(String specName) {
        this.SpecName = specName;
    }

    public float getSpecAmount() {
        return SpecAmount;
    }

    public void setSpecAmount(float specAmount) {
        this.SpecAmount = specAmount;
    }
}
