/*
 * Lists price-list products page by page through PagedListFragment, reading each row's id,
 * product, type and logo from the server's JSON.
 */
package com.apps.bankitechnology.espaceagrobusiness.fragment;

import android.support.v7.widget.RecyclerView;

import com.apps.bankitechnology.espaceagrobusiness.adapter.PrixListAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Prix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of products for their market prices; a row opens PrixDetail.
 */
public class PrixFragment extends PagedListFragment<Prix> {

    @Override
    String url() {
        return Constant.PRIXLIST_URL;
    }

    @Override
    Prix parse(JSONObject json) throws JSONException {
        // Every key is read with getString, so a row missing any of the four throws, and
        // PagedListFragment skips just that row.
        Prix prix = new Prix();
        prix.setId(json.getString("id"));
        prix.setProduit(json.getString("produit"));
        prix.setType(json.getString("type"));
        prix.setLogo(json.getString("logo"));
        return prix;
    }

    @Override
    RecyclerView.Adapter adapter() {
        // Passes the inherited list, so the adapter shows the rows PagedListFragment appends.
        return new PrixListAdapter(getActivity(), list);
    }
}
