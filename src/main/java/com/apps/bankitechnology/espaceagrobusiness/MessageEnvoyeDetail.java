package com.apps.bankitechnology.espaceagrobusiness;

import android.os.Bundle;

import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Message;

/**
 * A sent message and its thread. MessageDetail shows a message received from its emeteur; here
 * the recipient takes that place, so the thread is the one with the recipient and a reply goes
 * to them.
 */
public class MessageEnvoyeDetail extends MessageDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The swap must happen before super.onCreate reads the extra. A message from A to B
        // becomes B to A, so MessageDetail treats B as the other party and replies to B.
        Message message = (Message) getIntent().getSerializableExtra(Constant.SER_KEY);
        String emeteur = message.getEmeteur();
        message.setEmeteur(message.getDestinateur());
        message.setDestinateur(emeteur);
        // Written back so super.onCreate reads the swapped message from the intent.
        getIntent().putExtra(Constant.SER_KEY, message);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String threadUrl() {
        // The thread is loaded from the sent-messages source.
        return Constant.ALLMESSAGEENV;
    }
}
