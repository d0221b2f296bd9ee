/*
 * Shows the signed-in user's shipping addresses in a list and lets them pick one for delivery,
 * edit it, delete it or add a new one. getAddress fetches the list as a JSON array and either
 * hands it to AddressAdapter or, when the first address is incomplete, jumps straight to the edit
 * screen. Only one row is selected at a time, and only that row shows its extra panel. Its deliver
 * button opens the order summary with that row's shipping id. A delete click copies the row into
 * the del* fields, and Removeaddress then posts them and refetches. Adding an address launches a
 * separate activity with request code 19, and onActivityResult refetches when it returns OK.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.DeliveryProductModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.AddNewShippingAddress;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class DelieveringProduct extends Fragment {
    /**
     * mainView is hidden when the fetched list leads straight to the edit screen, and shown
     * otherwise.
     */
    RelativeLayout addnewrecord,mainView;
    TextView addcancel;
    SharedPreferences prefs, prefscount;
    RecyclerView rView;
    AddressAdapter rcAdapter;
    ArrayList<DeliveryProductModel> productlist;
    ProgressDialog pDialog;
    /**
     * Numeric form of userid; Long.parseLong throws NumberFormatException if the session id is
     * null or not a whole number.
     */
    long userd;
    SessionManager session;
    /**
     * The del* fields carry the address picked for deletion from the row's click handler to
     * Removeaddress, which reads them when it builds the request body; ids holds the shipping id
     * of the last selected or delivered row.
     */
    String userid, deladdressid, delshippingid,id,delfname,dellname,
            delcity,delcountry,delstate,delzip,delids,delphone,delprourl = "",deladdone,deladdtwo,ids;
    /**
     * Filled in onCreateView from the session and the two preference files; promocodestore
     * defaults to an empty string and noticounts to null when the key is absent.
     */
    String prodcounter, noticounts,promocodestore,counters,session_counter;
    EditText searchedt;
    LinearLayout search_linears;

    /**
     * State of the search bar toggle: 1 means hidden and 2 means shown; it starts at 1 to match
     * the bar being set to GONE.
     */
    int counter;


    /**
     * Set from the boolean "addressadded" extra of the add-address result; it is false when the
     * extra is absent.
     */
    boolean newaddressadded;
    /**
     * Endpoint for posting address changes; Removeaddress sends action "3" to it.
     */
    String url=Utils.api + "AppShippingAddress";

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    //dismiss keyboard when this fragment is open
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hide the keyboard.
        View v = this.getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The assert takes effect only when assertions are enabled; otherwise a null manager
            // fails on the next call instead.
            assert imm != null;
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Inflates the layout, reads the user and preference values, wires the shared search icon and
     * the add and cancel buttons, and starts the first address fetch.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View linearLayout= inflater.inflate(R.layout.delievering_product, container, false);
        prefs = getActivity().getSharedPreferences("MyPref", MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");
        ///Get Session UserID
        session = new SessionManager(getActivity());
        userid = session.userID();
        // Parsing here makes a non-numeric session id fail as soon as the fragment is created.
        userd= Long.parseLong(userid);
        prodcounter = session.usercounter();
        prefscount = getActivity().getSharedPreferences("MyPrefcount", MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", null);
        mainView=linearLayout.findViewById(R.id.mainView);
        search_linears = linearLayout.findViewById(R.id.search_linears);
        searchedt = linearLayout.findViewById(R.id.search_products_productdeliverpro);
        search_linears.setVisibility(View.GONE);
        counter = 1;
        // imgserach is a static view of MainActivity, so each creation of this view replaces its
        // listener with one bound to this fragment's search bar and counter.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Each tap flips between the two states; toggleSoftInput is called in both
                // branches, so the same call brings the keyboard up when opening and takes it down
                // when closing.
                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null)
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    searchedt.requestFocus();
                    // The editor listener is set again on every opening and replaces the previous
                    // one, so only one is ever attached.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the keyboard's search action is handled; returning false for
                            // other actions leaves them to the default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword",searchedt.getText().toString());
                                Fragment fragment = new SearchResult();
                                fragment.setArguments(bundle);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    search_linears.setVisibility(View.GONE);
                    counter = 1;
                    if (imm != null)
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }

            }
        });




        // addressId 0 is sent with every fetch; for a user id of 42 this gives the AddressListType
        // endpoint with userID=42&addressId=0.
        delprourl = Utils.api + "AddressListType?userID="+userid+"&addressId="+0;
        rView = linearLayout.findViewById(R.id.recycler_viewdeliveringprod);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the dialog stays up until hidepDialog runs from a response or error
        // callback.
        pDialog.setCancelable(false);
        getAddress();
        addnewrecord=linearLayout.findViewById(R.id.delievering_product_addnew);
        addnewrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AddNewShippingAddress.class);
                // Request code 19 is the value onActivityResult checks before it refetches the
                // list.
                startActivityForResult(intent,19);
            }
        });
        addcancel=linearLayout.findViewById(R.id.deliveringpro_cancel);
        addcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with HomeFragments while keeping this one on the back
                // stack, so Back returns here.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).addToBackStack(null).commit();
            }
        });
        return linearLayout;
    }

    //Lists the user's shipping addresses with select, edit, delete and deliver actions
    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.Holder>    {
        private Context context;
        private ArrayList<DeliveryProductModel> idlistData;
        /**
         * Radio button of the holder last known to show the selected row; it can change as holders
         * are recycled, and the bind code keeps it in step.
         */
        private RadioButton mSelectedRB;
        /**
         * Starts at 0, so the first row is checked and expanded on the first bind even before the
         * user taps anything.
         */
        private int mSelectedPosition = 0;


        AddressAdapter(Context context, ArrayList<DeliveryProductModel> idlistData){
            this.context = context;
            this.idlistData=idlistData;
        }
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.listitem_delievering_product, parent, false);
            return new Holder(view);
        }

        /**
         * Fills one row from its model and sets its listeners. Selection is decided on every bind
         * by comparing position with mSelectedPosition, so a recycled holder never keeps a stale
         * checked state.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final AddressAdapter.Holder holder, @SuppressLint("RecyclerView") final int position) {
             final DeliveryProductModel prodModel= idlistData.get(position);
            holder.userName.setText(prodModel.getDelPro_Shipping_First()+" "+prodModel.getDelPro_Shipping_last());
            if (!prodModel.getDelPro_Shipping_add1().equalsIgnoreCase("")) {
                holder.add12.setText(prodModel.getDelPro_Shipping_add1() + ", " + prodModel.getDelPro_Shipping_add2());
            } else {
                holder.add12.setText("");
            }
            if (!prodModel.getDelPro_Shipping_city().equalsIgnoreCase("")){
                holder.city.setText(prodModel.getDelPro_Shipping_city());
            } else {
                holder.city.setText("");
            }
            // State and zip are shown only when both are non-empty; for example "NSW" and "2000"
            // give "NSW, 2000", but "NSW" with an empty zip leaves the field blank.
            if(!prodModel.getDelPro_Shipping_state().equalsIgnoreCase("")&&!prodModel.getDelPro_Shipping_zipcode().equalsIgnoreCase("")) {
                holder.state.setText(prodModel.getDelPro_Shipping_state() + ", " + prodModel.getDelPro_Shipping_zipcode());
            } else {
                holder.state.setText("");
            }
                holder.country.setText(prodModel.getDelPro_Shipping_countryname());
                // Clearing the old button first and then calling notifyDataSetChanged rebinds
                // every row, so after a tap only the row at the new mSelectedPosition is checked
                // and expanded; the tapped row's shipping id is stored in ids.
                holder.radioBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(position != mSelectedPosition && mSelectedRB != null){
                            mSelectedRB.setChecked(false);
                            notifyDataSetChanged();
                        }
                        mSelectedPosition = position;
                        mSelectedRB = (RadioButton) v;
                        ids=prodModel.getDelPro_shippingID();
                        notifyDataSetChanged();
                    }
                });
            // This runs on every bind and decides the checked state from the position alone, which
            // undoes any state left on a reused holder.
            if(mSelectedPosition != position){
                holder.radioBtn.setChecked(false);
            } else{
                holder.radioBtn.setChecked(true);
                // When a recycled holder now shows the selected row, mSelectedRB is moved to its
                // button so the next tap unchecks the right view.
                if(mSelectedRB != null && holder.radioBtn != mSelectedRB){
                    mSelectedRB = holder.radioBtn;
                }
            }
            // The row's extra panel is visible only when its radio button is checked, so at most
            // one row shows it.
            holder.relative.setVisibility(View.GONE);
            if(holder.radioBtn.isChecked() ){
                holder.relative.setVisibility(View.VISIBLE);
            }
            else{
                holder.relative.setVisibility(View.GONE);
            }
            holder.btneditaddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("editshippinglist", prodModel);
                    Fragment fragment = new EditShippingAddress();
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

                }
            });
         // With one address or none, the delete button is greyed out, and the click handler below
         // also skips the request, so the last address cannot be removed.
         if(idlistData.size()<=1){
             holder.btndeleteaddress.setTextColor(Color.parseColor("#e2e2e2"));

            }
            else{
                holder.btndeleteaddress.setTextColor(Color.parseColor("#000000"));
            }
            holder.btndeleteaddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies every field of this row into the fragment before the request is sent;
                    // delids and delshippingid both receive the shipping id.
                    delids = prodModel.getDelPro_shippingID();
                    delfname=prodModel.getDelPro_Shipping_First();
                    dellname=prodModel.getDelPro_Shipping_last();
                    deladdressid=prodModel.getDelPro_Shipping_addressID();
                    delshippingid=prodModel.getDelPro_shippingID();
                    delcity=prodModel.getDelPro_Shipping_city();
                    delcountry=prodModel.getDelPro_Shipping_countryid();
                    delstate=prodModel.getDelPro_Shipping_state();
                    delphone=prodModel.getDelPro_Shipping_phone();
                    deladdone=prodModel.getDelPro_Shipping_add1();
                    deladdtwo=prodModel.getDelPro_Shipping_add2();
                    delzip=prodModel.getDelPro_Shipping_zipcode();
                    // This repeats the size check used for the grey colour, so a tap on a greyed
                    // button does nothing.
                    if(idlistData.size()>1){
                        Removeaddress();
                    }
                }
            });

            holder.btndelivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(prodModel.getDelPro_Shipping_state().equals("Select State")||(prodModel.getDelPro_Shipping_state().equals("")
                            &&prodModel.getDelPro_Shipping_add1().equals("")&&prodModel.getDelPro_Shipping_city().equals("")&&
                            prodModel.getDelPro_Shipping_zipcode().equals(""))){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("editshippinglist", prodModel);
                        Fragment fragment = new EditShippingAddress();
                        fragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                    }
                    else{
                        // ids is overwritten with this row's id whether or not the row's radio
                        // button is the checked one.
                        ids=prodModel.getDelPro_shippingID();
                        Bundle bundle = new Bundle();
                        bundle.putString("shippingid", ids);
                        Fragment fragment = new OrderSummeryActivity();
                        fragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                    }

                }
            });
    }
    @Override
        public int getItemCount() {
            return idlistData.size();
    }
        /**
         * Caches the child views of one list item so that binding does not look them up again.
         */
        class Holder extends RecyclerView.ViewHolder {
            private TextView userName,add12, city,  state, country;
            private RadioButton radioBtn;
            private LinearLayout relative;
            private Button btndelivery,btneditaddress,btndeleteaddress;

        Holder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.listitem_delpro_username);
            add12 = itemView.findViewById(R.id.listitem_delpro_add12);
            city = itemView.findViewById(R.id.listitem_delpro_city);
            state = itemView.findViewById(R.id.listitem_delpro_statezipcode);
            country = itemView.findViewById(R.id.listitem_delpro_country);
            radioBtn = itemView.findViewById(R.id.deliveryproduct_radio);
            relative = itemView.findViewById(R.id.listitem_delpro_relative);
            btndelivery=itemView.findViewById(R.id.listitem_delpro_btndeliver);
            btneditaddress=itemView.findViewById(R.id.listitem_delpro_editbutton);
            btndeleteaddress=itemView.findViewById(R.id.listitem_delpro_deletebutton);
        }
    }
    }


    //Fetch the address list from api
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getAddress() {
        // When offline, only a snackbar is shown: no request is queued and the progress dialog
        // never appears.
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(delprourl,
                    new Response.Listener<JSONArray>() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onResponse(JSONArray response) {
                            // A fresh list is built for each response; an adapter already attached
                            // keeps the list it was given until a new adapter replaces it.
                            productlist = new ArrayList<>();
                            try {
                            // The dialog is dismissed before parsing, so it closes even if a
                            // JSONException stops the loop.
                            hidepDialog();
                                for (int i = 0; i < response.length(); i++) {
                                    // getString throws JSONException if any listed key is missing,
                                    // which ends the loop; the catch then skips the adapter
                                    // update, so the screen keeps its previous contents.
                                    JSONObject jobject = (JSONObject) response.get(i);
                                    DeliveryProductModel prodModel = new DeliveryProductModel();
                                    prodModel.setDelPro_shippingID(jobject.getString("shipping_Id"));
                                    prodModel.setDelPro_Shipping_First(jobject.getString("Shipping_First"));
                                    prodModel.setDelPro_Shipping_last(jobject.getString("Shipping_last"));
                                    prodModel.setDelPro_Shipping_add1(jobject.getString("shipping_addr1"));
                                    prodModel.setDelPro_Shipping_add2(jobject.getString("shipping_addr2"));
                                    prodModel.setDelPro_Shipping_city(jobject.getString("shipping_city"));
                                    prodModel.setDelPro_Shipping_state(jobject.getString("shipping_state"));
                                    prodModel.setDelPro_Shipping_zipcode(jobject.getString("shipping_zip_code"));
                                    prodModel.setDelPro_Shipping_countryid(jobject.getString("shipping_country"));
                                    prodModel.setDelPro_Shipping_countryname(jobject.getString("shipping_country_name"));
                                    prodModel.setDelPro_Shipping_phone(jobject.getString("shipping_Phn"));
                                    prodModel.setDelPro_Shipping_addressID(jobject.getString("addressId"));
                                    prodModel.setDelPro_Shipping_addressType(jobject.getString("addressType"));
                                    productlist.add(prodModel);
                                }
                                // The list is never null at this point; an empty response sets no
                                // adapter and leaves the screen as it was.
                                if (productlist != null && productlist.size() != 0) {
                                    // Only the first address is checked, with the same test the
                                    // deliver button uses; if it is incomplete, the list is hidden
                                    // and that address goes to the edit screen.
                                    if(productlist.get(0).getDelPro_Shipping_state().equalsIgnoreCase("Select State")||(productlist.get(0).getDelPro_Shipping_state().equalsIgnoreCase("")&&productlist.get(0).getDelPro_Shipping_add1().equalsIgnoreCase("")&&productlist.get(0).getDelPro_Shipping_city().equalsIgnoreCase("")&&productlist.get(0).getDelPro_Shipping_zipcode().equalsIgnoreCase(""))){
                                        mainView.setVisibility(View.GONE);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("editshippinglist", productlist.get(0));
                                        Fragment fragment = new EditShippingAddress();
                                        fragment.setArguments(bundle);
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                                    }
                                    else {
                                        mainView.setVisibility(View.VISIBLE);
                                        rcAdapter = new AddressAdapter(getActivity(), productlist);
                                        rView.setAdapter(rcAdapter);

                                    }
                                    }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error the dialog is closed and the list is
                            // left unchanged.
                            hidepDialog();
                        }
                    });
            // Requests go through the shared Controller queue under the tag "jreq".
            Controller.getInstance().addToReqQueue(jsonArrayRequest, "jreq");
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }

        }

    /**
     * Checking isShowing avoids a second show when a refetch starts while the dialog is already
     * up.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    //Removing the address
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void Removeaddress() {
        // Relies on the del* fields having been filled by a delete click just before this call.
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            // The body repeats every field of the chosen address together with action "3" and the
            // user id, and is sent as a JSON object built from this map.
            Map<String, String> params = new HashMap<>();
            params.put("Shipping_First", delfname);
            params.put("Shipping_last", dellname);
            params.put("action", "3");
            params.put("addressId", deladdressid);
            params.put("shipping_Id", delids);
            params.put("shipping_Phn", delphone);
            params.put("shipping_addr1", deladdone);
            params.put("shipping_addr2", deladdtwo);
            params.put("shipping_city", delcity);
            params.put("shipping_country", delcountry);
            params.put("shipping_state", delstate);
            params.put("shipping_zip_code", delzip);
            params.put("userID", userid);
            // The response is received as a JSON array, but its content is not read; only its
            // arrival matters.
            JsonArrayRequest postRequest = new JsonArrayRequest(Request.Method.POST, url,
                    new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onResponse(JSONArray response) {
                            try{
                                // getAddress only queues a new fetch, so the adapter built next
                                // wraps the list from the previous fetch; the fetch's own response
                                // later sets a new adapter with the updated list.
                                getAddress();
                                rcAdapter = new AddressAdapter(getActivity(), productlist);
                                rView.setAdapter(rcAdapter);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // This closes the dialog right after the refetch has been queued, so
                            // the list can still change after the dialog is gone.
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hidepDialog();
                        }
                    }
            );
            // A 60000 ms timeout with zero retries means the delete is sent only once, even when
            // it is slow.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToReqQueue(postRequest, "jreq");
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    /**
     * Handles the result of the add-address activity. Only an OK result with request code 19 is
     * acted on, and the list is refetched whatever the "addressadded" extra holds.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 19) {
            try {
                // If data or its extras are null, the assert (when enabled) or the getBoolean call
                // throws, and the catch only logs, so no refetch happens.
                assert data != null;
                Bundle bundle = data.getExtras();
                newaddressadded = bundle.getBoolean("addressadded");
                getAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
