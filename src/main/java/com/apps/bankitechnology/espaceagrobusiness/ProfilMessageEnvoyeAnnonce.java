package com.apps.bankitechnology.espaceagrobusiness;

import android.support.v7.widget.RecyclerView;

import com.apps.bankitechnology.espaceagrobusiness.adapter.ProfilMessageEnvoyeAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;

/**
 * The signed-in user's sent messages: the received-messages screen with the sent list; a name
 * opens MessageEnvoyeDetail.
 */
public class ProfilMessageEnvoyeAnnonce extends ProfilMessageRecuAnnonce {

    /**
     * Only the list source and adapter differ from the parent screen.
     */
    @Override
    protected String listUrl() {
        return Constant.MAILENVOYELIST_URL;
    }

    @Override
    protected RecyclerView.Adapter listAdapter() {
        // Built on the parent's list, so the parent's loading fills this adapter.
        return new ProfilMessageEnvoyeAdapter(getApplicationContext(), list);
    }
}
