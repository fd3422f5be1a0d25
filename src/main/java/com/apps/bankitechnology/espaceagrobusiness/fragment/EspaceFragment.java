/*
 * Shows a paged, pull-to-refresh list of Espace profiles loaded from the server, optionally
 * filtered by a country picked in a search dialog. getData queues a Volley request for the page
 * held in requestCount and then advances the counter. The response either marks the end of the
 * results or goes to parseData, which appends rows to the list the adapter shares. Scrolling to
 * the bottom asks for the next page when no request is pending. Refresh and a new search reset the
 * counter to 1 and empty the list before fetching again. The scroll position is saved in a static
 * bundle on pause and restored on resume.
 */
package com.apps.bankitechnology.espaceagrobusiness.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.apps.bankitechnology.espaceagrobusiness.R;
import com.apps.bankitechnology.espaceagrobusiness.adapter.EspaceListAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Espace;
import com.apps.bankitechnology.espaceagrobusiness.utility.NetworkUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EspaceFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private EspaceListAdapter mAdapter;
    List<Espace> list;

    /**
     * Key under which the layout manager's state is stored in mBundleRecyclerViewState.
     */
    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * Static, so the saved scroll state is shared by every instance of this fragment and survives
     * the view being recreated.
     */
    private static Bundle mBundleRecyclerViewState;
    private ProgressBar progressbar;
    private RequestQueue requestQueue;
    private RelativeLayout ryt_annonce,ryt_notconnexion;
    private TextView textView;

    /**
     * Country filter sent as the pays parameter. "Tous les pays" is the unfiltered value that
     * decides whether an empty result shows a message.
     */
    private  String pays = "Tous les pays";
    /**
     * Next page to request. getData passes this value and then increments it, so after the first
     * load it holds 2.
     */
    private int requestCount = 1;
    // True from a page request until a page with rows arrives: scrolling asks for no other page meanwhile
    private boolean loading;
    private LinearLayout lyt_content;
