/*
 * Shows a paged list of video entries fetched as JSON arrays with Volley, appending each page to
 * one list behind the recycler adapter. When the device is online at view creation, the recycler,
 * request queue, scroll listener and adapter are set up and page 1 is requested. getData queues a
 * page and advances the counter; the response either appends rows through parseData or, on an
 * ["Error"] reply, ends paging. When offline none of these are created, and pull-to-refresh only
 * shows the spinner briefly.
 */
package com.apps.bankitechnology.espaceagrobusiness.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.adapter.AgroTvListAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.AgroTv;
import com.apps.bankitechnology.espaceagrobusiness.utility.NetworkUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageAgroTvFragment extends Fragment {
    private View view;
    private LinearLayout lyt_content;
    private RecyclerView recyclerView;
    private RequestQueue requestQueue;
    List<AgroTv> list;
    private AgroTvListAdapter  mAdapter;
    /**
     * Sent unchanged as the typecontrat parameter of every page request.
     */
    private String typeContrat = "TOUS" ;
    /**
     * Next page to request, starting at 1. getData sends it and then increments it.
     */
    private int requestCount = 1;
    // True from a page request until a page with rows arrives: scrolling asks for no other page meanwhile
    private boolean loading;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressbar;
    private RelativeLayout ryt_annonce,ryt_notconnexion;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_agrotv, container, false);
        setHasOptionsMenu(true);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        ryt_annonce   = (RelativeLayout) view.findViewById(R.id.ryt_talentv);
        ryt_notconnexion  = (RelativeLayout) view.findViewById(R.id.ryt_notconnexion);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swifeRefresh);
        list = new ArrayList<>();

        // Check connexion //
        if (NetworkUtility.isConecctedToInternet(getContext())) {

            // Everything that talks to the network is created only in this branch. When offline,
            // recyclerView, requestQueue and mAdapter stay null, and a later refresh cannot fetch
            // anything.
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            requestQueue = Volley.newRequestQueue(getContext());
            requestCount = 1;
            // This request is made before mAdapter exists. The response is delivered later on the
            // main thread, after this method returns, so parseData finds the adapter set.
            getData();
            mSwipeRefreshLayout.setEnabled(true);
            recyclerView.addOnScrollListener(new ScrollListener());
            mAdapter = new AgroTvListAdapter(getActivity(), list);
            recyclerView.setAdapter(mAdapter);

            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            mSwipeRefreshLayout.setRefreshing(true);
                            // As in MarcheFragment, a refresh reloads page 1 into an emptied list.
                            requestCount = 1;
                            list.clear();
                            mAdapter.notifyDataSetChanged();

                            new Handler().postDelayed(new Runnable() {
                                @Override public void run() {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            }, 3000);

                            // There is no connectivity check here: a failure goes to the error
                            // listener, which hides the list and shows the no-connection panel.
                            getData();

                        }
                    }
            );


        }else {
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // The offline refresh only shows the spinner for 3 s; no data is
                            // fetched.
                            mSwipeRefreshLayout.setRefreshing(true);

                            new Handler().postDelayed(new Runnable() {
                                @Override public void run() {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            }, 3000);


                        }
                    }
            );
        }


        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view was created offline, since the queue is built only in the online
        // branch.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }


    private JsonArrayRequest getDataFromServer(int requestCount){

        progressbar.setVisibility(View.VISIBLE);

        // The page number is appended straight after AGROTVLIST_URL, followed by the contract
        // type.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Constant.AGROTVLIST_URL+requestCount+"&typecontrat="+typeContrat, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // we got string json array response from server

                if (response.toString().compareTo("[\"Error\"]") == 0)
                {
                    // On the literal ["Error"] reply nothing is shown to the user and loading
                    // stays true. Scrolling then requests no further pages until a refresh calls
                    // getData again.
                    mAdapter.notifyDataSetChanged();
                }
                else {
                    // Clearing loading before appending lets the scroll listener ask for the
                    // following page once the new rows reach the bottom.
                    loading = false;
                    parseData(response);

                }
                progressbar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // request failed: show the no-connection view

                progressbar.setVisibility(View.GONE);
                // A later successful page does not change these visibilities again; only this
                // listener touches them.
                ryt_annonce.setVisibility(View.GONE);
                ryt_notconnexion.setVisibility(View.VISIBLE);

            }
        });


        return jsonArrayRequest;
    }

    /**
     * loading is set before queuing so the scroll listener cannot send a second request for the
     * same page. The counter is advanced after its value goes into the URL, so the first call
     * fetches page 1 and leaves 2.
     */
    private void getData(){

        loading = true;
        // Clear cache for receive last data
        requestQueue.getCache().clear();
        requestQueue.add(getDataFromServer(requestCount));
        requestCount++;
    }

    /**
     * Works like MarcheFragment.parseData: a JSONException stops filling that AgroTv, but it is
     * still added. The image value is logged before any field is set, so a missing image key
     * leaves the object empty.
     */
    private void parseData(JSONArray response){

        for (int i = 0; i < response.length(); i++) {
            AgroTv agro = new AgroTv();
            JSONObject json = null;

            try {
                json = response.getJSONObject(i);

                Log.e("ESPACE AGRO",json.getString("image"));
                agro.setId(json.getString("id"));
                agro.setTitre(json.getString("titre"));
                agro.setDescription(json.getString("description"));
                agro.setImage(json.getString("image"));
                agro.setVideo(json.getString("video"));
                agro.setNom(json.getString("nom"));
                agro.setPrenom(json.getString("prenom"));
                agro.setPhoto(json.getString("photo"));
                agro.setEntreprise(json.getString("entreprise"));
                agro.setCategorie(json.getString("categorie"));
                agro.setTypecompte(json.getString("typecompte"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            list.add(agro);
        }


        mAdapter.notifyDataSetChanged();
    }

    /**
     * True only for a non-empty list whose last row is completely visible. For example, with 5
     * rows it is true when position 4 is fully shown.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }


    public class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // This listener is added only in the online branch, so it runs only when the queue
            // exists. The three checks limit paging to one request at a time, and only at the true
            // bottom of the list.
            if (!loading && !recyclerView.canScrollVertically(1) && isLastItemDisplaying(recyclerView)) {
                getData();

            }
            // Horizontal movement turns pull-to-refresh off; a scroll with a dx of 0 turns it back
            // on.
            if(dx==0) {
                mSwipeRefreshLayout.setEnabled(true);
            } else {
                mSwipeRefreshLayout.setEnabled(false);
            }


        }
    }
}
