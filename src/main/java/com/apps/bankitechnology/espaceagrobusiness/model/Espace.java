/*
 * Holds one professional's space as plain strings: the person's identity and contact details,
 * their company, profile, country, website and description, and the number of ads they have. The
 * accessors store and return values unchanged, with no checks. Being Serializable, with only
 * String fields, a space can be passed whole to another screen in an Intent or Bundle.
 */
package com.apps.bankitechnology.espaceagrobusiness.model;

import java.io.Serializable;

/**
 * A professional's space: the person, the company and the number of its ads.
 */
public class Espace implements Serializable {

    /**
     * The id is spelled idPersonnel here and idpersonnel in Annonce. The two classes share no
     * code, so each keeps its own copy of the person's fields.
     */
    private String idPersonnel;
    private String nom;
    private String prenom;
    private String ville;
    private String tel;
    private String email;
    private String categoriepers;
    private String entreprise;
    private String profile;
    private String typecompte;
    private String pays;
    /**
     * The ad count is text as the server sends it; callers must parse it before doing any
     * arithmetic.
     */
    private String nbannonce;
    private String siteweb;
    /**
     * Free-text description of the space, held as given, possibly long and never trimmed here.
     */
    private String description;

    public String getIdPersonnel() {
        return idPersonnel;
    }

    public void setIdPersonnel(String idPersonnel) {
        this.idPersonnel = idPersonnel;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCategoriepers(String categoriepers) {
        this.categoriepers = categoriepers;
    }

    public String getEntreprise() {
        return entreprise;
    }

    public void setEntreprise(String entreprise) {
        this.entreprise = entreprise;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setTypecompte(String typecompte) {
        this.typecompte = typecompte;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public String getNbannonce() {
        return nbannonce;
    }

    public void setNbannonce(String nbannonce) {
        this.nbannonce = nbannonce;
    }

    public String getSiteweb() {
        return siteweb;
    }

    public void setSiteweb(String siteweb) {
        this.siteweb = siteweb;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
