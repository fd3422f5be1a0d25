/*
 * Shows the messages received by the person whose id is kept in the session, as a scrolling list.
 * onCreate sets up the toolbar and RecyclerView, then getMessages sends one Volley request to
 * listUrl() with that id appended. The JSON array it returns is turned into Message objects held
 * in the shared list, and listAdapter() wraps that list before it is set on the RecyclerView.
 * Because listUrl and listAdapter are overridable, the same fetch and parse path can serve another
 * endpoint and another row layout. The request queue made during the fetch is stopped in
 * onDestroy.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.apps.bankitechnology.espaceagrobusiness.adapter.ProfilMessageRecuAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.SessionManager;
import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilMessageRecuAnnonce extends AppCompatActivity {

    private static final String TAG = ProfilMessageRecuAnnonce.class.getSimpleName();

    private RecyclerView recyclerView;
    private ProfilMessageRecuAdapter mAdapter;
    private SessionManager session;
    /**
     * Shared by the response callback, which fills it, and by the adapter, which reads it. It is
     * created in onCreate before the fetch starts.
     */
    List<Message> list;

    private TextView titre, tel, email, description,pays,adresse,web;
    private ImageView img_logo;
    private ActionBar actionBar;
    /**
     * Assigned only inside getMessages. onCreate calls getMessages before returning, so the queue
     * is set by the time onDestroy stops it.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_message_recu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        list = new ArrayList<>();

        // This must come after setSupportActionBar, or getSupportActionBar returns null and the
        // calls below fail.
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        session = new SessionManager(getApplicationContext());
        // The fetch is asynchronous. The list shows nothing until a non-empty reply arrives,
        // because no adapter is set before then.
        getMessages(getApplicationContext(), session.getIDPersonnel());
        Tools.systemBarLolipop(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // The toolbar's up arrow acts exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so the toolbar shows no extra items.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The list's URL and row adapter; the sent-messages screen gives its own.
     */
    protected String listUrl() {
        return Constant.MAILRECULIST_URL;
    }

    protected RecyclerView.Adapter listAdapter() {
        // Each call builds a fresh adapter over the same list object, and keeps it in mAdapter.
        mAdapter = new ProfilMessageRecuAdapter(getApplicationContext(), list);
        return mAdapter;
    }

    /**
     * this is method to fetch data from service
     */

    public void getMessages(final Context ctx, final String id) {


        String URL=listUrl();

        // The id is appended straight to the end of the URL with no separator. The base URL must
        // therefore already end where the id belongs.
        JsonArrayRequest req = new JsonArrayRequest(URL + id,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // An empty array leaves the previous list and adapter untouched, and no
                        // message is shown.
                        if (response.length() != 0) {
                            // Clearing first makes each reply replace earlier rows instead of
                            // adding to them.
                            list.clear();
                            for (int i = 0; i < response.length(); i++) {
                                Message m = new Message();
                                // getString throws when a key is missing. The setters after the
                                // failing key are skipped, but the partly filled Message is still
                                // added below.
                                try {
                                    JSONObject obj = response.getJSONObject(i);
                                    // categoryadvert  1
                                    m.setIdannonce(obj.getString("idannonce"));
                                    m.setTitre(obj.getString("titre"));
                                    m.setCommentaire(obj.getString("commentaire"));
                                    m.setPays(obj.getString("pays"));
                                    m.setPrix(obj.getString("prix"));
                                    m.setIdpersonnel(obj.getString("idpersonnel"));
                                    m.setCategorie(obj.getString("categorie"));
                                    m.setTypeannnonce(obj.getString("typeannnonce"));
                                    m.setStock(obj.getString("stock"));
                                    m.setPhoto(obj.getString("photo"));
                                    m.setDatecreate(obj.getString("datecreate"));

                                    //  annonceur   2
                                    m.setNom(obj.getString("nom"));
                                    m.setPrenom(obj.getString("prenom"));
                                    m.setVille(obj.getString("ville"));
                                    m.setTel(obj.getString("tel"));
                                    m.setEmail(obj.getString("email"));
                                    m.setCategoriepers(obj.getString("categoriepers"));
                                    m.setEntreprise(obj.getString("entreprise"));
                                    m.setProfile(obj.getString("profile"));
                                    m.setTypecompte(obj.getString("typecompte"));
                                    m.setMasquermail(obj.getString("masquermail"));
                                    m.setMasquertel(obj.getString("masquertel"));

                                    //Table message
                                    m.setIdmessage(obj.getString("idmessage"));
                                    m.setMessage(obj.getString("message"));
                                    m.setDatesend(obj.getString("datesend"));
                                    m.setEmeteur(obj.getString("emeteur"));
                                    m.setDestinateur(obj.getString("destinateur"));

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                                // Runs whether or not parsing succeeded, so each element of the
                                // reply yields exactly one row.
                                list.add(m);
                            }
                            // Sets a new adapter on every non-empty reply, which rebinds the whole
                            // list rather than notifying a change.
                            recyclerView.setAdapter(listAdapter());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or parse error only this toast appears, and the list keeps
                // whatever it held before.
                Toast.makeText(getApplicationContext(), "Erreur de connexion", Toast.LENGTH_SHORT).show();
            }
        });

        // A new queue is created on every call to getMessages, and the field then points to the
        // latest one.
        requestQueue = Volley.newRequestQueue(ctx);
        requestQueue.add(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the latest queue's dispatch threads so that no further work is dispatched from it
        // after the activity is gone.
        requestQueue.stop();
    }

}
