/*
 * Carries one notification's data as String properties, each read and written through its own
 * getter and setter. No constructor is declared, so a new instance has every field null until a
 * setter runs, and nothing is parsed or checked on the way in.
 */
package com.obnerix.au.project.model;

public class Notification {
    /**
     * Fields with capitalised names differ in case from their setter parameters, so those setters
     * can assign without this.
     */
    private String Details_ID;
    private String Msg_Title;
    private String Msg;
    private String Screen_Id;
    /**
     * Created_Dt stays as text rather than a date type, so sorting or comparing by it compares
     * strings unless the caller parses it first.
     */
    private String Created_Dt;
    private String Noti_Img;
    /**
     * Read_code and Read_Status are set independently, and nothing here keeps them consistent with
     * each other.
     */
    private String Read_code;
    private String Read_Status;

    /**
     * These three fields, like the utm ones below, stay null on any notification whose builder
     * never calls their setters.
     */
    private String orderID;
    private String ProductID;
    private String searchText;

    private String utmSource;
    private String utmMedium;
    private String utmCampaign;

    public String getUtmSource() {
        return utmSource;
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource;
    }

    public String getUtmMedium() {
        return utmMedium;
    }

    public void setUtmMedium(String utmMedium) {
        this.utmMedium = utmMedium;
    }

    public String getUtmCampaign() {
        return utmCampaign;
    }

    public void setUtmCampaign(String utmCampaign) {
        this.utmCampaign = utmCampaign;
    }

    public String getDetails_ID() {
        return Details_ID;
    }

    public String getMsg_Title() {
        return Msg_Title;
    }

    public String getMsg() {
        return Msg;
    }

    public String getScreen_Id() {
        return Screen_Id;
    }

    public String getNoti_Img() {
        return Noti_Img;
    }

    public String getCreated_Dt() {
        return Created_Dt;
    }

    public String getRead_code() {
        return Read_code;
    }

    public String getRead_Status() {
        return Read_Status;
    }

    public void setDetails_ID(String details_ID) {
        Details_ID = details_ID;
    }

    public void setMsg_Title(String msg_Title) {
        Msg_Title = msg_Title;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public void setScreen_Id(String screen_Id) {
        Screen_Id = screen_Id;
    }

    public void setCreated_Dt(String created_Dt) {
        Created_Dt = created_Dt;
    }

    public void setNoti_Img(String noti_Img) {
        Noti_Img = noti_Img;
    }

    public void setRead_code(String read_code) {
        Read_code = read_code;
    }

    public void setRead_Status(String read_Status) {
        Read_Status = read_Status;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
