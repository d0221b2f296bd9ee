/*
 * Holds one child entry with a name, an int image, an id and a web address. It is Serializable, so
 * a list of these can be serialized inside a Group.
 */
package com.obnerix.au.project.model;

import java.io.Serializable;

public class Child implements Serializable {

    private String Name;
    /**
     * An int, unlike the other fields, so it defaults to 0 rather than null.
     */
    private int Image;
    private String Child_Id;

    private String weburl;

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        this.Image = image;
    }

    public String getChild_Id() {
        return Child_Id;
    }

    public void setChild_Id(String value) {
        this.Child_Id = value;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

}
