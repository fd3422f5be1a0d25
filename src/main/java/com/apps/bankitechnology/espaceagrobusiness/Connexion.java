/*
 * Signs a user in. The button checks that both fields are filled, then an AsyncTask posts them as
 * a multipart form off the main thread and parses the JSON reply back on it. A reply whose
 * "Valide" field is "Connecter" stores the user's id, full name and category in SessionManager,
 * marks the session logged in, and replaces this screen with the main one. Any other reply, or
 * text that is not JSON, shows a message in the shared error view. Up and the sign-up link both
 * finish this screen before starting their target.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.SessionManager;
import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.utility.AndroidMultiPartEntity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log-in with e-mail and password; on success the user's id, name and category are kept in the
 * session and the main screen opens.
 */
public class Connexion extends AppCompatActivity {
    /**
     * The background task reads these fields directly. The non-cancellable progress dialog keeps
     * the user from editing them while the request runs.
     */
    private EditText mail, password;
    private TextView error;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        setContentView(R.layout.connexion);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        mail = (EditText) findViewById(R.id.mail);
        password = (EditText) findViewById(R.id.password);
        error = (TextView) findViewById(R.id.error);
        findViewById(R.id.connecter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateChamps()) {
                    // Hides any earlier message, so a failure shown afterwards is the new one.
                    error.setVisibility(View.GONE);
                    new UploadFileToServer().execute();
                }
            }
        });
        findViewById(R.id.inscrire).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first keeps this screen off the back stack, so Back from sign-up does
                // not return here.
                finish();
                startActivity(new Intent(getApplicationContext(), Inscription.class));
            }
        });
        Tools.systemBarLolipop(this);
    }

    /**
     * Checks the e-mail, then the password, and shows only the first one that is missing. Both are
     * trimmed, so input made only of spaces counts as empty.
     */
    private boolean validateChamps() {
        if (mail.getText().toString().trim().isEmpty()) {
            showError("Adresse E-mail obligatoire");
        } else if (password.getText().toString().trim().isEmpty()) {
            showError("Mot de passe obligatoire");
        } else {
            return true;
        }
        return false;
    }

    private void showError(String message) {
        error.setVisibility(View.VISIBLE);
        error.setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up starts the main screen instead of going back, because this screen removes itself
            // with finish.
            finish();
            startActivity(new Intent(getApplicationContext(), ActivityMain.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        ProgressDialog uploading;

        @Override
        protected void onPreExecute() {
            uploading = ProgressDialog.show(Connexion.this, "Connexion", "Connexion encours...", false, false);
        }

        @Override
        @SuppressWarnings("deprecation")
        protected String doInBackground(Void... params) {
            // Both values travel as text parts of a multipart body. The progress listener ignores
            // the byte counts it receives.
            HttpPost httppost = new HttpPost(Constant.CONNEXION);
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                }
            });
            try {
                entity.addPart("email", new StringBody(mail.getText().toString().trim(), ContentType.APPLICATION_JSON));
                // The password is sent untrimmed, unlike the e-mail, so any leading or trailing
                // spaces are kept.
                entity.addPart("password", new StringBody(password.getText().toString(), ContentType.APPLICATION_JSON));
                httppost.setEntity(entity);
                HttpResponse response = new DefaultHttpClient().execute(httppost);
                return EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                Log.e("URLI", e.toString());
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so every outcome below leaves the screen usable again.
            uploading.dismiss();
            try {
                JSONObject json = new JSONObject(result);
                // A reply like {"Valide":"Connecter",...} that carries all the fields read below
                // signs the user in. Valid JSON with any other "Valide" value shows the
                // wrong-credentials message. A missing key throws JSONException and falls into the
                // connection message.
                if (json.getString("Valide").compareTo("Connecter") == 0) {
                    session.setIDPersonnel(json.getString("idpersonnel"));
                    session.setNomPrf(json.getString("prenom") + " " + json.getString("nom"));
                    session.setCatPrf(json.getString("categorie"));
                    session.setLogin(true);
                    finish();
                    startActivity(new Intent(getApplicationContext(), ActivityMain.class));
                    return;
                }
                showError("Erreur, adresse E-mail ou mot de passe incorrect");
            } catch (JSONException e) {
                showError("Erreur, vérifiez votre connexion");
            }
        }
    }
}
