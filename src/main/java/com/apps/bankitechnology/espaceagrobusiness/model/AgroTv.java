/*
 * Holds one AgroTv video entry as plain strings: its title, description, image and video, plus the
 * poster's nom, prenom, photo, company, category and account type. The accessors set and return
 * values unchanged, with no checks, parsing or defaults, so a field never set reads as null.
 * Unlike the other models it is not Serializable, so it cannot be put into an Intent extra as it
 * is.
 */
package com.apps.bankitechnology.espaceagrobusiness.model;

/**
 * An AgroTv video with its poster's fields.
 */
public class AgroTv {

    private String id;
    private String titre;
    private String description;
    private String image;
    /**
     * The video reference is kept exactly as given; nothing here turns it into a URI or checks it.
     */
    private String video;
    /**
     * nom and prenom stay separate fields; no joined name is stored or built here.
     */
    private String nom;
    private String prenom;
    private String photo;
    private String entreprise;
    private String categorie;
    private String typecompte;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEntreprise() {
        return entreprise;
    }

    public void setEntreprise(String entreprise) {
        this.entreprise = entreprise;
    }

    public String getCategorie() {
        return categorie;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public String getTypecompte() {
        return typecompte;
    }

    public void setTypecompte(String typecompte) {
        this.typecompte = typecompte;
    }
}
