/*
 * Holds only the String id and title of an article, the part of a hot article that the marquee
 * shows.
 */
package com.weltetia.newdodo.frontend.bean;

/**
 * An article title for the home marquee, read from ListHotArticles.
 */
public class Titles {

    private String Id;
    private String Title;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }
}
