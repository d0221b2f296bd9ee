/*
 * Describes one pack of a product as a Serializable bean: id, description, size, several prices, a
 * message, a flag, shipping type, discount description and offer text lines. Every field is a
 * String stored and returned unchanged, so prices are not parsed and unset values read as null.
 * The class holds two overlapping groups of fields, the pack-prefixed ones such as packSP and a
 * shorter-named group such as SP, Name, ReorderPrice and ElseWhere, each with its own accessors.
 * No method copies between them, so a caller must fill whichever group its readers use.
 */
package com.obnerix.au.project.model;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is a String, so default Java serialization writes all
 * of them with no custom handling.
 */
public class ProductPack implements Serializable{

	private String packID;
	private String packDesc;
	private String packSize;
	/**
	 * Selling, reorder, club and elsewhere prices are separate strings; nothing here compares them
	 * or derives one from another.
	 */
	private String packSP;
	private String packReorderPrice;
	private String packClubPrice;
	private String packElseWherePrice;
	private String packMsg;
	private String packFlag1;
	private String packShippingType;
	private String packDiscDesc;
	/**
	 * Java treats these capitalised names as fields distinct from packShippingType and
	 * packDiscDesc above, even though they differ only in the first letter.
	 */
	private String PackShippingType;
	private String PackDiscDesc;
	/**
	 * The offer texts with a lowercase c, such as AOfferText1c, are different fields from the
	 * uppercase-C ones, such as AOfferText1C, and each has its own getter and setter.
	 */
	private String AOfferText1c;
	private String AOfferText2c;
	private String AOfferText11c;
	private String AOfferText22c;
	private String AOfferText1;
	private String AOfferText1C;
	private String AOfferText2;
	private String AOfferText2C;
	private String AOfferText11;
	private String AOfferText11C;
	private String AOfferText22;
	private String AOfferText22C;
	/**
	 * Name, SP, ReorderPrice and ElseWhere sit beside packDesc, packSP, packReorderPrice and
	 * packElseWherePrice; setting one group leaves the other group null.
	 */
	private String Name;
	private String SP;
	private String ReorderPrice;
	private String ElseWhere;

	public String getPackID() {
		return packID;
	}
	public void setPackID(String packID) {
		this.packID = packID;
	}
	public String getPackDesc() {
		return packDesc;
	}
	public void setPackDesc(String packDesc) {
		this.packDesc = packDesc;
	}
	public String getPackSize() {
		return packSize;
	}
	public void setPackSize(String packSize) {
		this.packSize = packSize;
	}
	public String getPackSP() {
		return packSP;
	}
	public void setPackSP(String packSP) {
		this.packSP = packSP;
	}
	public String getPackReorderPrice() {
		return packReorderPrice;
	}
	public void setPackReorderPrice(String packReorderPrice) {
		this.packReorderPrice = packReorderPrice;
	}
	public String getPackClubPrice() {
		return packClubPrice;
	}
	public void setPackClubPrice(String packClubPrice) {
		this.packClubPrice = packClubPrice;
	}
	public String getPackElseWherePrice() {
		return packElseWherePrice;
	}
	public void setPackElseWherePrice(String packElseWherePrice) {
		this.packElseWherePrice = packElseWherePrice;
	}
	public String getPackMsg() {
		return packMsg;
	}
	public void setPackMsg(String packMsg) {
		this.packMsg = packMsg;
	}
	public String getPackFlag1() {
		return packFlag1;
	}
	public void setPackFlag1(String packFlag1) {
		this.packFlag1 = packFlag1;
	}
	/**
	 * Reads packShippingType, the lowercase-initial field, not PackShippingType.
	 */
	public String getPackShippingType() {
		return packShippingType;
	}
	public void setPackShippingType(String packShippingType) {
		this.packShippingType = packShippingType;
	}
	/**
	 * Reads packDiscDesc, the lowercase-initial field, not PackDiscDesc.
	 */
	public String getPackDiscDesc() {
		return packDiscDesc;
	}
	public void setPackDiscDesc(String packDiscDesc) {
		this.packDiscDesc = packDiscDesc;
	}
	/**
	 * The getter and setter names keep the lowercase c, so getAOfferText1c and getAOfferText1C
	 * return different values.
	 */
	public String getAOfferText1c() {
		return AOfferText1c;
	}
	public void setAOfferText1c(String aOfferText1c) {
		AOfferText1c = aOfferText1c;
	}
	public String getAOfferText2c() {
		return AOfferText2c;
	}
	public void setAOfferText2c(String aOfferText2c) {
		AOfferText2c = aOfferText2c;
	}
	public String getAOfferText11c() {
		return AOfferText11c;
	}
	public void setAOfferText11c(String aOfferText11c) {
		AOfferText11c = aOfferText11c;
	}
	public String getAOfferText22c() {
		return AOfferText22c;
	}
	public void setAOfferText22c(String aOfferText22c) {
		AOfferText22c = aOfferText22c;
	}
	public String getAOfferText1() {
		return AOfferText1;
	}
	public void setAOfferText1(String aOfferText1) {
		AOfferText1 = aOfferText1;
	}
	public String getAOfferText1C() {
		return AOfferText1C;
	}
	public void setAOfferText1C(String aOfferText1C) {
		AOfferText1C = aOfferText1C;
	}
	public String getAOfferText2() {
		return AOfferText2;
	}
	public void setAOfferText2(String aOfferText2) {
		AOfferText2 = aOfferText2;
	}
	public String getAOfferText2C() {
		return AOfferText2C;
	}
	public void setAOfferText2C(String aOfferText2C) {
		AOfferText2C = aOfferText2C;
	}
	public String getAOfferText11() {
		return AOfferText11;
	}
	public void setAOfferText11(String aOfferText11) {
		AOfferText11 = aOfferText11;
	}
	public String getAOfferText11C() {
		return AOfferText11C;
	}
	public void setAOfferText11C(String aOfferText11C) {
		AOfferText11C = aOfferText11C;
	}
	public String getAOfferText22() {
		return AOfferText22;
	}
	public void setAOfferText22(String aOfferText22) {
		AOfferText22 = aOfferText22;
	}
	public String getAOfferText22C() {
		return AOfferText22C;
	}
	public void setAOfferText22C(String aOfferText22C) {
		AOfferText22C = aOfferText22C;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSP() {
		return SP;
	}
	/**
	 * The parameter sP differs from the field SP in case, so the plain assignment writes the field
	 * without needing this.
	 */
	public void setSP(String sP) {
		SP = sP;
	}
	public String getReorderPrice() {
		return ReorderPrice;
	}
	public void setReorderPrice(String reorderPrice) {
		ReorderPrice = reorderPrice;
	}
	public String getElseWhere() {
		return ElseWhere;
	}
	public void setElseWhere(String elseWhere) {
		ElseWhere = elseWhere;
	}

}
