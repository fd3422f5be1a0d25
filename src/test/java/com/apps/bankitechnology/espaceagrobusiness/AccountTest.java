/*
 * Drives the launcher, its navigation menu, sign-up and log-in in Robolectric with helpers
 * inherited from ServerTest, and checks both the screens reached and what SessionManager holds
 * afterwards. Server answers arrive asynchronously, so each check that depends on one waits
 * through waitFor before asserting. Checks that the form does locally need no wait.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.apps.bankitechnology.espaceagrobusiness.data.SessionManager;
import com.apps.bankitechnology.espaceagrobusiness.fragment.EspaceFragment;
import com.apps.bankitechnology.espaceagrobusiness.fragment.MarcheFragment;
import com.apps.bankitechnology.espaceagrobusiness.fragment.PageAgroTvFragment;
import com.apps.bankitechnology.espaceagrobusiness.fragment.PrixFragment;
import com.apps.bankitechnology.espaceagrobusiness.fragment.TechniqueFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start and its menu, sign-up, log-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    /**
     * Built afresh on each call over the application context, so each check reads the session
     * through a new instance.
     */
    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherShowsMarketAndMenuReachesEveryScreen() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The market list loads asynchronously. Waiting for exactly 10 rows ensures the first page
        // is in before row 0 is read.
        waitFor(() -> list(main).getAdapter().getItemCount() == 10);
        assertEquals("Chèvres", rowText(list(main), 0, R.id.titre));

        // Each pair is a menu item id and the fragment class that must then fill R.id.container.
        // Idling the main looper lets the fragment transaction commit before the lookup.
        Object[][] fragments = {{R.id.menu_espace, EspaceFragment.class}, {R.id.menu_agrotv, PageAgroTvFragment.class},
                {R.id.menu_technique, TechniqueFragment.class}, {R.id.menu_prix, PrixFragment.class},
                {R.id.menu_marche, MarcheFragment.class}};
        for (Object[] f : fragments) {
            assertTrue(shadowOf(main).clickMenuItem((Integer) f[0]));
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(f[1], shown.getClass());
        }
        // These items start activities instead of swapping fragments. Each check takes the next
        // started intent and compares its component class name with the expected activity.
        Object[][] screens = {{R.id.menu_publier, MarcheAdd.class}, {R.id.menu_mesannonces, MesAnnonces.class},
                {R.id.menu_recus, ProfilMessageRecuAnnonce.class}, {R.id.menu_envoyes, ProfilMessageEnvoyeAnnonce.class},
                {R.id.menu_profil, ProfilPersonne.class}, {R.id.menu_connexion, Connexion.class},
                {R.id.menu_inscription, Inscription.class}};
        for (Object[] s : screens) {
            assertTrue(shadowOf(main).clickMenuItem((Integer) s[0]));
            assertEquals(((Class<?>) s[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Fills every field of the sign-up form with valid values; spinner positions 2 and 1 are
     * fixed, and only the mail and phone differ between tests.
     */
    private static Inscription fillInscription(String mail, String tel) {
        Inscription form = Robolectric.buildActivity(Inscription.class).setup().get();
        ((Spinner) form.findViewById(R.id.type_compte)).setSelection(2);
        ((Spinner) form.findViewById(R.id.categorie)).setSelection(1);
        ((EditText) form.findViewById(R.id.prenom)).setText("Awa");
        ((EditText) form.findViewById(R.id.nom)).setText("Bah");
        ((EditText) form.findViewById(R.id.adresse)).setText("Conakry");
        ((EditText) form.findViewById(R.id.tel)).setText(tel);
        ((EditText) form.findViewById(R.id.mail)).setText(mail);
        ((EditText) form.findViewById(R.id.password)).setText("awa123");
        return form;
    }

    @Test
    public void signUpStoresTheNewUserAndOpensTheMainScreen() {
        Inscription form = fillInscription("awa.bah@agro.test", "622999999");
        form.findViewById(R.id.enregistrer).performClick();
        // The session id stays empty until the server answers. The test waits for it, then expects
        // the id the server gives, 6, and the display name prenom then nom, "Awa" + " " + "Bah".
        waitFor(() -> !session().getIDPersonnel().isEmpty());
        assertEquals("6", session().getIDPersonnel());
        assertEquals("Awa Bah", session().getNomPrf());
        next(form, ActivityMain.class);
    }

    @Test
    public void signUpRefusesAnEmptyFieldAndAUsedEmail() {
        Inscription form = fillInscription("mamadou.camara@agro.test", "622999999");
        ((EditText) form.findViewById(R.id.nom)).setText(" ");
        // A name made of one space is refused before any request: the error view shows the message
        // and no dialog opens.
        form.findViewById(R.id.enregistrer).performClick();
        assertEquals("Nom obligatoire", text(form, R.id.error));
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) form.findViewById(R.id.nom)).setText("Bah");
        // With the name restored, the local checks pass and the error view is hidden. The address
        // belongs to an existing account, so the refusal comes back as an alert dialog, and the
        // session id stays empty.
        form.findViewById(R.id.enregistrer).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.error).getVisibility());
        waitFor(() -> "Erreur, adresse E-mail déjà utilisée".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("", session().getIDPersonnel());
    }

    /**
     * Submits the log-in form for one fixed existing account with the given password. The result
     * comes back asynchronously, so callers wait on it.
     */
    private static Connexion logIn(String password) {
        Connexion connexion = Robolectric.buildActivity(Connexion.class).setup().get();
        ((EditText) connexion.findViewById(R.id.mail)).setText("aissatou.diallo@agro.test");
        ((EditText) connexion.findViewById(R.id.password)).setText(password);
        connexion.findViewById(R.id.connecter).performClick();
        return connexion;
    }

    @Test
    public void logInKeepsTheSession() {
        Connexion connexion = logIn("aissatou123");
        // isLoggedIn becomes true only after the server answers. Then the stored id, display name
        // and category must match that account: 2, "Aïssatou Diallo", "Commerçant".
        waitFor(session()::isLoggedIn);
        assertEquals("2", session().getIDPersonnel());
        assertEquals("Aïssatou Diallo", session().getNomPrf());
        assertEquals("Commerçant", session().getCatPrf());
        next(connexion, ActivityMain.class);
    }

    @Test
    public void logInRefusesAWrongPasswordAndAnEmptyField() {
        Connexion connexion = logIn("mauvais");
        // A wrong password brings the server's refusal into the error view. The session stays
        // logged out and the screen stays open.
        waitFor(() -> connexion.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals("Erreur, adresse E-mail ou mot de passe incorrect", text(connexion, R.id.error));
        assertFalse(session().isLoggedIn());
        assertFalse(connexion.isFinishing());

        ((EditText) connexion.findViewById(R.id.password)).setText("");
        // An empty password is caught before any request, so the message is checked without
        // waiting.
        connexion.findViewById(R.id.connecter).performClick();
        assertEquals("Mot de passe obligatoire", text(connexion, R.id.error));
    }

    @Test
    public void signUpAndLogInLinkToEachOther() {
        // next returns the activity started from the given one as the given class, so the second
        // click happens on the log-in screen the first click opened.
        Inscription form = Robolectric.buildActivity(Inscription.class).setup().get();
        form.findViewById(R.id.dejacompte).performClick();
        Connexion connexion = next(form, Connexion.class);
        connexion.findViewById(R.id.inscrire).performClick();
        next(connexion, Inscription.class);
    }
}
