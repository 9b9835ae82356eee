/*
 * Holds the user's login name and default address.
 */
package com.weltetia.newdodo.frontend.bean;

/**
 * The logged-in user. Username is the phone number the user logs in with; Address is the
 * default delivery address, or null.
 */
public class User {

    private String Username;
    private Address Address;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        this.Username = username;
    }

    /**
     * Returns the stored Address object itself, so changes made to it change the user's address.
     */
    public Address getAddress() {
        return Address;
    }

    public void setAddress(Address address) {
        this.Address = address;
    }
}
