/*
 * Carries a user id, optionally with a device token and a device name; the one-argument
 * constructor leaves those two null.
 */
package com.obnerix.au.project.model;

public class DeviceInfo{

    private String deviceToken;
    private String deviceName;
    private String userID;


    public DeviceInfo(String userID) {
        this.userID = userID;
    }

    public DeviceInfo(String userID, String deviceToken,String deviceName) {
        this.userID = userID;
        this.deviceToken = deviceToken;
        this.deviceName=deviceName;
    }

}
