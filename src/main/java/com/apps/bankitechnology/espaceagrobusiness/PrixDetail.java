/*
 * Shows one product from the price list, passed as a Serializable Prix extra, with its prices per
 * market below. The market rows are fetched with Volley as a JSON array from the product-market
 * URL plus the product id. Each element becomes a PrixMarche holding town, market, price and unit,
 * and is appended to the list shared with the adapter. The adapter is refreshed once at the end.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.apps.bankitechnology.espaceagrobusiness.adapter.PrixMarcheListAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.model.Prix;
import com.apps.bankitechnology.espaceagrobusiness.model.PrixMarche;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the price list and its prices on each market.
 */
public class PrixDetail extends AppCompatActivity {

    /**
     * This list is shared with the adapter, so rows appended by the Volley callback appear once it
     * is notified.
     */
    private final List<PrixMarche> list = new ArrayList<>();
    /**
     * Kept as a field so the Volley callback can reach the adapter after onCreate has returned.
     */
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prix_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Prix prix = (Prix) getIntent().getSerializableExtra(Constant.SER_KEY);
        ((TextView) findViewById(R.id.produit)).setText(prix.getProduit());
        ((TextView) findViewById(R.id.type)).setText(prix.getType());
        Picasso.with(getApplicationContext()).load(Constant.IMG_URL + prix.getLogo()).into((ImageView) findViewById(R.id.img_logo));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter is set before the request goes out, because the response callback refreshes
        // it through getAdapter().
        recyclerView.setAdapter(new PrixMarcheListAdapter(getApplicationContext(), list));
        Volley.newRequestQueue(getApplicationContext()).add(new JsonArrayRequest(Constant.MARCHEPRODLIST_URL + prix.getId(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            // A fresh object is created before parsing and is added even if
                            // parsing fails partway. Keys are read in order ville, marche, prix,
                            // unite, so an element without "prix" still gives a row with town and
                            // market but no price or unit.
                            PrixMarche prixMarche = new PrixMarche();
                            try {
                                JSONObject json = response.getJSONObject(i);
                                prixMarche.setVille(json.getString("ville"));
                                prixMarche.setMarche(json.getString("marche"));
                                prixMarche.setPrix(json.getString("prix"));
                                prixMarche.setUnite(json.getString("unite"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            list.add(prixMarche);
                        }
                        // A single refresh after all rows are added. Volley runs this callback on
                        // the main thread.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back, returning to the price list that opened this screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
