/*
 * Holds one entry of the price list: its id, product name, type and logo, all plain strings. It is
 * Serializable, so it can be passed whole in an Intent or Bundle.
 */
package com.apps.bankitechnology.espaceagrobusiness.model;

import java.io.Serializable;

/**
 * A product of the price list.
 */
public class Prix implements Serializable {

    /**
     * Id held as a string, as read from the JSON row.
     */
    private String id;
    private String produit;
    private String type;
    private String logo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduit() {
        return produit;
    }

    public void setProduit(String produit) {
        this.produit = produit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
