/*
 * Holds one delivery frequency's id and its display name. toString returns the name, so an
 * ArrayAdapter of these objects lists each frequency by its name.
 */
package com.obnerix.au.project.model;

public class AutoDelFreq {
    private String frequencyID;
    private String frequencyType;

    public String getFrequencyID() {
        return frequencyID;
    }

    public void setFrequencyID(String frequencyID) {
        this.frequencyID = frequencyID;
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    // ArrayAdapter shows this text in the frequency chooser.
    @Override
    public String toString() {
        // Returns null if the type was never set.
        return frequencyType;
    }
}
