/*
 * Extends Annonce, so one object carries an ad's fields, the other party's fields and the
 * message's own id, text, send date, emeteur and destinateur. Inheriting from Annonce also makes
 * Message Serializable, and its five extra String fields serialize with the rest.
 */
package com.apps.bankitechnology.espaceagrobusiness.model;

/**
 * A message about an ad: the ad's and the other person's fields, plus the message's own.
 */
public class Message extends Annonce {

    private String idmessage;
    private String message;
    /**
     * Send date kept as the server's text, unparsed, like datecreate in Annonce.
     */
    private String datesend;
    private String emeteur;
    private String destinateur;

    public void setIdmessage(String idmessage) {
        this.idmessage = idmessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDatesend() {
        return datesend;
    }

    public void setDatesend(String datesend) {
        this.datesend = datesend;
    }

    public String getEmeteur() {
        return emeteur;
    }

    public void setEmeteur(String emeteur) {
        this.emeteur = emeteur;
    }

    public String getDestinateur() {
        return destinateur;
    }

    public void setDestinateur(String destinateur) {
        this.destinateur = destinateur;
    }
}
