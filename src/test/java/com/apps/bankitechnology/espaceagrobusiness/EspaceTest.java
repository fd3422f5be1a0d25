/*
 * Drives the spaces screen and the AgroTv video list of ActivityMain under Robolectric against the
 * server that ServerTest runs, asserting on the rows the app builds from that server's answers.
 * Each test opens a screen from the main menu, waits for the expected row count, then clicks rows
 * to follow the app into EspaceDetail, MarcheDetail or ActivityVideoAnnonce2. searchCountry drives
 * the search dialog by spinner position, so each call carries a comment naming the country that
 * position selects. The last test runs AgroTvListAdapter.saveAnnonce directly and blocks on its
 * result, once with the server up and once after stopping it.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.VideoView;

import com.apps.bankitechnology.espaceagrobusiness.adapter.AgroTvListAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Spaces, AgroTv videos and AgroTvListAdapter.annonceSave. */
@RunWith(RobolectricTestRunner.class)
public class EspaceTest extends ServerTest {

    /**
     * Opens the search dialog from the action bar, selects the given country position and
     * confirms; the assertTrue fails the test if the menu item was not handled. Only the latest
     * alert dialog is read, so no other dialog may open between the click and the lookup.
     */
    private static void searchCountry(ActivityMain main, int position) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.SpinnPays)).setSelection(position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void spacesListOpensASpaceWithItsAds() {
        ActivityMain main = open(R.id.menu_espace, 3);
        assertEquals("Ferme Camara", rowText(list(main), 0, R.id.titre));
        assertEquals("Guinée", rowText(list(main), 0, R.id.pays));
        assertEquals("2 annonce(s)", rowText(list(main), 0, R.id.nbannonce));
        assertEquals("4 annonce(s)", rowText(list(main), 1, R.id.nbannonce));
        ImageView logo = (ImageView) row(list(main), 0, R.id.logo);
        waitFor(() -> logo.getDrawable().getIntrinsicWidth() != 32); // the 32 px placeholder, then the served image

        // Clicking the card starts EspaceDetail, and next() hands back that started screen so its
        // fields can be read.
        row(list(main), 0, R.id.item_card).performClick();
        EspaceDetail detail = next(main, EspaceDetail.class);
        assertEquals("Ferme Camara", text(detail, R.id.entreprise));
        assertEquals("Mamadou Camara", text(detail, R.id.nom));
        assertEquals("Téléphone: 622000001", text(detail, R.id.tel));
        assertEquals("www.fermecamara.test", text(detail, R.id.siteweb));
        // The detail's ad list arrives after its header fields, so rows are read only once the
        // adapter holds both ads, matching the "2 annonce(s)" shown on the first space.
        waitFor(() -> list(detail).getAdapter().getItemCount() == 2);
        assertEquals("Fonio décortiqué", rowText(list(detail), 0, R.id.titre));
        assertEquals("Offre - Céréales", rowText(list(detail), 0, R.id.categorie));
        assertEquals("Riz paddy", rowText(list(detail), 1, R.id.titre));

        // The second ad row leads on to MarcheDetail for that same ad.
        row(list(detail), 1, R.id.lyt_parent).performClick();
        assertEquals("Riz paddy", text(next(detail, MarcheDetail.class), R.id.titre));
    }

    @Test
    public void countrySearchFiltersSpacesAndSaysWhenNoneMatch() throws Exception {
        ActivityMain main = open(R.id.menu_espace, 3);
        searchCountry(main, 4); // Côte d'Ivoire: the server answers ["Error"]
        // With no match the list is emptied, the not-connected panel shows the no-result text and
        // the progress bar stays hidden.
        waitFor(() -> main.findViewById(R.id.ryt_notconnexion).getVisibility() == View.VISIBLE);
        assertEquals("Aucun resultat trouve !!", text(main, R.id.txtMessage));
        assertEquals(0, list(main).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());

        searchCountry(main, 3); // Mali
        waitFor(() -> list(main).getAdapter().getItemCount() == 1);
        assertEquals("Traoré Légumes SARL", rowText(list(main), 0, R.id.titre));
        assertEquals("Mali", rowText(list(main), 0, R.id.pays));
        waitForTheNextPage(main); // ["Error"]: no more rows, and the found one stays on screen
        assertEquals(View.VISIBLE, main.findViewById(R.id.ryt_annonce).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ryt_notconnexion).getVisibility());

        // dispatchOnScrolled is not public, so reflection calls it to fire the list's scroll
        // listeners as a real scroll would; two calls check that repeated scrolls at the end still
        // request nothing after the last page answered Error.
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(list(main), 0, 10); // scrolls that end at the list's end, past the last page
        scrolled.invoke(list(main), 0, 10);
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility()); // no page asked for
    }

    @Test
    public void offlineSpacesSpinnerStopsAfterThreeSeconds() {
        // Clearing the active network info makes the device look offline before the activity is
        // built.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_espace);
        // Idling runs the work the menu click posted, so the refresh spinner is already on for the
        // first check.
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.swifeRefresh);
        assertTrue(refresh.isRefreshing());
        // Advancing the main looper three seconds runs the delayed callback that must stop the
        // spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void pullToRefreshReloadsSpacesAndVideosFromPageOne() throws Exception {
        // Each pair is a menu item and the row count its screen shows on page one: 3 spaces, 4
        // videos.
        Object[][] screens = {{R.id.menu_espace, 3}, {R.id.menu_agrotv, 4}};
        for (Object[] s : screens) {
            ActivityMain main = open((Integer) s[0], (Integer) s[1]);
            pullToRefresh(main);
            // A pull empties the adapter at once; the wait then expects the first-open count
            // again, so page one is reloaded rather than pages appended.
            assertEquals(0, list(main).getAdapter().getItemCount());
            waitFor(() -> list(main).getAdapter().getItemCount() == (Integer) s[1]);
        }
    }

    @Test
    public void agroTvRowOpensTheVideoPlayer() {
        ActivityMain main = open(R.id.menu_agrotv, 4);
        assertEquals("Ferme Camara", rowText(list(main), 0, R.id.text_name));
        assertEquals("Semis du riz", rowText(list(main), 0, R.id.annoncedet));
        assertEquals("Aïssatou Diallo", rowText(list(main), 3, R.id.text_name)); // a Particulier: the person's name

        // The thumbnail opens the player with the row's title in the action bar and a URI built
        // from Constant.VIDEO_URL plus the file name; START shows playback was started.
        row(list(main), 0, R.id.photo_content).performClick();
        ActivityVideoAnnonce2 player = next(main, ActivityVideoAnnonce2.class);
        assertEquals("Semis du riz", player.getSupportActionBar().getTitle());
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        assertEquals(Constant.VIDEO_URL + "semis.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void playIconOpensItsVideoAndAVideoNamedVideoOpensNothing() {
        ActivityMain main = open(R.id.menu_agrotv, 4);
        // The play icon of row 1 starts the player with the extras Url, titre and currenttime set
        // to 0; the intent is read from the shadow instead of a launched activity.
        row(list(main), 1, R.id.playVideo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityVideoAnnonce2.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constant.VIDEO_URL + "bovins.mp4", intent.getStringExtra("Url"));
        assertEquals("Soins des bovins", intent.getStringExtra("titre"));
        assertEquals(0, intent.getIntExtra("currenttime", -1));

        row(list(main), 2, R.id.photo_content).performClick(); // video 3 is "VIDEO"
        row(list(main), 2, R.id.playVideo).performClick();
        // The earlier getNextStartedActivity call consumed the first intent, so null here means
        // neither tap on row 2 started anything.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Runs the saveAnnonce task with the arguments 3, 1 and oui and blocks on get() for the string
     * it returns.
     */
    private static String save() throws Exception {
        return new AgroTvListAdapter.saveAnnonce(RuntimeEnvironment.getApplication()).execute("3", "1", "oui").get();
    }

    @Test
    public void annonceSaveReturnsTheReplysFirstLineOrTheException() throws Exception {
        assertEquals("[\"Error\"]", save()); // the list page it posts to, with no page number
        server.stop(); // nothing listens on the port any more
        // With the server stopped the task returns the exception text rather than throwing, so
        // get() still yields a string.
        assertEquals("Exception: Connection refused", save());
    }
}
