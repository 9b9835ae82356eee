/*
 * Plain data holder in which every field is a String, the ids included; Position, ArticleId and
 * ArticleName have getters but no setters.
 */
package com.weltetia.newdodo.frontend.bean;

/**
 * An image placed at a position of a page (主Banner位, 导航条, 活动弹出 ...). Type tells where a click
 * goes: 内容页 (ArticleId), 商品详情页 (GoodsId) or 列表页 (Url holds the goods tag).
 */
public class Banner {

    private String Name;
    /**
     * The field shares the class name; getBanner returns the banner's image as a string.
     */
    private String Banner;
    private String Position;
    private String Type;
    private String ArticleId;
    private String ArticleName;
    /**
     * A String here, while ShoppingCart holds its GoodsId as an int.
     */
    private String GoodsId;
    /**
     * Its meaning depends on Type: for the list-page type it carries the goods tag.
     */
    private String Url;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getBanner() {
        return Banner;
    }

    public void setBanner(String banner) {
        this.Banner = banner;
    }

    public String getPosition() {
        return Position;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getArticleId() {
        return ArticleId;
    }

    public String getArticleName() {
        return ArticleName;
    }

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        this.GoodsId = goodsId;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }
}
