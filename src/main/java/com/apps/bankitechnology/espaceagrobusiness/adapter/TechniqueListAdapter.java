/*
 * Displays Technique entries in a RecyclerView, one item_technique row each with a title and a
 * description. The layout manager inflates rows with onCreateViewHolder, fills them per position
 * with onBindViewHolder and sizes the list through getItemCount from the list given to the
 * constructor. Tapping the title or the row's parent layout opens TechniqueDetail with that row's
 * Technique as a Serializable extra under Constant.SER_KEY.
 */
package com.apps.bankitechnology.espaceagrobusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.TechniqueDetail;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Technique;

import java.util.Collections;
import java.util.List;

public class TechniqueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's list; a null list there makes getItemCount throw.
     */
    List<Technique> data = Collections.emptyList();
    public Boolean post ;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater inflater;

    public interface OnItemClickListener {
        //declaration pour l'implementation
        void onItemClick(View view, Technique obj, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        //recuperation pour l'instanciation
        this.mOnItemClickListener = mItemClickListener;
    }

    //constructeur
    public TechniqueListAdapter(Context context, List<Technique> data) {
        // The list is shared with the caller, not copied, so changes require a notify call on the
        // adapter.
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    // create a new view ! invoked by the layout manager
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = inflater.inflate(R.layout.item_technique, parent, false);

        // Every holder created is a MyHolder, which the cast in onBindViewHolder relies on.
        return new MyHolder(v);
    }

    // replace the contents of the view  invoked by the layout manager
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final MyHolder myHolder = (MyHolder) holder;

        // position stays within 0 to getItemCount() - 1; current is final so both listeners can
        // capture it.
        final Technique current = data.get(position);

        // The title shows getTechnique and the body shows getDescription, each set on every bind
        // so recycled rows show no stale text.
        myHolder.titre.setText(current.getTechnique());
        myHolder.content.setText(current.getDescription());

        // A tap on the title is handled by this listener, because the title has its own click
        // listener and handles the tap itself.
        myHolder.titre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent mIntent = new Intent(context, TechniqueDetail.class);
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle mBundle = new Bundle();
                // TechniqueDetail must read the Technique back under the same Constant.SER_KEY.
                mBundle.putSerializable(Constant.SER_KEY, current);
                mIntent.putExtras(mBundle);
                context.startActivity(mIntent);

            }
        });

        // Covers taps anywhere else on the row, so the whole item opens the same detail screen as
        // the title.
        myHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent mIntent = new Intent(context, TechniqueDetail.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(Constant.SER_KEY, current);
                mIntent.putExtras(mBundle);
                context.startActivity(mIntent);

            }
        });

    }

    // return the size of the list/array ! invoked by the layout manager
    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return data.size();
    }

    // here we have to fetch our text views etc .
    class MyHolder extends RecyclerView.ViewHolder {

        TextView titre ;
        TextView content ;
        LinearLayout lyt_parent;

        public MyHolder(View itemView) {
            super(itemView);

            // Each id must exist in item_technique; a missing one leaves the field null and the
            // matching setText or setOnClickListener call throws.
            titre = (TextView) itemView.findViewById(R.id.titre);
            content = (TextView) itemView.findViewById(R.id.content);
            lyt_parent = (LinearLayout) itemView.findViewById(R.id.lyt_parent);

        }

    }
}
