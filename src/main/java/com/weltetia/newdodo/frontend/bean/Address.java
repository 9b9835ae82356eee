/*
 * Serializable holder for one delivery address, reached through getters and setters.
 */
package com.weltetia.newdodo.frontend.bean;

import java.io.Serializable;

/**
 * A delivery address of the user. Sorting puts the default address first and keeps the order of
 * the others.
 */
public class Address implements Serializable, Comparable<Address> {

    private long Id;
    private String Name;
    private String Phone;
    private String FullAddr;
    private boolean IsDefault;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getFullAddr() {
        return FullAddr;
    }

    public void setFullAddr(String fullAddr) {
        this.FullAddr = fullAddr;
    }

    public boolean getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.IsDefault = isDefault;
    }

    @Override
    public int compareTo(Address another) {
        // 默认地址排在最前
        if (IsDefault == another.IsDefault)
            return 0;
        // Only IsDefault is compared, so two defaults or two non-defaults compare equal, and a
        // stable sort keeps their order: [A, B(default), C] becomes [B, A, C].
        return IsDefault ? -1 : 1;
    }
}
