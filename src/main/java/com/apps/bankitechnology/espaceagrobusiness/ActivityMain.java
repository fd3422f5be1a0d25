/*
 * Hosts the app's navigation. On first creation it puts the market list fragment in the container.
 * Its options menu then either swaps another list fragment into that same container, with a
 * matching toolbar title, or starts a separate activity. Fragment screens share one container, so
 * each choice replaces the previous one instead of stacking it. Activity screens open on top of
 * this one.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.fragment.EspaceFragment;
import com.apps.bankitechnology.espaceagrobusiness.fragment.MarcheFragment;
import com.apps.bankitechnology.espaceagrobusiness.fragment.PageAgroTvFragment;
import com.apps.bankitechnology.espaceagrobusiness.fragment.PrixFragment;
import com.apps.bankitechnology.espaceagrobusiness.fragment.TechniqueFragment;

/**
 * The launcher: the market list first, and a menu reaching every screen. The list screens are
 * fragments shown in the container, the others activities.
 */
public class ActivityMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs only on a fresh start. After a configuration change the fragment manager restores
        // the fragment already in the container, and adding a new market list here would replace
        // it.
        if (savedInstanceState == null) {
            showFragment(new MarcheFragment(), R.string.menu_marche);
        }
        Tools.systemBarLolipop(this);
    }

    /**
     * Uses replace, not add, so only one list fragment sits in the container. The transaction is
     * not put on the back stack, so Back leaves the activity instead of returning to the previous
     * list. The title is a string resource id.
     */
    private void showFragment(Fragment fragment, int title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        getSupportActionBar().setTitle(title);
    }

    /**
     * Returns true so each menu case can report its item as handled in a single return statement.
     */
    private boolean open(Class<?> activity) {
        startActivity(new Intent(this, activity));
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fragment items build a new fragment on every tap, even when that screen is already
        // shown, so choosing it again reloads the list from scratch.
        switch (item.getItemId()) {
            case R.id.menu_marche:
                showFragment(new MarcheFragment(), R.string.menu_marche);
                return true;
            case R.id.menu_espace:
                showFragment(new EspaceFragment(), R.string.menu_espace);
                return true;
            case R.id.menu_agrotv:
                showFragment(new PageAgroTvFragment(), R.string.menu_agrotv);
                return true;
            case R.id.menu_technique:
                showFragment(new TechniqueFragment(), R.string.menu_technique);
                return true;
            case R.id.menu_prix:
                showFragment(new PrixFragment(), R.string.menu_prix);
                return true;
            case R.id.menu_publier:
                return open(MarcheAdd.class);
            case R.id.menu_mesannonces:
                return open(MesAnnonces.class);
            case R.id.menu_recus:
                return open(ProfilMessageRecuAnnonce.class);
            case R.id.menu_envoyes:
                return open(ProfilMessageEnvoyeAnnonce.class);
            case R.id.menu_profil:
                return open(ProfilPersonne.class);
            case R.id.menu_connexion:
                return open(Connexion.class);
            case R.id.menu_inscription:
                return open(Inscription.class);
            default:
                // action_search is left to the fragment shown
                return super.onOptionsItemSelected(item);
        }
    }
}
