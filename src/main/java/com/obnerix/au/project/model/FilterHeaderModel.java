/*
 * Wraps a single header string, set by the constructor or the setter, and null after the
 * no-argument constructor.
 */
package com.obnerix.au.project.model;

public class FilterHeaderModel {

    private String FilterHeader;

    public FilterHeaderModel(){

    }

    public FilterHeaderModel(String header) {

        this.FilterHeader = header;

    }

    public String getFilterHeader() {
        return FilterHeader;
    }

    public void setFilterHeader(String value) {
        this.FilterHeader = value;
    }

}
