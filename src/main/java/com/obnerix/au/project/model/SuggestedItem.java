/*
 * Carries one suggested product as thirty-one independent string fields covering ids, name,
 * prices, images, type, category, brand, rating and offer text. There is no declared constructor,
 * so the implicit no-argument one leaves every field null. Each setter fills exactly one field,
 * and no value is parsed, validated or derived from another.
 */
package com.obnerix.au.project.model;

public class SuggestedItem {
    private  String productID;
    private  String packID;
    private  String productImage;
    private  String productImageLoc;
    private  String productName;
    private  String productSP;
    private  String productSale;
    private  String pTypeId;
    private  String pTypeName;
    private  String pCatID;
    private  String pCatName;
    private  String pBrandID;
    private  String pBrandName;
    /**
     * pRating and productRating are two separate fields with separate accessors, so a value set
     * through one is not visible through the other.
     */
    private String pRating;

    private String productRating;
    private String pRatingImgPath;
    private String pRatingtext;
    private String pRatingImgName;
    private String pOfferImagePath;
    private String pOfferImage;
    private String pOfferText;
    private String pOfferTextLanding;
    private String aOfferText1;
    private String aOfferText1C;
    private String aOfferText11;
    private String aOfferText11C;
    private String aOfferText2;
    private String aOfferText2C;
    private String aOfferText22;
    private String aOfferText22C;
    private  String productOfferText;

    /**
     * productID and packID are stored separately; nothing here ties a pack id to the product it
     * belongs to.
     */
    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getPackID() {
        return packID;
    }

    public void setPackID(String packID) {
        this.packID = packID;
    }


    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductSP() {
        return productSP;
    }

    public void setProductSP(String productSP) {
        this.productSP = productSP;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductSale() {
        return productSale;
    }

    public void setProductSale(String productSale) {
        this.productSale = productSale;
    }

    public String getProductImageLoc() {
        return productImageLoc;
    }

    public void setProductImageLoc(String productImageLoc) {
        this.productImageLoc = productImageLoc;
    }

    /**
     * The accessors spell the prefix as an uppercase P while the fields use a lowercase p. Each
     * pair still reads and writes the same field.
     */
    public String getPTypeId() {
        return pTypeId;
    }

    public void setPTypeId(String PTypeId) {
        this.pTypeId = PTypeId;
    }

    public String getPTypeName() {
        return pTypeName;
    }

    public void setPTypeName(String PTypeName) {
        this.pTypeName = PTypeName;
    }

    public String getPCatID() {
        return pCatID;
    }

    public void setPCatID(String PCatID) {
        this.pCatID = PCatID;
    }

    public String getPCatName() {
        return pCatName;
    }

    public void setPCatName(String PCatName) {
        this.pCatName = PCatName;
    }

    public String getPBrandID() {
        return pBrandID;
    }

    public void setPBrandID(String PBrandID) {
        this.pBrandID = PBrandID;
    }

    public String getPBrandName() {
        return pBrandName;
    }

    public void setPBrandName(String PBrandName) {
        this.pBrandName = PBrandName;
    }

    public String getPRating() {
        return pRating;
    }

    public void setPRating(String PRating) {
        this.pRating = PRating;
    }

    public String getProductRating() {
        return productRating;
    }

    /**
     * Despite its parameter name, this method writes productRating, not pRating; setPRating is the
     * one that writes pRating.
     */
    public void setProductRating(String PRating) {
        this.productRating = PRating;
    }

    public String getPRatingtext() {
        return pRatingtext;
    }

    public void setPRatingtext(String PRatingtext) {
        this.pRatingtext = PRatingtext;
    }

    public String getPRatingImgName() {
        return pRatingImgName;
    }

    public void setPRatingImgName(String PRatingImgName) {
        this.pRatingImgName = PRatingImgName;
    }

    /**
     * The rating image name and its path are stored apart and never joined here, so a caller
     * needing both must read both.
     */
    public String getPRatingImgPath() {
        return pRatingImgPath;
    }

    public void setPRatingImgPath(String PRatingImgPath) {
        this.pRatingImgPath = PRatingImgPath;
    }

    public String getPOfferImage() {
        return pOfferImage;
    }

    public void setPOfferImage(String POfferImage) {
        this.pOfferImage = POfferImage;
    }

    /**
     * The offer image and its path work the same way: two fields, each set and read on its own.
     */
    public String getPOfferImagePath() {
        return pOfferImagePath;
    }

    public void setPOfferImagePath(String POfferImagePath) {
        this.pOfferImagePath = POfferImagePath;
    }
    public String getPOfferText() {
        return pOfferText;
    }

    public void setPOfferText(String POfferText) {
        this.pOfferText = POfferText;
    }
    /**
     * The landing offer text is its own field, independent of pOfferText; setting one leaves the
     * other unchanged.
     */
    public String getPOfferTextLanding() {
        return pOfferTextLanding;
    }

    public void setPOfferTextLanding(String POfferTextLanding) {
        this.pOfferTextLanding = POfferTextLanding;
    }

    /**
     * Each of the eight offer-text fields has its own getter and setter; they are numbered 1, 11,
     * 2 and 22, with and without a C suffix. None is derived from another, so callers must set
     * every one they later read, or it stays null.
     */
    public String getAOfferText1() {
        return aOfferText1;
    }

    public void setAOfferText1(String AOfferText1) {
        this.aOfferText1 = AOfferText1;
    }

    public String getAOfferText1C() {
        return aOfferText1C;
    }

    public void setAOfferText1C(String AOfferText1C) {
        this.aOfferText1C = AOfferText1C;
    }

    public String getAOfferText2() {
        return aOfferText2;
    }

    public void setAOfferText2(String AOfferText2) {
        this.aOfferText2 = AOfferText2;
    }

    public String getAOfferText2C() {
        return aOfferText2C;
    }

    public void setAOfferText2C(String AOfferText2C) {
        this.aOfferText2C = AOfferText2C;
    }

    public String getAOfferText11() {
        return aOfferText11;
    }

    public void setAOfferText11(String AOfferText11) {
        this.aOfferText11 = AOfferText11;
    }

    public String getAOfferText11C() {
        return aOfferText11C;
    }

    public void setAOfferText11C(String AOfferText11C) {
        this.aOfferText11C = AOfferText11C;
    }

    public String getAOfferText22() {
        return aOfferText22;
    }

    public void setAOfferText22(String AOfferText22) {
        this.aOfferText22 = AOfferText22;
    }

    public String getAOfferText22C() {
        return aOfferText22C;
    }

    public void setAOfferText22C(String AOfferText22C) {
        this.aOfferText22C = AOfferText22C;
    }
    /**
     * productOfferText is separate from pOfferText and pOfferTextLanding, and the three are never
     * kept in step by this class.
     */
    public String getProductOfferText() {
        return productOfferText;
    }

    public void setProductOfferText(String productOfferText) {
        this.productOfferText = productOfferText;
    }
}
