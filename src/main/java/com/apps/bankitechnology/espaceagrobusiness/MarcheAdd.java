/*
 * Publishes a new ad. The save button validates the form, then an AsyncTask posts the session
 * user's id and every field as a multipart form off the main thread. The reply text is compared
 * exactly with a fixed success object. Only that reply finishes this screen and starts the main
 * one; anything else, including a network failure, shows a connection message in the error view.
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
import android.widget.Spinner;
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

/**
 * Publishes an ad for the signed-in user, then returns to the main screen.
 */
public class MarcheAdd extends AppCompatActivity {
    /**
     * The background task reads these fields directly. The non-cancellable progress dialog keeps
     * the user from changing them while the upload runs.
     */
    private EditText titre, prix, stock, description;
    /**
     * categorie and type_annonce count as unset while their selected text equals "Catégorie" or
     * "Type annonce". pays has no such check, so whatever it shows is sent.
     */
    private Spinner categorie, type_annonce, pays;
    private TextView error;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        setContentView(R.layout.marche_add);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        titre = (EditText) findViewById(R.id.titre);
        prix = (EditText) findViewById(R.id.prix);
        stock = (EditText) findViewById(R.id.stock);
        description = (EditText) findViewById(R.id.description);
        categorie = (Spinner) findViewById(R.id.categorie);
        type_annonce = (Spinner) findViewById(R.id.type_annonce);
        pays = (Spinner) findViewById(R.id.pays);
        error = (TextView) findViewById(R.id.error);
        findViewById(R.id.enregistrer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateChamps()) {
                    // Hides any earlier message, so a failure shown afterwards belongs to this
                    // attempt.
                    error.setVisibility(View.GONE);
                    new UploadFileToServer().execute();
                }
            }
        });
        Tools.systemBarLolipop(this);
    }

    /**
     * Checks fields in form order and stops at the first problem, so only one message shows at a
     * time. Text fields are trimmed, so input made only of spaces counts as empty. Any other
     * non-blank text, for prix and stock too, passes.
     */
    private boolean validateChamps() {
        if (titre.getText().toString().trim().isEmpty()) {
            showError("Titre obligatoire");
        } else if (categorie.getSelectedItem().toString().compareTo("Catégorie") == 0) {
            showError("Catégorie obligatoire");
        } else if (type_annonce.getSelectedItem().toString().compareTo("Type annonce") == 0) {
            showError("Type annonce obligatoire");
        } else if (prix.getText().toString().trim().isEmpty()) {
            showError("Prix obligatoire");
        } else if (stock.getText().toString().trim().isEmpty()) {
            showError("Quantité obligatoire");
        } else if (description.getText().toString().trim().isEmpty()) {
            showError("Description obligatoire");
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
            // Up behaves like Back, returning to the screen that opened the form.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        ProgressDialog uploading;

        @Override
        protected void onPreExecute() {
            uploading = ProgressDialog.show(MarcheAdd.this, "Annonce", "Enregistrement encours...", false, false);
        }

        @Override
        @SuppressWarnings("deprecation")
        protected String doInBackground(Void... params) {
            // Every part is sent as a plain string. Text values go untrimmed, exactly as typed,
            // even though validation trimmed them.
            HttpPost httppost = new HttpPost(Constant.MARCHEADD_URL);
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                }
            });
            try {
                // idpersonnel ties the ad to the user whose id SessionManager holds at send time.
                entity.addPart("idpersonnel", new StringBody(session.getIDPersonnel(), ContentType.APPLICATION_JSON));
                entity.addPart("titre", new StringBody(titre.getText().toString(), ContentType.APPLICATION_JSON));
                entity.addPart("categorie", new StringBody(categorie.getSelectedItem().toString(), ContentType.APPLICATION_JSON));
                entity.addPart("typeannonce", new StringBody(type_annonce.getSelectedItem().toString(), ContentType.APPLICATION_JSON));
                entity.addPart("pays", new StringBody(pays.getSelectedItem().toString(), ContentType.APPLICATION_JSON));
                entity.addPart("prix", new StringBody(prix.getText().toString(), ContentType.APPLICATION_JSON));
                entity.addPart("stock", new StringBody(stock.getText().toString(), ContentType.APPLICATION_JSON));
                entity.addPart("commentaire", new StringBody(description.getText().toString(), ContentType.APPLICATION_JSON));
                httppost.setEntity(entity);
                HttpResponse response = new DefaultHttpClient().execute(httppost);
                return EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                // The exception text becomes the result. It cannot match the success reply, so
                // onPostExecute shows the connection message.
                Log.e("URLI", e.toString());
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            uploading.dismiss();
            // The body must be exactly {"Valide":"Ajouter"}, character for character. Any other
            // text, including extra spaces or fields, leads to the error message.
            if (result.compareTo("{\"Valide\":\"Ajouter\"}") == 0) {
                // Finishing first keeps the form off the back stack, so Back from the main screen
                // does not reopen it.
                finish();
                startActivity(new Intent(getApplicationContext(), ActivityMain.class));
            } else {
                showError("Erreur, vérifiez votre connexion");
            }
        }
    }
}
