/*
 * Pairs an id with a name, both text. The two-argument constructor takes the id first, and the
 * empty one leaves both null until their setters run.
 */
package com.obnerix.au.project.model;

public class FreqModel {
    private String Freq_Name;
    private String Freq_ID;

    public FreqModel(){

    }

    public FreqModel(String id, String name){
        this.Freq_ID = id;
        this.Freq_Name = name;
    }

    public String getFreq_ID(){
        return Freq_ID;
    }

    public String getFreq_Name(){
        return Freq_Name;
    }

    public void setFreq_ID(String value) {
        this.Freq_ID = value;
    }

    public void setFreq_Name(String value) {
        this.Freq_Name = value;
    }




}
