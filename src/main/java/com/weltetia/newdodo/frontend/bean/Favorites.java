/*
 * Pairs a favorite's own Id with the Wares it refers to; Wares has only a getter.
 */
package com.weltetia.newdodo.frontend.bean;

/**
 * One goods in the user's favorites.
 */
public class Favorites {

    private long Id;
    private Wares Wares;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public Wares getWares() {
        return Wares;
    }

}
