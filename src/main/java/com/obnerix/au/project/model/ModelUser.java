package com.obnerix.au.project.model;

/**
 * One filter value. Stored as JSON by PrefManagerFilters; FilterListActivity reads the "id" key back,
 * and the stored copies are matched to the shown ones by id.
 */
public class ModelUser {
    private String userName;
    private String filtypes;
    private int id;
    private boolean isSelected;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFiltypes() {
        return filtypes;
    }

    public void setFiltypes(String filtypes) {
        this.filtypes = filtypes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelUser && ((ModelUser) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
