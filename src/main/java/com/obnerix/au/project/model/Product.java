/*
 * Carries the listing data for a single product: name, selling price, sale value, image name and
 * location, type, category and brand ids and names, several rating strings, offer images and a set
 * of offer text lines. Every value is a String stored exactly as passed to its setter and returned
 * unchanged by its getter, with null for anything never set. No method reads one field to fill
 * another, so the caller is responsible for setting each related value, such as an image name and
 * its path, on its own.
 */
package com.obnerix.au.project.model;

public class Product {
    private String productName;
    private String productSP;
    private String productImage;
    private String productSale;
    private String productImageLoc;
    /**
     * Type, category and brand each come as an id and a name in separate fields; setting the id
     * does not look up or fill the name.
     */
    private String pTypeId;
    private String pTypeName;
    private String pCatID;
    private String pCatName;
    private String pBrandID;
    private String pBrandName;
    /**
     * pRating, productRating and pRatingtext are three independent fields; a value written to one
     * is not reflected in the others.
     */
    private String pRating;
    private String productRating;
    private String pRatingtext;
    private String productID;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    /**
     * packID is declared after its accessors; in Java a field's position in the class does not
     * affect access, and it is independent of productID.
     */
    public String getPackID() {
        return packID;
    }

    public void setPackID(String packID) {
        this.packID = packID;
    }

    private String packID;

    public String getProductRating() {
        return productRating;
    }
    public void setProductRating(String productRating) {
        this.productRating = productRating;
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
     * These accessors keep the lowercase p after get or set, as in getpTypeId, so bean-style
     * property lookup by the name pTypeId matches them.
     */
    public String getpTypeId() {
        return pTypeId;
    }
    public void setpTypeId(String pTypeId) {
        this.pTypeId = pTypeId;
    }

    public String getpTypeName() {
        return pTypeName;
    }
    public void setpTypeName(String pTypeName) {
        this.pTypeName = pTypeName;
    }

    public String getpCatID() {
        return pCatID;
    }
    public void setpCatID(String pCatID) {
        this.pCatID = pCatID;
    }
    public String getpCatName() {
        return pCatName;
    }
    public void setpCatName(String pCatName) {
        this.pCatName = pCatName;
    }
    public String getpBrandID() {
        return pBrandID;
    }
    public void setpBrandID(String pBrandID) {
        this.pBrandID = pBrandID;
    }
    public String getpBrandName() {
        return pBrandName;
    }
    public void setpBrandName(String pBrandName) {
        this.pBrandName = pBrandName;
    }
    public String getpRating() {
        return pRating;
    }
    public void setpRating(String pRating) {
        this.pRating = pRating;
    }

    public String getpRatingtext() {
        return pRatingtext;
    }
    public void setpRatingtext(String pRatingtext) {
        this.pRatingtext = pRatingtext;
    }



    /**
     * A rating image and an offer image each have a name field and a path field; nothing here
     * joins name and path, so a caller builds the full location itself.
     */
    private String pRatingImgName;
    private String pRatingImgPath;
    private String pOfferImage;
    private String pOfferImagePath;

    public String getpRatingImgName() {
        return pRatingImgName;
    }

    public void setpRatingImgName(String pRatingImgName) {
        this.pRatingImgName = pRatingImgName;
    }

    public String getpRatingImgPath() {
        return pRatingImgPath;
    }

    public void setpRatingImgPath(String pRatingImgPath) {
        this.pRatingImgPath = pRatingImgPath;
    }

    public String getpOfferImage() {
        return pOfferImage;
    }

    public void setpOfferImage(String pOfferImage) {
        this.pOfferImage = pOfferImage;
    }

    public String getpOfferImagePath() {
        return pOfferImagePath;
    }

    public void setpOfferImagePath(String pOfferImagePath) {
        this.pOfferImagePath = pOfferImagePath;
    }

    /**
     * pOfferText and pOfferTextLanding are separate strings, so setting one leaves the other null
     * unless it is set too.
     */
    private String pOfferText;
    private String pOfferTextLanding;
    /**
     * The aOfferText lines numbered 1, 11, 2 and 22 are four independent fields, each with its own
     * getter and setter.
     */
    private String aOfferText1;
    private String aOfferText11;
    private String aOfferText2;
    private String aOfferText22;

    public String getpOfferText() {
        return pOfferText;
    }

    public void setpOfferText(String pOfferText) {
        this.pOfferText = pOfferText;
    }

    public String getpOfferTextLanding() {
        return pOfferTextLanding;
    }

    public void setpOfferTextLanding(String pOfferTextLanding) {
        this.pOfferTextLanding = pOfferTextLanding;
    }

    public String getaOfferText1() {
        return aOfferText1;
    }

    public void setaOfferText1(String aOfferText1) {
        this.aOfferText1 = aOfferText1;
    }

    public String getaOfferText11() {
        return aOfferText11;
    }

    public void setaOfferText11(String aOfferText11) {
        this.aOfferText11 = aOfferText11;
    }

    public String getaOfferText2() {
        return aOfferText2;
    }

    public void setaOfferText2(String aOfferText2) {
        this.aOfferText2 = aOfferText2;
    }

    public String getaOfferText22() {
        return aOfferText22;
    }

    public void setaOfferText22(String aOfferText22) {
        this.aOfferText22 = aOfferText22;
    }

    /**
     * The C-suffixed getters and setters use the fields declared at the end of the class, which
     * are separate from the same-numbered fields without C.
     */
    public String getaOfferText1C() {
        return aOfferText1C;
    }

    public void setaOfferText1C(String aOfferText1C) {
        this.aOfferText1C = aOfferText1C;
    }

    public String getaOfferText11C() {
        return aOfferText11C;
    }

    public void setaOfferText11C(String aOfferText11C) {
        this.aOfferText11C = aOfferText11C;
    }

    public String getaOfferText2C() {
        return aOfferText2C;
    }

    public void setaOfferText2C(String aOfferText2C) {
        this.aOfferText2C = aOfferText2C;
    }

    public String getaOfferText22C() {
        return aOfferText22C;
    }

    public void setaOfferText22C(String aOfferText22C) {
        this.aOfferText22C = aOfferText22C;
    }

    /**
     * These four fields back the C-suffixed accessors above; like all fields here they start as
     * null.
     */
    private String aOfferText1C;
    private String aOfferText11C;
    private String aOfferText2C;
    private String aOfferText22C;
}
