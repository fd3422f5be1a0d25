/*
 * Lists Annonce entries with the item_espace_marche layout. Each row shows the title, "type -
 * category", the advertiser's country, the creation date, the title again as detail text, and a
 * photo that Picasso loads from Constant.IMG_URL plus the photo value. Tapping the row's parent
 * layout opens MarcheDetail with the Annonce serialized into the Intent under Constant.SER_KEY.
 * That intent carries FLAG_ACTIVITY_NEW_TASK, so the start works even when the adapter's context
 * is not an Activity.
 */
package com.apps.bankitechnology.espaceagrobusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.bankitechnology.espaceagrobusiness.MarcheDetail;
import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Annonce;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class EspaceMarcheListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced in the constructor by the caller's list, kept by reference; getItemCount and
     * onBindViewHolder read it live.
     */
    List<Annonce> data = Collections.emptyList();

    private Context context;
    private LayoutInflater inflater;
    public Boolean post;

    public EspaceMarcheListAdapter(Context context, List<Annonce> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * Callback shape carrying the tapped view, its Annonce and its adapter position; the setter
     * keeps only the latest instance.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, Annonce obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_espace_marche, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        final Annonce current = data.get(position);

        myHolder.titre.setText(current.getTitre());
        // Type and category are joined by " - ", so "Offre" and "Mais" give "Offre - Mais"; a null
        // part prints as "null" through string concatenation.
        myHolder.categorie.setText(current.getTypeannnonce()+" - "+current.getCategorie());
        myHolder.annonceur.setText("Annonceur de "+current.getPays());
        myHolder.dateannonce.setText(current.getDatecreate());
        // The detail view also gets the title, the same text as titre.
        myHolder.detail.setText(current.getTitre());
        Picasso.with(context)
                .load(Constant.IMG_URL + current.getPhoto())
                .into(myHolder.logo);

        // Reset on every bind, so a recycled row opens the Annonce now at its position.
        myHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(context, MarcheDetail.class);
                // Android requires this flag to start an Activity from a non-Activity context;
                // with it, the detail screen may open in a new task.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle mBundle = new Bundle();
                // Annonce must be Serializable for putSerializable; the receiving screen gets its
                // own copy from the extras.
                mBundle.putSerializable(Constant.SER_KEY, current);
                mIntent.putExtras(mBundle);
                context.startActivity(mIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the seven row views once per inflated item, so binds only set their content.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView titre;
        TextView categorie;
        LinearLayout lyt_parent;
        TextView annonceur;
        TextView detail;
        TextView dateannonce;

        public MyHolder(View itemView) {
            super(itemView);

            logo = (ImageView) itemView.findViewById(R.id.logo);
            titre = (TextView) itemView.findViewById(R.id.titre);
            categorie = (TextView) itemView.findViewById(R.id.categorie);
            annonceur = (TextView) itemView.findViewById(R.id.annonceur);
            detail = (TextView) itemView.findViewById(R.id.detail);
            dateannonce = (TextView) itemView.findViewById(R.id.dateannonce);
            lyt_parent = (LinearLayout) itemView.findViewById(R.id.lyt_parent);

        }
    }

}
