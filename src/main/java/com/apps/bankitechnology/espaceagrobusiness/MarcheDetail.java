/*
 * Shows one market listing passed in as a serialized Annonce and lets the signed-in user send a
 * message to the person who posted it. onCreate reads the listing from the launching intent, which
 * navigate puts there, then fills the detail and contact views and wires the send button. A click
 * runs validateChamps and then starts UploadFileToServer. That task posts the message on a
 * background thread and passes the server's reply to showAlert on the UI thread. The static res
 * field carries that reply from showAlert to the dialog's button handler, which clears the input
 * only after a success.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.SessionManager;
import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.model.Annonce;
import com.apps.bankitechnology.espaceagrobusiness.utility.AndroidMultiPartEntity;
import com.squareup.picasso.Picasso;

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

public class MarcheDetail extends AppCompatActivity{

    private TextView titre, date, categorie, stock, prix, description,nom,tel,email,pays,entreprise,envoyer;
    private ImageView img_logo;
    private Annonce annonce;
    private EditText message,objet,telann;
    private ProgressBar progressBar;
    private RequestQueue requestQueue;
    private ActionBar actionBar;
    private TextView error;
    /**
     * Static, so every MarcheDetail instance shares it. showAlert stores the raw server reply here
     * so the dialog's button handler can later tell whether the send succeeded.
     */
    private static String res = "";
    private static final String TAG = MarcheDetail.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marche_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The listing must be stored under Constant.SER_KEY, as navigate does. If the extra is
        // absent, annonce is null and the first getter call below throws.
        annonce = (Annonce) getIntent().getSerializableExtra(Constant.SER_KEY);
        //View
        img_logo = (ImageView) findViewById(R.id.img_logo);
        titre = (TextView) findViewById(R.id.titre);
        categorie = (TextView) findViewById(R.id.categorie);
        date = (TextView) findViewById(R.id.date);
        prix = (TextView) findViewById(R.id.prix);
        stock = (TextView) findViewById(R.id.stock);
        description = (TextView) findViewById(R.id.description);

        nom = (TextView) findViewById(R.id.nom);
        pays = (TextView) findViewById(R.id.pays);
        email = (TextView) findViewById(R.id.email);
        tel = (TextView) findViewById(R.id.tel);
        entreprise = (TextView) findViewById(R.id.entreprise);

        message = (EditText) findViewById(R.id.message);
        objet = (EditText) findViewById(R.id.objet);
        telann = (EditText) findViewById(R.id.telann);
        error = (TextView)findViewById(R.id.error);
        envoyer = (TextView)findViewById(R.id.envoyer);

        titre.setText(annonce.getTitre());
        categorie.setText(annonce.getTypeannnonce()+" - "+annonce.getCategorie());
        date.setText(annonce.getDatecreate());
        prix.setText("Prix par unité: "+annonce.getPrix());
        stock.setText("Quantité: "+annonce.getStock());
        description.setText(annonce.getCommentaire());
        // Picasso loads the photo asynchronously from the image base URL joined with the listing's
        // photo name, so the view may fill in after the screen appears.
        Picasso.with(getApplicationContext()).load(Constant.IMG_URL+annonce.getPhoto()).into(img_logo);

        nom.setText(annonce.getPrenom()+" "+annonce.getNom());

        // A contact field is hidden only when its mask flag equals exactly "oui"; any other value
        // shows it. For example, masquertel "oui" and masquermail "non" give an empty phone line
        // and a visible e-mail line.
        if (annonce.getMasquertel().compareTo("oui")!=0)
            tel.setText("Téléphone: "+annonce.getTel());
        else
            tel.setText("");
        if (annonce.getMasquermail().compareTo("oui")!=0)
            email.setText("Adresse E-mail: "+annonce.getEmail());
        else
            email.setText("");
        // Runs after the two checks above and overrides them. When both fields are masked, the
        // phone line is reused to tell the reader to use the message form instead.
        if (annonce.getMasquertel().compareTo("oui")==0 && annonce.getMasquermail().compareTo("oui")==0){
            tel.setText(" A contacter par message");
            email.setText("");
        }
        pays.setText(annonce.getPays());
        entreprise.setText(annonce.getEntreprise());
        envoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when validation fails, and the error label keeps the text
                // validateChamps set.
                if (validateChamps()) {
                    if (error.getVisibility() == View.VISIBLE) {
                        error.setVisibility(View.GONE);
                    }
                    // Creates a new task on each click, because an AsyncTask instance can execute
                    // only once.
                    new UploadFileToServer().execute();
                }
            }
        });
        Tools.systemBarLolipop(this);
    }
    /**
     * Trims before testing, so a message made only of spaces is rejected. Returns true only for
     * non-blank input; otherwise it makes the error label visible with its text.
     */
    private boolean validateChamps() {
        boolean champsok = false;

        if (message.getText().toString().trim().isEmpty()) {
            if (error.getVisibility() == View.GONE) {
                error.setVisibility(View.VISIBLE);
            }
            error.setText("Message obligatoire");
        } else champsok = true;
        return champsok;
    }
    private void showAlert(String s) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Stored before s is replaced by the user-facing text, so the button handler compares
        // against the raw reply and not the translated one.
        res = s;
        // A send counts as successful only when the reply is exactly this body. Any other reply,
        // including the HTTP-status or exception text built by uploadFile, shows the generic
        // connection error.
        if (s.compareTo("{\"Valide\":\"Ajouter\"}")==0)
            s = "Message envoyé avec succès";
        else
            s = "Erreur, vérifiez votre connexion";
        builder.setMessage(s)
                .setTitle("Message")
                .setCancelable(false)
                .setPositiveButton("Merci",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (res.compareTo("{\"Valide\":\"Ajouter\"}")==0) {
                                    message.setText("");
                                }
                            }
                        });


        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Entry point for other screens. It packs the listing into the intent and starts this activity
     * with a shared-element transition from transitionImage, paired under the name
     * Constant.SER_KEY.
     */
    public static void navigate(AppCompatActivity activity, View transitionImage, Annonce obj) {
        Intent i = new Intent(activity, MarcheDetail.class);
        i.putExtra(Constant.SER_KEY,obj);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionImage, Constant.SER_KEY);
        ActivityCompat.startActivity(activity, i, options.toBundle());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up/Home button behaves like Back and returns to the previous screen.
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * Sends the typed message as one multipart POST off the UI thread. onPreExecute and
     * onPostExecute run on the UI thread, before and after doInBackground.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        ProgressDialog uploading;
        @Override
        protected void onPreExecute() {
            // Shown as not cancelable, so the user cannot close it; it stays up until
            // onPostExecute dismisses it.
            uploading = ProgressDialog.show(MarcheDetail.this, "Message","envoie encours...", false,false);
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
            String responseString;

            // Each send uses a fresh client, and its connection manager is shut down once the
            // request has been handled.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.MSGSEND);
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) 1000) * 100));
                            }});

                // Extra parameters if you want to pass to server
                entity.addPart("message", new StringBody(String.valueOf(message.getText()), ContentType.APPLICATION_JSON));
                // The listing id and the poster's person id (sent as destinateur) identify the
                // listing and the recipient, while the sender id comes from the stored session.
                entity.addPart("idannonce",new StringBody(String.valueOf(annonce.getIdannonce())));
                entity.addPart("emeteur",new StringBody(new SessionManager(getApplicationContext()).getIDPersonnel()));
                entity.addPart("destinateur",new StringBody(String.valueOf(annonce.getIdpersonnel())));
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 is read as a server answer. Any other code becomes an error
                // string that showAlert never matches as a success.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
                Log.e("URLI",responseString);
            } catch (IOException e) {
                responseString = e.toString();
                Log.e("URLI",responseString);
            }
            httpclient.getConnectionManager().shutdown();

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            if (getSupportFragmentManager().isDestroyed()) {
                return; // the screen was closed or turned: its dialog went with it
            }
            // Dismisses the progress dialog before the result dialog opens, so both are never
            // visible together.
            uploading.dismiss();
            showAlert(result);
            Log.e("RESULTAT",result);
            super.onPostExecute(result);
        }

    }
}
