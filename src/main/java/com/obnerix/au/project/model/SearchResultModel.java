/*
 * Carries one search hit as a set of independent string fields, each written by its own setter and
 * read back unchanged by its getter. There is no declared constructor, so objects come from the
 * implicit no-argument one and every field is null until a setter assigns it. Nothing here
 * validates, parses or links the values, so a price or id is only as well formed as the string the
 * caller stored.
 */
package com.obnerix.au.project.model;

public class SearchResultModel 
{
	/**
	 * Seventeen fields share one declaration. The c-suffixed offer fields are separate from their
	 * unsuffixed counterparts, so setting one never changes the other.
	 */
	private String Search_Img,Search_Name,Search_Price,Search_ImgLoc,Search_Id,Search_RatingImgPath,Search_RatingImg,
			Search_AOfferText1,Search_AOfferText2,Search_AOfferText11,Search_AOfferText22,Search_AOfferText1c,Search_AOfferText2c,Search_AOfferText11c,Search_AOfferText22c,Search_pRatingtext,packId;
	
	

	public String getPackId()
	{
		return packId;
	}

	public void setPackId(String packId) {
		this.packId = packId;
	}

	public String getSearch_Id()
	{
		return Search_Id;
	}

	/**
	 * The field is assigned without this because the parameter name differs; the effect is the
	 * same as in the other setters.
	 */
	public void setSearch_Id(String searchId) {
		Search_Id = searchId;
	}
	public String getSearch_Name() {
		return Search_Name;
	}

	public void setSearch_Name(String searchName) {
		this.Search_Name = searchName;
	}

	/**
	 * The image name and its location are stored in two separate fields, and this class never
	 * joins them.
	 */
	public String getSearch_Img() {
		return Search_Img;
	}
	public String getSearch_ImgLoc() {
		return Search_ImgLoc;
	}

	public void setSearch_Img(String searchImg) {
		this.Search_Img = searchImg;
	}
	public void setSearch_ImgLoc(String searchImgLoc) {
		this.Search_ImgLoc = searchImgLoc;
	}

	public String getSearch_Price() {
		return Search_Price;
	}

	public void setSearch_Price(String searchPrice) {
		this.Search_Price = searchPrice;
	}
	
	/**
	 * Likewise, the rating image name and its path are kept apart; reading one tells nothing about
	 * the other.
	 */
	public String getSearch_RatingImg() {
		return Search_RatingImg;
	}
	public String getSearch_RatingImgPath() {
		return Search_RatingImgPath;
	}

	public void setSearch_RatingImg(String searchRatingImg) {
		this.Search_RatingImg = searchRatingImg;
	}
	public void setSearch_RatingImgPath(String searchRatingImgPath) {
		this.Search_RatingImgPath = searchRatingImgPath;
	}
	
	public String getSearch_AOfferText1() {
		return Search_AOfferText1;
	}

	public void setSearch_AOfferText1(String searchAOfferText1) {
		this.Search_AOfferText1 = searchAOfferText1;
	}

	public String getSearch_AOfferText2() {
		return Search_AOfferText2;
	}

	public void setSearch_AOfferText2(String searchAOfferText2) {
		this.Search_AOfferText2 = searchAOfferText2;
	}

	public String getSearch_AOfferText11() {
		return Search_AOfferText11;
	}

	public void setSearch_AOfferText11(String searchAOfferText11) {
		this.Search_AOfferText11 = searchAOfferText11;
	}

	public String getSearch_AOfferText22() {
		return Search_AOfferText22;
	}

	public void setSearch_AOfferText22(String searchAOfferText22) {
		this.Search_AOfferText22 = searchAOfferText22;
	}
	
	public String getSearch_AOfferText1c() {
		return Search_AOfferText1c;
	}

	public void setSearch_AOfferText1c(String searchAOfferText1c) {
		this.Search_AOfferText1c = searchAOfferText1c;
	}

	public String getSearch_AOfferText2c() {
		return Search_AOfferText2c;
	}

	public void setSearch_AOfferText2c(String searchAOfferText2c) {
		this.Search_AOfferText2c = searchAOfferText2c;
	}
	
	public String getSearch_AOfferText11c() {
		return Search_AOfferText11c;
	}

	public void setSearch_AOfferText11c(String searchAOfferText11c) {
		this.Search_AOfferText11c = searchAOfferText11c;
	}

	public String getSearch_AOfferText22c() {
		return Search_AOfferText22c;
	}

	public void setSearch_AOfferText22c(String searchAOfferText22c) {
		this.Search_AOfferText22c = searchAOfferText22c;
	}
	
	/**
	 * The rating text is held apart from the rating image fields and is not derived from them.
	 */
	public String getSearch_pRatingtext() {
		return Search_pRatingtext;
	}

	public void setSearch_pRatingtext(String search_pRatingtext) {
		this.Search_pRatingtext = search_pRatingtext;
	}

}
