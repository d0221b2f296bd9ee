/*
 * Holds a billing address as nine String properties, with the same fields and constructor order as
 * the shipping address class. It implements Serializable without a serialVersionUID, so its
 * serialized form follows the class shape; an empty constructor plus setters is the other way to
 * fill it.
 */
package com.obnerix.au.project.model;

import java.io.Serializable;

public class Placeorderbilling implements Serializable {
    private String  Placeorderbilling_firstname;
    private String Placeorderbilling_lastName;
    private String Placeorderbilling_add1;
    private String Placeorderbilling_add2;
    private String Placeorderbilling_city;
    private String Placeorderbilling_state;
    private String Placeorderbilling_country;
    private String Placeorderbilling_phone;
    /**
     * zip is declared last but is taken fourth by the constructor.
     */
    private String Placeorderbilling_zip;

    /**
     * Order is firstname, lastName, add1, zip, add2, city, state, country, phone. Every parameter
     * is a String, so swapping zip and add2 compiles and stores each value in the other's field.
     */
    public Placeorderbilling(String placeorderbilling_firstname,
                             String placeorderbilling_lastName,
                             String placeorderbilling_add1,
                             String placeorderbilling_zip,
                             String placeorderbilling_add2,
                             String placeorderbilling_city,
                             String placeorderbilling_state,
                             String placeorderbilling_country,
                             String placeorderbilling_phone) {

        // Parameters begin with a lowercase letter and fields with a capital, so the names differ
        // and no this is needed.
        Placeorderbilling_firstname = placeorderbilling_firstname;
        Placeorderbilling_lastName = placeorderbilling_lastName;
        Placeorderbilling_add1 = placeorderbilling_add1;
        Placeorderbilling_add2 = placeorderbilling_add2;
        Placeorderbilling_city = placeorderbilling_city;
        Placeorderbilling_state = placeorderbilling_state;
        Placeorderbilling_country = placeorderbilling_country;
        Placeorderbilling_phone = placeorderbilling_phone;
        Placeorderbilling_zip = placeorderbilling_zip;
    }

    /**
     * Leaves every field null, for callers that use setters.
     */
    public Placeorderbilling() {
    }

    public String getPlaceorderbilling_firstname() {
        return Placeorderbilling_firstname;
    }

    /**
     * Getters are not in field order (add1 comes before lastName), but each returns its own field
     * unchanged.
     */
    public String getPlaceorderbilling_add1() {
        return Placeorderbilling_add1;
    }

    public String getPlaceorderbilling_lastName() {
        return Placeorderbilling_lastName;
    }

    public String getPlaceorderbilling_add2() {
        return Placeorderbilling_add2;
    }

    public String getPlaceorderbilling_city() {
        return Placeorderbilling_city;
    }

    public String getPlaceorderbilling_state() {
        return Placeorderbilling_state;
    }

    public String getPlaceorderbilling_country() {
        return Placeorderbilling_country;
    }

    /**
     * phone and zip are text, so leading zeros and a plus sign survive as given.
     */
    public String getPlaceorderbilling_phone() {
        return Placeorderbilling_phone;
    }

    public String getPlaceorderbilling_zip() {
        return Placeorderbilling_zip;
    }

    public void setPlaceorderbilling_firstname(String placeorderbilling_firstname) {
        Placeorderbilling_firstname = placeorderbilling_firstname;
    }

    public void setPlaceorderbilling_lastName(String placeorderbilling_lastName) {
        Placeorderbilling_lastName = placeorderbilling_lastName;
    }

    public void setPlaceorderbilling_add1(String placeorderbilling_add1) {
        Placeorderbilling_add1 = placeorderbilling_add1;
    }

    public void setPlaceorderbilling_add2(String placeorderbilling_add2) {
        Placeorderbilling_add2 = placeorderbilling_add2;
    }

    public void setPlaceorderbilling_city(String placeorderbilling_city) {
        Placeorderbilling_city = placeorderbilling_city;
    }

    public void setPlaceorderbilling_state(String placeorderbilling_state) {
        Placeorderbilling_state = placeorderbilling_state;
    }

    public void setPlaceorderbilling_country(String placeorderbilling_country) {
        Placeorderbilling_country = placeorderbilling_country;
    }

    public void setPlaceorderbilling_phone(String placeorderbilling_phone) {
        Placeorderbilling_phone = placeorderbilling_phone;
    }

    /**
     * Like every setter here, this stores the value as given, including null or empty strings.
     */
    public void setPlaceorderbilling_zip(String placeorderbilling_zip) {
        Placeorderbilling_zip = placeorderbilling_zip;
    }
}
