/*
 * Single-field holder whose Name is both shown in category rows and sent as the listgoods tag.
 */
package com.weltetia.newdodo.frontend.bean;

/**
 * A goods tag; its name is the tag sent to listgoods.
 */
public class Tags {

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }
}
