/*
 * Keeps the signed-in user's profile fields and a logged-in flag in one private SharedPreferences
 * file, with one key per field. Every setter writes through the single editor made in the
 * constructor and calls commit, which writes synchronously, so a getter called right afterwards
 * sees the new value. Getters return an empty string, or false for the login flag, when the key
 * was never written or after delSharedpref has wiped the file.
 */
package com.apps.bankitechnology.espaceagrobusiness.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * User session manager - manage user profile
 */
public class SessionManager {
    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "TalentConnect";

    private static final String KEY_IS_LOGGEDIN = "isConnect";


    /**
     * Opens the preferences file once and creates the single editor that every setter shares.
     */
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void delSharedpref(){
        // Removes every key in the file, including the login flag, so isLoggedIn returns false and
        // every getter returns "" until the values are written again.
        editor.clear().commit();
    }

    //email
    public void setEmail(String _mail) {
        editor.putString("pf_mail", _mail);
        editor.commit();

    }
    public String getMail(){
        return pref.getString("pf_mail", "");
    }


    /**
     * The value written here is read back by getPaysOrigine.
     */
    public void setPaysOrigine(String _pays) {
        editor.putString("pf_origine", _pays);
        editor.commit();
    }

    public String getIDPersonnel(){
        return pref.getString("pf_personne", "");
    }

    public void setIDPersonnel(String _id) {
        editor.putString("pf_personne", _id);
        editor.commit();
    }

    public String getNomPrf(){
        return pref.getString("pf_nom", "");
    }

    public void setNomPrf(String id) {
        editor.putString("pf_nom", id);
        editor.commit();
    }

    public String getCatPrf(){
        return pref.getString("pf_cat", "");
    }

    public void setCatPrf(String id) {
        editor.putString("pf_cat", id);
        editor.commit();
    }



    public String getPaysOrigine(){
        return pref.getString("pf_origine", "");
    }

    public void setPaysResidence(String _pays) {
        editor.putString("pf_residence", _pays);
        editor.commit();
    }

    public String getPaysResidence(){
        return pref.getString("pf_residence", "");
    }

    public void setSecteur(String secteur) {
        editor.putString("pf_secteur", secteur);
        editor.commit();
    }

    public String getSecteur(){
        return pref.getString("pf_secteur", "");
    }


    /**
     * Also writes a fixed "mail" entry. That key is separate from "pf_mail", so it has no effect
     * on what getMail returns.
     */
    public void setLogin(boolean isLoggedIn){
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        editor.putString("mail","user@mail.example");
        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    /**
     * Returns false when the flag was never set or after delSharedpref.
     */
    public boolean isLoggedIn(){
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
