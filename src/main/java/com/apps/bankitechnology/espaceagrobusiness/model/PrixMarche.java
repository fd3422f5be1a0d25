/*
 * Holds one product's price on one market: the town, the market name, the price and its unit, all
 * plain strings. Unlike Prix it is not Serializable, so it cannot go into an Intent extra as it
 * is.
 */
package com.apps.bankitechnology.espaceagrobusiness.model;

/**
 * A product's price on one market.
 */
public class PrixMarche {

    private String ville;
    private String marche;
    private String prix;
    private String unite;

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public String getMarche() {
        return marche;
    }

    public void setMarche(String marche) {
        this.marche = marche;
    }

    public String getPrix() {
        return prix;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }

    public String getUnite() {
        return unite;
    }

    public void setUnite(String unite) {
        this.unite = unite;
    }
}
