/*
 * Lists Espace entries in a RecyclerView; each row shows the company name, the country, an
 * announcement count and a profile logo that Picasso loads from Constant.IMG_URL plus the profile
 * value. Binding reads the list entry at the row's position. A tap on the card opens EspaceDetail,
 * with the whole Espace passed in a Bundle under Constant.SER_KEY.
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

import com.apps.bankitechnology.espaceagrobusiness.EspaceDetail;
import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Espace;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class EspaceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced in the constructor by the caller's list, kept by reference; the row count and the
     * binds follow that list.
     */
    List<Espace> data = Collections.emptyList();

    private Context context;
    private LayoutInflater inflater;
    public Boolean post;

    public EspaceListAdapter(Context context, List<Espace> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * Callback shape carrying the tapped view, its Espace and its adapter position;
     * setOnItemClickListener stores one instance and replaces any earlier one.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, Espace obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_espace, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        final Espace current = data.get(position);

        myHolder.titre.setText(current.getEntreprise());
        myHolder.pays.setText(current.getPays());
        // The count gets a fixed suffix, so 3 becomes "3 annonce(s)" and 0 becomes "0 annonce(s)".
        myHolder.nbannonce.setText(current.getNbannonce() + " annonce(s)");

        Picasso.with(context)
                .load(Constant.IMG_URL + current.getProfile())
                .into(myHolder.logo);

        // Set on every bind, so a recycled card opens the Espace of the row it now shows and not
        // the one it showed first.
        myHolder.item_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(context, EspaceDetail.class);
                Bundle mBundle = new Bundle();
                // putSerializable requires Espace to be Serializable; the object travels inside
                // the Intent extras, not as a shared reference.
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
     * Looks up the five row views once per inflated item, so binds only set their content.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView titre;
        TextView pays;
        CardView item_card;
        TextView nbannonce;

        public MyHolder(View itemView) {
            super(itemView);

            logo = (ImageView) itemView.findViewById(R.id.logo);
            titre = (TextView) itemView.findViewById(R.id.titre);
            pays = (TextView) itemView.findViewById(R.id.pays);
            nbannonce = (TextView) itemView.findViewById(R.id.nbannonce);
            item_card = (CardView) itemView.findViewById(R.id.item_card);
        }
    }

}
