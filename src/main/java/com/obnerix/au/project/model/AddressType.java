/*
 * Holds one address type's id and its display name. toString returns the name, so an ArrayAdapter
 * of these objects shows the names directly.
 */
package com.obnerix.au.project.model;

public class AddressType {
    private String addressId;
    private String addressType;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    // ArrayAdapter shows this text in the address type chooser.
    @Override
    public String toString() {
        // Returns null if the name was never set.
        return addressType;
    }
}
