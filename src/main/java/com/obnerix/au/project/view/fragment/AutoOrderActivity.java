/*
 * Loads the signed-in user's pending auto orders from the server and lists them in a RecyclerView,
 * with a search bar that the host activity's search icon shows and hides. onCreateView reads the
 * user id from SessionManager, builds the request URL, wires the search toggle, shows a progress
 * dialog and starts getAutoOrders, which returns at once while Volley does the fetch. The response
 * is read one element at a time. If an element's "getPendingHistory" is null, a dialog offers to
 * open MyAccount; otherwise each entry in that array becomes an AutoOrderModel row. After the loop
 * a new adapter over the collected list is set and the dialog is hidden.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.AutoOrderModel;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoOrderActivity extends Fragment {
    /**
     * Built again from scratch on each response, and the adapter keeps a reference to this same
     * list object.
     */
    ArrayList<AutoOrderModel> autoorderlists;
    RecyclerView rView;
    RecyclerViewAdapterAutoorder rcAdapter;
    ProgressDialog pDialog;
    /**
     * Filled in onCreateView, which must run before getAutoOrders reads it.
     */
    String autoorder_url = "";
    SharedPreferences prefs,prefscount;
    String promocodestore,userid,prodcounter,session_counter,counters,noticounts;
    EditText searchedt;
    SessionManager session;
    LinearLayout search_linears;
    /**
     * 1 means the search bar is hidden and 2 means it is shown; each tap on the search icon
     * switches between the two.
     */
    int counter;
    TextView autotxt;

    ArrayList<CartModel> viewcartlist;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getCurrentFocus returns null when no view in the window has focus, so the keyboard is
        // hidden only if some view holds focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves it to the fragment manager to add the view to the
        // container.
        View rootView = inflater.inflate(R.layout.listview_autoorder, container, false);

        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");

        session = new SessionManager(getActivity());
        userid = session.userID();
        prodcounter = session.usercounter();

        prefscount  = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        // Null is the default when no count has been stored under this key.
        noticounts = prefscount.getString("noticount",null);

        counter=1;

        // The user id is added to the URL as the userID query parameter, so every fetch is scoped
        // to the current session's user.
        autoorder_url =Utils.api + "AutoOrder?userID="+userid;

         /* Search Button */
        search_linears = rootView.findViewById(R.id.search_linears);
        searchedt= rootView.findViewById(R.id.search_products_autoorder);
        /* Search Button */

        search_linears.setVisibility(View.GONE);
        // The search bar starts hidden, so counter starts at 1 to match.
        counter = 1;

        // imgserach is a static view in MainActivity that every fragment shares, so
        // setOnClickListener replaces whatever listener the last created fragment set; the newest
        // fragment's view handles the taps.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Trace: the first tap sees counter 1, shows the bar and sets counter to 2; the
                // next tap takes the else branch, hides the bar and resets counter to 1.
                if(counter==1){

                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;

                    if (keyboard != null) {
                        // toggleSoftInput flips the keyboard's current state rather than forcing
                        // it open or closed, so the same call opens it here and closes it in the
                        // hide branch.
                        keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }

                    // Focus moves to the field so the keyboard that was just toggled types into
                    // it.
                    searchedt.requestFocus();
                    // The listener is installed again every time the bar opens, and each install
                    // replaces the one before it.
                    searchedt.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the keyboard's search action is handled here; any other action
                            // returns false so the editor runs its default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword", searchedt.getText().toString());
                                // The typed keyword goes to SearchResult under "search_keyword".
                                // The transaction is added to the back stack, so pressing Back
                                // returns to this list.
                                Fragment searchresult = new SearchResult();
                                searchresult.setArguments(bundle);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container,searchresult)
                                        .addToBackStack(null)
                                        .commit();
                                return true;
                            }
                            return false;
                        }
                    });
                }
                else {
                    search_linears.setVisibility(View.GONE);
                    counter=1;
                    if (keyboard != null) {
                        keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });

        rView = rootView.findViewById(R.id.recycler_viewautoorder);
        rView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rView.setLayoutManager(layoutManager);
        autotxt=rootView.findViewById(R.id.autoText);


        // The dialog is shown before the request starts, so the showpDialog call inside
        // getAutoOrders does nothing.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();

        // The view is returned before any data arrives; rows show up only when the response
        // callback sets the adapter.
        getAutoOrders();
        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getAutoOrders() {
        // When there is no network, no request is sent and the dialog is hidden.
        if (Utils.isNetConnected(getActivity())) {

            showpDialog();
            // With only a URL and listeners given, Volley sends a GET with no body and expects a
            // JSON array in the reply.
            JsonArrayRequest req = new JsonArrayRequest(autoorder_url,
                    new Response.Listener<JSONArray>() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onResponse(JSONArray response) {
                            // A fresh list on each response means a repeated load does not add
                            // duplicate rows.
                            autoorderlists = new ArrayList<>();
                            for(int i =0; i < response.length(); i++) {
                                // A JSONException in one element is logged and skips the rest of
                                // that element; the loop goes on with the next element.
                                try {
                                    JSONObject jsonObj = response.getJSONObject(i);
                                    String autoText= jsonObj.getString("autoText");

                                    // org.json's getString returns the text "null" for a JSON
                                    // null, so this string comparison is how a missing history is
                                    // detected.
                                    if(jsonObj.getString("getPendingHistory").equals("null")){
                                        // A dialog is built for each element that has no history,
                                        // so a response with several such elements stacks several
                                        // dialogs.
                                        AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(getActivity());
                                        AlertDialogBuilder.setMessage("You have no upcoming auto delivery");
                                        AlertDialogBuilder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // OK opens MyAccount and adds it to the back stack;
                                                // Cancel only closes the dialog.
                                                getActivity().getSupportFragmentManager().beginTransaction()
                                                        .replace(R.id.frame_container,new MyAccount())
                                                        .addToBackStack(null)
                                                        .commit();
                                            }
                                        });
                                        AlertDialogBuilder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        AlertDialog alertDialog = AlertDialogBuilder.create();
                                        alertDialog.show();
                                    }else {

                                        JSONArray jsonArrayGroup = jsonObj.optJSONArray("getPendingHistory");
                                        // Each entry is read with getString, so a missing key
                                        // throws. Rows already added from this element are kept,
                                        // and the rest of the element is skipped.
                                        for (int j = 0; j < jsonArrayGroup.length(); j++) {
                                            JSONObject jsonChildObj = jsonArrayGroup.getJSONObject(j);

                                            AutoOrderModel automodel = new AutoOrderModel();

                                            automodel.setAutoOrder_ID(jsonChildObj.getString("orderID"));
                                            automodel.setAutoOrder_ref(jsonChildObj.getString("header"));
                                            automodel.setAutoOrder_freq(jsonChildObj.getString("frequency"));
                                            automodel.setAutoOrder_packdesc(jsonChildObj.getString("packDesc"));
                                            automodel.setReOrderDate(jsonChildObj.getString("reOrderDate"));

                                            // adding auto order to the list
                                            autoorderlists.add(automodel);
                                        }
                                    }

                                    // Runs after the rows, so it is skipped when an element
                                    // throws. When several elements succeed, the last one's text
                                    // is what stays on screen.
                                    autotxt.setText(autoText);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // An adapter is set even when the list is empty, and the RecyclerView
                            // then shows no rows.
                            rcAdapter = new RecyclerViewAdapterAutoorder(getActivity(), autoorderlists);
                            rView.setAdapter(rcAdapter);

                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The same toast appears for every kind of Volley error, such as a timeout or
                    // a server error.
                    Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
                    // hide the progress dialog
                    hidepDialog();
                }
            });
            // Adding request to request queue
            Controller.getInstance().addToReqQueue(req,"jreq");
        } else {
            hidepDialog();
        }
    }


    /**
     * Holds the caller's list by reference, so any later change to autoorderlists shows up only
     * after notifying the adapter.
     */
    public class RecyclerViewAdapterAutoorder extends RecyclerView.Adapter<RecyclerViewAdapterAutoorder.RecyclerViewHolders> {

        /**
         * This is the fragment's list object itself, so getItemCount always reflects that list's
         * current size.
         */
        private ArrayList<AutoOrderModel> childlistData;
        private Context context;
        RecyclerViewAdapterAutoorder(Context context,ArrayList<AutoOrderModel> childData) {
            this.context=context;
            this.childlistData=childData;
        }

        @NonNull
        @Override
        public RecyclerViewHolders onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // The parent supplies layout params, and the RecyclerView attaches the row itself, so
            // attachToRoot is false.
            View listItem = LayoutInflater.from(context).inflate(R.layout.listitem_autoorder, parent, false);

            return new RecyclerViewHolders(listItem);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final RecyclerViewHolders Viholder, final int position) {

            // Four fields of the model at this position fill the row's four text views; the
            // frequency and date get fixed labels in front of them.
            Viholder.refnum.setText(childlistData.get(position).getAutoOrder_ref());
            Viholder.freq.setText("Frequency# "+childlistData.get(position).getAutoOrder_freq());
            Viholder.dates.setText("Next Order Date : "+childlistData.get(position).getReOrderDate());
            Viholder.names.setText(childlistData.get(position).getAutoOrder_packdesc());

        }

        @Override
        public int getItemCount() {
            return childlistData.size();
        }

        /**
         * Looks up the row's text views once per inflated row, so rebinding a recycled row skips
         * findViewById.
         */
        class RecyclerViewHolders extends RecyclerView.ViewHolder {
            TextView refnum,freq,dates,names;
            RecyclerViewHolders(View itemView) {
                super(itemView);
                refnum=itemView.findViewById(R.id.autoorder_ref);
                freq=itemView.findViewById(R.id.autoorder_freq);
                dates=itemView.findViewById(R.id.autoorder_date);
                names=itemView.findViewById(R.id.autoorder_name);
            }
        }
    }
    private void showpDialog() {
        // Calls show only when the dialog is hidden, so showing it twice does nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        // Calls dismiss only when the dialog is showing, so calling this after the dialog is
        // already hidden does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
