/*
 * Bundles the values sent for an order payment; it has no getters or setters, so its fields can
 * only be filled through one of its two constructors.
 */
package com.obnerix.au.project.model;

public class Payment {
    private String orderID;
    private String paymentGateway;

    private String promoCode;
    private String shipID;
    private String shipVal;
    private String foodDisc;
    private String confirmOrder;
    private String deliveryNotes;
    private String added_By;
    private String utm_source;
    private String utm_Medium;
    private String utm_Campaign;
    private String userID;

    /**
     * Fills every field except orderID and paymentGateway, which stay null.
     */
    public Payment(String promoCode, String shipID, String shipVal, String foodDisc, String confirmOrder,
                   String deliveryNotes, String added_By, String utm_source, String utm_Medium, String utm_Campaign,
                   String userID) {
        this.promoCode = promoCode;
        this.shipID = shipID;
        this.shipVal = shipVal;
        this.foodDisc = foodDisc;
        this.confirmOrder = confirmOrder;
        this.deliveryNotes = deliveryNotes;
        this.added_By = added_By;
        this.utm_source = utm_source;
        this.utm_Medium = utm_Medium;
        this.utm_Campaign = utm_Campaign;
        this.userID= userID;
    }

    /**
     * Sets only orderID; every other field stays null.
     */
    public Payment(String orderID) {
        this.orderID = orderID;
    }
}
