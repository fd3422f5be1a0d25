/*
 * Shows the title, author and description of a Technique handed over as a serializable intent
 * extra. Other screens open it through navigate, which puts the object under Constant.SER_KEY and
 * starts the activity with a shared-element transition. onCreate reads the same key back and fills
 * three text views; up navigation returns through onBackPressed.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.model.Technique;

public class TechniqueDetail extends AppCompatActivity {
    private static String  res = "";
    private ActionBar actionBar;
    private TextView  titre, auteur,description ;
    private RequestQueue requestQueue;
    private Technique technique;
    private ProgressBar progressBar;

    private static final String TAG = TechniqueDetail.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.technique_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Reads the object that navigate stored under the same key, so this activity expects to be
        // started with that extra.
        technique = (Technique) getIntent().getSerializableExtra(Constant.SER_KEY);
        titre = (TextView) findViewById(R.id.titre);
        auteur= (TextView) findViewById(R.id.auteur);
        description = (TextView) findViewById(R.id.description);
        // Each text view is filled once from the Technique's getters; nothing is fetched from the
        // network.
        titre.setText(technique.getTechnique());
        auteur.setText(technique.getAuteur());
        description.setText(technique.getDescription());
        Tools.systemBarLolipop(this);

    }
    /**
     * Entry point for other screens; the transitionImage view animates into this activity.
     */
    public static void navigate(AppCompatActivity activity, View transitionImage, Technique obj) {
        Intent intent = new Intent(activity, TechniqueDetail.class);
        intent.putExtra(Constant.SER_KEY, obj);

        // The transition name passed is Constant.SER_KEY, the same string used as the extra's key.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionImage, Constant.SER_KEY);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Up navigation goes back through onBackPressed instead of starting a new activity; other
        // items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }

    /**
     * Both state callbacks only call the superclass and save nothing of their own.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
