/*
 * Holds the server address, the endpoint URLs built from it and two small static helpers. Every
 * URL is a static final string joined onto LIEN when the class is first loaded, so the "agro.ip"
 * setting is read once and must be set before then. URLs ending in "=" are prefixes: callers
 * append a page number or id, and sometimes extra parameters. formatTime chooses its pattern by
 * comparing a timestamp with the current clock.
 */
package com.apps.bankitechnology.espaceagrobusiness.data;

import android.content.Context;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Constant {

    public static final String SER_KEY = "com.app.bankitechnology.espaceagrobusiness";

    // Server address: the setting "agro.ip" (host or host:port) when given, else the production server.
    public static final String IP = System.getProperty("agro.ip", "203.0.113.10");
    /**
     * Base for every endpoint below. A value given as host:port is pasted in verbatim, so it fits
     * into the URL without further handling.
     */
    public static final String LIEN = "http://" + IP + "/agro/agro/";
    /**
     * Page-based prefix: the caller appends the page number, for example "2" to get the second
     * page.
     */
    public static final String AGROTVLIST_URL = LIEN + "android_getAllAgroTv.php?page=";
    public static final String INSCRIPTION = LIEN + "android_inscriptionAdd.php";
    public static final String MARCHEESPACELIST_URL = LIEN + "android_getAllMarcheEspace.php?id=";
    public static final String DELETEANNONCE = LIEN + "deleteAnnonce.php";
    public static final String DEVICEREGISTRATION = LIEN + "registerDevice.php";
    public static final String CONNEXION = LIEN + "android_connexionAdd.php";
    public static final String SENDMESSAGE = LIEN + "android_sendMessage.php";
    public static final String MSGSEND = LIEN + "android_messageSend.php";
    public static final String MARCHEADD_URL = LIEN + "android_marcheAdd.php";
    public static final String UPDATEMARCHE_URL = LIEN + "android_marcheUpdate.php";
    public static final String UPDATEPROFILE = LIEN + "android_updateProfile.php";
    public static final String UPDATEPROFILEPRO = LIEN + "android_updateProfilePro.php";
    public static final String AGROTVADD = LIEN + "android_agrotv_add.php";
    public static final String ALLMESSAGE = LIEN + "android_getAllMessage.php?id=";
    public static final String ALLMESSAGEENV = LIEN + "android_getAllMessageEnv.php?id=";
    /**
     * Used by EspaceFragment as ESPACELIST_URL + page + "&pays=" + country, for example page 3
     * followed by "&pays=Tous%20les%20pays".
     */
    public static final String ESPACELIST_URL = LIEN + "android_getAllEspace.php?page=";
    public static final String MAILRECULIST_URL = LIEN + "android_getAllMailRecu.php?page=";
    public static final String MAILENVOYELIST_URL = LIEN + "android_getAllMailEnvoye.php?page=";
    public static final String PRIXLIST_URL = LIEN + "android_getAllProduit.php?page=";
    public static final String CONNEXIONLIST_URL = LIEN + "android_getConnexionList.php?id=";
    public static final String MARCHEPRODLIST_URL = LIEN + "android_getAllMarcheProduit.php?page=";
    public static final String MARCHELIST_URL = LIEN + "android_getAllMarche.php?page=";
    public static final String MARCHELIST_URL2 = LIEN + "android_getAllMarche2.php?id=";
    public static final String TECHNIQUELIST_URL = LIEN + "android_getAllTechnique.php?page=";
    /**
     * Folder prefixes for media: callers append a file name to get the full URL.
     */
    public static final String IMG_URL = LIEN + "uploaded-images/";
    public static final String VIDEO_URL = LIEN + "agrotv/";
    public static final String PRIXAUDIO_URL = LIEN + "audio/";

    public static Resources getStrRes(Context _ctx){
        return _ctx.getResources();
    }

    /**
     * Formats a millisecond timestamp relative to now. The same calendar day gives a clock time
     * such as "3:07 PM". Another day in the same year gives the abbreviated month and the day. Any
     * other year gives the abbreviated month and the year.
     */
    public static String formatTime(long val){
        SimpleDateFormat sdf;
        Calendar cDate = Calendar.getInstance();
        cDate.setTimeInMillis(val);

        Calendar nDate = Calendar.getInstance();
        nDate.setTimeInMillis(System.currentTimeMillis());

        // The year is checked first because DAY_OF_YEAR alone would also match the same day in an
        // earlier year.
        if (cDate.get(Calendar.YEAR) == nDate.get(Calendar.YEAR)) {
            if (cDate.get(Calendar.DAY_OF_YEAR) == nDate.get(Calendar.DAY_OF_YEAR)) {
                // Locale.US keeps English month names and AM/PM whatever the device language is.
                sdf = new SimpleDateFormat("h:mm a", Locale.US);
            } else {
                sdf = new SimpleDateFormat("MMM d", Locale.US);
            }
        } else {
            sdf = new SimpleDateFormat("MMM yyyy", Locale.US);
        }
        // SimpleDateFormat.format(Object) accepts the boxed long as epoch milliseconds.
        return sdf.format(val);
    }
}
