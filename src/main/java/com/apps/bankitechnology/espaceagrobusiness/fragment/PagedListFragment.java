/*
 * Shows a vertical list whose rows come from numbered JSON pages fetched with Volley, one request
 * per page. Subclasses give the page URL, turn each JSON object into a row of type T, and build
 * the adapter over the shared list field. onCreateView wires the views and asks for page 1.
 * Reaching the bottom of a non-empty list asks for the next page, and a pull resets the counter
 * and empties the list first. Each answer appends its parsed rows to list and notifies the
 * adapter, so the adapter must read that same list instance.
 */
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list paged from the server as EspaceFragment pages it: the next page loads at the end of the
 * list, pull-to-refresh reloads from page 1, and ["Error"] means no more rows. Techniques and
 * prices use it.
 */
public abstract class PagedListFragment<T> extends Fragment {

    /**
     * Rows of every page loaded so far, in arrival order. The field is package-visible so
     * subclasses pass this very instance to their adapters, which then see the rows appended here.
     */
    final List<T> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressbar;
    private RequestQueue requestQueue;
    /**
     * Number of the next page to ask for. getData appends it to url() and then increments it, so
     * the first request is page 1 and the next is page 2; a pull sets it back to 1.
     */
    private int requestCount = 1;
    // True from a page request until a page with rows arrives: scrolling asks for no other page meanwhile
    private boolean loading;

    /** URL of the pages, to which the page number is appended. */
    abstract String url();

    /**
     * Turns one element of a page array into a row. A JSONException drops only that element,
     * because getData catches it row by row.
     */
    abstract T parse(JSONObject json) throws JSONException;

    /**
     * Called on each onCreateView. The adapter must be built over list, or notifyDataSetChanged
     * will not show the appended rows.
     */
    abstract RecyclerView.Adapter adapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_espace, container, false);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) turns false once the last row is fully shown. The size
                // check keeps scroll events that fire before page 1 arrives from asking for a
                // second page.
                if (!loading && !recyclerView.canScrollVertically(1) && list.size() != 0) {
                    getData();
                }
            }
        });
        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swifeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before clearing makes the following getData ask for page 1 again. The
                // swipe spinner is hidden at once because the progress bar shows the load instead.
                requestCount = 1;
                list.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                getData();
                swipeRefresh.setRefreshing(false);
            }
        });
        // The queue must exist before the first getData, which adds the page 1 request to it.
        requestQueue = Volley.newRequestQueue(getContext());
        getData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue, so pending page requests are not dispatched once the views are gone.
        requestQueue.stop();
    }

    private void getData() {
        loading = true;
        progressbar.setVisibility(View.VISIBLE);
        // Emptying the cache before each request makes a reload of a page already fetched go to
        // the server instead of Volley's cache.
        requestQueue.getCache().clear();
        requestQueue.add(new JsonArrayRequest(url() + requestCount++, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Past the last page the server answers with the one-element array ["Error"].
                // loading then stays true, so scrolling asks for nothing more until a later
                // request brings rows again.
                if (response.toString().compareTo("[\"Error\"]") != 0) {
                    loading = false;
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            list.add(parse(response.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
