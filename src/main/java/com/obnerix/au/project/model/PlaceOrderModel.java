/*
 * Holds one product line of an order as ten String properties, built either all at once through
 * the full constructor or empty and filled by setters. It implements Serializable with no declared
 * serialVersionUID, so Java serialization derives the id from the class shape, and a change to its
 * fields can make earlier serialized instances unreadable.
 */
package com.obnerix.au.project.model;

import java.io.Serializable;

public class PlaceOrderModel implements Serializable {
    private String  PlaceOrder_Product_Id;
    private String PlaceOrder_Product_Name;
    private String PlaceOrder_Product_Img;
    /**
     * Price and Sellingprice are two separate Strings; nothing here derives one from the other or
     * checks that either is numeric.
     */
    private String PlaceOrder_Product_Price;
    private String PlaceOrder_Product_ImgLoc;
    /**
     * Quantity, pack quantity and pack discount are text as well, so any total must parse them
     * first.
     */
    private String PlaceOrder_Product_Qty;
    private String PlaceOrder_Product_packqty;
    private String PlaceOrder_Product_packDiscount;
    private String PlaceOrder_Product_Freq;
    private String PlaceOrder_Product_Sellingprice;

    /**
     * Parameter order is not field order: Freq comes fourth, before Price, ImgLoc and Qty, while
     * its field is declared later. All parameters are Strings, so passing Price where Freq is
     * expected compiles and silently stores each value in the wrong field.
     */
    public PlaceOrderModel(String placeOrder_Product_Id, String placeOrder_Product_Name, String placeOrder_Product_Img,
                           String placeOrder_Product_Freq, String placeOrder_Product_Price, String placeOrder_Product_ImgLoc,
                           String placeOrder_Product_Qty, String placeOrder_Product_packqty, String placeOrder_Product_packDiscount,
                           String placeOrder_Product_Sellingprice) {
        PlaceOrder_Product_Id = placeOrder_Product_Id;
        PlaceOrder_Product_Name = placeOrder_Product_Name;
        PlaceOrder_Product_Img = placeOrder_Product_Img;
        PlaceOrder_Product_Price = placeOrder_Product_Price;
        PlaceOrder_Product_ImgLoc = placeOrder_Product_ImgLoc;
        PlaceOrder_Product_Qty = placeOrder_Product_Qty;
        PlaceOrder_Product_packqty = placeOrder_Product_packqty;
        PlaceOrder_Product_packDiscount = placeOrder_Product_packDiscount;
        PlaceOrder_Product_Freq = placeOrder_Product_Freq;
        PlaceOrder_Product_Sellingprice = placeOrder_Product_Sellingprice;
    }

    /**
     * Leaves every field null until setters fill them.
     */
    public PlaceOrderModel() {
    }

    public String getPlaceOrder_Product_Id() {
        return PlaceOrder_Product_Id;
    }

    public String getPlaceOrder_Product_Name() {
        return PlaceOrder_Product_Name;
    }

    public String getPlaceOrder_Product_Img() {
        return PlaceOrder_Product_Img;
    }

    public String getPlaceOrder_Product_ImgLoc() {
        return PlaceOrder_Product_ImgLoc;
    }

    public String getPlaceOrder_Product_Price() {
        return PlaceOrder_Product_Price;
    }

    public String getPlaceOrder_Product_Qty() {
        return PlaceOrder_Product_Qty;
    }

    public String getPlaceOrder_Product_packDiscount() {
        return PlaceOrder_Product_packDiscount;
    }

    /**
     * Setters assign without this because the field names start with a capital letter and the
     * parameters do not.
     */
    public void setPlaceOrder_Product_Id(String placeOrder_Product_Id) {
        PlaceOrder_Product_Id = placeOrder_Product_Id;
    }

    public void setPlaceOrder_Product_Name(String placeOrder_Product_Name) {
        PlaceOrder_Product_Name = placeOrder_Product_Name;
    }

    public void setPlaceOrder_Product_Img(String placeOrder_Product_Img) {
        PlaceOrder_Product_Img = placeOrder_Product_Img;
    }

    public void setPlaceOrder_Product_ImgLoc(String placeOrder_Product_ImgLoc) {
        PlaceOrder_Product_ImgLoc = placeOrder_Product_ImgLoc;
    }

    public void setPlaceOrder_Product_Price(String placeOrder_Product_Price) {
        PlaceOrder_Product_Price = placeOrder_Product_Price;
    }

    public void setPlaceOrder_Product_Qty(String placeOrder_Product_Qty) {
        PlaceOrder_Product_Qty = placeOrder_Product_Qty;
    }

    public void setPlaceOrder_Product_packDiscount(String placeOrder_Product_packDiscount) {
        PlaceOrder_Product_packDiscount = placeOrder_Product_packDiscount;
    }

    public String getPlaceOrder_Product_packqty() {
        return PlaceOrder_Product_packqty;
    }

    public void setPlaceOrder_Product_packqty(String placeOrder_Product_packqty) {
        PlaceOrder_Product_packqty = placeOrder_Product_packqty;
    }

    /**
     * Freq is returned as stored; no default is applied when it was never set, so it may be null.
     */
    public String getPlaceOrder_Product_Freq() {
        return PlaceOrder_Product_Freq;
    }

    public void setPlaceOrder_Product_Freq(String placeOrder_Product_Freq) {
        PlaceOrder_Product_Freq = placeOrder_Product_Freq;
    }

    public String getPlaceOrder_Product_Sellingprice() {
        return PlaceOrder_Product_Sellingprice;
    }

    public void setPlaceOrder_Product_Sellingprice(String placeOrder_Product_Sellingprice) {
        PlaceOrder_Product_Sellingprice = placeOrder_Product_Sellingprice;
    }
}
