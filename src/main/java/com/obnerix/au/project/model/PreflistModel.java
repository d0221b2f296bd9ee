/*
 * Holds one preference entry with a selection flag, built through any of three constructors or
 * filled by setters. It is Serializable with serialVersionUID fixed at 1, so the id does not shift
 * when fields change.
 */
package com.obnerix.au.project.model;

import java.io.Serializable;

public class PreflistModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String   name;
	private String   detailsID;
	private String   preferenceId;
	private String   preferenceText;
	private String   isActive;

	public PreflistModel() {
	super();
	}
	public PreflistModel(String name, String detailsID, String preferenceId, String preferenceText, String isActive) {
		super();
		this.name = name;
		this.detailsID = detailsID;
		this.preferenceId = preferenceId;
		this.preferenceText = preferenceText;
		this.isActive = isActive;
	}

	/**
	 * isSelected is a primitive boolean, so the five-argument constructor and the empty one leave
	 * it false.
	 */
	private boolean isSelected;

/**
 * Does the same as the five-argument constructor but also sets isSelected.
 */
public PreflistModel(String name, boolean isSelected, String detailsID, String preferenceId, String preferenceText, String isActive) {
	super();
	this.name = name;
	this.isSelected = isSelected;
	this.detailsID = detailsID;
	this.preferenceId = preferenceId;
	this.preferenceText = preferenceText;
	this.isActive = isActive;
}

public String getName() {
	return name;
}

public void setName(String name) {
	this.name = name;
}

public boolean isSelected() {
	return isSelected;
}

public void setSelected(boolean isSelected) {
	this.isSelected = isSelected;
}
	public String getDetailsID() {
		return detailsID;
	}

	public void setDetailsID(String detailsID) {
		this.detailsID = detailsID;
	}

	public String getPreferenceId() {
		return preferenceId;
	}

	public void setPreferenceId(String preferenceId) {
		this.preferenceId = preferenceId;
	}

	public String getPreferenceText() {
		return preferenceText;
	}

	public void setPreferenceText(String preferenceText) {
		this.preferenceText = preferenceText;
	}

	/**
	 * isActive is a String rather than a boolean, unlike isSelected.
	 */
	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	/**
	 * Exposes the fixed serial version id, which is always 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
