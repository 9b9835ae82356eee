/*
 * Serializable data holder for an order and its lines. Because OrderItem is also Serializable, an
 * order can be serialized whole.
 */
package com.weltetia.newdodo.frontend.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order of the user. AppStatus is the step reached: 待付款, 待发货, 配送中, 已签收 or 已退货.
 * DateAdded reads like "2024-05-01T10:20:30.000".
 */
public class Order implements Serializable {

    private long Id;
    private String OrderNo;
    private String DateAdded;
    /**
     * A boxed Float that can be null; unboxing a null Total into a float throws
     * NullPointerException.
     */
    private Float Total;
    /**
     * Has a getter but no setter.
     */
    private String CustomerName;
    /**
     * Held as text; the possible values are the status strings named on the class.
     */
    private String AppStatus;
    /**
     * getItems returns the stored list itself, not a copy, and it is null until set.
     */
    private List<OrderItem> Items;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    public String getDateAdded() {
        return DateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.DateAdded = dateAdded;
    }

    public Float getTotal() {
        return Total;
    }

    public void setTotal(Float total) {
        this.Total = total;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getAppStatus() {
        return AppStatus;
    }

    public void setAppStatus(String appStatus) {
        this.AppStatus = appStatus;
    }

    public List<OrderItem> getItems() {
        return Items;
    }

    public void setItems(List<OrderItem> items) {
        this.Items = items;
    }
}
