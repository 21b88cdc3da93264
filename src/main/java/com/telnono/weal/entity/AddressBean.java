/*
 * Holds one address from a reply. Each field name is the JSON key it is read from, except
 * defaultX, which takes "default" because default is a Java keyword.
 */
package com.telnono.weal.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One delivery address. "default" is 1 for the default address, else 0.
 */
public class AddressBean {
    String address_id;
    String name;
    String telephone;
    String zone_id;
    String zone_name;
    String address;
    @SerializedName("default")
    int defaultX;

    public String getAddress_id() {
        return address_id;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getZone_id() {
        return zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public String getAddress() {
        return address;
    }

    public int getDefaultX() {
        return defaultX;
    }

    /**
     * Changes only this object's flag.
     */
    public void setDefaultX(int defaultX) {
        this.defaultX = defaultX;
    }
}
