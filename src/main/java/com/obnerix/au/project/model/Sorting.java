/*
 * Holds a sort option's id and display name as strings.
 */
package com.obnerix.au.project.model;

public class Sorting {
    private String sortId;

    private String sortName;
    public Sorting(){

    }
    public Sorting(String sortId,String sortName){
        this.sortId=sortId;
        this.sortName=sortName;
    }

    public String getSortId() {
        return sortId;
    }

    public String getSortName() {
        return sortName;
    }

    /**
     * Unlike the other setter, this one returns the id it was given, so the call can also be used
     * inline as a value.
     */
    public String setSortId(String sortId) {
        this.sortId=sortId;
        return sortId;
    }

    public void setSortName(String sortName) {
        this.sortName=sortName;
    }
}
