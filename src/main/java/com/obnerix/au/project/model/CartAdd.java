/*
 * Carries a cart request in one of two shapes. The eight-argument constructor fills every field
 * except orderID, while the one-argument constructor fills only orderID and leaves the rest null.
 */
package com.obnerix.au.project.model;

public class CartAdd {

    private String userID;
    private String action;
    private String couponCode;
    private String frequency;
    private String packID;
    private String qty;

    private String requestFrom;

    private String promoCode;
    private String orderID;

    /**
     * Every value is stored as given, including qty as text; the custID argument lands in userID.
     */
    public CartAdd(String custID, String action, String couponCode, String frequency, String packID, String qty, String requestFrom, String promoCode) {

        this.userID = custID;
        this.action = action;
        this.couponCode = couponCode;
        this.frequency = frequency;
        this.packID = packID;
        this.qty = qty;
        this.requestFrom = requestFrom;
        this.promoCode = promoCode;

    }


    public CartAdd(String orderID){
        this.orderID = orderID;
    }


}