private DatePicker date_field;


    public EspaceFragment() {
        // Required empty public constructor
    }


    SwipeRefreshLayout mSwipeRefreshLayout ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_espace, container, false);

        setHasOptionsMenu(true);

        // Each new view starts with no country filter.
        pays = "Tous les pays";

        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        ryt_annonce = (RelativeLayout) view.findViewById(R.id.ryt_annonce);
        ryt_notconnexion = (RelativeLayout) view.findViewById(R.id.ryt_notconnexion);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById( R.id.swifeRefresh );
        textView = (TextView)view.findViewById(R.id.txtMessage);
        list = new ArrayList<>();
        recyclerView = (RecyclerView)view.findViewById( R.id.recyclerView );

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());




        // A fresh queue is created for each view and stopped in onDestroyView.
        requestQueue = Volley.newRequestQueue(getContext());

        requestCount = 1;
        // When offline, the refresh indicator only spins for 3 seconds and no request is made. The
        // list stays empty until the user pulls to refresh.
        if (!NetworkUtility.isConecctedToInternet(getContext())){
            mSwipeRefreshLayout.setRefreshing(true);
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            };
            handler.postDelayed(r, 3000);

            Log.e("verifier connexion", "no connect   "+list.size() );

        }else {
            // The adapter is assigned below, before the response can arrive, because Volley
            // delivers responses later on the main thread.
            getData();

            Log.e("verifier connexion", " connect" );

        }
        mSwipeRefreshLayout.setEnabled( true );
        recyclerView.addOnScrollListener( new ScrollListener() );

        // The adapter wraps the same list object that parseData appends to and refresh clears, so
        // notifyDataSetChanged is enough to redraw it. Assigning a new list object to the field
        // would leave the adapter showing the old one.
        mAdapter = new EspaceListAdapter(getActivity(),list);
        recyclerView.setAdapter( mAdapter );


        // Refresh restarts at page 1 with an empty list. The indicator is hidden after 3 seconds
        // whether or not the response has arrived.
        mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing( true );
                requestCount = 1;
                list.clear();
                mAdapter.notifyDataSetChanged();
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing( false );

                    }
                };

                handler.postDelayed(r, 3000);
                getData();

                Log.e( "taille l",String.valueOf(list.size()));

            }
        } );

        return view;

    }

       /**
        * Shows a country picker. VALIDER restarts paging from page 1 with the chosen country;
        * ANNULER leaves everything unchanged.
        */
       private void showSearchDialog(Context context) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        LayoutInflater inflaterList = LayoutInflater.from(context);
        final View alertDialogView = inflaterList.inflate(R.layout.dialog_find_space, null);

        final Spinner SpinnPays = (Spinner)alertDialogView.findViewById(R.id.SpinnPays);

        dialog.setTitle("Recherche")
                .setIcon(R.mipmap.ic_launcher)
                .setView(alertDialogView)
                .setNeutralButton("ANNULER", null)
                .setPositiveButton("VALIDER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        requestCount = 1;
                        list.clear();

                        // The spinner's text becomes the filter; spaces in it are encoded later in
                        // getDataFromServer.
                        pays=SpinnPays.getSelectedItem().toString();

                        getData();

                    }
                })
                .show();


        // Preselects the current filter after the dialog is shown. If no item matches, the spinner
        // keeps its default selection.
        selectSpinnerValue(SpinnPays, pays);

    }

    /**
     * Linear search that selects the first item whose text equals myString exactly.
     */
    private void selectSpinnerValue(Spinner spinner, String myString)
    {
        for (int i = 0; i < spinner.getCount(); i++){
            if (spinner.getItemAtPosition(i).toString().equals(myString)){
                spinner.setSelection(i);
                break;
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {


            // The menu item becomes available because onCreateView calls setHasOptionsMenu(true).
            case R.id.action_search:
                showSearchDialog(getContext());
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Shows the progress bar and builds the request for one page. For example, page 3 with the
     * default filter requests ESPACELIST_URL + "3&pays=Tous%20les%20pays".
     */
    private JsonArrayRequest getDataFromServer(int requestCount) {
        progressbar.setVisibility(View.VISIBLE);
        // Only spaces are escaped; every other character of the country name is sent unchanged.
        String pays_ = pays.replace(" ", "%20");
        Log.e("payspayspays",Constant.ESPACELIST_URL + requestCount + "&pays="+pays_);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Constant.ESPACELIST_URL + requestCount + "&pays="+pays_,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // The server marks the end of the results with the literal array
                        // ["Error"], which is compared as text. In that case loading stays true,
                        // so scrolling requests no further pages; only refresh or a search calls
                        // getData again.
                        if(response.toString().compareTo("[\"Error\"]")==0){

                            mAdapter.notifyDataSetChanged();

                            // The no-result message appears only for a filtered search with
                            // nothing loaded. An empty unfiltered list leaves both layouts as they
                            // were.
                            if(list.isEmpty() && pays.compareTo("Tous les pays")!=0){
                                textView.setText("Aucun resultat trouve !!");
                                ryt_annonce.setVisibility( View.GONE);
                                ryt_notconnexion.setVisibility( View.VISIBLE);

                            }
                        }else {
                            ryt_annonce.setVisibility( View.VISIBLE);
                            ryt_notconnexion.setVisibility( View.GONE);
                            // A normal array, even an empty one, clears loading, so the next
                            // scroll to the bottom requests the following page.
                            loading = false;
                            parseData( response );

                        }
                        progressbar.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or parse error, the list is hidden and the not-connected
                        // layout is shown. loading stays true, so only refresh or a search
                        // retries.
                        progressbar.setVisibility( View.GONE);
                        ryt_annonce.setVisibility( View.GONE);
                        ryt_notconnexion.setVisibility( View.VISIBLE);
                    }
                }
        );

        return jsonArrayRequest;
    }

    /**
     * Sets loading before queuing, so the scroll listener starts no second request meanwhile. The
     * request captures the current requestCount, and only then is the counter advanced.
     */
    private void getData() {

        loading = true;
        // Clearing the cache stops a repeated URL, such as page 1 after a refresh, from being
        // answered by Volley's cache.
        requestQueue.getCache().clear();
        requestQueue.add(getDataFromServer(requestCount));
        requestCount++;
    }

    /**
     * Turns each array element into one Espace and appends it to the shared list, then redraws the
     * list once for the whole page.
     */
    private void parseData(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            Espace espace = new Espace();
           try {
                JSONObject json = response.getJSONObject( i );
               // getString throws JSONException if a key is absent, which skips the remaining
               // fields of that row.
               espace.setIdPersonnel( json.getString( "idPersonnel" ) );
               espace.setNom( json.getString( "nom" ) );
               espace.setPrenom( json.getString( "prenom" ) );
               espace.setVille( json.getString( "ville" ) );
               espace.setTel( json.getString( "tel" ) );
               espace.setEmail( json.getString( "email" ) );
               espace.setCategoriepers( json.getString( "categorie" ) );
               espace.setEntreprise( json.getString( "entreprise" ) );
               espace.setProfile( json.getString( "photo" ) );
               espace.setTypecompte( json.getString( "typecompte" ) );
               espace.setPays( json.getString( "pays" ) );
               espace.setNbannonce( json.getString( "nbannonce" ) );
               espace.setSiteweb( json.getString( "siteweb" ) );
               espace.setDescription( json.getString( "description" ) );

               Log.e("setNbannonce" ,json.getString( "nbannonce" ));

            } catch (JSONException e) {
                // The exception is only printed. The partly filled Espace is still added below, so
                // every array element produces exactly one list row.
                e.printStackTrace();
            }


            list.add(espace);
        }

        if (response.length() != 0){
            Log.e("PageAnnonce ", " Titre"+list.size());
            Log.e("PageAnnonce", " reseau");

        }

        if (response.length() == 0){
            Log.e("zero annonce", " banki");

        }


        mAdapter.notifyDataSetChanged();

    }

    /**
     * Returns true only when the adapter has items and the last one is fully visible; for example,
     * with 10 items, position 9 must be completely on screen.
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
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled( recyclerView, dx, dy );

            // canScrollVertically(1) is false once the list cannot move further down. Together
            // with the loading flag, this ensures a new page is requested only when the bottom is
            // reached and no request is pending.
            if (!loading && !recyclerView.canScrollVertically(1)) {
                if (isLastItemDisplaying(recyclerView)) {
                    getData();
                }
            }

            // The pull-to-refresh gesture is enabled only while the scroll has no horizontal
            // movement.
            if (dx == 0){
                mSwipeRefreshLayout.setEnabled( true );

            }else {
                mSwipeRefreshLayout.setEnabled( false );

            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops this view's request queue, because a new queue is created the next time the view
        // is built.
        requestQueue.stop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each pause replaces the bundle and stores only the layout manager's scroll state.
        mBundleRecyclerViewState = new Bundle();
        Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable( KEY_RECYCLER_STATE, listState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The bundle is null until the first pause. The restored position applies to the rows the
        // list holds at that moment.
        if (mBundleRecyclerViewState != null) {
            Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }


    }
}
