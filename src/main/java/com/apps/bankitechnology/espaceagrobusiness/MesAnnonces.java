/*
 * Lists the signed-in user's ads. The list is wired to its adapter first. The shared static loader
 * then fetches a JSON array with Volley, converts each element with Annonce.fromJson, and
 * refreshes the adapter. EspaceDetail calls the same loader with a different URL, so any change to
 * it affects both screens.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.apps.bankitechnology.espaceagrobusiness.adapter.MesannoncesListAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.SessionManager;
import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.model.Annonce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The signed-in user's own ads; a row opens DetailMesAnnonces.
 */
public class MesAnnonces extends AppCompatActivity {

    private final List<Annonce> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the received-messages layout, which supplies the toolbar and recyclerView ids
        // looked up below.
        setContentView(R.layout.profile_message_recu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_mesannonces);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(new MesannoncesListAdapter(getApplicationContext(), list));
        // The id is read from the session once, at creation, and appended straight to the URL.
        String id = new SessionManager(getApplicationContext()).getIDPersonnel();
        loadAnnonces(getApplicationContext(), Constant.MARCHELIST_URL2 + id, list, recyclerView);
        Tools.systemBarLolipop(this);
    }

    /**
     * Loads the ad rows found at url into list and refreshes recyclerView; EspaceDetail uses it too.
     */
    static void loadAnnonces(Context ctx, String url, final List<Annonce> list, final RecyclerView recyclerView) {
        // Each call creates its own request queue. Volley delivers the listener on the main
        // thread, so the list can be changed and the adapter notified there.
        Volley.newRequestQueue(ctx).add(new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Rows are appended to whatever the list already holds. An element that
                        // fails to parse is logged and skipped, so three elements with one bad one
                        // give two rows.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                list.add(Annonce.fromJson(response.getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The RecyclerView must already have its adapter, which both callers set
                        // before loading.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
