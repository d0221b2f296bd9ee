/*
 * Holds one cart line as text fields, each behind a plain getter and setter that store or return
 * the value unchanged. It implements Serializable, and every field is a String, so a whole line
 * can go through Java serialization as one object. Prices, quantity and discount stay as text, so
 * any arithmetic must parse them first and handle null or malformed values.
 */
package com.obnerix.au.project.model;

import java.io.Serializable;

public class CartModel implements Serializable {

    private String Cart_Product_Id;
    private String Cart_Product_Name;
    private String Cart_Product_Img;
    private String Cart_Product_ImgLoc;
    /**
     * Kept as text next to the selling price; nothing here derives one from the other or checks
     * that they agree.
     */
    private String Cart_Product_Price;
    private String Cart_Product_sellingPrice;
    /**
     * Quantity as text: a caller computing a line total must parse it, and a null or non-numeric
     * value fails there, not here.
     */
    private String Cart_Product_Qty;
    /**
     * Two fields share this one declaration, and each keeps its own accessor pair below.
     */
    private String Cart_Product_packid, Cart_Product_packDiscount;
    private String Cart_Product_coupancode;
    private String Cart_Product_prodUnit;
    /**
     * The frequency id and name are stored separately, and this class does not keep them in step.
     */
    private String Cart_Product_freqid;
    private String Cart_Product_freqname;

   /**
    * Separate from the product fields; it is set and read only through its own accessors and is
    * null until set.
    */
   private String removeItem;

    public String getRemoveItem() {
        return removeItem;
    }

    public void setRemoveItem(String removeItem) {
        this.removeItem = removeItem;
    }

    public String getCart_Product_Id() {
        return Cart_Product_Id;
    }

    public String getCart_Product_Name() {
        return Cart_Product_Name;
    }

    public String getCart_Product_Img() {
        return Cart_Product_Img;
    }

    public String getCart_Product_ImgLoc() {
        return Cart_Product_ImgLoc;
    }

    public String getCart_Product_Price() {
        return Cart_Product_Price;
    }

    public void setCart_Product_Id(String value) {
        this.Cart_Product_Id = value;
    }

    public void setCart_Product_Name(String value) {
        this.Cart_Product_Name = value;
    }

    public void setCart_Product_Img(String value) {
        this.Cart_Product_Img = value;
    }

    public void setCart_Product_ImgLoc(String value) {
        this.Cart_Product_ImgLoc = value;
    }

    public void setCart_Product_Price(String value) {
        this.Cart_Product_Price = value;
    }

    public String getCart_Product_Qty() {
        return Cart_Product_Qty;
    }

    public void setCart_Product_Qty(String value) {
        this.Cart_Product_Qty = value;
    }

    public String getCart_Product_packid() {
        return Cart_Product_packid;
    }

    public void setCart_Product_packid(String value) {
        this.Cart_Product_packid = value;
    }

    public String getCart_Product_packDiscount() {
        return Cart_Product_packDiscount;
    }

    public void setCart_Product_packDiscount(String value) {
        this.Cart_Product_packDiscount = value;
    }

    public String getCart_Product_coupancode() {
        return Cart_Product_coupancode;
    }

    public void setCart_Product_coupancode(String value) {
        this.Cart_Product_coupancode = value;
    }

    public String getCart_Product_prodUnit() {
        return Cart_Product_prodUnit;
    }

    public void setCart_Product_prodUnit(String value) {
        this.Cart_Product_prodUnit = value;
    }

    public String getCart_Product_freqid() {
        return Cart_Product_freqid;
    }

    public String getCart_Product_freqname() {
        return Cart_Product_freqname;
    }

    public void setCart_Product_freqid(String value) {
        this.Cart_Product_freqid = value;
    }

    public void setCart_Product_freqname(String value) {
        this.Cart_Product_freqname = value;
    }

    public String getCart_Product_sellingPrice() {
        return Cart_Product_sellingPrice;
    }

    public void setCart_Product_sellingPrice(String value) {
        this.Cart_Product_sellingPrice = value;
    }
}
