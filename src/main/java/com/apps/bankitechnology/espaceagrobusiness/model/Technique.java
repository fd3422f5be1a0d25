/*
 * Holds one farming technique: its title, author and description as plain strings. It is
 * Serializable, so a whole technique can be passed to another screen in an Intent or Bundle.
 */
package com.apps.bankitechnology.espaceagrobusiness.model;

import java.io.Serializable;

/**
 * A farming technique.
 */
public class Technique implements Serializable {

    private String technique;
    private String auteur;
    private String description;

    public String getTechnique() {
        return technique;
    }

    public void setTechnique(String technique) {
        this.technique = technique;
    }

    public String getAuteur() {
        return auteur;
    }

    public void setAuteur(String auteur) {
        this.auteur = auteur;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
