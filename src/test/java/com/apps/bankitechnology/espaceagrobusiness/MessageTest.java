/*
 * Covers messages between signed-in users against the test server: sending from an ad's detail,
 * the sent and received lists, opening a thread, replying, refusing blank text, and
 * Constant.formatTime. Users are switched with signIn on the same ActivityMain, and each list
 * screen is reopened from the menu after a switch so it loads for the current user. fromMenu
 * follows a menu item to the screen it starts; confirmSent waits for the success alert, taps its
 * positive button and clears the shadow's record of it.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.apps.bankitechnology.espaceagrobusiness.data.Constant;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Received and sent messages, a thread and its reply, and Constant.formatTime. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends ServerTest {

    /**
     * Clicks a main menu item and returns the started activity typed as the requested screen
     * class; unlike the other helpers here, the click's result is not asserted.
     */
    private static <T extends Activity> T fromMenu(ActivityMain main, int item, Class<T> screen) {
        shadowOf(main).clickMenuItem(item);
        return next(main, screen);
    }

    /** Waits for the app's "sent" alert and taps its "Merci". */
    private static void confirmSent() {
        // Polls because the alert appears only after the send request returns; the null check
        // covers the time before any alert exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Message envoyé avec succès".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Resetting forgets this alert, so the next confirmSent cannot match the one already
        // tapped and must wait for a new one.
        ShadowAlertDialog.reset();
    }

    @Test
    public void messageFromAnAdReachesBothListsAndTheReplyJoinsTheThread() {
        signIn("2");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitFor(() -> list(main).getAdapter().getItemCount() == 10);
        row(list(main), 0, R.id.item_card).performClick(); // ad 13 "Chèvres" by user 3
        MarcheDetail ad = next(main, MarcheDetail.class);
        ((EditText) ad.findViewById(R.id.message)).setText("Combien pour 5 chèvres ?");
        ad.findViewById(R.id.envoyer).performClick();
        confirmSent();

        ProfilMessageEnvoyeAnnonce sent = fromMenu(main, R.id.menu_envoyes, ProfilMessageEnvoyeAnnonce.class);
        // The adapter can still be null while the screen loads, so it is checked before its count;
        // the new message sits at row 0 of two.
        waitFor(() -> list(sent).getAdapter() != null && list(sent).getAdapter().getItemCount() == 2);
        assertEquals("Moussa Ndiaye", rowText(list(sent), 0, R.id.nom));
        assertEquals("Chèvres", rowText(list(sent), 0, R.id.annonce));
        assertEquals("Combien pour 5 chèvres ?", rowText(list(sent), 0, R.id.message));

        // Signing in as user 3, the ad's owner, then reopening the inbox shows that user's
        // received list.
        signIn("3");
        ProfilMessageRecuAnnonce received = fromMenu(main, R.id.menu_recus, ProfilMessageRecuAnnonce.class);
        waitFor(() -> list(received).getAdapter() != null && list(received).getAdapter().getItemCount() == 2);
        // Clicking the sender's name opens MessageDetail for that message's thread.
        row(list(received), 0, R.id.nom).performClick();
        MessageDetail thread = next(received, MessageDetail.class);
        assertEquals("Aïssatou Diallo", text(thread, R.id.emetteur));
        assertEquals("Chèvres", text(thread, R.id.titre_annone));
        assertEquals("Annonceur de Sénégal", text(thread, R.id.pays));
        assertEquals("Recherche chèvres pour élevage", text(thread, R.id.description));
        waitFor(() -> list(thread).getAdapter() != null && list(thread).getAdapter().getItemCount() == 1);
        assertEquals("Combien pour 5 chèvres ?", rowText(list(thread), 0, R.id.messags_txt));
        ((EditText) thread.findViewById(R.id.repondre)).setText("60 000 francs la tête.");
        // The reply is posted and confirmed, then appended as row 1 of the thread, and the input
        // is cleared.
        thread.findViewById(R.id.Envoyer).performClick();
        confirmSent();
        waitFor(() -> list(thread).getAdapter().getItemCount() == 2);
        assertEquals("60 000 francs la tête.", rowText(list(thread), 1, R.id.messags_txt));
        assertEquals("", text(thread, R.id.repondre));

        signIn("2"); // the reply went from user 3 to user 2, and shows in the sent message's thread
        ProfilMessageRecuAnnonce inbox = fromMenu(main, R.id.menu_recus, ProfilMessageRecuAnnonce.class);
        // User 2 now has three received messages, with the reply newest at row 0.
        waitFor(() -> list(inbox).getAdapter() != null && list(inbox).getAdapter().getItemCount() == 3);
        assertEquals("Moussa Ndiaye", rowText(list(inbox), 0, R.id.nom));
        assertEquals("60 000 francs la tête.", rowText(list(inbox), 0, R.id.message));
        ProfilMessageEnvoyeAnnonce outbox = fromMenu(main, R.id.menu_envoyes, ProfilMessageEnvoyeAnnonce.class);
        waitFor(() -> list(outbox).getAdapter() != null && list(outbox).getAdapter().getItemCount() == 2);
        row(list(outbox), 0, R.id.nom).performClick();
        MessageEnvoyeDetail mine = next(outbox, MessageEnvoyeDetail.class);
        assertEquals("Moussa Ndiaye", text(mine, R.id.emetteur));
        waitFor(() -> list(mine).getAdapter() != null && list(mine).getAdapter().getItemCount() == 2);
        // The sent message's thread shows the original at row 0 and the reply below it, so both
        // directions share one thread.
        assertEquals("Combien pour 5 chèvres ?", rowText(list(mine), 0, R.id.messags_txt));
        assertEquals("60 000 francs la tête.", rowText(list(mine), 1, R.id.messags_txt));
    }

    @Test
    public void emptyReplyIsRefusedAndNothingIsPosted() {
        // User 1's inbox holds one message whose thread already has three entries.
        signIn("1");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ProfilMessageRecuAnnonce received = fromMenu(main, R.id.menu_recus, ProfilMessageRecuAnnonce.class);
        waitFor(() -> list(received).getAdapter() != null && list(received).getAdapter().getItemCount() == 1);
        row(list(received), 0, R.id.nom).performClick();
        MessageDetail thread = next(received, MessageDetail.class);
        waitFor(() -> list(thread).getAdapter() != null && list(thread).getAdapter().getItemCount() == 3);
        ((EditText) thread.findViewById(R.id.repondre)).setText("  ");
        // Text of spaces only is refused like empty: an error text and no dialog.
        thread.findViewById(R.id.Envoyer).performClick();
        assertEquals("Message obligatoire", text(thread, R.id.error));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void formatTimeShowsTheHourTodayTheDayThisYearAndTheMonthOtherwise() {
        // getInstance() is now, so setting only hour and minute keeps the date today; the expected
        // strings are English 12-hour form.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 5);
        assertEquals("9:05 AM", Constant.formatTime(c.getTimeInMillis()));
        // January moves to February and every other month to January, so the date is never today
        // yet stays in the current year.
        boolean january = c.get(Calendar.MONTH) == Calendar.JANUARY;
        c.set(Calendar.MONTH, january ? Calendar.FEBRUARY : Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH, 2);
        assertEquals(january ? "Feb 2" : "Jan 2", Constant.formatTime(c.getTimeInMillis()));
        // A fixed past year yields the month and year form.
        c.set(2020, Calendar.MARCH, 15);
        assertEquals("Mar 2020", Constant.formatTime(c.getTimeInMillis()));
    }
}
