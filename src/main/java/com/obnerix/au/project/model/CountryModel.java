/*
 * Pairs an id with a name; the two-argument constructor takes the id first.
 */
package com.obnerix.au.project.model;

public class CountryModel {

    private String City_Name;
    private String City_ID;

    public CountryModel() {
    }

    public CountryModel(String id, String name) {
        this.City_ID = id;
        this.City_Name = name;
    }

    /**
     * Unlike the other setter, it returns the value it stored, so assigning and using the id can
     * share one expression.
     */
    public String setCity_ID(String value) {
        this.City_ID = value;
        return value;
    }

    public void setCity_Name(String value) {
        this.City_Name = value;
    }

    public String getCity_ID() {
        return City_ID;
    }

    public String getCity_Name() {
        return City_Name;
    }
}
