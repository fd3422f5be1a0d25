/*
 * Lists farming techniques page by page through PagedListFragment, reading each row's title,
 * author and description from the server's JSON.
 */
package com.apps.bankitechnology.espaceagrobusiness.fragment;

import android.support.v7.widget.RecyclerView;

import com.apps.bankitechnology.espaceagrobusiness.adapter.TechniqueListAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Technique;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of farming techniques; a row opens TechniqueDetail.
 */
public class TechniqueFragment extends PagedListFragment<Technique> {

    @Override
    String url() {
        return Constant.TECHNIQUELIST_URL;
    }

    @Override
    Technique parse(JSONObject json) throws JSONException {
        Technique technique = new Technique();
        // The three keys are read with getString, so a row missing one of them throws, and
        // PagedListFragment skips just that row.
        technique.setTechnique(json.getString("technique"));
        technique.setAuteur(json.getString("auteur"));
        technique.setDescription(json.getString("description"));
        return technique;
    }

    @Override
    RecyclerView.Adapter adapter() {
        // Hands the adapter the inherited list, so the rows appended by each page show up.
        return new TechniqueListAdapter(getActivity(), list);
    }
}
