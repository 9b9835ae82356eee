/*
 * Holds one product's data as a serializable bean: sales, grade, coupon details, unit, price,
 * params, image paths and a list of Specs. Most accessors pass fields through unchanged; the two
 * image getters turn paths that begin with "/upload" into absolute URLs by prefixing a fixed host,
 * while the setters store values as given.
 */
package com.weltetia.newdodo.frontend.bean;

import java.io.Serializable;
import java.util.List;

public class Wares implements Serializable {
	private String TotalSale;
	private String Grade;
	private String CouponCondition;
	private String Unit;
	private int CouponCount;

	public String getTotalSale() {
		return TotalSale;
	}

	public void setTotalSale(String totalSale) {
		TotalSale = totalSale;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getCouponCondition() {
		return CouponCondition;
	}

	public void setCouponCondition(String couponCondition) {
		CouponCondition = couponCondition;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public int getCouponCount() {
		return CouponCount;
	}

	public void setCouponCount(int couponCount) {
		CouponCount = couponCount;
	}

	private int Id;
	private String Name;
	private String Images;
	private String Detail;
	/**
	 * A boxed Float, so it may be null, unlike the int fields, which default to 0.
	 */
	private Float Price;
	private String Params;
	private String[] DetailImages;
	private List<Specs> Specs;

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

	// Relative upload paths are resolved against the image server
	public String getImgUrl() {
		// Images must be non-null here, or startsWith throws. For example, "/upload/a.jpg" gains
		// the host prefix, while a path without that prefix comes back unchanged.
		String url = Images;
		if (url.startsWith("/upload"))
			url = "http://203.0.113.10:88" + url;
		return url;
	}

	public void setImgUrl(String imgUrl) {
		// The prefix is added only on read, so a stored absolute URL is never prefixed twice.
		this.Images = imgUrl;
	}

	public String getDescription() {
		return Detail;
	}

	public void setDescription(String description) {
		this.Detail = description;
	}

	public Float getPrice() {
		return Price;
	}

	public void setPrice(Float price) {
		this.Price = price;
	}

	public String getParams() {
		return Params;
	}

	public void setParams(String params) {
		this.Params = params;
	}

	public String[] getDetailImages() {
		// A new array is built on each call, so the stored array keeps the raw paths; the array
		// and each element must be non-null.
		String[] urls = new String[DetailImages.length];
		for (int i = 0; i < DetailImages.length; i++) {
			String url = DetailImages[i];
			if (url.startsWith("/upload"))
				url = "http://203.0.113.10:88" + url;
			urls[i] = url;
		}
		return urls;
	}

	public void setDetailImages(String[] detailImages) {
		this.DetailImages = detailImages;
	}

	public List<Specs> getSpecs() {
		return Specs;
	}

	public void setSpecs(List<Specs> specs) {
		this.Specs = specs;
	}
}
