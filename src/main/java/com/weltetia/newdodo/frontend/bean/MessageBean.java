/*
 * Plain holder for one hot article, with every field a String.
 */
package com.weltetia.newdodo.frontend.bean;

/**
 * A hot article as listed by ListHotArticles.
 */
public class MessageBean {

    /**
     * A String id, unlike the long ids of Order and Address.
     */
    private String Id;
    private String Title;
    private String Keyword;
    private String Image;
    /**
     * A String, so any arithmetic on the view count must parse it first.
     */
    private String Viewed;
    /**
     * Has a getter but no setter.
     */
    private String SharedUrl;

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

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        this.Keyword = keyword;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        this.Image = image;
    }

    public String getViewed() {
        return Viewed;
    }

    public void setViewed(String viewed) {
        this.Viewed = viewed;
    }

    public String getSharedUrl() {
        return SharedUrl;
    }

}
