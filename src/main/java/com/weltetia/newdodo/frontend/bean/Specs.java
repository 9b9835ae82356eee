/*
 * Serializable description of one spec of a goods, carrying its id, name, amount and two discount
 * values.
 */
package com.weltetia.newdodo.frontend.bean;

import java.io.Serializable;

/**
 * A spec of a goods, e.g. 500g. ProductAmount is how many of the goods' units the spec holds;
 * SubAmount and PaySubAmount are the discounts the spec gives.
 */
public class Specs implements Serializable {

    private int Id;
    private String Name;
    /**
     * A float, so a spec can hold a fraction of a unit; it has a getter but no setter.
     */
    private float ProductAmount;
    private float SubAmount;
    private float PaySubAmount;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public float getProductAmount() {
        return ProductAmount;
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
}
