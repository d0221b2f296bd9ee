/*
 * Holds one product entry for a favourites list as thirteen text fields with ProFilter_ prefixes.
 * It is filled either by setters after the empty constructor or all at once by the
 * thirteen-argument constructor, and each getter returns the stored value unchanged. Price,
 * minimum price, rating and counts stay as text, so sorting or comparing them needs parsing first.
 */
package com.obnerix.au.project.model;

public class FavouriteModel {

    private String ProFilter_ID;
    private String ProFilter_Name;
    private String ProFilter_Price;
    private String ProFilter_Rating;
    private String ProFilter_Reviews;
    /**
     * Image location and image name are separate fields, so joining them is left to callers.
     */
    private String ProFilter_ImgLoc;
    private String ProFilter_Img;
    private String ProFilter_URL;
    private String ProFilter_packId;
    /**
     * The minimum price sits beside the price; nothing here derives it or checks that it is not
     * above the price.
     */
    private String ProFilter_MinPrice;
    private String ProFilter_Offerimg;
    /**
     * Kept as a String, not a boolean, so any true or false meaning depends on the text a caller
     * puts here.
     */
    private String ProFilter_isFavoritesProduct;
    /**
     * The rate count is separate from the reviews, and neither is checked against the other.
     */
    private String ProFilter_ratecount;

    public FavouriteModel() {
    }

    /**
     * Arguments map to fields strictly in order, and all are Strings, so a swapped pair compiles
     * silently; for instance, passing reviews before rating stores the review text as the rating.
     * The favorites parameter fills ProFilter_isFavoritesProduct as text, so callers must agree on
     * its form.
     */
    public FavouriteModel(String id, String name, String price, String rating, String reviews, String imgLoc,
                          String img, String url, String packId, String minPrice, String offerimg, String favorites, String ratecount) {
        this.ProFilter_ID = id;
        this.ProFilter_Name = name;
        this.ProFilter_Price = price;
        this.ProFilter_Rating = rating;
        this.ProFilter_Reviews = reviews;
        this.ProFilter_ImgLoc = imgLoc;
        this.ProFilter_Img = img;
        this.ProFilter_URL = url;
        this.ProFilter_packId = packId;
        this.ProFilter_MinPrice = minPrice;
        this.ProFilter_Offerimg= offerimg;
        this.ProFilter_isFavoritesProduct = favorites;
        this.ProFilter_ratecount = ratecount;
    }

    public String getProFilter_ID() {
        return ProFilter_ID;
    }

    public void setProFilter_ID(String value) {
        this.ProFilter_ID = value;
    }

    public String getProFilter_Name() {
        return ProFilter_Name;
    }

    public void setProFilter_Name(String value) {
        this.ProFilter_Name = value;
    }

    public String getProFilter_Price() {
        return ProFilter_Price;
    }

    public void setProFilter_Price(String value) {
        this.ProFilter_Price = value;
    }

    public String getProFilter_Rating() {
        return ProFilter_Rating;
    }

    public void setProFilter_Rating(String value) {
        this.ProFilter_Rating = value;
    }

    public String getProFilter_Reviews() {
        return ProFilter_Reviews;
    }

    public void setProFilter_Reviews(String value) {
        this.ProFilter_Reviews = value;
    }

    public String getProFilter_ImgLoc() {
        return ProFilter_ImgLoc;
    }

    public void setProFilter_ImgLoc(String value) {
        this.ProFilter_ImgLoc = value;
    }

    public String getProFilter_Img() {
        return ProFilter_Img;
    }

    public void setProFilter_Img(String value) {
        this.ProFilter_Img = value;
    }

    public String getProFilter_URL() {
        return ProFilter_URL;
    }

    public void setProFilter_URL(String value) {
        this.ProFilter_URL = value;
    }

    public String getProFilter_packId() {
        return ProFilter_packId;
    }

    public void setProFilter_packId(String value) {
        this.ProFilter_packId = value;
    }

    public String getProFilter_MinPrice() {
        return ProFilter_MinPrice;
    }

    public void setProFilter_MinPrice(String value) {
        this.ProFilter_MinPrice = value;
    }

    public String getProFilter_Offerimg() {
        return ProFilter_Offerimg;
    }

    public void setProFilter_Offerimg(String value) {
        this.ProFilter_Offerimg = value;
    }


    public String getProFilter_isFavoritesProduct() {
        return ProFilter_isFavoritesProduct;
    }

    public void setProFilter_isFavoritesProduct(String value) {
        this.ProFilter_isFavoritesProduct = value;
    }


    public String getProFilter_ratecount() {
        return ProFilter_ratecount;
    }

    public void setProFilter_ratecount(String value) {
        this.ProFilter_ratecount = value;
    }
}
