/*
 * Lists the user's Annonce entries with the item_espace_marche layout, the same row layout and
 * field mapping as EspaceMarcheListAdapter. Each row shows the title, "type - category", the
 * advertiser's country, the creation date, the title again and a photo that Picasso loads from
 * Constant.IMG_URL plus the photo value. Tapping the row's parent layout opens DetailMesAnnonces
 * rather than MarcheDetail, with the Annonce serialized under Constant.SER_KEY. The
 * FLAG_ACTIVITY_NEW_TASK flag lets that start work from a non-Activity context.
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

import com.apps.bankitechnology.espaceagrobusiness.DetailMesAnnonces;
import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Annonce;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class MesannoncesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced in the constructor by the caller's list, kept by reference; getItemCount and the
     * binds read it live.
     */
    List<Annonce> data = Collections.emptyList();

    private Context context;
    private LayoutInflater inflater;
    public Boolean post;

    public MesannoncesListAdapter(Context context, List<Annonce> data) {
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
        // part prints as "null".
        myHolder.categorie.setText(current.getTypeannnonce()+" - "+current.getCategorie());
        // Prefix plus country: "Annonceur de " followed by the country value.
        myHolder.annonceur.setText("Annonceur de "+current.getPays());
        myHolder.dateannonce.setText(current.getDatecreate());
        myHolder.detail.setText(current.getTitre());
        Picasso.with(context)
                .load(Constant.IMG_URL + current.getPhoto())
                .into(myHolder.logo);

        // Set on every bind, so a recycled row opens the Annonce at its current position and not a
        // stale one.
        myHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(context, DetailMesAnnonces.class);
                // Android requires this flag to start an Activity from a non-Activity context; the
                // detail screen may then open in a new task.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
