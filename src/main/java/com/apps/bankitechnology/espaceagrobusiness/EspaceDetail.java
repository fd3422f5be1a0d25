/*
 * Shows a space, whose details arrive as a Serializable Espace extra, and lists that owner's ads
 * below. The list starts empty and is attached to its adapter first. MesAnnonces.loadAnnonces then
 * fills it asynchronously from the space-list URL with the owner's id appended, and refreshes the
 * adapter.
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

import com.apps.bankitechnology.espaceagrobusiness.adapter.EspaceMarcheListAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.model.Annonce;
import com.apps.bankitechnology.espaceagrobusiness.model.Espace;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A space: the company and its owner's fields, then its ads; an ad opens MarcheDetail.
 */
public class EspaceDetail extends AppCompatActivity {

    /**
     * The same list object is shared by the adapter and the loader, so rows the loader appends
     * appear once it calls notifyDataSetChanged. The field is final, so the list cannot be swapped
     * for a new one that the adapter would not see.
     */
    private final List<Annonce> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.espace_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Espace espace = (Espace) getIntent().getSerializableExtra(Constant.SER_KEY);
        ((TextView) findViewById(R.id.entreprise)).setText(espace.getEntreprise());
        ((TextView) findViewById(R.id.nom)).setText(espace.getPrenom() + " " + espace.getNom());
        ((TextView) findViewById(R.id.pays)).setText(espace.getPays());
        ((TextView) findViewById(R.id.ville)).setText(espace.getVille());
        ((TextView) findViewById(R.id.tel)).setText("Téléphone: " + espace.getTel());
        ((TextView) findViewById(R.id.email)).setText("Adresse E-mail: " + espace.getEmail());
        ((TextView) findViewById(R.id.siteweb)).setText(espace.getSiteweb());
        ((TextView) findViewById(R.id.description)).setText(espace.getDescription());
        // The logo comes from the shared image base followed by the owner's profile value, loaded
        // asynchronously by Picasso.
        Picasso.with(getApplicationContext()).load(Constant.IMG_URL + espace.getProfile()).into((ImageView) findViewById(R.id.img_logo));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter must be set before loading starts, because the loader's callback refreshes
        // it through recyclerView.getAdapter().
        recyclerView.setAdapter(new EspaceMarcheListAdapter(getApplicationContext(), list));
        // The owner id is appended directly to the URL; an id of 12, for example, queries
        // MARCHEESPACELIST_URL followed by 12. A failed request leaves the list empty.
        MesAnnonces.loadAnnonces(getApplicationContext(), Constant.MARCHEESPACELIST_URL + espace.getIdPersonnel(), list, recyclerView);
        Tools.systemBarLolipop(this);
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
