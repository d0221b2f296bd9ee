/*
 * Holds one order summary as seven text fields, filled either empty-then-by-setters or all at once
 * by the seven-argument constructor; getters return values as stored.
 */
package com.obnerix.au.project.model;

public class MyOrderModel {

    private String Order_Name;
    private String Order_Img;
    private String Order_Imgpath;
    /**
     * The date is text, so sorting orders by it compares characters, not dates, unless the caller
     * parses it.
     */
    private String Order_date;
    private String Order_Status;
    private String Order_Id;
    /**
     * Cancel status is kept apart from the order status, and nothing here keeps the two
     * consistent.
     */
    private String Cancel_Status;

    public MyOrderModel() {
    }

    /**
     * Arguments go to fields in order, with name first, id sixth and cancel status last; for
     * example, passing the id fourth would store it as the date.
     */
    public MyOrderModel(String name, String img, String imgpath, String date, String status, String id, String CancelStatus) {
        Order_Name = name;
        Order_Img = img;
        Order_Imgpath = imgpath;
        Order_date = date;
        Order_Status = status;
        Order_Id = id;
        Cancel_Status = CancelStatus;
    }

    public String getOrder_Id() {
        return Order_Id;
    }

    public String getOrder_Name() {
        return Order_Name;
    }

    public String getOrder_Img() {
        return Order_Img;
    }

    public String getOrder_date() {
        return Order_date;
    }

    public String getOrder_Status() {
        return Order_Status;
    }

    public void setOrder_Id(String value) {
        this.Order_Id = value;
    }

    public void setOrder_Name(String value) {
        this.Order_Name = value;
    }

    public void setOrder_Img(String value) {
        this.Order_Img = value;
    }

    public void setOrder_date(String value) {
        this.Order_date = value;
    }

    public void setOrder_Status(String value) {
        this.Order_Status = value;
    }

    public String getOrder_Imgpath() {
        return Order_Imgpath;
    }

    public void setOrder_Imgpath(String value) {
        this.Order_Imgpath = value;
    }

    public String getCancel_Status() {
        return Cancel_Status;
    }

    public void setCancel_Status(String value) {
        this.Cancel_Status = value;
    }
}
