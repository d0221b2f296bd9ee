/*
 * Holds one product entry together with its list of pack variants, as a mutable bean filled
 * through setters and read back through getters. Every price, rating, review and flag value is
 * kept as the String it was given, so nothing here parses, checks or derives a value. Pack options
 * are attached as a list of ProductPackModel objects, and a boolean selection flag plus a String
 * favorites marker carry per-entry state beside the product data. A field that was never set reads
 * back as null, except the selection flag, which reads false.
 */
package com.obnerix.au.project.model;

import java.util.ArrayList;

public class ProdSizes {

	/**
	 * The ProViews_ fields hold raw strings, including price and rating, so a caller must parse
	 * them before any arithmetic or numeric ordering.
	 */
	private String ProViews_ID;
	private String ProViews_Name;
	private String ProViews_Price;
	private String ProViews_Rating;
	private String ProViews_Reviews;
	private String ProViews_ImgLoc;
	private String ProViews_Img;
	private String ProViews_Size;
	private String ProViews_URL;

	/**
	 * ProViews_packId is a different field from packID further down; each has its own getter and
	 * setter, and nothing copies one into the other.
	 */
	private String ProViews_packId;

    /**
     * Has no initializer, so getProPackModel returns null until setProPackModel has been called.
     */
    private ArrayList<ProductPackModel> proPackModel;

	/**
	 * Returns the packID field declared below, not ProViews_packId.
	 */
	public String getPackID() {
		return packID;
	}

	public void setPackID(String packID) {
		this.packID = packID;
	}

	private String packID;

	public String getProViews_MinPrice() {
		return ProViews_MinPrice;
	}
	public void setProViews_MinPrice(String productViews_MinPrice) {
		ProViews_MinPrice = productViews_MinPrice;
	}

	/**
	 * ProViews_MinPrice is stored apart from ProViews_Price, and nothing here computes one from
	 * the other, so a caller that wants both must set both.
	 */
	private String ProViews_MinPrice;
	private String ProViews_Offerimg;
	/**
	 * ProViews_isoos is a String, not a boolean, so any yes/no meaning it carries is decided by
	 * the code that reads it; ProViews_isoos_url is set separately.
	 */
	private String ProViews_isoos;
	private String ProViews_Offerimgleft;
	private String ProViews_ratingimg;
	private String ProViews_ratings;
	private String ProViews_reviewcount;
	private String ProViews_reviewurl;
	private String ProViews_isoos_url;
	public String getProViews_isoos_url() {
		return ProViews_isoos_url;
	}
	public void setProViews_isoos_url(String productViews_isoos_url) {
		ProViews_isoos_url = productViews_isoos_url;
	}

	/**
	 * Plain string slot; stored and returned unchanged, null until set.
	 */
	private String ProViews_redirectid;

	public String getProViews_redirectid() {
		return ProViews_redirectid;
	}
	public void setProViews_redirectid(String productViews_redirectid) {
		ProViews_redirectid = productViews_redirectid;
	}

	/**
	 * A primitive boolean starts as false, so every new entry reads as unselected until
	 * setIsselected(true) is called.
	 */
	private boolean isselected;

	public boolean isselected() {
		return isselected;
	}

	public void setIsselected(boolean isselected) {
		this.isselected = isselected;
	}

	/**
	 * This marker is a String rather than a boolean and is null when never set, so a reader has to
	 * handle null as well as whatever values the caller stores.
	 */
	private String ProViews_isFavoritesProduct;

	public String getProViews_isFavoritesProduct() {
		return ProViews_isFavoritesProduct;
	}

	public void setProViews_isFavoritesProduct(String productViews_isFavoritesProduct) {
		ProViews_isFavoritesProduct = productViews_isFavoritesProduct;
	}





	public String getProViews_ID() {
		return ProViews_ID;
	}
	public String getProViews_Name() {
		return ProViews_Name;
	}
	public void setProViews_ID(String proViews_ID) {
		ProViews_ID = proViews_ID;
	}
	public void setProViews_Name(String proViews_Name) {
		ProViews_Name = proViews_Name;
	}

	public String getProViews_Price() {
		return ProViews_Price;
	}
	public void setProViews_Price(String proViews_Price) {
		ProViews_Price = proViews_Price;
	}

	public String getProViews_Rating() {
		return ProViews_Rating;
	}
	public String getProViews_Reviews() {
		return ProViews_Reviews;
	}
	public void setProViews_Rating(String proViews_Rating) {
		ProViews_Rating = proViews_Rating;
	}
	public void setProViews_Reviews(String proViews_Reviews) {
		ProViews_Reviews = proViews_Reviews;
	}

	public String getProViews_ImgLoc() {
		return ProViews_ImgLoc;
	}
	public String getProViews_Img() {
		return ProViews_Img;
	}
	public void setProViews_ImgLoc(String proViews_ImgLoc) {
		ProViews_ImgLoc = proViews_ImgLoc;
	}
	public void setProViews_Img(String proViews_Img) {
		ProViews_Img = proViews_Img;
	}


	public String getProViews_Size() {
		return ProViews_Size;
	}
	public void setProViews_Size(String proViews_Size) {
		ProViews_Size = proViews_Size;
	}

	public String getProViews_URL() {
		return ProViews_URL;
	}
	public void setProViews_URL(String proViews_URL) {
		ProViews_URL = proViews_URL;
	}

	public String getProViews_packId() {
		return ProViews_packId;
	}

	public void setProViews_packId(String proViews_packId) {
		ProViews_packId = proViews_packId;
	}

	/**
	 * Returns the same list object this entry holds, so adding or removing packs through the
	 * returned list changes this entry's packs directly.
	 */
	public ArrayList<ProductPackModel> getProPackModel() {
		return proPackModel;
	}

	/**
	 * Keeps the caller's list reference without copying it, so later changes to that list show up
	 * here, and passing null detaches all packs.
	 */
	public void setProPackModel(ArrayList<ProductPackModel> proPackModel) {
		this.proPackModel = proPackModel;
	}

	public String getProViews_Offerimg() {
		return ProViews_Offerimg;
	}

	public void setProViews_Offerimg(String productViews_Offerimg) {
		ProViews_Offerimg = productViews_Offerimg;
	}

	public String getProViews_isoos() {
		return ProViews_isoos;
	}

	public void setProViews_isoos(String productViews_isoos) {
		ProViews_isoos = productViews_isoos;
	}

	public String getProViews_Offerimgleft() {
		return ProViews_Offerimgleft;
	}

	public void setProViews_Offerimgleft(String productViews_Offerimgleft) {
		ProViews_Offerimgleft = productViews_Offerimgleft;
	}

	public String getProViews_ratingimg() {
		return ProViews_ratingimg;
	}

	public void setProViews_ratingimg(String productViews_ratingimg) {
		ProViews_ratingimg = productViews_ratingimg;
	}

	public String getProViews_reviewcount() {
		return ProViews_reviewcount;
	}

	public void setProViews_reviewcount(String productViews_reviewcount) {
		ProViews_reviewcount = productViews_reviewcount;
	}

	public String getProViews_ratings() {
		return ProViews_ratings;
	}

	public void setProViews_ratings(String productViews_ratings) {
		ProViews_ratings = productViews_ratings;
	}

	public String getProViews_reviewurl() {
		return ProViews_reviewurl;
	}

	public void setProViews_reviewurl(String productViews_reviewurl) {
		ProViews_reviewurl = productViews_reviewurl;
	}
}
