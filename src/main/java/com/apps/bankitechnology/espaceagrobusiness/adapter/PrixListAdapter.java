/*
 * Shows a list of Prix entries in a RecyclerView, one item_prix row each, with the product name,
 * its type and a logo that Picasso loads from the network. The layout manager calls
 * onCreateViewHolder to inflate a row, onBindViewHolder to fill it for a position, and
 * getItemCount to size the list from the list given to the constructor. Tapping a row's title,
 * type or logo starts PrixDetail with that row's Prix placed in the intent extras under
 * Constant.SER_KEY.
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

import com.apps.bankitechnology.espaceagrobusiness.PrixDetail;
import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Prix;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class PrixListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The empty default is replaced in the constructor, so passing a null list makes getItemCount
     * throw a NullPointerException.
     */
    List<Prix> data = Collections.emptyList();
    private Context context;
    public Boolean post ;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Built once from the constructor's context and reused for every row that onCreateViewHolder
     * inflates.
     */
    private LayoutInflater inflater;



    public interface OnItemClickListener {
        //declaration pour l'implementation
        void onItemClick(View view, Prix obj, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        //recuperation pour l'instanciation
        this.mOnItemClickListener = mItemClickListener;
    }


    /**
     * The caller's list is kept itself, not copied, so later changes to it show only after the
     * caller notifies the adapter.
     */
    public PrixListAdapter(Context context, List<Prix> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }


    // create a new view ! invoked by the layout manager
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = inflater.inflate(R.layout.item_prix, parent, false);

        // The holder caches the row's views so that each bind does not search the layout again.
        return new MyHolder(v);


    }

    // replace the contents of the view  invoked by the layout manager
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // The cast holds because onCreateViewHolder returns only MyHolder instances.
        final MyHolder myHolder = (MyHolder) holder;


        // position runs from 0 to getItemCount() - 1; current is final so the click listeners
        // below can capture it.
        final Prix current = data.get(position);

        myHolder.titre.setText(current.getProduit());
        myHolder.type.setText(current.getType());

        // The URL is Constant.IMG_URL with the logo value appended directly, with no separator
        // added, and Picasso loads it asynchronously into the recycled ImageView.
        Picasso.with(context).
                load(Constant.IMG_URL + current.getLogo()).
                into(myHolder.logo);





        // Each bind replaces the previous listener, so a recycled row opens the Prix it shows now,
        // not the one it showed before.
        myHolder.titre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity,
                // such as an application context.
                final Intent mIntent =new Intent(context ,PrixDetail.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle mBundle = new Bundle();
                // The whole Prix goes in as a Serializable, so PrixDetail must read it back under
                // the same Constant.SER_KEY.
                mBundle.putSerializable(Constant.SER_KEY,current);

                mIntent.putExtras(mBundle);
                context.startActivity(mIntent);

            }
        });


        // The type label leads to the same detail screen as the title.
        myHolder.type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent mIntent =new Intent(context ,PrixDetail.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(Constant.SER_KEY,current);

                mIntent.putExtras(mBundle);
                context.startActivity(mIntent);

            }
        });


        // A logo tap behaves the same as a title or type tap.
        myHolder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent mIntent =new Intent(context ,PrixDetail.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(Constant.SER_KEY,current);

                mIntent.putExtras(mBundle);
                context.startActivity(mIntent);

            }
        });


    }


    // return the size of the list/array ! invoked by the layout manager
    @Override
    public int getItemCount() {
        // The row count follows the list size; an empty list shows no rows.
        return data.size();
    }

    // here we have to fetch our text views etc .
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView titre ;
        TextView type ;
        CardView item_card ;

        public MyHolder(View itemView) {
            super(itemView);

            // Each id must exist in item_prix; a missing one leaves the field null, and the
            // setText or Picasso call on it in onBindViewHolder then fails.
            logo= (ImageView) itemView.findViewById(R.id.logo);
            titre = (TextView) itemView.findViewById(R.id.titre);
            type = (TextView) itemView.findViewById(R.id.type);
            item_card = (CardView) itemView.findViewById(R.id.item_card);

        }

    }



}
