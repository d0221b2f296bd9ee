/*
 * Holds the display data for one offer list entry as sixteen String properties with matching
 * getters and setters. The class has only the implicit constructor, so callers fill it field by
 * field and any field they skip stays null. Price, rating count and id are kept as text, so any
 * arithmetic or numeric comparison needs parsing by the caller.
 */
package com.obnerix.au.project.model;

public class OfferListModel {


    /**
     * Capitalised field names differ in case from the setter parameters, which lets every setter
     * assign without this.
     */
    private String OfferList_Name;
    private String OfferList_Img;
    private String OfferList_ImgLoc;
    /**
     * Price is a String, so a value such as "12.50" is stored exactly as received, including any
     * formatting around it.
     */
    private String OfferList_Price;
    /**
     * RatingImg and RatingImgPath are separate fields, as are Img and ImgLoc above; nothing joins
     * them, so a caller that needs both must set both.
     */
    private String OfferList_RatingImg;
    private String OfferList_RatingImgPath;
    private String OfferList_Id;
    /**
     * ratecount is text too, so an empty or non-numeric value is accepted unchanged.
     */
    private String OfferList_ratecount;

    /**
     * Eight AOfferText fields follow: four base names and a variant of each ending in c. Each has
     * its own getter and setter, and no code links a field to its c variant.
     */
    private String OfferList_AOfferText1;
    private String OfferList_AOfferText2;
    private String OfferList_AOfferText11;
    private String OfferList_AOfferText22;
    private String OfferList_AOfferText1c;
    private String OfferList_AOfferText2c;
    private String OfferList_AOfferText11c;
    private String OfferList_AOfferText22c;

    public String getOfferList_Name() {
        return OfferList_Name;
    }

    public String getOfferList_Img() {
        return OfferList_Img;
    }

    public String getOfferList_ImgLoc() {
        return OfferList_ImgLoc;
    }

    public String getOfferList_Price() {
        return OfferList_Price;
    }

    public String getOfferList_RatingImg() {
        return OfferList_RatingImg;
    }

    public String getOfferList_RatingImgPath() {
        return OfferList_RatingImgPath;
    }

    public void setOfferList_Name(String offerList_Name) {
        OfferList_Name = offerList_Name;
    }

    public void setOfferList_Img(String offerList_Img) {
        OfferList_Img = offerList_Img;
    }

    public void setOfferList_ImgLoc(String offerList_ImgLoc) {
        OfferList_ImgLoc = offerList_ImgLoc;
    }

    public void setOfferList_Price(String offerList_Price) {
        OfferList_Price = offerList_Price;
    }

    public void setOfferList_RatingImg(String offerList_RatingImg) {
        OfferList_RatingImg = offerList_RatingImg;
    }

    public void setOfferList_RatingImgPath(String offerList_RatingImgPath) {
        OfferList_RatingImgPath = offerList_RatingImgPath;
    }

    /**
     * Id is held as a String, so comparing two offers by id is a string comparison in which "07"
     * and "7" differ.
     */
    public String getOfferList_Id() {
        return OfferList_Id;
    }

    public void setOfferList_Id(String offerList_Id) {
        OfferList_Id = offerList_Id;
    }

    public String getOfferList_AOfferText1() {
        return OfferList_AOfferText1;
    }

    public void setOfferList_AOfferText1(String offerList_AOfferText1) {
        OfferList_AOfferText1 = offerList_AOfferText1;
    }

    public String getOfferList_AOfferText2() {
        return OfferList_AOfferText2;
    }

    public void setOfferList_AOfferText2(String offerList_AOfferText2) {
        OfferList_AOfferText2 = offerList_AOfferText2;
    }

    public String getOfferList_AOfferText11() {
        return OfferList_AOfferText11;
    }

    public void setOfferList_AOfferText11(String offerList_AOfferText11) {
        OfferList_AOfferText11 = offerList_AOfferText11;
    }

    public String getOfferList_AOfferText22() {
        return OfferList_AOfferText22;
    }

    public void setOfferList_AOfferText22(String offerList_AOfferText22) {
        OfferList_AOfferText22 = offerList_AOfferText22;
    }

    public String getOfferList_AOfferText1c() {
        return OfferList_AOfferText1c;
    }

    public void setOfferList_AOfferText1c(String offerList_AOfferText1c) {
        OfferList_AOfferText1c = offerList_AOfferText1c;
    }

    public String getOfferList_AOfferText2c() {
        return OfferList_AOfferText2c;
    }

    public void setOfferList_AOfferText2c(String offerList_AOfferText2c) {
        OfferList_AOfferText2c = offerList_AOfferText2c;
    }

    public String getOfferList_AOfferText11c() {
        return OfferList_AOfferText11c;
    }

    public void setOfferList_AOfferText11c(String offerList_AOfferText11c) {
        OfferList_AOfferText11c = offerList_AOfferText11c;
    }

    public String getOfferList_AOfferText22c() {
        return OfferList_AOfferText22c;
    }

    public void setOfferList_AOfferText22c(String offerList_AOfferText22c) {
        OfferList_AOfferText22c = offerList_AOfferText22c;
    }

    public String getOfferList_ratecount() {
        return OfferList_ratecount;
    }

    public void setOfferList_ratecount(String offerList_ratecount) {
        OfferList_ratecount = offerList_ratecount;
    }
}
