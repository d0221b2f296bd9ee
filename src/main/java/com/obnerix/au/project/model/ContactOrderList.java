/*
 * Wraps a single name string, set through the constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package com.obnerix.au.project.model;

public class ContactOrderList {

    private String ContactOrder_Name;

    public ContactOrderList() {
    }

    public ContactOrderList(String text) {
        this.ContactOrder_Name = text;
    }

    public String getContactOrder_Name() {
        return ContactOrder_Name;
    }

    public void setContactOrder_Name(String value) {
        this.ContactOrder_Name = value;
    }


}
