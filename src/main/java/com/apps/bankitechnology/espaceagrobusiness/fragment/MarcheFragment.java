/*
 * Shows a paged, filterable list of announcements fetched as JSON arrays with Volley, appending
 * each page to one list that backs the recycler adapter. getData queues one page request built by
 * getDataFromServer and advances the page counter. The response handler either appends rows
 * through parseData or, on the literal ["Error"] reply, ends paging. Scrolling to the bottom,
 * pulling to refresh and confirming the search dialog all go through getData; the last two first
 * reset the counter to 1 and empty the list. The loading flag, the page counter and the three
 * filter strings are the state these paths share.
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
import com.apps.bankitechnology.espaceagrobusiness.adapter.MarcheListAdapter;
import com.apps.bankitechnology.espaceagrobusiness.data.Constant;
import com.apps.bankitechnology.espaceagrobusiness.model.Annonce;
import com.apps.bankitechnology.espaceagrobusiness.utility.NetworkUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarcheFragment extends Fragment {

    private View view;

    private RecyclerView recyclerView;
    private RequestQueue requestQueue;
    /**
     * This same object is handed to MarcheListAdapter in onCreateView. Code here only appends to
     * it or clears it, and then notifies the adapter.
     */
    List<Annonce> list;
    private MarcheListAdapter  mAdapter;
    /**
     * The three default strings double as "no filter" markers: onResponse compares against them to
     * decide whether an empty result gets a message. Each is sent as a query parameter with its
     * spaces replaced.
     */
    private String categorie = "Toutes les categories" ;
    private String typeannonce = "Tous les types annonces" ;
    private String pays = "Tous les pays" ;
    /**
     * Number of the next page to request, starting at 1. getData sends it and then increments it,
     * so after the first load it is 2.
     */
    private int requestCount = 1;
    // True from a page request until a page with rows arrives: scrolling asks for no other page meanwhile
    private boolean loading;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressbar;
    private RelativeLayout ryt_annonce,ryt_notconnexion;
    private TextView textView;
    // Save Current Recycler List state //
    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * Static, so the saved scroll position outlives this fragment's view and is shared by every
     * instance of the class. It is null until the first onPause.
     */
    private static Bundle mBundleRecyclerViewState;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Filters are reset to their defaults and the page counter to 1 every time the view is
        // created. A recreated view therefore starts from an unfiltered first page in a new, empty
        // list.
        view = inflater.inflate(R.layout.fragment_marche, container, false);
        setHasOptionsMenu(true);

        // Init initial search selection profile //

        categorie = "Toutes les categories" ;
        typeannonce = "Tous les types annonces" ;
        pays = "Tous les pays" ;


        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        ryt_annonce   = (RelativeLayout) view.findViewById(R.id.ryt_annonce);
        ryt_notconnexion  = (RelativeLayout) view.findViewById(R.id.ryt_notconnexion);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swifeRefresh);
        textView = (TextView) view.findViewById(R.id.txtMessage);
        list = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        requestQueue = Volley.newRequestQueue(getContext());
        requestCount = 1;

        if (!NetworkUtility.isConecctedToInternet(getContext())) {

            // With no connection nothing is fetched; the spinner stops after 3 s and a pull
            // retries.
            mSwipeRefreshLayout.setRefreshing(true);

            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 3000);

            Log.e("verifier connexion", "no connect   " + list.size());

        } else{

            // getData runs before mAdapter is assigned below. Volley delivers the response later
            // on the main thread, after this method has returned, so onResponse finds the adapter
            // set.
            getData();
            Log.e("verifier connexion", " connect") ;
        }


        mSwipeRefreshLayout.setEnabled(true);
        // With an empty list isLastItemDisplaying is false, so scrolling alone never fetches the
        // first page; that takes a refresh or a search.
        recyclerView.addOnScrollListener(new  ScrollListener());
        mAdapter = new MarcheListAdapter(getActivity(), list);
        recyclerView.setAdapter(mAdapter);
        Log.e("nb items", "" + mAdapter.getItemCount());
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The refresh reloads page 1 into an emptied list; the spinner stops after 3 s.
                        mSwipeRefreshLayout.setRefreshing(true);
                        requestCount = 1;
                        list.clear();
                        // The adapter is told right after the clear, so it does not keep positions
                        // for rows that are gone while page 1 is loading.
                        mAdapter.notifyDataSetChanged();

                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);

                            }
                        }, 3000);

                        // Unlike the startup path, this fetches without checking connectivity. A
                        // failed request lands in the error listener, which swaps in the
                        // no-connection panel.
                        getData();
                        Log.e("taille l",String.valueOf(list.size()));
                    }
                }
        );
        return view;

    }

    /**
     * Builds the search dialog from dialog_find's three spinners. Their choices become the filter
     * strings only when VALIDER is pressed; ANNULER just closes the dialog.
     */
    private  void showSearchDialog(final Context ctx){
        final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        final View alertDialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_find, null);
        final Spinner SpinnCategorie = (Spinner) alertDialogView.findViewById(R.id.SpinnCategorie);
        final Spinner SpinnTypeAnn = (Spinner) alertDialogView.findViewById(R.id.SpinnTypeAnn);
        final Spinner SpinnPays = (Spinner) alertDialogView.findViewById(R.id.SpinnPays);

        dialog.setTitle("Recherche")
                .setIcon(R.mipmap.ic_launcher)
                .setView(alertDialogView)
                .setNeutralButton("ANNULER", null)
                .setPositiveButton("VALIDER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {


                        // Same reset as pull-to-refresh: page 1 and an empty list. The chosen
                        // filters are read before getData so the new URL carries them.
                        requestCount=1;
                        list.clear();
                        categorie = SpinnCategorie.getSelectedItem().toString();
                        typeannonce = SpinnTypeAnn.getSelectedItem().toString();
                        pays = SpinnPays.getSelectedItem().toString();
                        getData();

                    }
                })


                .show();

        // Preselection runs after show() and sets each spinner to the filter currently in force,
        // so reopening the dialog shows the active search.
        selectSpinnerValue(SpinnCategorie,categorie);
        selectSpinnerValue(SpinnTypeAnn,typeannonce);
        selectSpinnerValue(SpinnPays,pays);

    }

    /**
     * Selects the first item whose toString equals myString; if none matches, the spinner keeps
     * its current selection. For example, "Tous les pays" at index 0 leads to setSelection(0).
     */
    private  void selectSpinnerValue(Spinner spinner, String myString)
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

        switch (item.getItemId())
        {
            case R.id.action_search:
                // Returns true to mark the item handled; any other item falls through to the
                // default handling.
                this.showSearchDialog(getContext());

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The parameter shadows the field, so the page number is the value getData passed in. Only
     * spaces are replaced in filter values: "Tous les pays" becomes "Tous%20les%20pays" in the
     * query string.
     */
    private JsonArrayRequest getDataFromServer(int requestCount){

        progressbar.setVisibility(View.VISIBLE);
        final String categorie_   = categorie.replace(" ","%20");
        final String typeannonce_ = typeannonce.replace(" ","%20");
        final String pays_        = pays.replace(" ","%20");

        Log.e("url marchefr",Constant.MARCHELIST_URL+requestCount+"&categorie="+categorie_+"&typeannonce="+typeannonce_+"&pays="+pays_);
        // The URL is MARCHELIST_URL followed directly by the page number, then the categorie,
        // typeannonce and pays parameters.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Constant.MARCHELIST_URL+requestCount+"&categorie="+categorie_+"&typeannonce="+typeannonce_+"&pays="+pays_, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // we got string json array response from server
                Log.e("response dialog",response.toString());
                // The whole array, compared as text with the literal ["Error"], is the end-of-data
                // signal. loading is left true in this branch, so scrolling asks for no more pages
                // until a refresh or a search calls getData again.
                if (response.toString().compareTo("[\"Error\"]") == 0)
                {
                    mAdapter.notifyDataSetChanged();

                    // The "no result" message appears only when some filter is active and nothing
                    // was found. Otherwise running out of pages just leaves the current list on screen.
                    if (list.isEmpty() && ((categorie.compareTo("Toutes les categories") !=0 ) || (typeannonce.compareTo("Tous les types annonces") !=0 ) || (pays.compareTo("Tous les pays") !=0 )))
                    {
                        textView.setText("Aucun resultat trouvé !!");
                        ryt_annonce.setVisibility(View.GONE);
                        ryt_notconnexion.setVisibility(View.VISIBLE);
                    }
                }
                else{


                    // A page with rows brings the list panel back in case an earlier failure or
                    // empty search had hidden it.
                    ryt_annonce.setVisibility(View.VISIBLE);
                    ryt_notconnexion.setVisibility(View.GONE);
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

                // loading also stays true after a failure, so the scroll listener stops paging
                // until a refresh or a search calls getData again.
                ryt_annonce.setVisibility(View.GONE);
                ryt_notconnexion.setVisibility(View.VISIBLE);

            }
        });


        return jsonArrayRequest;
    }

    /**
     * Order matters. loading is set before the request is queued, so the scroll listener cannot
     * fire a second request for the same page. The counter is bumped only after its current value
     * has gone into the URL.
     */
    private void getData(){

        loading = true;
        // Clear cache for receive last data
        requestQueue.getCache().clear();
        requestQueue.add(getDataFromServer(requestCount));
        requestCount++;
    }

    /**
     * Each array element becomes an Annonce, read field by field with getString. A missing key or
     * a non-object element throws JSONException, which is only printed, and the Annonce filled up
     * to that point is still added. The adapter is notified once, after the whole page.
     */
    private void parseData(JSONArray response){

        for (int i = 0; i < response.length(); i++) {
            Annonce annonce = new Annonce();
            JSONObject json = null;

            try {
                json = response.getJSONObject(i);
                annonce.setIdannonce(json.getString("idannonce"));
                annonce.setTitre(json.getString("titre"));
                annonce.setCommentaire(json.getString("commentaire"));
                annonce.setPays(json.getString("pays"));
                annonce.setPrix(json.getString("prix"));
                annonce.setIdpersonnel(json.getString("idpersonnel"));
                annonce.setCategorie(json.getString("categorie"));
                annonce.setTypeannnonce(json.getString("typeannnonce"));
                annonce.setStock(json.getString("stock"));
                annonce.setPhoto(json.getString("photo"));
                annonce.setDatecreate(json.getString("datecreate"));
                annonce.setNom(json.getString("nom"));
                annonce.setPrenom(json.getString("prenom"));
                annonce.setVille(json.getString("ville"));
                annonce.setTel(json.getString("tel"));
                annonce.setEmail(json.getString("email"));
                annonce.setCategoriepers(json.getString("categoriepers"));
                annonce.setEntreprise(json.getString("entreprise"));
                annonce.setProfile(json.getString("profile"));
                annonce.setTypecompte(json.getString("typecompte"));
                annonce.setMasquermail(json.getString("masquermail"));
                annonce.setMasquertel(json.getString("masquertel"));





            } catch (JSONException e) {
                e.printStackTrace();
            }

            list.add(annonce);
        }


        mAdapter.notifyDataSetChanged();
    }

    /**
     * True only when the list has rows and its last row is completely visible. With 10 rows, a
     * last fully visible position of 9 gives true and 8 gives false; NO_POSITION or an empty list
     * gives false.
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

            // Loads the next page when the list cannot scroll further down, unless a page is
            // still loading or the last one has been passed.
            if (!loading && !recyclerView.canScrollVertically(1) && isLastItemDisplaying(recyclerView)) {
                getData();
            }
            // Any horizontal movement disables pull-to-refresh for that scroll event, and a purely
            // vertical scroll re-enables it.
            if(dx==0) {
                mSwipeRefreshLayout.setEnabled(true);
            } else {
                mSwipeRefreshLayout.setEnabled(false);
            }


        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // requestQueue is always created in onCreateView here, so it is not null at this point.
        // Stopping it halts the queue's dispatchers, so no further queued page requests are
        // started.
        requestQueue.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Save list state
        mBundleRecyclerViewState = new Bundle();
        // Saved on every pause so that onResume can put the list back at the same scroll position.
        Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mBundleRecyclerViewState != null){
            // Restore state
            Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            // Because the bundle is static, a freshly created view also receives the position
            // saved by an earlier one.
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

}
