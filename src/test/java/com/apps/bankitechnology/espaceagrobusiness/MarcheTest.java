/*
 * Exercises the market list that ActivityMain shows at launch: paging on scroll, pull to refresh,
 * the three-spinner search, an ad's detail screen and publishing an ad through MarcheAdd.
 * openMarket launches the activity and waits for the first page of ten rows, which every test
 * starts from. search and fillAd drive the search dialog and the publish form by spinner positions
 * and field text. The publish test calls signIn before building the activity, so the new ad is
 * tied to that account and appears in its own ads list.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The market list, an ad's detail, publishing an ad, my ads. */
@RunWith(RobolectricTestRunner.class)
public class MarcheTest extends ServerTest {

    /**
     * The market is the launch screen, so no menu click is needed; ten rows is a full first page,
     * which the paging test grows to thirteen.
     */
    private static ActivityMain openMarket() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitFor(() -> list(main).getAdapter().getItemCount() == 10);
        return main;
    }

    /**
     * Positions index the category, ad type and country spinners in that order. Only the latest
     * alert dialog is read, so the search dialog must be the last one shown.
     */
    private static void search(ActivityMain main, int categorie, int typeAnnonce, int pays) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.SpinnCategorie)).setSelection(categorie);
        ((Spinner) dialog.findViewById(R.id.SpinnTypeAnn)).setSelection(typeAnnonce);
        ((Spinner) dialog.findViewById(R.id.SpinnPays)).setSelection(pays);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void reachingTheEndLoadsTheNextPageAndRefreshStartsAgainFromPageOne() throws Exception {
        ActivityMain main = openMarket();
        // Scrolling to the last of ten rows makes the app load page two, which adds three ads for
        // thirteen in all; row 12 is the last of them.
        list(main).scrollToPosition(9);
        waitFor(() -> list(main).getAdapter().getItemCount() == 13);
        assertEquals("Riz paddy", rowText(list(main), 12, R.id.titre));

        // Refresh clears the list at once and reloads page one, so the count drops to zero, then
        // returns to ten with the first ad back on top.
        pullToRefresh(main);
        assertEquals(0, list(main).getAdapter().getItemCount());
        waitFor(() -> list(main).getAdapter().getItemCount() == 10);
        assertEquals("Chèvres", rowText(list(main), 0, R.id.titre));
    }

    @Test
    public void searchListsOnlyMatchingAdsAndSaysWhenNoneMatch() {
        ActivityMain main = openMarket();
        search(main, 4, 1, 2); // Bétail, Offre, Sénégal
        waitFor(() -> list(main).getAdapter().getItemCount() == 2);
        assertEquals("Moutons de Tabaski", rowText(list(main), 0, R.id.titre));
        assertEquals("Offre - Bétail", rowText(list(main), 1, R.id.categorie));
        assertEquals("Annonceur de Sénégal", rowText(list(main), 1, R.id.annonceur));

        search(main, 4, 2, 2); // Bétail, Demande, Sénégal: one ad, so page 2 is asked for at once
        waitFor(() -> list(main).getAdapter().getItemCount() == 1);
        // Waits out the page-2 request so the checks below see its Error answer already handled.
        waitForTheNextPage(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ryt_annonce).getVisibility()); // ["Error"] hides no found ad
        assertEquals("Chèvres", rowText(list(main), 0, R.id.titre));

        search(main, 4, 2, 3); // Bétail, Demande, Mali: no such ad
        waitFor(() -> main.findViewById(R.id.ryt_notconnexion).getVisibility() == View.VISIBLE);
        // The market's no-result text carries an accent, unlike the spaces screen's text for the
        // same case.
        assertEquals("Aucun resultat trouvé !!", text(main, R.id.txtMessage));
        assertEquals(View.GONE, main.findViewById(R.id.ryt_annonce).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void adDetailHidesWhatTheAdvertiserHidesAndRefusesAnEmptyMessage() {
        ActivityMain main = openMarket();
        row(list(main), 3, R.id.item_card).performClick(); // "Recherche oranges" by user 2: e-mail hidden
        MarcheDetail ad = next(main, MarcheDetail.class);
        assertEquals("Recherche oranges", text(ad, R.id.titre));
        assertEquals("Demande - Fruits", text(ad, R.id.categorie));
        assertEquals("Prix par unité: 4000", text(ad, R.id.prix));
        assertEquals("Aïssatou Diallo", text(ad, R.id.nom));
        assertEquals("Téléphone: 622000002", text(ad, R.id.tel));
        // The e-mail reads empty because this advertiser hides it, while the phone above is still
        // shown.
        assertEquals("", text(ad, R.id.email));

        ((EditText) ad.findViewById(R.id.message)).setText(" ");
        // A message of one space counts as empty: the screen shows the error and opens no dialog.
        ad.findViewById(R.id.envoyer).performClick();
        assertEquals("Message obligatoire", text(ad, R.id.error));
        assertNull(ShadowDialog.getLatestDialog());

        row(list(main), 0, R.id.item_card).performClick(); // "Chèvres" by user 3: phone hidden
        MarcheDetail other = next(main, MarcheDetail.class);
        assertEquals("", text(other, R.id.tel));
        assertEquals("Adresse E-mail: moussa.ndiaye@agro.test", text(other, R.id.email));
    }

    /**
     * Opens the publish form from the menu and fills every field; type position 1 passes
     * validation and position 0 does not, as the publish test shows.
     */
    private static MarcheAdd fillAd(ActivityMain main) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_publier));
        MarcheAdd form = next(main, MarcheAdd.class);
        ((EditText) form.findViewById(R.id.titre)).setText("Arachides");
        ((Spinner) form.findViewById(R.id.categorie)).setSelection(1);
        ((Spinner) form.findViewById(R.id.type_annonce)).setSelection(1);
        ((Spinner) form.findViewById(R.id.pays)).setSelection(0);
        ((EditText) form.findViewById(R.id.prix)).setText("12000");
        ((EditText) form.findViewById(R.id.stock)).setText("30");
        ((EditText) form.findViewById(R.id.description)).setText("Arachides décortiquées de Kindia");
        return form;
    }

    @Test
    public void publishedAdShowsInTheMarketAndInMyAds() {
        // User 5 is signed in before launch so the new ad belongs to that account and later shows
        // under its ads.
        signIn("5");
        ActivityMain main = openMarket();
        MarcheAdd form = fillAd(main);
        ((Spinner) form.findViewById(R.id.type_annonce)).setSelection(0);
        // With the ad type back at position 0 the save is refused with an error text and no
        // dialog.
        form.findViewById(R.id.enregistrer).performClick();
        assertEquals("Type annonce obligatoire", text(form, R.id.error));
        assertNull(ShadowDialog.getLatestDialog());

        ((Spinner) form.findViewById(R.id.type_annonce)).setSelection(1);
        form.findViewById(R.id.enregistrer).performClick();
        // A valid save finishes the form and starts a new ActivityMain whose first page has the
        // new ad at row 0.
        waitFor(form::isFinishing);
        ActivityMain back = next(form, ActivityMain.class);
        waitFor(() -> list(back).getAdapter().getItemCount() == 10);
        assertEquals("Arachides", rowText(list(back), 0, R.id.titre));
        assertEquals("Offre - Céréales", rowText(list(back), 0, R.id.categorie));

        assertTrue(shadowOf(back).clickMenuItem(R.id.menu_mesannonces));
        MesAnnonces mine = next(back, MesAnnonces.class);
        // My ads holds three entries, the new one first; its detail shows the stock as a quantity
        // label.
        waitFor(() -> list(mine).getAdapter().getItemCount() == 3);
        assertEquals("Arachides", rowText(list(mine), 0, R.id.titre));
        row(list(mine), 0, R.id.lyt_parent).performClick();
        DetailMesAnnonces detail = next(mine, DetailMesAnnonces.class);
        assertEquals("Arachides", text(detail, R.id.titre));
        assertEquals("Quantité: 30", text(detail, R.id.stock));
        assertEquals("Guinée", text(detail, R.id.pays));
        assertEquals("Arachides décortiquées de Kindia", text(detail, R.id.description));
    }
}
