/*
 * Holds product details as a flat mutable bean: id, name, price, image name and location, rating
 * image name and path, offer image path, two rating strings and eight offer text lines, each
 * exposed through a getter and setter pair. Values are stored as the Strings given and returned
 * unchanged; nothing is parsed, defaulted or computed, so an unset value reads as null. Field
 * names here carry a product prefix, such as productAOfferText1, where Product uses aOfferText1,
 * so moving data between the two means calling each matching getter and setter by hand.
 */
package com.obnerix.au.project.model;

public class ProductModel {

    private String productID;
    private String productName;
    /**
     * getProductPrice and setProductPrice read and write productPrice; productSP is a separate
     * field and is not touched by them.
     */
    private String productPrice;
    private String productImage;
    private String productImageLoc;
    private String productAOfferText1;
    private String productAOfferText2;
    private String productAOfferText11;
    private String productAOfferText22;
    private String productAOfferText1C;
    private String productAOfferText2C;
    private String productAOfferText11C;
    private String productAOfferText22C;
    private String productSP;
    private String productSale;
    private String productRating;
    private String packID;
    private String pTypeId;
    private String pTypeName;
    private String pCatID;
    private String pCatName;
    private String pBrandID;
    private String pBrandName;
    /**
     * pRating and pRatingtext are separate fields from productPRating and productPRatingtext
     * below, so a value set through setProductPRating does not reach pRating.
     */
    private String pRating;
    private String pRatingtext;
    private String pOfferImage;
    private String pOfferText;

    /**
     * Reads productPRating, declared after this method; field placement does not matter in Java.
     */
    public String getProductPRating() {
        return productPRating;
    }

    public void setProductPRating(String productPRating) {
        this.productPRating = productPRating;
    }

    public String getProductPRatingtext() {
        return productPRatingtext;
    }

    public void setProductPRatingtext(String productPRatingtext) {
        this.productPRatingtext = productPRatingtext;
    }

    private String productPRating;
    private String productPRatingtext;

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductImageLoc() {
        return productImageLoc;
    }

    public String getProductPrice() {
        return productPrice;
    }

    /**
     * The rating image name and path are kept as two strings, so a caller that needs a full image
     * location must combine them itself.
     */
    public String getpRatingImgName() {
        return pRatingImgName;
    }

    public String getpRatingImgPath() {
        return pRatingImgPath;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setProductImageLoc(String productImageLoc) {
        this.productImageLoc = productImageLoc;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setpRatingImgName(String pRatingImgName) {
        this.pRatingImgName = pRatingImgName;
    }

    public void setpRatingImgPath(String pRatingImgPath) {
        this.pRatingImgPath = pRatingImgPath;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    /**
     * These two fields back getpRatingImgName and getpRatingImgPath above.
     */
    private String pRatingImgName;
    private String pRatingImgPath;

    /**
     * Only the offer image path has accessors here; it is stored and returned as given.
     */
    public String getpOfferImagePath() {
        return pOfferImagePath;
    }

    public void setpOfferImagePath(String pOfferImagePath) {
        this.pOfferImagePath = pOfferImagePath;
    }

    private String pOfferImagePath;

    /**
     * The eight offer text accessors below come in plain and C-suffixed pairs for the numbers 1,
     * 2, 11 and 22; each pair member is a separate field set on its own.
     */
    public String getProductAOfferText1() {
        return productAOfferText1;
    }

    public void setProductAOfferText1(String productAOfferText1) {
        this.productAOfferText1 = productAOfferText1;
    }

    public String getProductAOfferText2() {
        return productAOfferText2;
    }

    public void setProductAOfferText2(String productAOfferText2) {
        this.productAOfferText2 = productAOfferText2;
    }

    public String getProductAOfferText11() {
        return productAOfferText11;
    }

    public void setProductAOfferText11(String productAOfferText11) {
        this.productAOfferText11 = productAOfferText11;
    }

    public String getProductAOfferText22() {
        return productAOfferText22;
    }

    public void setProductAOfferText22(String productAOfferText22) {
        this.productAOfferText22 = productAOfferText22;
    }

    public String getProductAOfferText1C() {
        return productAOfferText1C;
    }

    public void setProductAOfferText1C(String productAOfferText1C) {
        this.productAOfferText1C = productAOfferText1C;
    }

    public String getProductAOfferText2C() {
        return productAOfferText2C;
    }

    public void setProductAOfferText2C(String productAOfferText2C) {
        this.productAOfferText2C = productAOfferText2C;
    }

    public String getProductAOfferText11C() {
        return productAOfferText11C;
    }

    public void setProductAOfferText11C(String productAOfferText11C) {
        this.productAOfferText11C = productAOfferText11C;
    }

    public String getProductAOfferText22C() {
        return productAOfferText22C;
    }

    public void setProductAOfferText22C(String productAOfferText22C) {
        this.productAOfferText22C = productAOfferText22C;
    }
}
