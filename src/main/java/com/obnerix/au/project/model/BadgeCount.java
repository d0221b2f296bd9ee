/*
 * Bundles a user id and a device token, both fixed at construction, and declares no accessors.
 */
package com.obnerix.au.project.model;

public class BadgeCount {

    private String userID;
    private String deviceToken;



    public BadgeCount(String userId, String deviceToken) {
        this.userID = userId;
        this.deviceToken = deviceToken;

    }

}
