/*
 * Fills a RecyclerView with Message entries, using the same item_message row and the same binding
 * as ProfilMessageEnvoyeAdapter; only the screen opened on tap differs. For each position the row
 * shows a first and last name, a title, the text and the send date taken from the list given to
 * the constructor. Tapping the name starts MessageDetail with that row's Message stored as a
 * Serializable extra under Constant.SER_KEY.
 */
package com.apps.bankitechnology.espaceagrobusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.bankitechnology.espaceagrobusiness.MessageDetail;
import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Message;

import java.util.Collections;
import java.util.List;

public class ProfilMessageRecuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Message> data = Collections.emptyList();
    private Context context;
    public Boolean post ;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater inflater;

    public interface OnItemClickListener {
        //declaration pour l'implementation
        void onItemClick(View view, Message obj, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        //recuperation pour l'instanciation
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Holds the caller's list rather than a copy, so edits to it appear only after the adapter is
     * notified.
     */
    public ProfilMessageRecuAdapter(Context context, List<Message> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    // create a new view ! invoked by the layout manager
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = inflater.inflate(R.layout.item_message, parent, false);

        // Every holder this adapter creates is a MyHolder, which the cast in onBindViewHolder
        // depends on.
        return new MyHolder(v);
    }

    // replace the contents of the view  invoked by the layout manager
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final MyHolder myHolder = (MyHolder) holder;

        // current is final so the anonymous click listener can capture the Message for this row.
        final Message current = data.get(position);

        // The two name parts are joined by a single space; a null part shows as null.
        myHolder.nom.setText(current.getPrenom() + " " + current.getNom());
        myHolder.annonce.setText(current.getTitre());
        myHolder.message.setText(current.getMessage());
        // The date text is displayed exactly as getDatesend returns it.
        myHolder.datemsg.setText(current.getDatesend());

        // Setting the listener on each bind keeps recycled rows pointing at the Message they
        // currently display.
        myHolder.nom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent mIntent = new Intent(context, MessageDetail.class);
                // Needed for startActivity to work from a context that is not an Activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle mBundle = new Bundle();
                // MessageDetail must use the same Constant.SER_KEY to read the Message back.
                mBundle.putSerializable(Constant.SER_KEY, current);
                mIntent.putExtras(mBundle);
                context.startActivity(mIntent);
            }
        });

    }

    // return the size of the list/array ! invoked by the layout manager
    @Override
    public int getItemCount() {
        // Row count equals the list size, so an empty list shows nothing.
        return data.size();
    }

    // here we have to fetch our text views etc .
    class MyHolder extends RecyclerView.ViewHolder {

        TextView nom;
        TextView annonce;
        TextView message;
        TextView datemsg;

        public MyHolder(View itemView) {
            super(itemView);

            // Each id must match a view in item_message or the field is null and binding fails.
            nom = (TextView) itemView.findViewById(R.id.nom);
            annonce = (TextView) itemView.findViewById(R.id.annonce);
            message = (TextView) itemView.findViewById(R.id.message);
            datemsg = (TextView) itemView.findViewById(R.id.datemsg);

        }

    }
}
