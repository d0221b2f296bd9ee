/*
 * Groups ten strings about a social sign-in user, all assigned once by the constructor. The class
 * defines no setters, so the values cannot be changed through it after construction.
 */
package com.obnerix.au.project.model;

public class SocialLogin 
{

	private String userID;
    private String Added_By;
    private String deviceToken;
    private String pictureUrl;
    private String birthday;
    private String email;
    private String fbID;
    private String homeTownId;
    private String homeTownName;
    private String name;
   
    
    /**
     * Parameter order differs from field order: birthday comes before email and pictureUrl is
     * last. Every parameter is a String, so callers must keep this exact sequence.
     */
    public SocialLogin(String userID,  String Added_By,String deviceToken, String birthday,String email,	String fbID,
    		 String homeTownId,  String homeTownName,  String name,  String pictureUrl)
    {
    	this.userID = userID;
    	this.Added_By = Added_By;
    	this.deviceToken = deviceToken;
    	this.birthday = birthday;
    	this.email = email;
    	this.fbID = fbID;
    	this.homeTownId = homeTownId;
    	this.homeTownName = homeTownName;
    	this.name = name;
    	this.pictureUrl = pictureUrl;
    }
    
}
