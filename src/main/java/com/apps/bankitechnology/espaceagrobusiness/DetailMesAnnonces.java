/*
 * Shows one of the user's ads, passed whole as a Serializable extra, in read-only text views. Its
 * photo is loaded by Picasso from the image base URL plus the ad's photo value, and Up acts as
 * Back.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.model.Annonce;
import com.squareup.picasso.Picasso;

/**
 * One of the user's own ads: its fields and photo.
 */
public class DetailMesAnnonces extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_mes_annonces);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The extra under Constant.SER_KEY must be an Annonce. No request is made here: every
        // field comes from this object, so the screen shows the ad as it was when it was passed
        // in.
        Annonce annonce = (Annonce) getIntent().getSerializableExtra(Constant.SER_KEY);
        ((TextView) findViewById(R.id.titre)).setText(annonce.getTitre());
        ((TextView) findViewById(R.id.categorie)).setText(annonce.getTypeannnonce() + " - " + annonce.getCategorie());
        ((TextView) findViewById(R.id.date)).setText(annonce.getDatecreate());
        ((TextView) findViewById(R.id.prix)).setText("Prix par unité: " + annonce.getPrix());
        ((TextView) findViewById(R.id.stock)).setText("Quantité: " + annonce.getStock());
        ((TextView) findViewById(R.id.pays)).setText(annonce.getPays());
        ((TextView) findViewById(R.id.description)).setText(annonce.getCommentaire());
        // Picasso loads the photo in the background and fills the logo view when it arrives. The
        // address is the shared image base followed by the ad's photo value.
        Picasso.with(getApplicationContext()).load(Constant.IMG_URL + annonce.getPhoto()).into((ImageView) findViewById(R.id.img_logo));
        Tools.systemBarLolipop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back, returning to the screen that opened this detail.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
