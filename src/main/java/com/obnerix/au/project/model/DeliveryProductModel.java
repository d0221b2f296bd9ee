/*
 * Holds one shipping address record as thirteen text fields, covering name and address lines
 * through country, phone and address identifiers. It can be created empty and filled setter by
 * setter, or complete through the thirteen-argument constructor. It is Serializable and holds only
 * String fields, so a whole record can go through Java serialization as one object. No field is
 * checked or formatted, and getters return exactly what was stored.
 */
package com.obnerix.au.project.model;

import java.io.Serializable;

public class DeliveryProductModel implements Serializable {

    /**
     * This shipping id and the address id further down are separate fields; nothing in this class
     * links or compares them.
     */
    private String DelPro_shippingID;
    private String DelPro_Shipping_First;
    private String DelPro_Shipping_last;
    private String DelPro_Shipping_add1;
    private String DelPro_Shipping_add2;
    private String DelPro_Shipping_city;
    private String DelPro_Shipping_state;
    /**
     * The zip code is text, so leading zeros survive, and no format check is made.
     */
    private String DelPro_Shipping_zipcode;
    /**
     * Country id and country name are stored independently, so a caller changing one must set the
     * other to keep them matching.
     */
    private String DelPro_Shipping_countryid;
    private String DelPro_Shipping_countryname;
    /**
     * The phone is stored as given, with no normalising of spaces or prefixes.
     */
    private String DelPro_Shipping_phone;
    private String DelPro_Shipping_addressID;
    /**
     * Address type is free text, and this class accepts any value, including null.
     */
    private String DelPro_Shipping_addressType;

    /**
     * Leaves every field null until its setter runs.
     */
    public DeliveryProductModel() {
    }

    /**
     * Parameter order follows the field declarations, and all thirteen are Strings, so the
     * compiler can't catch a swap; for example, passing the city where the state belongs stores
     * each in the other's field. The parameter named countryname still lands in
     * DelPro_Shipping_countryname.
     */
    public DeliveryProductModel(String delPro_shippingID, String delPro_Shipping_First, String delPro_Shipping_last,
                                String delPro_Shipping_add1, String delPro_Shipping_add2, String delPro_Shipping_city,
                                String delPro_Shipping_state, String delPro_Shipping_zipcode, String delPro_Shipping_countryid,
                                String countryname, String delPro_Shipping_phone, String delPro_Shipping_addressID, String delPro_Shipping_addressType) {
        this.DelPro_shippingID = delPro_shippingID;
        this.DelPro_Shipping_First = delPro_Shipping_First;
        this.DelPro_Shipping_last = delPro_Shipping_last;
        this.DelPro_Shipping_add1 = delPro_Shipping_add1;
        this.DelPro_Shipping_add2 = delPro_Shipping_add2;
        this.DelPro_Shipping_city = delPro_Shipping_city;
        this.DelPro_Shipping_state = delPro_Shipping_state;
        this.DelPro_Shipping_zipcode = delPro_Shipping_zipcode;
        this.DelPro_Shipping_countryid = delPro_Shipping_countryid;
        this.DelPro_Shipping_countryname = countryname;
        this.DelPro_Shipping_phone = delPro_Shipping_phone;
        this.DelPro_Shipping_addressID = delPro_Shipping_addressID;
        this.DelPro_Shipping_addressType = delPro_Shipping_addressType;
    }

    public String getDelPro_shippingID() {
        return DelPro_shippingID;
    }

    public String getDelPro_Shipping_First() {
        return DelPro_Shipping_First;
    }

    public void setDelPro_shippingID(String value) {
        this.DelPro_shippingID = value;
    }

    public void setDelPro_Shipping_First(String value) {
        this.DelPro_Shipping_First = value;
    }

    public String getDelPro_Shipping_last() {
        return DelPro_Shipping_last;
    }

    public String getDelPro_Shipping_add1() {
        return DelPro_Shipping_add1;
    }

    public String getDelPro_Shipping_add2() {
        return DelPro_Shipping_add2;
    }

    public String getDelPro_Shipping_city() {
        return DelPro_Shipping_city;
    }

    public String getDelPro_Shipping_state() {
        return DelPro_Shipping_state;
    }

    public String getDelPro_Shipping_zipcode() {
        return DelPro_Shipping_zipcode;
    }

    public String getDelPro_Shipping_countryid() {
        return DelPro_Shipping_countryid;
    }

    public String getDelPro_Shipping_countryname() {
        return DelPro_Shipping_countryname;
    }

    public String getDelPro_Shipping_phone() {
        return DelPro_Shipping_phone;
    }

    public void setDelPro_Shipping_last(String value) {
        this.DelPro_Shipping_last = value;
    }

    public void setDelPro_Shipping_add1(String value) {
        this.DelPro_Shipping_add1 = value;
    }

    public void setDelPro_Shipping_add2(String value) {
        this.DelPro_Shipping_add2 = value;
    }

    public void setDelPro_Shipping_city(String value) {
        this.DelPro_Shipping_city = value;
    }

    public void setDelPro_Shipping_state(String value) {
        this.DelPro_Shipping_state = value;
    }

    public void setDelPro_Shipping_zipcode(String value) {
        this.DelPro_Shipping_zipcode = value;
    }

    public void setDelPro_Shipping_countryid(String value) {
        this.DelPro_Shipping_countryid = value;
    }

    public void setDelPro_Shipping_countryname(String value) {
        this.DelPro_Shipping_countryname = value;
    }

    public void setDelPro_Shipping_phone(String value) {
        this.DelPro_Shipping_phone = value;
    }

    public String getDelPro_Shipping_addressID() {
        return DelPro_Shipping_addressID;
    }

    public String getDelPro_Shipping_addressType() {
        return DelPro_Shipping_addressType;
    }

    public void setDelPro_Shipping_addressID(String value) {
        this.DelPro_Shipping_addressID = value;
    }

    public void setDelPro_Shipping_addressType(String value) {
        this.DelPro_Shipping_addressType = value;
    }
}
