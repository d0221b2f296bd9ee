/*
 * Holds one product's display data as strings, plus the list of its packs. The object is filled
 * either all at once by the eleven-argument constructor or field by field through the setters. No
 * value is parsed or checked, so prices and ratings reach callers exactly as stored. Any field
 * left unset reads back as null.
 */
package com.obnerix.au.project.model;

import java.util.ArrayList;

public class ProductViewModel 
{


	/**
	 * All nine fields start null. The full constructor never assigns ProViews_Size, so it stays
	 * null unless setProViews_Size is called.
	 */
	private String ProViews_ID,ProViews_Name,ProViews_Price,ProViews_Rating,ProViews_ImgLoc,ProViews_Img,ProViews_Size,ProViews_URL,ProViews_packId;
	private String ProViews_Reviews, ProViews_MinPrice;
	/**
	 * This field has no access modifier, so classes in this package can read and replace it
	 * without the accessors. The constructor and setProPackModel store the caller's list reference
	 * itself, so later changes to that list show through getProPackModel.
	 */
	ArrayList<ProductPack> proPackModel;
	
	public ProductViewModel(){}
	
	/**
	 * Arguments come in a different order from the field declarations: reviews follows rating, and
	 * the cart URL, pack id and minimum price come before the pack list. Every parameter but the
	 * last is a String, so the compiler cannot catch a swapped pair.
	 */
	public ProductViewModel(String productID, String productName, String productPrice, String productRating, String ProViews_Reviews, String productImageLoc, String productImage, String productcartURL,String pack_id,String mProViews_MinPrice, ArrayList<ProductPack> proPackModel)
	{
		this.ProViews_ID = productID;
		this.ProViews_Name = productName;
		this.ProViews_Price = productPrice;
		this.ProViews_Rating = productRating;
		this.ProViews_Reviews = ProViews_Reviews;
		this.ProViews_ImgLoc = productImageLoc;
		this.ProViews_Img = productImage;
		this.ProViews_URL = productcartURL;
		this.ProViews_packId = pack_id;
		this.proPackModel = proPackModel;
		this.ProViews_MinPrice = mProViews_MinPrice;
	}
	
	public String getProViews_ID() {
		return ProViews_ID;
	}

	public String getProViews_Name() {
		return ProViews_Name;
	}

	public void setProViews_ID(String productID) {
		this.ProViews_ID = productID;
	}

	public void setProViews_Name(String productName) {
		this.ProViews_Name = productName;
	}

	public String getProViews_Price() {
		return ProViews_Price;
	}

	public void setProViews_Price(String productPrice) {
		this.ProViews_Price = productPrice;
	}

	public String getProViews_Rating() {
		return ProViews_Rating;
	}

	public String getProViews_Reviews() {
		return ProViews_Reviews;
	}

	public void setProViews_Rating(String productRating) {
		this.ProViews_Rating = productRating;
	}

	public void setProViews_Reviews(String productReview) {
		this.ProViews_Reviews = productReview;
	}

	public String getProViews_ImgLoc() {
		return ProViews_ImgLoc;
	}

	public String getProViews_Img() {
		return ProViews_Img;
	}

	public void setProViews_ImgLoc(String productImageLoc) {
		this.ProViews_ImgLoc = productImageLoc;
	}

	public void setProViews_Img(String productImage) {
		this.ProViews_Img = productImage;
	}

	public String getProViews_Size() {
		return ProViews_Size;
	}

	public void setProViews_Size(String productSize) {
		this.ProViews_Size = productSize;
	}

	public String getProViews_URL() {
		return ProViews_URL;
	}

	public void setProViews_URL(String mProCarURL) {
		this.ProViews_URL = mProCarURL;
	}
	
	public String getProViews_packId() {
		return ProViews_packId;
	}

	public void setProViews_packId(String mProViews_packId) {
		this.ProViews_packId = mProViews_packId;
	}

	public ArrayList<ProductPack> getProPackModel() {
		return proPackModel;
	}

	public void setProPackModel(ArrayList<ProductPack> proPackModel) {
		this.proPackModel = proPackModel;
	}

	public String getProViews_MinPrice() {
		return ProViews_MinPrice;
	}

	public void setProViews_MinPrice(String mProViews_MinPrice) {
		this.ProViews_MinPrice = mProViews_MinPrice;
	}
	
}
