/*
 * Holds one clearance item as nine text fields. It can be built empty and filled through setters,
 * or filled at once by the nine-argument constructor, whose parameter order must match the fields
 * it assigns. Getters return values unchanged.
 */
package com.obnerix.au.project.model;

public class ClearanceModel {
    private String Clr_Id;
    private String Clr_Name;
    private String Clr_Img;
    private String Clr_ImgLoc;
    /**
     * Price as text; nothing here parses it or checks its range.
     */
    private String Clr_Price;
    /**
     * The rating image name and its path are held in separate fields, just as the image and image
     * location are above.
     */
    private String Clr_RatingImg;
    private String Clr_RatingImgPath;
    private String Clr_Packid;
    private String Clr_pRatingtext;

    public ClearanceModel() {
    }

    /**
     * Arguments are assigned in declaration order, and all are Strings, so swapping two at a call
     * site compiles but stores them in the wrong fields; for example, passing imgloc before img
     * stores the location as the image.
     */
    public ClearanceModel(String id, String name, String img, String imgloc, String price, String ratingimg, String ratingpath, String packid, String ratingtext) {
        this.Clr_Id = id;
        this.Clr_Name = name;
        this.Clr_Img = img;
        this.Clr_ImgLoc = imgloc;
        this.Clr_Price = price;
        this.Clr_RatingImg = ratingimg;
        this.Clr_RatingImgPath = ratingpath;
        this.Clr_Packid = packid;
        this.Clr_pRatingtext = ratingtext;

    }

    public String getClr_Id() {
        return Clr_Id;
    }

    public void setClr_Id(String value) {
        this.Clr_Id = value;
    }

    public String getClr_Name() {
        return Clr_Name;
    }

    public void setClr_Name(String value) {
        this.Clr_Name = value;
    }

    public String getClr_Img() {
        return Clr_Img;

    }


    public void setClr_Img(String value) {
        this.Clr_Img = value;
    }


    public String getClr_ImgLoc() {
        return Clr_ImgLoc;
    }

    public void setClr_ImgLoc(String value) {
        this.Clr_ImgLoc = value;
    }


    public String getClr_Price() {
        return Clr_Price;
    }

    public void setClr_Price(String value) {
        this.Clr_Price = value;
    }

    public String getClr_RatingImg() {
        return Clr_RatingImg;
    }

    public void setClr_RatingImg(String value) {
        this.Clr_RatingImg = value;
    }

    public String getClr_RatingImgPath() {
        return Clr_RatingImgPath;
    }

    public void setClr_RatingImgPath(String value) {
        this.Clr_RatingImgPath = value;
    }

    public String getClr_Packid(){
        return Clr_Packid;
    }

    public void setClr_Packid(String value){
        this.Clr_Packid = value;
    }

    public String getClr_pRatingtext(){
        return Clr_pRatingtext;
    }
    public void setClr_pRatingtext(String value){
        this.Clr_pRatingtext = value;
    }
}
