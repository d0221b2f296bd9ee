/*
 * Holds a shipping address as nine String properties, set through the full constructor or through
 * setters after the empty one. It implements Serializable without a serialVersionUID, so the
 * serialized form depends on the class shape, and changing a field can break reading older data.
 * The billing address class uses the same layout and constructor order.
 */
package com.obnerix.au.project.model;

import java.io.Serializable;

public class PlaceorderShipping implements Serializable {

            private String  PlaceorderShipping_firstname;
            private String PlaceorderShipping_lastName;
            private String PlaceorderShipping_add1;
            private String PlaceorderShipping_add2;
            private String PlaceorderShipping_city;
            private String PlaceorderShipping_state;
            private String PlaceorderShipping_country;
            private String PlaceorderShipping_phone;
            /**
             * zip is declared last but is the constructor's fourth parameter.
             */
            private String PlaceorderShipping_zip;

            /**
             * Parameter order is firstname, lastName, add1, zip, add2, city, state, country,
             * phone. All are Strings, so a caller passing add2 fourth compiles and stores it as
             * the zip.
             */
            public PlaceorderShipping( String PlaceorderShipping_firstname,
            String PlaceorderShipping_lastName,
            String PlaceorderShipping_add1,
            String PlaceorderShipping_zip,
            String PlaceorderShipping_add2,
            String PlaceorderShipping_city,
            String PlaceorderShipping_state,
            String PlaceorderShipping_country,
            String PlaceorderShipping_phone) {

        // Parameters share their names with the fields, so this is required here; without it each
        // line would assign a parameter to itself and leave the field null.
        this.PlaceorderShipping_firstname = PlaceorderShipping_firstname;
        this.PlaceorderShipping_lastName = PlaceorderShipping_lastName;
        this.PlaceorderShipping_add1 = PlaceorderShipping_add1;
        this.PlaceorderShipping_add2 = PlaceorderShipping_add2;
        this.PlaceorderShipping_city = PlaceorderShipping_city;
        this.PlaceorderShipping_state = PlaceorderShipping_state;
        this.PlaceorderShipping_country = PlaceorderShipping_country;
        this.PlaceorderShipping_phone = PlaceorderShipping_phone;
        this.PlaceorderShipping_zip = PlaceorderShipping_zip;
    }

    /**
     * Leaves every field null until setters fill them.
     */
    public PlaceorderShipping() {
    }

    public String getPlaceorderShipping_firstname() {
        return PlaceorderShipping_firstname;
    }

    public String getPlaceorderShipping_lastName() {
        return PlaceorderShipping_lastName;
    }

    public String getPlaceorderShipping_add1() {
        return PlaceorderShipping_add1;
    }

    public String getPlaceorderShipping_city() {
        return PlaceorderShipping_city;
    }

    public String getPlaceorderShipping_add2() {
        return PlaceorderShipping_add2;
    }

    public String getPlaceorderShipping_state() {
        return PlaceorderShipping_state;
    }

    public String getPlaceorderShipping_country() {
        return PlaceorderShipping_country;
    }

    public String getPlaceorderShipping_phone() {
        return PlaceorderShipping_phone;
    }

    public String getPlaceorderShipping_zip() {
        return PlaceorderShipping_zip;
    }

    /**
     * Setter parameters start with a lowercase letter, so unlike the constructor these assign the
     * field without this.
     */
    public void setPlaceorderShipping_firstname(String placeorderShipping_firstname) {
        PlaceorderShipping_firstname = placeorderShipping_firstname;
    }

    public void setPlaceorderShipping_lastName(String placeorderShipping_lastName) {
        PlaceorderShipping_lastName = placeorderShipping_lastName;
    }

    public void setPlaceorderShipping_add1(String placeorderShipping_add1) {
        PlaceorderShipping_add1 = placeorderShipping_add1;
    }

    public void setPlaceorderShipping_add2(String placeorderShipping_add2) {
        PlaceorderShipping_add2 = placeorderShipping_add2;
    }

    public void setPlaceorderShipping_city(String placeorderShipping_city) {
        PlaceorderShipping_city = placeorderShipping_city;
    }

    public void setPlaceorderShipping_state(String placeorderShipping_state) {
        PlaceorderShipping_state = placeorderShipping_state;
    }

    public void setPlaceorderShipping_country(String placeorderShipping_country) {
        PlaceorderShipping_country = placeorderShipping_country;
    }

    /**
     * phone is stored as text, keeping leading zeros or a plus sign that a numeric type would
     * lose.
     */
    public void setPlaceorderShipping_phone(String placeorderShipping_phone) {
        PlaceorderShipping_phone = placeorderShipping_phone;
    }

    /**
     * zip is text as well, so a code such as "0800" keeps its leading zero.
     */
    public void setPlaceorderShipping_zip(String placeorderShipping_zip) {
        PlaceorderShipping_zip = placeorderShipping_zip;
    }
}
