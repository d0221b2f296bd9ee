/*
 * Wraps one contact name, given at construction or by the setter, and null when built with no
 * argument.
 */
package com.obnerix.au.project.model;

public class ContactusList {

    private String Contact_Name;

    public ContactusList() {
    }

    public ContactusList(String text) {
        this.Contact_Name = text;
    }

    public String getContact_Name(){
        return Contact_Name;
    }

    public void setContact_Name(String value){
        this.Contact_Name = value;
    }
}
