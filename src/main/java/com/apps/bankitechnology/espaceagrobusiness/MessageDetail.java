/*
 * Shows one received message together with its listing and the conversation thread, and lets the
 * user post a reply. onCreate reads the Message from the intent, fills the header views, and calls
 * getMessages to load the thread through Volley into the RecyclerView. A reply is validated, then
 * posted by UploadFileToServer on a background thread, and the server's answer goes to showAlert.
 * After a success, the dialog's button clears the input and calls getMessages again so the new
 * message appears. threadUrl lets a subclass reuse this screen to fetch a different list.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.apps.bankitechnology.espaceagrobusiness.adapter.MessageListAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.SessionManager;
import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.model.Message;
import com.apps.bankitechnology.espaceagrobusiness.utility.AndroidMultiPartEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class MessageDetail extends AppCompatActivity {
    private static final String TAG = MessageDetail.class.getSimpleName();
    /**
     * Backing list for the adapter; getMessages clears and refills it each time it receives a
     * non-empty answer.
     */
    List<Message> list;
    private Message message;
    private TextView emetteur,description,pays,titre_annone,Envoyer;
    private ActionBar actionBar;
    private RecyclerView recyclerView;
    private SessionManager session;
    private EditText repondre;
    private TextView error;
    /**
     * Static, so every instance shares it. It holds the raw reply stored by showAlert until the
     * dialog's button handler reads it.
     */
    private static String res = "";
    /**
     * Created on the first getMessages call and reused for every later reload; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        list = new ArrayList<>();
        session = new SessionManager(getApplicationContext());
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Every header view and each request below read from this Message. If the extra is absent,
        // it is null and the first getter call throws.
        message = (Message) getIntent().getSerializableExtra(Constant.SER_KEY);

        //view
        emetteur = (TextView)findViewById(R.id.emetteur);
        titre_annone = (TextView)findViewById(R.id.titre_annone);
        pays = (TextView)findViewById(R.id.pays);
        description = (TextView)findViewById(R.id.description);
        Envoyer = (TextView)findViewById(R.id.Envoyer);
        repondre = (EditText)findViewById(R.id.repondre);
        error = (TextView)findViewById(R.id.error);
        Envoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        emetteur.setText(message.getPrenom()+" "+message.getNom());
        titre_annone.setText(message.getTitre());
        pays.setText("Annonceur de "+message.getPays());
        description.setText(message.getCommentaire());

        //get all message
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Loads the thread for this listing between the signed-in user, taken from the session id,
        // and the sender of the message being shown.
        getMessages(getApplicationContext(),session.getIDPersonnel(),message.getEmeteur(),message.getIdannonce());
        Tools.systemBarLolipop(this);
    }
    private boolean validateChamps() {
        boolean champsok = false;

        // Trims before testing, so a reply made only of spaces is rejected and the error label is
        // shown.
        if (repondre.getText().toString().trim().isEmpty()) {
            if (error.getVisibility() == View.GONE) {
                error.setVisibility(View.VISIBLE);
            }
            error.setText("Message obligatoire");
        } else champsok = true;
        return champsok;
    }
    private void showAlert(String s) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        res = s;
        // A send counts as successful only when the reply is exactly the first body. The three
        // listed error bodies become "Erreur de connexion". Any other reply, such as "Error
        // occurred! Http Status Code: 404", is shown to the user unchanged.
        if (s.compareTo("{\"Valide\":\"Ajouter\"}")==0)
            s = "Message envoyé avec succès";
        else if (s.compareTo("{\"Valide\":\"maili\"}")==0)
            s = "Erreur de connexion";
        else if (s.compareTo("{\"Valide\":\"mail2\"}")==0)
            s = "Erreur de connexion";
        else if (s.compareTo("{\"Valide\":\"tel2\"}")==0)
            s = "Erreur de connexion";
        Log.e("messagemessage",res);
        builder.setMessage(s)
                .setTitle("Message")
                .setCancelable(false)
                .setPositiveButton("Merci",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // After a successful send, clears the field and fetches the thread
                                // again so the new message is listed.
                                if (res.compareTo("{\"Valide\":\"Ajouter\"}")==0) {
                                    repondre.setText("");
                                    getMessages(getApplicationContext(),session.getIDPersonnel(),message.getEmeteur(),message.getIdannonce());
                                }
                            }
                        });


        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            ret = true;
        } else
            ret = super.onOptionsItemSelected(item);
        return ret;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the menu has no entries of its own.
        return true;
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
     * The thread's URL; the sent-message screen reads its own.
     */
    protected String threadUrl() {
        return Constant.ALLMESSAGE;
    }

    /**
     * Builds the request URL by appending the user id and two query parameters to threadUrl(), so
     * that URL must end where an id value belongs. For example, id "12", emetteur "7" and annonce
     * "3" append "12&emeteur=7&annonce=3".
     */
    public void getMessages(Context ctx, String id,String emetteur,String annonce) {
        String URL = threadUrl();
        Log.e("emeteuremeteur",URL+id+"&emeteur="+emetteur+"&annonce="+annonce);
        Log.e("sessionemeteur",session.getIDPersonnel());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL+id+"&emeteur="+emetteur+"&annonce="+annonce, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Parsing json
                if (response.length()!=0) {
                    list.clear();
                    for (int i = 0; i < response.length(); i++) {
                        Message msg = new Message();
                        // Only the "message" text is copied into each Message. An item whose field
                        // cannot be read is skipped, and the remaining items are still listed.
                        try {

                            msg.setMessage(response.getJSONObject(i).getString("message"));
                            list.add(msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                    // Installs a new adapter over the refilled list on each load instead of
                    // notifying the existing one.
                    mAdapter = new MessageListAdapter(getApplicationContext(),list);
                    recyclerView.setAdapter(mAdapter);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load only shows a toast, and the list keeps whatever it showed before.
                Toast.makeText(getApplicationContext(), "Erreur de connexion", Toast.LENGTH_SHORT).show();
            }
        });
        // Creates the queue on the first call only, so later reloads add their requests to the
        // same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        // Adding request to the queue
        requestQueue.add(jsonArrayRequest);

    }
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        ProgressDialog uploading;
        @Override
        protected void onPreExecute() {
            uploading = ProgressDialog.show(MessageDetail.this, "Message","Envoye encours...", false,false);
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
            String responseString ;

            HttpClient httpclient = new DefaultHttpClient();
            // Posts the reply to the send endpoint. Each part is labelled with the JSON content
            // type, and the sender and destination ids are copied from the received message as
            // they stand.
            HttpPost httppost = new HttpPost(Constant.SENDMESSAGE);
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) 1000) * 100));
                            }});

                // Extra parameters if you want to pass to server
                entity.addPart("message", new StringBody(String.valueOf(repondre.getText()), ContentType.APPLICATION_JSON));
                entity.addPart("emetteur",new StringBody(String.valueOf(message.getEmeteur()), ContentType.APPLICATION_JSON));
                entity.addPart("destination",new StringBody(String.valueOf(message.getDestinateur()), ContentType.APPLICATION_JSON));
                entity.addPart("annonce",new StringBody(String.valueOf(message.getIdannonce()), ContentType.APPLICATION_JSON));
                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 is read as a server answer. Any other code becomes an error
                // string that showAlert displays verbatim, because it matches none of its cases.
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
    /**
     * Assigned by getMessages on each non-empty response and null until the first one arrives.
     */
    private MessageListAdapter mAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is non-null here because onCreate calls getMessages, which creates it.
        // Stopping it ends dispatch of any requests still queued for this screen.
        requestQueue.stop();
    }
}
