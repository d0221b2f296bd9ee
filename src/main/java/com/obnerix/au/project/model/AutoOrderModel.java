/*
 * Holds one auto-order entry as five text fields. Each field has a plain getter and setter with no
 * checks, so a field stays null until its setter is called.
 */
package com.obnerix.au.project.model;

public class AutoOrderModel {

    private String AutoOrder_ID;
    private String AutoOrder_packdesc;
    private String AutoOrder_freq;

    /**
     * Kept apart from the ID, and nothing here links the two, so callers set each one themselves.
     */
    private String AutoOrder_ref;

    /**
     * Stored as text and never parsed, so any date format the caller passes is kept as given.
     */
    private String reOrderDate;


    public String getAutoOrder_ID() {
        return AutoOrder_ID;
    }

    public String getAutoOrder_packdesc() {
        return AutoOrder_packdesc;
    }

    public String getAutoOrder_freq() {
        return AutoOrder_freq;
    }

    public String getReOrderDate() {
        return reOrderDate;
    }

    public void setAutoOrder_ID(String value) { this.AutoOrder_ID = value; }

    public void setAutoOrder_packdesc(String value) { this.AutoOrder_packdesc = value; }

    public void setAutoOrder_freq(String value) {
        this.AutoOrder_freq = value;
    }

    public void setReOrderDate(String reOrderDate) {
        this.reOrderDate = reOrderDate;
    }


    public String getAutoOrder_ref() {
        return AutoOrder_ref;
    }

    public void setAutoOrder_ref(String value) {
        this.AutoOrder_ref = value;
    }

}
