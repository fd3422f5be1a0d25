/*
 * Holds one market ad as a flat set of strings. These cover the ad itself (id, title, comment,
 * country, price, category, type, stock, photo, creation date) and the advertiser's contact and
 * profile details, copied into the same object. fromJson fills every field from one JSON row of
 * the server's ad lists, and the accessors expose them unchanged, with no validation or
 * conversion. Being Serializable, with only String fields, a whole ad can travel between screens
 * in an Intent or Bundle.
 */
package com.apps.bankitechnology.espaceagrobusiness.model;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A market ad with its advertiser's fields, as the server's ad lists give them.
 */
public class Annonce implements Serializable {

    /**
     * Server id of the ad, kept as the string the JSON gives, not a number.
     */
    private String idannonce;
    private String titre;
    private String commentaire;
    private String pays;
    /**
     * Price held as text; no number parsing, rounding or currency handling happens in this class.
     */
    private String prix;
    private String idpersonnel;
    private String categorie;
    private String typeannnonce;
    private String stock;
    private String photo;
    /**
     * Creation date kept as the server's text, unparsed, so any formatting or comparison falls to
     * the caller.
     */
    private String datecreate;
    private String nom;
    private String prenom;
    private String ville;
    private String tel;
    private String email;
    private String categoriepers;
    private String entreprise;
    private String profile;
    private String typecompte;
    /**
     * masquermail and masquertel are stored as the server's strings; nothing here turns them into
     * booleans or applies them to email or tel.
     */
    private String masquermail;
    private String masquertel;

    public String getIdannonce() {
        return idannonce;
    }

    public void setIdannonce(String idannonce) {
        this.idannonce = idannonce;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getCommentaire() {
        return commentaire;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public String getPrix() {
        return prix;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }

    public String getIdpersonnel() {
        return idpersonnel;
    }

    public void setIdpersonnel(String idpersonnel) {
        this.idpersonnel = idpersonnel;
    }

    public String getCategorie() {
        return categorie;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public String getTypeannnonce() {
        return typeannnonce;
    }

    public void setTypeannnonce(String typeannnonce) {
        this.typeannnonce = typeannnonce;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDatecreate() {
        return datecreate;
    }

    public void setDatecreate(String datecreate) {
        this.datecreate = datecreate;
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

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setTypecompte(String typecompte) {
        this.typecompte = typecompte;
    }

    public String getMasquermail() {
        return masquermail;
    }

    public void setMasquermail(String masquermail) {
        this.masquermail = masquermail;
    }

    public String getMasquertel() {
        return masquertel;
    }

    public void setMasquertel(String masquertel) {
        this.masquertel = masquertel;
    }

    /**
     * Reads one ad row of the server's lists (the fields MarcheFragment.parseData reads).
     */
    public static Annonce fromJson(JSONObject json) throws JSONException {
        // Builds the ad by reading each of the 22 keys with getString, which throws JSONException
        // when a key is absent. A row lacking even one key therefore yields no Annonce, and the
        // exception goes to the caller.
        Annonce annonce = new Annonce();
        annonce.setIdannonce(json.getString("idannonce"));
        annonce.setTitre(json.getString("titre"));
        annonce.setCommentaire(json.getString("commentaire"));
        annonce.setPays(json.getString("pays"));
        annonce.setPrix(json.getString("prix"));
        annonce.setIdpersonnel(json.getString("idpersonnel"));
        annonce.setCategorie(json.getString("categorie"));
        // The key is spelled with three n's, like the field and its accessors. Renaming the key on
        // either side alone makes getString throw for every row.
        annonce.setTypeannnonce(json.getString("typeannnonce"));
        annonce.setStock(json.getString("stock"));
        annonce.setPhoto(json.getString("photo"));
        annonce.setDatecreate(json.getString("datecreate"));
        annonce.setNom(json.getString("nom"));
        annonce.setPrenom(json.getString("prenom"));
        annonce.setVille(json.getString("ville"));
        annonce.setTel(json.getString("tel"));
        annonce.setEmail(json.getString("email"));
        annonce.setCategoriepers(json.getString("categoriepers"));
        annonce.setEntreprise(json.getString("entreprise"));
        annonce.setProfile(json.getString("profile"));
        annonce.setTypecompte(json.getString("typecompte"));
        annonce.setMasquermail(json.getString("masquermail"));
        // All fields are set before the return, so a returned ad never has a field left null by a
        // skipped key.
        annonce.setMasquertel(json.getString("masquertel"));
        return annonce;
    }
}
