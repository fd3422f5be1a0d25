/*
 * Lets a signed-in person view and edit their profile. On creation it requests the stored profile
 * for the session's person id with Volley and fills the form fields, spinners and checkboxes from
 * the JSON reply. A profile picture comes either from the camera, written to a file under the
 * public Pictures directory, or from a picked gallery item resolved to a file path; its path is
 * kept in selectedPath for preview and upload. Saving runs validateChamps first, then
 * UploadFileToServer posts every field and the optional photo as multipart data. A recognised
 * success reply updates the session name and category and returns to ActivityMain; any other reply
 * is shown in a dialog.
 */
package com.apps.bankitechnology.espaceagrobusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.data.SessionManager;
import com.apps.bankitechnology.espaceagrobusiness.data.Tools;
import com.apps.bankitechnology.espaceagrobusiness.utility.AndroidMultiPartEntity;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ProfilPersonne extends AppCompatActivity {
    private EditText prenom,adresse, nom,description;
    private ActionBar actionBar;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private SessionManager session;
    private CheckBox tel,mail;
    private TextView imagejoint, error,enregistrer;
    private Spinner type_compte, categorie,pays;
    /**
     * Holds the literal "no" until an image has been captured or picked; uploadFile adds the photo
     * part only when the value differs from "no", ignoring case.
     */
    private String selectedPath = "no";
    private RequestQueue requestQueue;
    private static final String TAG = ProfilPersonne.class.getSimpleName();
    public static String KEY_MESSAGES = "com.app.bankitechnology.bankdetalent.MESSAGES";
    public static String KEY_SNIPPET = "com.app.bankitechnology.bankdetalent.SNIPPET";
    /**
     * Set by both captureImage and selectImage, but read back only after a camera capture, where
     * the camera app has written the picture to it.
     */
    private Uri fileUri; // file url to store image/video
    long totalSize = 0;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (300) from a camera capture
     * (100).
     */
    private static final int CAMERA_SELECT_IMAGE_REQUEST_CODE = 300;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    ImageView imageContenu;
    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
    public static final int  MEDIA_TYPE_IMAGE = 1;
    public static final int  MEDIA_TYPE_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         session = new SessionManager(getApplicationContext());
        // Safe before setContentView because Volley delivers the reply on the main thread, which
        // cannot run it until onCreate has returned and the views below have been bound.
        getProfileData(getApplicationContext(),session.getIDPersonnel());

        setContentView(R.layout.profil_personne);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        prenom = (EditText) findViewById(R.id.prenom);
        nom= (EditText) findViewById(R.id.nom);
        adresse=(EditText) findViewById(R.id.adresse) ;
        description = (EditText) findViewById(R.id.description);
        imagejoint = (TextView) findViewById(R.id.imagejoint);
        error = (TextView) findViewById(R.id.error);
        enregistrer = (TextView) findViewById(R.id.enregistrer);
        type_compte = (Spinner) findViewById(R.id.type_compte);
        categorie = (Spinner) findViewById(R.id.categorie);
        pays = (Spinner) findViewById(R.id.pays);
        tel = (CheckBox) findViewById(R.id.tel);
        mail = (CheckBox) findViewById(R.id.mail);
        imageContenu = (ImageView) findViewById(R.id.imageContenu);


        // The save text and the save menu action run the same sequence: validate, hide any earlier
        // error, then upload in the background.
        enregistrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateChamps()){
                    if(error.getVisibility() == View.VISIBLE){
                        error.setVisibility(View.GONE);
                    }
                    new UploadFileToServer().execute();
                }
            }
        });
        imagejoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogImage(ProfilPersonne.this);
            }

        });
        imageContenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogImage(ProfilPersonne.this);
            }

        });
        Tools.systemBarLolipop(this);
    }
    /**
     * Offers camera or gallery; either choice dismisses the dialog before launching its activity,
     * and the result comes back through onActivityResult.
     */
    public void showDialogImage(Activity activity){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key does not close the dialog, but a tap outside it does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_take_image);
        TextView text_take_image = (TextView) dialog.findViewById(R.id.text_take_image);
        TextView text_choose_image = (TextView) dialog.findViewById(R.id.text_choose_image);

        text_take_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                captureImage();
            }
        });
        text_choose_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectImage();
            }
        });
        dialog.show();
    }
    /**
     * The camera writes the full-size image to fileUri, so the result intent carries no data and
     * onActivityResult takes the path from fileUri instead.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        /** Create a file to save the image */
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

    }
    /**
     * The reply to this chooser is read from data.getData() in onActivityResult; the fileUri set
     * here is not used for a pick.
     */
    private void selectImage(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /** Create a file to save the image */
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(Intent.createChooser(intent,"Select a Video "), CAMERA_SELECT_IMAGE_REQUEST_CODE);
    }
    /**
     * On success, selectedPath is set from the picked content Uri or from the capture file, and
     * the image is previewed; cancel and failure only show a toast and leave selectedPath
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE || requestCode == CAMERA_SELECT_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // image capture or gallery pick was successful, now lets preview the captured media image
                if (requestCode == CAMERA_SELECT_IMAGE_REQUEST_CODE) {
                    // A null path means the chosen item could not be mapped to a media store file,
                    // so selectedPath keeps its previous value.
                    String path = getPath(data.getData(),true);
                    if (path == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! Failed to read the chosen image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedPath = path;
                }else{
                    selectedPath = fileUri.getPath();
                }
                previewMedia(true);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Resolves a content Uri to a file path in two queries: the first row's first column gives an
     * id, and the media store is then queried by that id for its DATA column. Returns null when
     * either query gives no row.
     */
    public String getPath(Uri uri,boolean image) {
        String selection;
        String[] selectionArgs;
        // Get the cursor
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        // Move to first row; a provider other than the media store may give none
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        // Keep only the media id from the document id
        String imgpath = cursor.getString(0);
        // For example, "image:42" becomes "42"; a value with no colon is kept whole, since
        // lastIndexOf returns -1 and substring starts at 0.
        imgpath = imgpath.substring(imgpath.lastIndexOf(":")+1);
        cursor.close();
        // The flag picks the image or the video table; this class always passes true.
        if(image){
            selection = MediaStore.Images.Media._ID + " = ? ";
            selectionArgs = new String[] { imgpath };
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,selection, selectionArgs,null );
            if (cursor == null || !cursor.moveToFirst()) {
                return null; // not a media store image
            }
            //Get the column index of MediaStore.Images.Media.DATA
            int colm = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            //Gets the String value in the column
            imgpath = cursor.getString(colm);
        }else{
            selection = MediaStore.Video.Media._ID + " = ? ";
            selectionArgs = new String[] { imgpath };
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,selection, selectionArgs,null );
            if (cursor == null || !cursor.moveToFirst()) {
                return null; // not a media store video
            }
            //Get the column index of MediaStore.Video.Media.DATA
            int colm = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            //Gets the String value in the column
            imgpath = cursor.getString(colm);
        }
        // Return the path
        cursor.close();
        return imgpath;
    }

    /**
     * Display image from a path to ImageView
     */
    private void previewMedia(boolean isImage) {

        Log.e("selectedPath",selectedPath);
        if(isImage){

            // Decodes the file as a bitmap scaled to fit within 600 by 600 pixels, so a large
            // camera photo is not loaded at full size into the view.
            Glide.with(getBaseContext()).load(selectedPath).asBitmap().override(600, 600).fitCenter().into(imageContenu);
        }
    }

    /**
     * Creating file uri to store image/video
     */
    public Uri getOutputMediaFileUri(int type) {
        // Wraps the file from getOutputMediaFile in a file Uri that a camera intent can write to.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image / video
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");

                // A null return means the album directory could not be created.
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // Names look like IMG_ followed by the yyyyMMdd_HHmmss timestamp and .jpg, or VID_ and
        // .mp4 for video.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        }else {
            // Any type other than MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO yields null.
            return null;
        }

        return mediaFile;
    }
    /**
     * Checks the fields in a fixed order and stops at the first failure, so at most one message is
     * shown; it makes the error view visible and returns true only when every check passes.
     */
    private boolean validateChamps() {
        boolean champsok = false;
        // A spinner still on its placeholder entry counts as no choice, compared as an exact,
        // case-sensitive string.
        if(categorie.getSelectedItem().toString().compareTo("Catégorie") == 0){
            if(error.getVisibility() == View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            error.setText("Catégorie obligatoire");
        } else if(type_compte.getSelectedItem().toString().compareTo("Type annonce") == 0){
            if(error.getVisibility() == View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            error.setText("Type annonce obligatoire");
        } else if(pays.getSelectedItem().toString().compareTo("Type annonce") == 0){
            if(error.getVisibility() == View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            error.setText("Pays obligatoire");
        }  else if(nom.getText().toString().trim().isEmpty()){
            if(error.getVisibility() == View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            error.setText("Nom obligatoire");
        } else if(prenom.getText().toString().trim().isEmpty()){
            if(error.getVisibility() == View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            error.setText("Prénom obligatoire");
        } else if(adresse.getText().toString().trim().isEmpty()){
            if(error.getVisibility() == View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            error.setText("Adresse obligatoire");
        } else if(tel.getText().toString().trim().isEmpty()){
            if(error.getVisibility() == View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            error.setText("Numéro de téléphone  obligatoire");
        }  else if(mail.getText().toString().trim().isEmpty()){
            if(error.getVisibility() == View.GONE){
                error.setVisibility(View.VISIBLE);
            }
            error.setText("Adresse E-mail obligatoire");
        } else{
            champsok = true;
        }
        return  champsok;
    }

    /**
     * Fetches the profile as a JSON array from CONNEXIONLIST_URL with the id appended directly,
     * and fills the form on the main thread; it also creates the request queue that onDestroy
     * stops.
     */
    public void getProfileData(Context ctx, String id){
        String URL=Constant.CONNEXIONLIST_URL;
        Log.e("URLURL",URL+id);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL+id, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each object overwrites the same views, so with several objects the last one
                // wins.
                if(response.length() != 0){
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject json = null; // get the JSON object
                        try {
                            json = response.getJSONObject(i);
                            nom.setText(json.getString("nom"));
                            prenom.setText(json.getString("prenom"));
                            adresse.setText(json.getString("ville"));
                            description.setText(json.getString("description"));
                            Picasso.with(getApplicationContext())
                                    .load(Constant.IMG_URL+ json.getString("photo"))
                                    .into(imageContenu);
                            // Restores each spinner by matching the stored text against its
                            // entries; a value with no match leaves the spinner where it was.
                            selectSpinnerValue(type_compte,json.getString("typecompte"));
                            selectSpinnerValue(categorie,json.getString("categorie"));
                            selectSpinnerValue(pays,json.getString("pays"));
                            // Only "oui" ticks the box; any other value leaves it as it is and
                            // never clears it.
                            if(json.getString("masquertel").compareTo("oui") == 0){
                                tel.setChecked(true);
                            }
                            if(json.getString("masquermail").compareTo("oui") == 0){
                                mail.setChecked(true);                           }

                        } catch (JSONException e) {
                            // A missing key stops filling for that object, so fields set before
                            // the failing key keep their new values.
                            e.printStackTrace();
                        }

                    }

                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, which leaves the form empty or with its default
            // selections.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Add JsonArrayRequest to the RequestQueue
        requestQueue = Volley.newRequestQueue(ctx);
        // onDestroy relies on this field being set here, which holds because onCreate always calls
        // this method.
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps a late reply from reaching views of a destroyed activity.
        requestQueue.stop();
    }
    /**
     * Linear scan using case-sensitive equals; only the first matching position is selected.
     */
    private void selectSpinnerValue(Spinner spinner, String myString)
    {
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equals(myString)){
                spinner.setSelection(i);
                break;
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes this screen and starts ActivityMain explicitly rather than going
        // back through the task stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(getApplicationContext(),ActivityMain.class));
            return true;

        } else if (item.getItemId() == R.id.action_save) {
            // Same validate-then-upload sequence as the save text's click listener.
            if(validateChamps()){
                if(error.getVisibility() == View.VISIBLE){
                    error.setVisibility(View.GONE);
                }
                new UploadFileToServer().execute();

            }

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Keeps the raw server reply so the dialog button, which runs later, can tell a success reply
     * apart after message has been replaced with display text.
     */
    private static String  res = "";
    /**
     * Maps four known JSON replies to French messages and shows any other reply, such as an HTTP
     * error string, unchanged. Only the "Ajouter" reply makes the button close this screen and
     * open ActivityMain.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        res = message;
        if(message.compareTo("{\"Valide\":\"Ajouter\"}") == 0){
            message = "Félicitation, vous êtes inscrit(s avec succès";
        } else if(message.compareTo("{\"Valide\":\"maili\"}") == 0){
            message = "Erreur, Adresse E-mail invalide";
        } else if(message.compareTo("{\"Valide\":\"mail2\"}") == 0){
            message = "Erreur, adresse E-mail déjà utilisée";
        } else if(message.compareTo("{\"Valide\":\"tel2\"}") == 0){
            message = "Erreur, numéro de téléphone déjà utilisée";
        }
        Log.e("messagemessage",res);
        builder.setMessage(message)
                .setTitle("Inscription")
                .setCancelable(false)
                .setPositiveButton("Merci",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                if(res.compareTo("{\"Valide\":\"Ajouter\"}") == 0){
                                    finish();
                                    startActivity(new Intent(getApplicationContext(), ActivityMain.class ));
                                }
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }

    /**
     * Shows a blocking progress dialog, posts the form in doInBackground, then reacts to the reply
     * string on the main thread.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        ProgressDialog uploading;
        @Override
        protected void onPreExecute() {
            // Neither indeterminate nor cancelable, so the user cannot leave it while the request
            // runs; onPostExecute dismisses it.
            uploading = ProgressDialog.show(ProfilPersonne.this, "Inscription", "Enregistrement encours...", false, false);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(Void... params) {
            // The returned string is either the response body, an HTTP status message or an
            // exception's text; onPostExecute handles all of them.
            return uploadFile();
        }

        /**
         * Sends one multipart POST to UPDATEPROFILE. Text fields are sent as parts named after the
         * server's keys, and the photo file is attached only when one was chosen.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.UPDATEPROFILE);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) 1000) * 100));
                            }
                        });

                // The id comes from the session, the same value getProfileData used to load the
                // form.
                entity.addPart("idpersonne", new StringBody(session.getIDPersonnel()));
                entity.addPart("typecompte", new StringBody(type_compte.getSelectedItem().toString().trim(), ContentType.APPLICATION_JSON));
                entity.addPart("categorie", new StringBody(categorie.getSelectedItem().toString().trim(),ContentType.APPLICATION_JSON));
                entity.addPart("nom", new StringBody(String.valueOf(nom.getText()),ContentType.APPLICATION_JSON));
                entity.addPart("prenom", new StringBody(String.valueOf(prenom.getText()),ContentType.APPLICATION_JSON));
                entity.addPart("ville", new StringBody(String.valueOf(adresse.getText()),ContentType.APPLICATION_JSON));
                entity.addPart("pays", new StringBody(pays.getSelectedItem().toString().trim(),ContentType.APPLICATION_JSON));
                entity.addPart("description", new StringBody(String.valueOf(description.getText()),ContentType.APPLICATION_JSON));
                // The checkbox states travel as "oui" or "non", the same words getProfileData
                // reads back from masquertel and masquermail.
                String telval = "non";
                if(tel.isChecked()){
                    telval = "oui";
                }
                String emailval = "non";
                if(mail.isChecked()){
                    emailval = "oui";
                }
                entity.addPart("tel", new StringBody(telval,ContentType.APPLICATION_JSON));
                entity.addPart("email", new StringBody(emailval,ContentType.APPLICATION_JSON));
                // With the "no" sentinel the request goes out without a photo part.
                if(selectedPath.compareToIgnoreCase("no") != 0){
                    File sourceFile = new File(selectedPath);
                    Log.e("URLI",selectedPath);
                    entity.addPart("photo", new FileBody(sourceFile));
                }

                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                // Only status 200 returns the body; any other status becomes an error string with
                // the code, which onPostExecute passes to showAlert.
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }

            } catch (ClientProtocolException e) {
                // The exception text is returned instead of null, so onPostExecute always receives
                // a string to compare and display.
                responseString = e.toString();
                Log.e("URLI",responseString);

            } catch (IOException e) {
                responseString = e.toString();
                Log.e("URLI",responseString);
            }
            // Runs after either outcome and releases the client's connections.
            httpclient.getConnectionManager().shutdown();
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before anything else, since both branches either leave this screen or open
            // a dialog.
            uploading.dismiss();
            // Success requires an exact match with this literal, including the characters before
            // the opening brace.
            if(result.compareTo("ï»¿{\"Valide\":\"Ajouter\"}") == 0){
                // Keeps the session's display name, "prenom nom" separated by one space, and its
                // category in step with what was just saved.
                session.setNomPrf(prenom.getText()+" "+ nom.getText());
                session.setCatPrf(categorie.getSelectedItem().toString().trim());
            } else {
                showAlert(result); // not saved: the edits stay on screen
                return;
            }
            Log.e("IDPERSO3",result);
            // Closes this screen and opens ActivityMain only after a successful save.
            finish();
            startActivity(new Intent(getApplicationContext(), ActivityMain.class ));
            Log.e("RESULTAT",result);
            super.onPostExecute(result);
        }

    }
}
