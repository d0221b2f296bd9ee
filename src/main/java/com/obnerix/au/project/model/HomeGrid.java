/*
 * Describes one home grid tile by id, name, image, image location and a types string, built either
 * empty or through the five-argument constructor.
 */
package com.obnerix.au.project.model;

public class HomeGrid {

    private String Home_typename;
    private String Home_typeimg;
    private String Home_typeimgloc;
    private String Home_typeid;
    /**
     * Unlike the other fields it has no Home_ prefix, but it is set and read the same way.
     */
    private String types;

    public HomeGrid() {
    }

    /**
     * Takes the id first, then name, image, image location and types; all are Strings, so a
     * swapped pair compiles and lands in the wrong field.
     */
    public HomeGrid(String id, String name, String img, String imgloc, String types) {
        this.Home_typeid = id;
        this.Home_typename = name;
        this.Home_typeimg = img;
        this.Home_typeimgloc = imgloc;
        this.types = types;
    }

    public String getHome_typeid() {
        return Home_typeid;
    }

    public String getHome_typename() {
        return Home_typename;
    }

    public String getHome_typeimg() {
        return Home_typeimg;
    }

    public String getHome_typeimgloc() {
        return Home_typeimgloc;
    }

    public void setHome_typeid(String value) {
        this.Home_typeid = value;
    }

    public void setHome_typename(String value) {
        this.Home_typename = value;
    }

    public void setHome_typeimg(String value) {
        this.Home_typeimg = value;
    }

    public void setHome_typeimgloc(String value) {
        this.Home_typeimgloc = value;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }
}
