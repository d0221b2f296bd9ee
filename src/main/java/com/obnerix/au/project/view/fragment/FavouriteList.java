/*
 * Shows the signed-in user's favourite products in a RecyclerView and lets the user remove them or
 * open one. FavListParcing posts userID with action "0" to the fetch URL. It flattens the nested
 * reply (outer array, then each itemList, then each prodDetails) into FavouriteModel rows and
 * hands them to a new FavAdapter. Tapping a row's heart and confirming calls FavListSetParcing,
 * which posts action "2" with that product ID and redraws from the list the server returns.
 * Tapping elsewhere on a row opens ProductLanding. Both requests share one ProgressDialog and the
 * rView, notavailble and favlist fields, so onCreateView must set these up before the first
 * request.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.FavouriteModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteList extends Fragment {

    /**
     * Rows from the latest server reply. Each load assigns a fresh list instead of clearing this
     * one, so an adapter built on the previous list keeps its rows until it is replaced.
     */
    ArrayList<FavouriteModel> favlist;
    /**
     * Created in onCreateView before the first request; showpDialog and hidepDialog assume it is
     * non-null.
     */
    ProgressDialog pDialog;
    SessionManager session;
    RecyclerView rView;
    FavAdapter rcAdapter;
    /**
     * notavailble is made visible when any outer reply element has an itemList of "null". Nothing
     * in this class hides it again for the life of the view.
     */
    TextView notavailble, offertxt;
    String userid;
    /**
     * like_url takes removal posts (action "2") and url takes list fetches (action "0"); both send
     * a JSON body and expect a JSON array back.
     */
    String like_url = Utils.api + "Favorites/FavoritesSet";
    String url = Utils.api + "Favorites/FavoritesGet";
    SharedPreferences prefs, prefscount;
    String promocodestore, noticounts;
    EditText searchedt;
    String searchresult, prodcounter, counters, session_counter;
    int counter;

    private void hideKeyboard() {
        // Hide the keyboard if a view has focus
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs once the host activity is ready, so any keyboard still open from the previous screen is
     * closed when this list appears.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.listview_favourite, container, false);
        session = new SessionManager(getActivity());
        userid = session.userID();
        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");
        offertxt = v.findViewById(R.id.offertitle);
        prodcounter = session.usercounter();
        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", null);
        searchedt = v.findViewById(R.id.search_products_favlist);
        searchedt.setVisibility(View.GONE);
        counter = 1;
        // counter 1: search field hidden, counter 2: search field shown
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (counter == 1) {
                    searchedt.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {
                        // toggleSoftInput flips the keyboard's current state, which is why the
                        // same call is used here to open it and in the else branch to close it.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    // A new editor listener is attached each time the field is shown; it replaces
                    // the previous one, so only one SearchResult transaction runs per search
                    // action.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the search action is consumed; returning false for other
                            // actions lets the editor apply its default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle data = new Bundle();
                                // The text is passed as typed, including an empty string, to
                                // SearchResult under "search_keyword".
                                data.putString("search_keyword", searchedt.getText().toString());
                                Fragment fragModel = new SearchResult();
                                fragModel.setArguments(data);
                                // replace plus addToBackStack lets Back return to this list after
                                // a search.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, fragModel)
                                        .addToBackStack(null)
                                        .commit();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {

                    searchedt.setVisibility(View.GONE);
                    counter = 1;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });

        notavailble = v.findViewById(R.id.favlist_notavailable);
        notavailble.setVisibility(View.GONE);
        rView = v.findViewById(R.id.recycler_favlist);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // Called last because the response callbacks use rView, notavailble and pDialog, which are
        // all assigned above.
        FavListParcing();
        return v;
    }

    /**
     * Loads the favourites. For example, a reply of
     * [{"itemList":[{"prodDetails":[p1,p2]},{"prodDetails":null}]}] gives two rows, p1 and p2; the
     * second itemList entry is skipped because its prodDetails reads as "null".
     */
    public void FavListParcing() {
        // When offline, no request is made and no dialog is shown; only the snackbar in the else
        // branch appears.
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map params = new HashMap();
            params.put("userID", userid);
            params.put("action", "0");
            JsonArrayRequest stringRequest = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(params),

                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            try {
                                // Starts an empty list for each reply, so rows never accumulate
                                // across loads.
                                favlist = new ArrayList<>();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) response.get(i);
                                    // getString throws JSONException when the key is missing. The
                                    // catch below then abandons the whole reply: no adapter is set
                                    // and no toast is shown, but the dialog is still hidden.
                                    String values = jsonObject.getString("itemList");
                                    // Both a JSON null and the literal text "null" read as "null"
                                    // through getString, and either one counts as no items.
                                    if (values.equals("null")) {

                                        notavailble.setVisibility(View.VISIBLE);

                                    } else {

                                        final JSONArray array = jsonObject.optJSONArray("itemList");
                                        for (int j = 0; j < array.length(); j++) {
                                            final JSONObject jsonObject1 = (JSONObject) array.get(j);
                                            String values2 = jsonObject1.getString("prodDetails");
                                            if (!values2.equals("null")) {
                                                final JSONArray array1 = jsonObject1.optJSONArray("prodDetails");
                                                for (int k = 0; k < array1.length(); k++) {
                                                    final JSONObject jsonObject2 = (JSONObject) array1.get(k);
                                                    final FavouriteModel favmodelobj = new FavouriteModel();

                                                    // Every field is read with getString, so one product
                                                    // missing any of these seven keys aborts the parse
                                                    // for the entire reply.
                                                    favmodelobj.setProFilter_ID(jsonObject2.getString("productID"));
                                                    favmodelobj.setProFilter_Img(jsonObject2.getString("ImagePath"));
                                                    favmodelobj.setProFilter_isFavoritesProduct(jsonObject2.getString("isFavoritesProduct"));
                                                    favmodelobj.setProFilter_Price(jsonObject2.getString("productSP"));
                                                    favmodelobj.setProFilter_Name(jsonObject2.getString("narration"));
                                                    favmodelobj.setProFilter_Rating(jsonObject2.getString("starRating"));
                                                    favmodelobj.setProFilter_ratecount(jsonObject2.getString("productRating"));
                                                    favlist.add(favmodelobj);
                                                }
                                            }
                                        }
                                    }
                                }
                                // An empty result shows a toast and keeps the previous adapter.
                                // For example, the reply [{"itemList":null}] makes notavailble
                                // visible and also shows the toast.
                                if (favlist != null && favlist.size() != 0) {
                                    rcAdapter = new FavAdapter(getActivity(), favlist);
                                    rView.setAdapter(rcAdapter);
                                } else {
                                    Toast.makeText(getActivity(), "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after both a successful parse and a caught JSONException, so
                            // the dialog never stays up after a reply.
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or HTTP error only the dialog is closed; the list keeps
                            // whatever it showed before, and no message appears.
                            hidepDialog();
                        }
                    }
            );
            // 60000 ms timeout with 0 retries, so a timed-out or failed POST is not resent; with
            // no retries the backoff multiplier has no effect.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new Volley queue is built for each call instead of reusing a shared one.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        } else {
            // The snackbar is anchored to mainLayout in the host activity, not to this fragment's
            // view.
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    /**
     * Removes one product with action "2" and redraws from the list the server sends back.
     */
    public void FavListSetParcing(final String Productid) {
        if (Utils.isNetConnected(getActivity())) {
            // A new list, so the current adapter keeps its rows until the reply redraws them.
            favlist = new ArrayList<>();
            showpDialog();

            Map params = new HashMap();
            params.put("userID", userid);
            params.put("productID", Productid);
            params.put("action", "2");

            JsonArrayRequest stringRequest = new JsonArrayRequest(Request.Method.POST, like_url, new JSONObject(params),

                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            try {

                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) response.get(i);
                                    String values = jsonObject.getString("itemList");
                                    if (values.equals("null")) {

                                        notavailble.setVisibility(View.VISIBLE);
                                    } else {
                                        final JSONArray array = jsonObject.optJSONArray("itemList");
                                        for (int j = 0; j < array.length(); j++) {
                                            final JSONObject jsonObject1 = (JSONObject) array.get(j);
                                            String values2 = jsonObject1.getString("prodDetails");
                                            if (!values2.equals("null")) {
                                                final JSONArray array1 = jsonObject1.optJSONArray("prodDetails");

                                                for (int k = 0; k < array1.length(); k++) {
                                                    final JSONObject jsonObject2 = (JSONObject) array1.get(k);
                                                    final FavouriteModel favmodelobj = new FavouriteModel();

                                                    favmodelobj.setProFilter_ID(jsonObject2.getString("productID"));
                                                    favmodelobj.setProFilter_Img(jsonObject2.getString("ImagePath"));
                                                    favmodelobj.setProFilter_isFavoritesProduct(jsonObject2.getString("isFavoritesProduct"));
                                                    favmodelobj.setProFilter_Price(jsonObject2.getString("productSP"));
                                                    favmodelobj.setProFilter_Name(jsonObject2.getString("narration"));
                                                    favmodelobj.setProFilter_Rating(jsonObject2.getString("starRating"));
                                                    favmodelobj.setProFilter_ratecount(jsonObject2.getString("productRating"));
                                                    favlist.add(favmodelobj);
                                                }
                                            }
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Runs outside the try, so the adapter is always rebuilt from the
                            // reply. That means the rows parsed before a JSONException, or an
                            // empty list after the last favourite is removed, replace the old
                            // rows. Unlike FavListParcing, no toast is shown for an empty result.
                            rcAdapter = new FavAdapter(getActivity(), favlist);
                            rView.setAdapter(rcAdapter);

                            hidepDialog();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // favlist has already been replaced at the start of the method, but
                            // the adapter still holds the old list, so the screen keeps its
                            // previous rows after a failed removal.
                            hidepDialog();

                        }
                    }
            );
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    /**
     * The isShowing guards let the two request paths call show and hide without double-showing or
     * dismissing a closed dialog.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Binds FavouriteModel rows to list_item_favlist views. It keeps the list it was given and is
     * never notified of changes; each reply builds a new adapter instead.
     */
    public class FavAdapter extends RecyclerView.Adapter<FavAdapter.FavHolder> {
        private ArrayList<FavouriteModel> favList;
        private Context context;

        FavAdapter(Context context, ArrayList<FavouriteModel> favList) {
            this.context = context;
            this.favList = favList;
        }

        @NonNull
        @Override
        public FavHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_favlist, parent, false);
            return new FavHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull FavHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.product_name.setText(favList.get(position).getProFilter_Name());
            holder.product_price.setText(favList.get(position).getProFilter_Price());
            holder.favrate_count.setText(favList.get(position).getProFilter_ratecount());
            // Picasso shows progress_animation while loading and nopreview if the image path fails
            // to load.
            Picasso.get()
                    .load(favList.get(position).getProFilter_Img())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.nopreview)
                    .into(holder.product_pic);
            // The rating value is loaded as an image path into the favrate ImageView, not shown as
            // text; the rating count goes into favrate_count above.
            Picasso.get()
                    .load(favList.get(position).getProFilter_Rating())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.nopreview)
                    .into(holder.favrate);

            // Every row is drawn with the like icon; isFavoritesProduct is stored on the model but
            // not read here.
            holder.favpic.setImageResource(R.drawable.like);

            holder.favpic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Asks for confirmation first; Cancel only closes the dialog and sends no
                    // request.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.app_name)
                            .setCancelable(true)
                            .setMessage("Are you sure you want to remove " + favList.get(position).getProFilter_Name() + " from Favourites?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The product ID is read here, before FavListSetParcing
                                    // replaces the list.
                                    FavListSetParcing(favList.get(position).getProFilter_ID());
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();

                }
            });
        }

        @Override
        public int getItemCount() {
            return favList.size();
        }

        /**
         * The whole row opens the product. The heart icon has its own listener set in
         * onBindViewHolder, so tapping it asks to remove the product instead.
         */
        class FavHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView product_name, product_price, favrate_count;
            ImageView product_pic, favpic, favrate;

            FavHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                product_name = itemView.findViewById(R.id.fav_title);
                product_price = itemView.findViewById(R.id.fav_detailtext);
                product_pic = itemView.findViewById(R.id.fav_image);
                favpic = itemView.findViewById(R.id.favlist_likes);
                favrate = itemView.findViewById(R.id.fav_rating);
                favrate_count = itemView.findViewById(R.id.fav_ratecount);
            }

            @Override
            public void onClick(View view) {

                // Reads the position when the row is tapped, not when it was bound, so the row
                // that was actually clicked is used.
                int position = getAdapterPosition();
                Bundle bundle = new Bundle();
                // The product ID, name and price go to ProductLanding as arguments under the
                // "selpro" keys.
                bundle.putString("selproid", favList.get(position).getProFilter_ID());
                bundle.putString("selproname", favList.get(position).getProFilter_Name());
                bundle.putString("selproprice", favList.get(position).getProFilter_Price());
                Fragment selectedproduct = new ProductLanding();
                selectedproduct.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, selectedproduct)
                        .addToBackStack(null)
                        .commit();
            }
        }

    }
}
