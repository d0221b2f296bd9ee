/*
 * Pairs a pet type id with its name as two Strings, set either through the two-argument
 * constructor or through setters after the empty constructor.
 */
package com.obnerix.au.project.model;

public class PetMasterModel {

    private String Pettype_ID;
    private String Pettype_Name;

    public PetMasterModel(String pettype_ID, String pettype_Name) {
        Pettype_ID = pettype_ID;
        Pettype_Name = pettype_Name;
    }

    /**
     * Leaves both fields null.
     */
    public PetMasterModel() {
    }

    public String getPettype_ID() {
        return Pettype_ID;
    }

    public void setPettype_ID(String pettype_ID) {
        Pettype_ID = pettype_ID;
    }

    public String getPettype_Name() {
        return Pettype_Name;
    }

    public void setPettype_Name(String pettype_Name) {
        Pettype_Name = pettype_Name;
    }
}
