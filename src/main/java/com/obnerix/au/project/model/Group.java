/*
 * Holds one group with name, type and image fields plus an ArrayList of Child entries. It is
 * Serializable, and Child is too, so the whole group, children included, can be serialized as one
 * object. Getters and setters store and return values as given.
 */
package com.obnerix.au.project.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable {

    private String Name;
    /**
     * getItems returns this same list, and setItems stores the caller's list without copying it,
     * so changes made through either side show up in the group. The list is null until setItems is
     * called.
     */
    private ArrayList<Child> Items;
    private String ValidNm;
    private String Imgloc;
    private String Img;
    private String parentimage;
    private String Typeid;
    private String Typenm;

    public String getTypenm() {
        return Typenm;
    }

    public void setTypenm(String value) {
        this.Typenm = value;
    }


    public String getImgloc() {
        return Imgloc;
    }

    public String getImg() {
        return Img;
    }

    public void setImgloc(String value) {
        this.Imgloc = value;
    }

    public void setImg(String value) {
        this.Img = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public ArrayList<Child> getItems() {
        return Items;
    }

    public void setValidNm(String value) {
        this.ValidNm = value;
    }

    public String getValidNm() {
        return ValidNm;
    }

    public void setItems(ArrayList<Child> Items) {
        this.Items = Items;
    }

    public void setParentimage(String parentimage) {
        this.parentimage = parentimage;
    }

    public String getParentimage() {
        return parentimage;
    }

    public String getTypeid() {
        return Typeid;
    }

    public void setTypeid(String value) {
        this.Typeid = value;
    }
}
