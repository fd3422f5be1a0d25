/*
 * Lists Annonce entries with the item_marche layout. Each card shows the title, "type - category",
 * the advertiser's country, the creation date, the title again as detail text, and a photo that
 * Picasso loads from Constant.IMG_URL plus the photo value. Tapping the card opens MarcheDetail
 * with the Annonce serialized under Constant.SER_KEY.
 */
package com.apps.bankitechnology.espaceagrobusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.bankitechnology.espaceagrobusiness.MarcheDetail;
import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Annonce;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class MarcheListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced in the constructor by the caller's list, kept by reference; the row count and the
     * binds follow that list.
     */
    List<Annonce> data = Collections.emptyList();

    private Context context;
    private LayoutInflater inflater;
    public Boolean post;

    public MarcheListAdapter(Context context, List<Annonce> data) {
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
        View view = inflater.inflate(R.layout.item_marche, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        final Annonce current = data.get(position);

        myHolder.titre.setText(current.getTitre());
        // Type and category are joined by " - ": "Offre" and "Mais" give "Offre - Mais", and a
        // null part prints as "null".
        myHolder.categorie.setText(current.getTypeannnonce()+" - "+current.getCategorie());
        myHolder.annonceur.setText("Annonceur de "+current.getPays());
        myHolder.dateannonce.setText(current.getDatecreate());
        // The detail view repeats the title and does not show a separate description.
        myHolder.detail.setText(current.getTitre());
        Picasso.with(context)
                .load(Constant.IMG_URL + current.getPhoto())
                .into(myHolder.logo);

        // Set again on each bind, so a recycled card always opens the Annonce at its current
        // position.
        myHolder.item_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No FLAG_ACTIVITY_NEW_TASK is added, unlike EspaceMarcheListAdapter, so the
                // context given to the constructor must be an Activity for startActivity to
                // succeed.
                Intent mIntent = new Intent(context, MarcheDetail.class);
                Bundle mBundle = new Bundle();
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
     * Looks up the seven card views once per inflated item, so binds only set their content.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView titre;
        TextView categorie;
        CardView item_card;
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
            item_card = (CardView) itemView.findViewById(R.id.item_card);
        }
    }

}
