package com.apps.bankitechnology.espaceagrobusiness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.model.PrixMarche;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the market prices of one product: each row shows a town and a sentence naming the
 * market, price and unit. Rows do not react to taps.
 */
public class PrixMarcheListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<PrixMarche> data = Collections.emptyList();
    private Context context;
    public Boolean post ;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater inflater;

    public interface OnItemClickListener {
        //declaration pour l'implementation
        void onItemClick(View view, PrixMarche obj, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        //recuperation pour l'instanciation
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * The list is kept by reference, so a null list makes getItemCount throw.
     */
    public PrixMarcheListAdapter(Context context, List<PrixMarche> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    // create a new view ! invoked by the layout manager
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = inflater.inflate(R.layout.item_prix_detail, parent, false);

        return new MyHolder(v);
    }

    // replace the contents of the view  invoked by the layout manager
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final MyHolder myHolder = (MyHolder) holder;

        final PrixMarche current = data.get(position);

        myHolder.ville.setText(current.getVille());
        // For example market "Madina", price 5000 and unit "kg" read "Marché de/au Madina prix
        // 5000 GNF par kg".
        myHolder.marche.setText("Marché de/au " +current.getMarche() + " prix " +current.getPrix() + " GNF par " + current.getUnite());

    }

    // return the size of the list/array ! invoked by the layout manager
    @Override
    public int getItemCount() {
        return data.size();
    }

    // here we have to fetch our text views etc .
    class MyHolder extends RecyclerView.ViewHolder {

        /**
         * The holder constructor never looks this view up, so it stays null.
         */
        ImageView logo;
        TextView ville;
        TextView marche;

        public MyHolder(View itemView) {
            super(itemView);

            ville = (TextView) itemView.findViewById(R.id.ville);
            marche = (TextView) itemView.findViewById(R.id.marche);

        }

    }
}
