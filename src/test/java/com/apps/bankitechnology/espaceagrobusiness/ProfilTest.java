/*
 * Tests the ProfilPersonne screen opened from ActivityMain: fields load from the server, edits
 * save and reload, a blank name or unreachable server keeps the screen open, and a camera or
 * gallery photo is shown as a scaled preview and then uploaded. Photos are real PNGs written with
 * ImageIO, so the preview's size and the server's stored bytes can be checked against them. The
 * gallery test registers one ContentProvider under three authorities to answer the app's document
 * and media queries. saveWithPhoto reads user 2's record and image back over HTTP to confirm the
 * upload.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.SessionManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing my profile, with a photo from the camera or the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ProfilTest extends ServerTest {

    /**
     * Opens the profile from the main menu and returns it only once loaded.
     */
    private static ProfilPersonne openProfile(ActivityMain main) {
        shadowOf(main).clickMenuItem(R.id.menu_profil);
        ProfilPersonne profil = next(main, ProfilPersonne.class);
        // the fields, then the served photo (none while Picasso loads it), so it can't land on a new preview
        waitFor(() -> !text(profil, R.id.nom).isEmpty()
                && ((ImageView) profil.findViewById(R.id.imageContenu)).getDrawable() != null);
        return profil;
    }

    /**
     * Reads the spinner's selected item as text, so checks compare labels rather than positions.
     */
    private static String spinner(Activity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItem().toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    /** Taps the photo link, then the dialog's choice; returns the intent the app started. */
    private static Intent pickPhoto(ProfilPersonne profil, int choice) {
        profil.findViewById(R.id.imagejoint).performClick();
        // The choice is looked up in the latest dialog, which the photo link just opened;
        // getNextStartedActivity then returns and consumes the intent that choice started.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return shadowOf(profil).getNextStartedActivity();
    }

    /** A width x 20 PNG; the preview scales it to fit 600 x 600. */
    private static byte[] png(File file, int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image of width by 20 pixels is encoded once; the same bytes go to the file
        // and are returned to compare with what the server stores.
        ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", out);
        Files.write(file.toPath(), out.toByteArray());
        return out.toByteArray();
    }

    /**
     * Width 30 scales by 600 / 30 = 20, so the height is 20 x 20 = 400, the same as 12000 / 30;
     * width 40 gives 300. Any drawable that is not a BitmapDrawable counts as not ready.
     */
    private static void waitForPreview(ProfilPersonne profil, int width) {
        waitFor(() -> {
            Drawable d = ((ImageView) profil.findViewById(R.id.imageContenu)).getDrawable();
            Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
            return b != null && b.getWidth() == 600 && b.getHeight() == 12000 / width;
        });
    }

    /** Saves, waits for the return to the main screen, checks the stand-in holds the photo's bytes. */
    private static ActivityMain saveWithPhoto(ProfilPersonne profil, byte[] photo) throws Exception {
        profil.findViewById(R.id.enregistrer).performClick();
        waitFor(profil::isFinishing);
        ActivityMain main = next(profil, ActivityMain.class);
        // User 2's record is fetched from the list endpoint; its photo name must no longer be
        // profil.png, showing the save replaced it.
        String name = new JSONArray(new String(get(Constant.CONNEXIONLIST_URL + "2"), "UTF-8")).getJSONObject(0).getString("photo");
        assertNotEquals("profil.png", name);
        // The image served under that name must match the PNG byte for byte.
        assertArrayEquals(photo, get(Constant.IMG_URL + name));
        return main;
    }

    /**
     * Reads a whole response body; try-with-resources closes the stream even when the read fails.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void profileLoadsSavesWithACameraPhotoAndShowsTheChanges() throws Exception {
        // User 2's loaded values are checked first, so the reload later proves each field changed.
        signIn("2");
        ProfilPersonne profil = openProfile(Robolectric.buildActivity(ActivityMain.class).setup().get());
        assertEquals("Diallo", text(profil, R.id.nom));
        assertEquals("Aïssatou", text(profil, R.id.prenom));
        assertEquals("Labé", text(profil, R.id.adresse));
        assertEquals("Vente de fruits au marché de Labé.", text(profil, R.id.description));
        assertEquals("Particulier", spinner(profil, R.id.type_compte));
        assertEquals("Commerçant", spinner(profil, R.id.categorie));
        assertEquals("Guinée", spinner(profil, R.id.pays));
        assertFalse(checked(profil, R.id.tel));
        assertTrue(checked(profil, R.id.mail));

        ((EditText) profil.findViewById(R.id.prenom)).setText("Awa");
        ((EditText) profil.findViewById(R.id.adresse)).setText("Mamou");
        ((EditText) profil.findViewById(R.id.description)).setText("Fruits et légumes.");
        ((Spinner) profil.findViewById(R.id.type_compte)).setSelection(2);
        ((Spinner) profil.findViewById(R.id.categorie)).setSelection(2);
        ((Spinner) profil.findViewById(R.id.pays)).setSelection(3);
        // Each click flips its checkbox, so tel becomes checked and mail unchecked, as the reload
        // asserts.
        profil.findViewById(R.id.tel).performClick();
        profil.findViewById(R.id.mail).performClick();
        // The camera choice starts an image-capture intent whose output extra names the file the
        // app reads back; a 30-pixel-wide PNG is written there before RESULT_OK is returned, as a
        // camera would do.
        Intent capture = pickPhoto(profil, R.id.text_take_image);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        byte[] photo = png(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30);
        shadowOf(profil).receiveResult(capture, Activity.RESULT_OK, new Intent());
        waitForPreview(profil, 30);

        // Reopening the profile reloads it from the server; the session's display name joins the
        // new first name and the family name.
        ProfilPersonne again = openProfile(saveWithPhoto(profil, photo));
        assertEquals("Awa Diallo", new SessionManager(RuntimeEnvironment.getApplication()).getNomPrf());
        assertEquals("Awa", text(again, R.id.prenom));
        assertEquals("Mamou", text(again, R.id.adresse));
        assertEquals("Fruits et légumes.", text(again, R.id.description));
        assertEquals("Professionnel", spinner(again, R.id.type_compte));
        assertEquals("Éleveur", spinner(again, R.id.categorie));
        assertEquals("Côte d'Ivoire", spinner(again, R.id.pays));
        assertTrue(checked(again, R.id.tel));
        assertFalse(checked(again, R.id.mail));
    }

    @Test
    public void refusedOrFailedSaveAndUnreadablePickKeepTheEditsThenAGalleryPhotoIsSaved() throws Exception {
        signIn("2");
        ProfilPersonne profil = openProfile(Robolectric.buildActivity(ActivityMain.class).setup().get());
        ((EditText) profil.findViewById(R.id.nom)).setText(" ");
        profil.findViewById(R.id.enregistrer).performClick();
        assertEquals("Nom obligatoire", text(profil, R.id.error));
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) profil.findViewById(R.id.nom)).setText("Diallo");
        server.stop(); // the save can't reach the server: an alert says so and the screen stays
        profil.findViewById(R.id.enregistrer).performClick();
        // The save shows a ProgressDialog while it runs; the wait ends once the latest alert is no
        // longer that progress dialog, and the screen must still be open.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertFalse(profil.isFinishing());
        // Restarting the server lets the final save succeed with the edits still in the fields.
        server.start();

        // The gallery answers a document uri ("image:<id>"); the media store maps that id to the file.
        File file = new File(profil.getCacheDir(), "galerie.png");
        byte[] photo = png(file, 40);
        // Document authorities answer a single document_id column holding the uri's last path
        // segment; the media authority answers _id and _data and has a row only when the selection
        // argument is 42.
        ContentProvider media = new ContentProvider() {
            @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
                boolean doc = !uri.getAuthority().equals("media");
                MatrixCursor c = new MatrixCursor(doc ? new String[]{"document_id"} : new String[]{"_id", "_data"});
                if (doc) c.addRow(new Object[]{uri.getLastPathSegment()});
                else if ("42".equals(args[0])) c.addRow(new Object[]{42, file.getPath()});
                return c;
            }
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return "image/png"; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        };
        // Registering one provider for the media documents, media and downloads authorities routes
        // the app's queries for both picked uris to it.
        ShadowContentResolver.registerProviderInternal("com.android.providers.media.documents", media);
        ShadowContentResolver.registerProviderInternal("media", media);
        ShadowContentResolver.registerProviderInternal("com.android.providers.downloads.documents", media);
        Intent pick = pickPhoto(profil, R.id.text_choose_image); // a download: the media store has no such id
        shadowOf(profil).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A7")));
        // The media query returns no row for this document, so the app has no path to read and
        // shows this toast.
        assertEquals("Sorry! Failed to read the chosen image", ShadowToast.getTextOfLatestToast());

        pick = pickPhoto(profil, R.id.text_choose_image);
        // The started intent carries the real ACTION_GET_CONTENT intent in its EXTRA_INTENT, as a
        // chooser does.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The id 42 in this document uri matches the provider's media row, so the app reads the 40
        // x 20 file and previews it at 600 x 300.
        shadowOf(profil).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A42")));
        waitForPreview(profil, 40);
        // The name restored earlier is saved with the gallery photo, and the uploaded bytes must
        // equal the file's.
        saveWithPhoto(profil, photo);
    }
}
