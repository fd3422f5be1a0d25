package com.apps.bankitechnology.espaceagrobusiness.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.adapter.TechniqueListAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Technique;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of farming techniques, paged and refreshed as EspaceFragment does; a row opens
 * TechniqueDetail.
 */
public class TechniqueFragment extends Fragment {

    private final List<Technique> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressbar;
    private RequestQueue requestQueue;
    private int requestCount = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_espace, container, false);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new TechniqueListAdapter(getActivity(), list));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1) && list.size() != 0) {
                    getData();
                }
            }
        });
        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swifeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestCount = 1;
                list.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                getData();
                swipeRefresh.setRefreshing(false);
            }
        });
        requestQueue = Volley.newRequestQueue(getContext());
        getData();
        return view;
    }

    private void getData() {
        progressbar.setVisibility(View.VISIBLE);
        requestQueue.getCache().clear();
        requestQueue.add(new JsonArrayRequest(Constant.TECHNIQUELIST_URL + requestCount++, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response.toString().compareTo("[\"Error\"]") != 0) {
                    for (int i = 0; i < response.length(); i++) {
                        Technique technique = new Technique();
                        try {
                            JSONObject json = response.getJSONObject(i);
                            technique.setTechnique(json.getString("technique"));
                            technique.setAuteur(json.getString("auteur"));
                            technique.setDescription(json.getString("description"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        list.add(technique);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                progressbar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.setVisibility(View.GONE);
            }
        }));
    }
}
