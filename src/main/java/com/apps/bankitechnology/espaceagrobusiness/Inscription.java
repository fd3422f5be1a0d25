/*
 * Runs a registration screen where the user types name, address, phone, e-mail and password and
 * picks account type, category and country from spinners. Tapping the enregistrer view or the
 * action_save menu item runs validateChamps, and an UploadFileToServer task starts only if it
 * passes. That task posts the fields and a stored registration id as a multipart request to
 * Constant.INSCRIPTION. Back on the UI thread it either saves the new user in the SessionManager
 * and opens ActivityMain, or shows the server's reply through showAlert. The static res field
 * carries the last reply from showAlert into its dialog button handler.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.SessionManager;
import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.utility.AndroidMultiPartEntity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Inscription extends AppCompatActivity {
    private Spinner type_compte, categorie ,pays ;
    private EditText prenom ,nom , tel , adresse ,mail,password ;
    private TextView enregistrer,dejacompte,error ;
    private ActionBar actionBar;
    private SessionManager session;
    /**
     * Last reply passed to showAlert; the dialog's button listener reads it to decide whether to
     * leave the screen. Being static, it is shared by every instance of this activity.
     */
    private static String res = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        setContentView(R.layout.inscription);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        prenom = (EditText) findViewById(R.id.prenom);
        nom = (EditText) findViewById(R.id.nom);
        adresse = (EditText) findViewById(R.id.adresse);
        tel = (EditText) findViewById(R.id.tel);
        mail = (EditText) findViewById(R.id.mail);
        password = (EditText) findViewById(R.id.password);
        type_compte = (Spinner) findViewById(R.id.type_compte);
        categorie = (Spinner) findViewById(R.id.categorie);
        pays = (Spinner) findViewById(R.id.pays);
        error = (TextView) findViewById(R.id.error);
        dejacompte = (TextView) findViewById(R.id.dejacompte);
        enregistrer = (TextView) findViewById(R.id.enregistrer);
        enregistrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                if(validateChamps()){
                    // Hide any message left from an earlier failed check before the request
                    // starts.
                    if(error.getVisibility()==View.VISIBLE){ error.setVisibility(View.GONE); }
                    // A new task is created on each tap, since an AsyncTask instance can be
                    // executed only once.
                    new UploadFileToServer().execute();
                }
            }
        });
        dejacompte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and opens Connexion in its place, so pressing back does not
                // return to the form.
                finish();
                Intent intent = new Intent(getApplicationContext(), Connexion.class);
                startActivity(intent);
            }
        });
        Tools.systemBarLolipop(this);
    }
    /**
     * Checks the fields in a fixed order and stops at the first failure, writing its message to
     * the error view and making that view visible; it returns true only when every check passes.
     * The spinners count as unset while their placeholder items "Catégorie" and "Type annonce" are
     * selected (exact match through compareTo). Text fields are trimmed, so input made only of
     * spaces fails. On success the error view is left as it is, and the callers hide it.
     */
    private boolean validateChamps(){
        String message;
        boolean champsok = false;
        if (categorie.getSelectedItem().toString().compareTo("Catégorie") == 0){
            if(error.getVisibility()==View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            message = "Catégorie obligatoire";
            error.setText(message);
        } else if (type_compte.getSelectedItem().toString().compareTo("Type annonce") == 0){
            if(error.getVisibility()==View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            message = "Type annonce obligatoire";
            error.setText(message);
        } else if (nom.getText().toString().trim().isEmpty()) {
            if(error.getVisibility()==View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            message = "Nom obligatoire";
            error.setText(message);
        } else if (prenom.getText().toString().trim().isEmpty()) {
            if(error.getVisibility()==View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            message = "Prénom obligatoire";
            error.setText(message);
        } else if (adresse.getText().toString().trim().isEmpty()) {
            if(error.getVisibility()==View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            message = "Adresse obligatoire";
            error.setText(message);
        } else if (tel.getText().toString().trim().isEmpty()) {
            if(error.getVisibility()==View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            message = "Numéro de téléphone  obligatoire";
            error.setText(message);
        } else if (mail.getText().toString().trim().isEmpty()) {
            if(error.getVisibility()==View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            message = "Adresse E-mail obligatoire";
            error.setText(message);
        } else if (password.getText().toString().trim().isEmpty()) {
            if(error.getVisibility()==View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            message = "Mot de passe obligatoire";
            error.setText(message);
        }else {
            champsok = true;
        }
        return champsok;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // The up arrow enabled in onCreate closes this screen and opens ActivityMain.
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
            startActivity(intent);
        } else {
            // action_save goes through the same validation and upload as the enregistrer view;
            // because of the && short-circuit, validateChamps runs only for that item.
            if (item.getItemId() == R.id.action_save && validateChamps()) {
                if(error.getVisibility()==View.VISIBLE){ error.setVisibility(View.GONE); }
                new UploadFileToServer().execute();
            }
            // Every non-home item, action_save included, is also passed to the superclass, whose
            // result is returned.
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    /**
     * Shows a non-cancelable dialog for a server reply. Four exact reply bodies are replaced by
     * French messages; any other text, such as the status or exception message built in
     * uploadFile, is shown unchanged.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String strmsg = msg;
        res = msg;
        if(msg.compareTo("{\"Valide\":\"Ajouter\"}") == 0){
            strmsg = "Félicitation, vous êtes inscrit(s avec succès";
        }else if(msg.compareTo("{\"Valide\":\"maili\"}") == 0){
            strmsg = "Erreur, Adresse E-mail invalide";
        }else if(msg.compareTo("{\"Valide\":\"mail2\"}") == 0){
            strmsg = "Erreur, adresse E-mail déjà utilisée";
        }else if(msg.compareTo("{\"Valide\":\"tel2\"}") == 0){
            strmsg = "Erreur, numéro de téléphone déjà utilisée";
        }
        Log.e("messagemessage", res);
        builder.setMessage(strmsg)
                .setTitle("Inscription")
                .setCancelable(false)
                .setPositiveButton("Merci",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only the exact success body closes this screen and opens
                                // ActivityMain; for any other reply the dialog just closes and the
                                // form stays open for correction.
                                if(res.compareTo("{\"Valide\":\"Ajouter\"}") == 0){
                                    finish();
                                    Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                                    startActivity(intent);
                                }
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Runs the registration request off the UI thread. onPreExecute and onPostExecute run on the
     * UI thread around doInBackground, which makes the network call.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        ProgressDialog uploading;
        @Override
        protected void onPreExecute() {
            // Indeterminate, non-cancelable dialog, so the form cannot be touched until
            // onPostExecute dismisses it.
            uploading = ProgressDialog.show(Inscription.this, "Inscription", "Enregistrement encours...", false, false);
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.INSCRIPTION);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Scales the transferred count by 100/1000, so 2500 transferred
                                // publishes 250; the values go to onProgressUpdate.
                                publishProgress((int) ((num / (float) 1000) * 100));
                            }
                        });
                // regId is read from the private ah_firebase preferences; an empty string is sent
                // when it was never stored.
                SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
                // Get token
                String regId = pref.getString("regId", "");
                // Spinner values are trimmed, while the text fields below are sent as typed; every
                // part is labelled with the JSON content type.
                entity.addPart("typecompte",
                        new StringBody(type_compte.getSelectedItem().toString().trim()
                                ,ContentType.APPLICATION_JSON));
                entity.addPart("categorie",
                        new StringBody(categorie.getSelectedItem().toString().trim()
                                ,ContentType.APPLICATION_JSON));
                entity.addPart("nom",
                        new StringBody(String.valueOf(nom.getText())
                                ,ContentType.APPLICATION_JSON));
                entity.addPart("prenom",
                        new StringBody(String.valueOf(prenom.getText())
                                ,ContentType.APPLICATION_JSON));
                // The address field is sent under the part name ville.
                entity.addPart("ville",
                        new StringBody(String.valueOf(adresse.getText())
                                ,ContentType.APPLICATION_JSON));
                entity.addPart("pays",
                        new StringBody(pays.getSelectedItem().toString().trim()
                                ,ContentType.APPLICATION_JSON));
                entity.addPart("tel",
                        new StringBody(String.valueOf(tel.getText())
                                ,ContentType.APPLICATION_JSON));
                entity.addPart("email",
                        new StringBody(String.valueOf(mail.getText())
                                ,ContentType.APPLICATION_JSON));
                entity.addPart("password",
                        new StringBody(String.valueOf(password.getText())
                                ,ContentType.APPLICATION_JSON));
                entity.addPart("regid",
                        new StringBody(regId
                                ,ContentType.APPLICATION_JSON));
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 reply yields the body; any other status becomes a message that
                // showAlert displays unchanged.
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }
            } catch (ClientProtocolException e) {
                // Protocol and I/O failures become the exception text, which onPostExecute handles
                // like any other reply.
                responseString = e.toString();
                Log.e("URLI",responseString);
            } catch (IOException e) {
                responseString = e.toString();
                Log.e("URLI",responseString);
            }
            // Reached after both a response and a caught failure, so the connection is released in
            // either case.
            httpclient.getConnectionManager().shutdown();
            return responseString;
        }
        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed first so the form or the alert can be reached again.
            uploading.dismiss();
            // On success the server answers {"Valide":"Ajoute..."} followed by the new user id
            String status = result.substring(0,17);
            if (status.compareTo("{\"Valide\":\"Ajoute") == 0) {
                // Skips the character at index 17 and drops the last two. For example,
                // {"Valide":"Ajouter12"} is 22 characters long, and substring(18, 20) gives "12".
                String idPersonnel = result.substring(18, result.length()-2);
                Log.e("IDPERSO",status);
                Log.e("IDPERSO2",idPersonnel);
                // Before the main screen opens, the session receives the new id, the display name
                // "prenom nom" and the trimmed category.
                session.setIDPersonnel(idPersonnel);
                session.setNomPrf(prenom.getText().toString() + " " + nom.getText().toString());
                session.setCatPrf(categorie.getSelectedItem().toString().trim());
                Log.e("IDPERSO3",session.getIDPersonnel());
                finish();
                Intent intent = new Intent(getApplicationContext(),ActivityMain.class);
                startActivity(intent);
            }
            // Once the success branch has called finish, isFinishing is true and no alert is
            // shown; all other replies reach showAlert.
            if (!isFinishing()) {
                showAlert(result);
            }
            Log.e("RESULTAT",result);
            super.onPostExecute(result);
        }
    }
}
