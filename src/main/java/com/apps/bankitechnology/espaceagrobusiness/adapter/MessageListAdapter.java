/*
 * Shows a list of Message entries, with one item_message_all row per entry. Each bind sets only
 * the message text of the entry at that position, and the adapter sizes itself from the caller's
 * list, which it keeps by reference.
 */
package com.apps.bankitechnology.espaceagrobusiness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.model.Message;

import java.util.Collections;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Message> data = Collections.emptyList();

    private Context context;
    private LayoutInflater inflater;
    public Boolean post;

    public MessageListAdapter(Context context, List<Message> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * Callback shape carrying the tapped view, its Message and its adapter position; the setter
     * keeps only the latest instance.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, Message obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_message_all, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        final Message current = data.get(position);

        // Only the text is bound, so any other view in item_message_all keeps the content it had
        // when the layout was inflated.
        myHolder.messags_txt.setText(current.getMessage());


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the single text view, looked up once per inflated row.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView messags_txt;

        public MyHolder(View itemView) {
            super(itemView);

            messags_txt = (TextView) itemView.findViewById(R.id.messags_txt);

        }
    }

}
