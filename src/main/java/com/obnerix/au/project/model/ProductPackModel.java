/*
 * Represents one pack option as held in the pack list of ProdSizes: id, name, description, prices,
 * shipping type, discount description and offer text lines. Fields use short names such as ID and
 * SP, while most accessors carry a ProductPack_ prefix, so getProductPack_SP reads SP and
 * setProductPack_ID writes ID. All values are Strings kept as given and are null until set. The
 * class is Serializable, and because every field is a String the default Java serialization covers
 * all of them.
 */
package com.obnerix.au.project.model;

import java.io.Serializable;

public class ProductPackModel implements Serializable {


    /**
     * packDesc is the only field whose getter and setter use the plain field name with no
     * ProductPack_ prefix.
     */
    private String packDesc;

    public String getPackDesc() {
        return packDesc;
    }

    public void setPackDesc(String packDesc) {
        this.packDesc = packDesc;
    }



/**
 * Reached only through getProductPack_ID and setProductPack_ID, so bean-style property lookup sees
 * it as productPack_ID rather than ID.
 */
private String ID;

	public String getProductPack_ID() {
		return ID;
	}
	public String getProductPack_Name() {
		return Name;
	}
	public void setProductPack_ID(String productPack_ID) {
		ID = productPack_ID;
	}
	public void setProductPack_Name(String productPack_Name) {
		Name = productPack_Name;
	}

	private String Name;

	/**
	 * Each of these fields is read and written by a ProductPack_ accessor, for example ElseWhere
	 * through getProductPack_ElseWhere.
	 */
	private String SP;
	private String ReorderPrice;
	private String ElseWhere;
	private String PackShippingType;
	private String PackDiscDesc;
	private String AOfferText1;
	private String AOfferText2;
	private String AOfferText11;
	private String AOfferText22;
	/**
	 * Only lowercase-c offer variants exist in this class, unlike ProductPack, which also has
	 * uppercase-C fields.
	 */
	private String AOfferText1c;
	private String AOfferText2c;
	private String AOfferText11c;
	private String AOfferText22c;


	public String getProductPack_SP() {
		return SP;
	}
	public String getProductPack_ReorderPrice() {
		return ReorderPrice;
	}
	public void setProductPack_SP(String productPack_SP) {
		SP = productPack_SP;
	}
	public void setProductPack_ReorderPrice(String productPack_ReorderPrice) {
		// Writes the same field as a plain ReorderPrice assignment would, since the parameter name
		// differs from the field name.
		this.ReorderPrice = productPack_ReorderPrice;
	}
	public String getProductPack_ElseWhere() {
		return ElseWhere;
	}
	public void setProductPack_ElseWhere(String productPack_ElseWhere) {
		ElseWhere = productPack_ElseWhere;
	}
	public String getProductPack_PackShippingType() {
		return PackShippingType;
	}
	public void setProductPack_PackShippingType(String productPack_PackShippingType) {
		PackShippingType = productPack_PackShippingType;
	}
	public String getProductPack_PackDiscDesc() {
		return PackDiscDesc;
	}
	public void setProductPack_PackDiscDesc(String productPack_PackDiscDesc) {
		PackDiscDesc = productPack_PackDiscDesc;
	}
	public String getProductPack_AOfferText1() {
		return AOfferText1;
	}
	public void setProductPack_AOfferText1(String productPack_AOfferText1) {
		AOfferText1 = productPack_AOfferText1;
	}
	public String getProductPack_AOfferText2() {
		return AOfferText2;
	}
	public void setProductPack_AOfferText2(String productPack_AOfferText2) {
		AOfferText2 = productPack_AOfferText2;
	}
	public String getProductPack_AOfferText11() {
		return AOfferText11;
	}
	public void setProductPack_AOfferText11(String productPack_AOfferText11) {
		AOfferText11 = productPack_AOfferText11;
	}
	public String getProductPack_AOfferText22() {
		return AOfferText22;
	}
	public void setProductPack_AOfferText22(String productPack_AOfferText22) {
		AOfferText22 = productPack_AOfferText22;
	}


	public String getProductPack_AOfferText1c() {
		return AOfferText1c;
	}
	public void setProductPack_AOfferText1c(String productPack_AOfferText1c) {
		AOfferText1c = productPack_AOfferText1c;
	}
	public String getProductPack_AOfferText2c() {
		return AOfferText2c;
	}
	public void setProductPack_AOfferText2c(String productPack_AOfferText2c) {
		AOfferText2c = productPack_AOfferText2c;
	}
	public String getProductPack_AOfferText11c() {
		return AOfferText11c;
	}
	public void setProductPack_AOfferText11c(String productPack_AOfferText11c) {
		AOfferText11c = productPack_AOfferText11c;
	}
	public String getProductPack_AOfferText22c() {
		return AOfferText22c;
	}
	public void setProductPack_AOfferText22c(String productPack_AOfferText22c) {
		AOfferText22c = productPack_AOfferText22c;
	}
}
