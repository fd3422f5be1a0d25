/*
 * Shows a feed of AgroTv entries in a RecyclerView and carries a background task that posts a save
 * request for an entry. onCreateViewHolder inflates item_list_agrotv, and MyHolder looks up the
 * row's views once. onBindViewHolder fills the advertiser logo, content image, name, title and
 * category for the row at the given position. It also wires both the content image and the play
 * icon to open ActivityVideoAnnonce2 with the video URL, the title and the inline player's
 * position. annonceSave starts a saveAnnonce task: its doInBackground sends a form-encoded POST,
 * and its onPostExecute reports failures with a toast.
 */
package com.apps.bankitechnology.espaceagrobusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.apps.bankitechnology.espaceagrobusiness.ActivityVideoAnnonce2;
import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.AgroTv;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public class AgroTvListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Empty by default; the constructor replaces it with the caller's list, kept by reference, so
     * getItemCount and binding read whatever that list holds when the RecyclerView asks.
     */
    List<AgroTv> data = Collections.emptyList();

    private Context context;
    private LayoutInflater inflater;
    public Boolean post;

    public AgroTvListAdapter(Context context, List<AgroTv> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed so
        // the layout params of item_list_agrotv are resolved against it.
        View view = inflater.inflate(R.layout.item_list_agrotv, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final AgroTv current = data.get(position);

        // Image URLs are built by plain concatenation: a photo value of "a.jpg" loads
        // Constant.IMG_URL followed by "a.jpg". The photo field feeds the advertiser logo and the
        // image field feeds the content picture.
        Picasso.with(context)
                .load(Constant.IMG_URL + current.getPhoto())
                .into(myHolder.LogoAnnonceur);
        Picasso.with(context)
                .load(Constant.IMG_URL + current.getImage())
                .into(myHolder.imagecontent);

        // Professional accounts show the company name, others the person's name
        if (current.getTypecompte().compareTo("Professionnel") == 0){
            myHolder.NameAnnonceur.setText(current.getEntreprise());
        } else {
            // Any account type other than exactly "Professionnel", including "professionnel" in
            // lower case, ends here; a first name "A" and a last name "B" give "A B".
            myHolder.NameAnnonceur.setText(current.getPrenom() +" "+ current.getNom());

        }

        myHolder.annoncedet.setText(current.getTitre());

        myHolder.OccupationAnnonceur.setText(current.getCategorie());

        // Holders are recycled, so each bind forces the video area back to visible in case a
        // holder reaches this point with it set to GONE.
        if(myHolder.lyt_video.getVisibility() == View.GONE){
            myHolder.lyt_video.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, so a recycled holder never keeps the click target of
        // its previous row; current and myHolder are captured as finals for that.
        myHolder.imagecontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a video value of exactly "VIDEO" does nothing; any other value, such as
                // "v1.mp4", opens the player on Constant.VIDEO_URL followed by "v1.mp4".
                if (current.getVideo().compareTo("VIDEO") != 0) {
                    Intent videointent = new Intent(context, ActivityVideoAnnonce2.class);
                    // VideoView.getCurrentPosition gives milliseconds; the value is passed under
                    // "currenttime" together with "Url" and "titre".
                    videointent.putExtra("currenttime", myHolder.videoannonce.getCurrentPosition());
                    videointent.putExtra("Url", Constant.VIDEO_URL + current.getVideo());
                    videointent.putExtra("titre", current.getTitre());
                    context.startActivity(videointent);
                }
            }
        });

        // Same launch and extras as the image click, so the play icon and the content picture open
        // the same player.
        myHolder.playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current.getVideo().compareTo("VIDEO") != 0) {
                    Intent videointent = new Intent(context, ActivityVideoAnnonce2.class);
                    videointent.putExtra("currenttime", myHolder.videoannonce.getCurrentPosition());
                    videointent.putExtra("Url", Constant.VIDEO_URL + current.getVideo());
                    videointent.putExtra("titre", current.getTitre());
                    context.startActivity(videointent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's child views by id once per inflated view, so binding only sets content and
     * does not search the view tree again.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView NameAnnonceur;
        TextView OccupationAnnonceur;
        TextView annoncedet;
        ImageView LogoAnnonceur;
        TextView enregister;
        TextView postuler;
        LinearLayout postule;
        TextView soumissionner;
        TextView salaire;
        TextView textDatelimite;
        ImageView imagecontent;

        RelativeLayout lyt_video;
        RelativeLayout lyt_text;
        ImageView playVideo;
        VideoView videoannonce;

        ImageView bt_more;
        ImageView save;


        public MyHolder(View itemView) {
            super(itemView);

            NameAnnonceur = (TextView) itemView.findViewById(R.id.text_name);
            OccupationAnnonceur = (TextView) itemView.findViewById(R.id.text_name2);
            annoncedet = (TextView) itemView.findViewById(R.id.annoncedet);
            textDatelimite = (TextView) itemView.findViewById(R.id.text_date);
            enregister = (TextView) itemView.findViewById(R.id.enregister);
            save = (ImageView) itemView.findViewById(R.id.save);
            postuler = (TextView) itemView.findViewById(R.id.postuler);
            LogoAnnonceur = (ImageView) itemView.findViewById(R.id.photo);
            imagecontent = (ImageView) itemView.findViewById(R.id.photo_content);
            videoannonce = (VideoView) itemView.findViewById(R.id.videiview_annoncevideo);
            lyt_video = (RelativeLayout) itemView.findViewById(R.id.lyt_video);
            lyt_text = (RelativeLayout) itemView.findViewById(R.id.lyt_text);
            playVideo = (ImageView) itemView.findViewById(R.id.playVideo);
        }
    }

    /**
     * A new task is created on each call because an AsyncTask instance can run only once;
     * String.valueOf turns a null idut into the text "null".
     */
    public void annonceSave(long idannonce, String idut, String etat, Context ctx){
        new saveAnnonce(ctx).execute(String.valueOf(idannonce), String.valueOf(idut), etat);
    }

    /**
     * Static, so the task holds no reference to the adapter; it keeps only the given context, for
     * its log tag and for the error toast.
     */
    public static class saveAnnonce extends AsyncTask<String, Integer, String> {
        private Context context;
        private final String TAG;
        public saveAnnonce (Context ctx) {
            context = ctx;
            // The tag is the simple class name of the given context, so ctx must not be null.
            TAG = context.getClass().getSimpleName();
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress){
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Arguments are read in the order announcement id, user id, state, which is how
            // annonceSave passes them; fewer than three throws here, outside the try block.
            String idAnnonce = arg0[0];
            String idUt = arg0[1];
            String statAnnonce = arg0[2];
            return enregisterAnnonce(idAnnonce, idUt, statAnnonce);
        }

        /**
         * Runs on the background thread and returns either the first line of the response or the
         * error string built in the catch block.
         */
        private String enregisterAnnonce(String idannonce, String idut, String etat) {
            String link;
            String data;
            String v;
            try {
                link = Constant.AGROTVLIST_URL;
                Log.e("ok", "Save");

                // Each name and value is URL-encoded in UTF-8 and joined with "&": ids "12" and
                // "5" with state "1" give annonce=12&personnel=5&etat=1.
                data = URLEncoder.encode("annonce", "UTF-8") + "=" + URLEncoder.encode(idannonce, "UTF-8");
                data += "&" + URLEncoder.encode("personnel", "UTF-8") + "=" + URLEncoder.encode(idut, "UTF-8");
                data += "&" + URLEncoder.encode("etat", "UTF-8") + "=" + URLEncoder.encode(etat, "UTF-8");
                Log.i(TAG,idannonce + " "+idut+" "+etat);
                URL url = new URL(link);
                URLConnection conn = url.openConnection();

                // With output enabled, the HTTP connection sends the body as a POST; the writer is
                // flushed and closed before getInputStream so the whole body goes out before the
                // reply is read.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();

                Log.e("Save annonce detail", "OK");
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Only the first line of the response is kept
                StringBuilder sb = new StringBuilder();
                // An empty response makes readLine return null, which gives an empty result
                // string; onPostExecute treats that as success.
                String line = reader.readLine();
                if (line != null) {
                    sb.append(line);
                }
                reader.close();
                v = sb.toString();

            } catch (Exception e) {
                // Failures come back as a string starting with "Exception: " rather than being
                // thrown; onPostExecute shows them.
                v = "Exception: " + e.getMessage();
            }
            return v;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. Only results that carry the error prefix produce a toast, so
            // a successful save shows nothing; an exception without a message shows as "Exception:
            // null".
            if (result.startsWith("Exception: ")) {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
