/*
 * Holds one pet's record as fourteen String properties. It can be built in one step with the full
 * constructor, or built empty and then filled through setters; each field has a plain getter and
 * setter with no checks, so numeric-looking values such as height, weight and age stay text.
 */
package com.obnerix.au.project.model;

public class PetInfoListModel {


    /**
     * Capitalised field names differ in case from the constructor and setter parameters, so the
     * assignments need no this.
     */
    private String  PetList_Id;
    private String PetList_Name;
    private String PetList_Img;
    private String PetList_breed;
    private String PetList_type;
    /**
     * The type and its typeid, and the sexid and its sexnm, are stored side by side; nothing keeps
     * either pair consistent, so a caller changing one should change the other.
     */
    private String PetList_typeid;
    private String PetList_sexid;
    private String PetList_sexnm;
    /**
     * Height, weight and age are Strings, so their units and format are whatever the caller
     * supplies.
     */
    private String PetList_height;
    private String PetList_weight;
    private String PetList_age;
    /**
     * isdefalt and isactive are kept as text rather than booleans, so checking them means
     * comparing strings.
     */
    private String PetList_isdefalt;
    private String PetList_isactive;
    private String PetList_notes;

    /**
     * Arguments are assigned in the same order as the fields are declared, so positional callers
     * pass the id first and the notes last; all are Strings, so a swapped pair still compiles.
     */
    public PetInfoListModel(String petList_Id, String petList_Name, String petList_Img, String petList_breed,
                            String petList_type, String petList_typeid, String petList_sexid, String petList_sexnm,
                            String petList_height, String petList_weight, String petList_age, String petList_isdefalt,
                            String petList_isactive, String petList_notes) {

        PetList_Id = petList_Id;
        PetList_Name = petList_Name;
        PetList_Img = petList_Img;
        PetList_breed = petList_breed;
        PetList_type = petList_type;
        PetList_typeid = petList_typeid;
        PetList_sexid = petList_sexid;
        PetList_sexnm = petList_sexnm;
        PetList_height = petList_height;
        PetList_weight = petList_weight;
        PetList_age = petList_age;
        PetList_isdefalt = petList_isdefalt;
        PetList_isactive = petList_isactive;
        PetList_notes = petList_notes;
    }

    /**
     * Leaves every field null, for callers that fill the record through setters.
     */
    public PetInfoListModel() {
    }


    public String getPetList_Id() {
        return PetList_Id;
    }

    public void setPetList_Id(String petList_Id) {
        PetList_Id = petList_Id;
    }

    public String getPetList_Name() {
        return PetList_Name;
    }

    public void setPetList_Name(String petList_Name) {
        PetList_Name = petList_Name;
    }

    public String getPetList_Img() {
        return PetList_Img;
    }

    public void setPetList_Img(String petList_Img) {
        PetList_Img = petList_Img;
    }

    public String getPetList_breed() {
        return PetList_breed;
    }

    public void setPetList_breed(String petList_breed) {
        PetList_breed = petList_breed;
    }

    public String getPetList_type() {
        return PetList_type;
    }

    public void setPetList_type(String petList_type) {
        PetList_type = petList_type;
    }

    public String getPetList_typeid() {
        return PetList_typeid;
    }

    public void setPetList_typeid(String petList_typeid) {
        PetList_typeid = petList_typeid;
    }

    public String getPetList_sexid() {
        return PetList_sexid;
    }

    public void setPetList_sexid(String petList_sexid) {
        PetList_sexid = petList_sexid;
    }

    public String getPetList_sexnm() {
        return PetList_sexnm;
    }

    public void setPetList_sexnm(String petList_sexnm) {
        PetList_sexnm = petList_sexnm;
    }

    public String getPetList_height() {
        return PetList_height;
    }

    public void setPetList_height(String petList_height) {
        PetList_height = petList_height;
    }

    public String getPetList_weight() {
        return PetList_weight;
    }

    public void setPetList_weight(String petList_weight) {
        PetList_weight = petList_weight;
    }

    public String getPetList_age() {
        return PetList_age;
    }

    public void setPetList_age(String petList_age) {
        PetList_age = petList_age;
    }

    public String getPetList_isdefalt() {
        return PetList_isdefalt;
    }

    public void setPetList_isdefalt(String petList_isdefalt) {
        PetList_isdefalt = petList_isdefalt;
    }

    public String getPetList_isactive() {
        return PetList_isactive;
    }

    public void setPetList_isactive(String petList_isactive) {
        PetList_isactive = petList_isactive;
    }

    public String getPetList_notes() {
        return PetList_notes;
    }

    /**
     * The notes value is stored as given, with no length or content limit applied here.
     */
    public void setPetList_notes(String petList_notes) {
        PetList_notes = petList_notes;
    }
}
