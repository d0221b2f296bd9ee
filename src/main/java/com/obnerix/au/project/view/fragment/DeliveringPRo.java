/*
 * Fetches the signed-in user's saved shipping addresses from the server and shows them as a
 * single-choice list. If the first address is incomplete, it opens an edit screen for that address
 * instead. From the list a row can be edited, deleted through a POST request, or carried on to the
 * order summary. A new address can be added through an activity whose result triggers a fresh
 * fetch. The list, the adapter and the del* fields are shared between the fetch, the row listeners
 * and the delete request. onCreateView must build delprourl and the progress dialog before the
 * first getAddress call.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class DeliveringPRo extends Fragment {
    RecyclerView rView;
    ArrayList<DeliveryProductModel> productlist;
    ProgressDialog pDialog;
    TextView addcancel;
    RelativeLayout addnewrecord;
    /**
     * Built in onCreateView from the user ID with addressId fixed at 0, and read by every
     * getAddress call, so it must be set before the first fetch.
     */
    String delprourl = "";
    EditText searchedt;
    RelativeLayout mainView;
    /**
     * Toggles between 1 (search box hidden) and 2 (search box shown) on each tap of the toolbar
     * search icon.
     */
    int counter;
    AddressAdapter rcAdapter;

    SharedPreferences prefscount;

    long userd;
    String userid;
    /**
     * Endpoint that Removeaddress posts to, as opposed to delprourl, which is used for fetching.
     */
    String url = Utils.api + "AppShippingAddress";

    /**
     * The del* fields are copied from the tapped row by the delete listener and then read by
     * Removeaddress, so they always hold the last row whose delete button was pressed; ids holds
     * the shipping ID of the row last selected or sent to delivery.
     */
    String ids, delids, delfname, dellname, deladdtwo, delcountry, delphone, deladdone, delzip, id,
            delstate, promocodestore, noticounts,
            deladdressid, delshippingid, delcity;

    SharedPreferences prefs;
    String prodcounter, counters;
    SessionManager session;
    String session_counter;

    /**
     * hideKeyboard does nothing when no view in the activity has focus.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideKeyboard();
    }

    /**
     * Reads the session and preferences, wires the toolbar search icon and the add and cancel
     * buttons, then starts the first address fetch.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        @SuppressLint("InflateParams") View view = inflater.inflate(
                R.layout.delievering_product,
                container,
                false);

        // Only the stored promo value is read from "MyPref" here; it falls back to an empty string
        // when absent.
        prefs = getActivity().getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");
        session = new SessionManager(getActivity());
        userid = session.userID();
        // Long.parseLong throws NumberFormatException for a null or non-numeric ID, so creating
        // this view requires the session to hold a numeric user ID.
        userd = Long.parseLong(userid);
        prodcounter = session.usercounter();

        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", "");

        mainView = view.findViewById(R.id.mainView);
        searchedt = view.findViewById(R.id.search_products_productdeliverpro);
        searchedt.setVisibility(View.GONE);

        counter = 1;
        // The listener is set on MainActivity's static imgserach view, so each time this fragment
        // creates its view it replaces whatever listener that icon had before.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // getSystemService can return null, which is why both branches check imgr before
                // toggling the keyboard.
                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);


                // Trace: on the first tap counter is 1, so the box is shown, counter becomes 2 and
                // the keyboard is toggled. On the next tap the box is hidden and counter returns
                // to 1. Both branches call toggleSoftInput, so the keyboard flips with each tap.
                if (counter == 1) {
                    searchedt.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imgr != null) {
                        imgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    // A new editor listener is set each time the box is shown. Only the search
                    // action is handled: it opens SearchResult with the typed text under
                    // "search_keyword". Returning false leaves every other action to default
                    // handling.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle myBundle = new Bundle();
                                myBundle.putString("search_keyword", searchedt.getText().toString());

                                Fragment frag = new SearchResult();
                                frag.setArguments(myBundle);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, frag).addToBackStack(null).commit();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    searchedt.setVisibility(View.GONE);
                    counter = 1;
                    if (imgr != null) {
                        imgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }

            }
        });

        delprourl = Utils.api + "AddressListType?userID="+userid+"&addressId=0";

        rView = view.findViewById(R.id.recycler_viewdeliveringprod);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Not cancelable, so only hidepDialog closes it; it has to exist before getAddress,
        // because showpDialog dereferences it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        getAddress();
        addnewrecord = view.findViewById(R.id.delievering_product_addnew);
        addnewrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddNewShippingAddress.class);
                // Request code 19 is matched in onActivityResult to refresh the list.
                startActivityForResult(intent, 19);

            }
        });
        addcancel = view.findViewById(R.id.deliveringpro_cancel);
        addcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel replaces this screen with HomeFragments and adds the transaction to the
                // back stack, so Back returns here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, new HomeFragments()).addToBackStack(null).commit();

            }
        });
        return view;
    }

    /**
     * Runs a GET on delprourl when online. The response is parsed into a fresh productlist and
     * then either redirects to editing or binds the list. With no connection, a snackbar is shown
     * instead.
     */
    private void getAddress() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            JsonArrayRequest request = new JsonArrayRequest(delprourl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // A new list is created on each response, so earlier results are
                            // discarded rather than merged.
                            productlist = new ArrayList<>();
                            try {
                                // Hiding the dialog before parsing means a JSON failure still
                                // leaves it closed; in that case the catch skips the adapter setup
                                // and the screen keeps its previous contents.
                                hidepDialog();
                                for (int h = 0; h < response.length(); h++) {

                                    // getString throws when a key is missing, so any entry lacking
                                    // one of these thirteen keys aborts the whole parse.
                                    // shipping_country is stored as the ID, and
                                    // shipping_country_name is the value shown.
                                    JSONObject jsonObject = (JSONObject) response.get(h);
                                    DeliveryProductModel address = new DeliveryProductModel();
                                    address.setDelPro_shippingID(jsonObject.getString("shipping_Id"));
                                    address.setDelPro_Shipping_First(jsonObject.getString("Shipping_First"));
                                    address.setDelPro_Shipping_last(jsonObject.getString("Shipping_last"));
                                    address.setDelPro_Shipping_add1(jsonObject.getString("shipping_addr1"));
                                    address.setDelPro_Shipping_add2(jsonObject.getString("shipping_addr2"));
                                    address.setDelPro_Shipping_city(jsonObject.getString("shipping_city"));
                                    address.setDelPro_Shipping_state(jsonObject.getString("shipping_state"));
                                    address.setDelPro_Shipping_zipcode(jsonObject.getString("shipping_zip_code"));
                                    address.setDelPro_Shipping_countryid(jsonObject.getString("shipping_country"));
                                    address.setDelPro_Shipping_countryname(jsonObject.getString("shipping_country_name"));
                                    address.setDelPro_Shipping_phone(jsonObject.getString("shipping_Phn"));
                                    address.setDelPro_Shipping_addressID(jsonObject.getString("addressId"));
                                    address.setDelPro_Shipping_addressType(jsonObject.getString("addressType"));
                                    productlist.add(address);

                                }
                                // An incomplete first address is opened for editing; otherwise the list is shown
                                if (productlist.size() > 0 &&
                                        (productlist.get(0).getDelPro_Shipping_state().equalsIgnoreCase("Select State") ||
                                            (productlist.get(0).getDelPro_Shipping_state().equalsIgnoreCase("") &&
                                                    productlist.get(0).getDelPro_Shipping_add1().equalsIgnoreCase("") &&
                                                    productlist.get(0).getDelPro_Shipping_city().equalsIgnoreCase("") &&
                                                    productlist.get(0).getDelPro_Shipping_zipcode().equalsIgnoreCase("")))) {

                                        mainView.setVisibility(View.GONE);
                                        Bundle bundle = new Bundle();
                                        // Passed as Serializable under "editshippinglist", the
                                        // same key the row edit button uses for EditShipping.
                                        bundle.putSerializable("editshippinglist", productlist.get(0));
                                        Fragment frag = new EditShippingAddress();
                                        frag.setArguments(bundle);
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.frame_container, frag).addToBackStack(null).commit();
                                }else {

                                    // An empty response also lands here and binds an adapter with
                                    // zero rows.
                                    mainView.setVisibility(View.VISIBLE);
                                    rcAdapter = new AddressAdapter(getActivity(), productlist);
                                    rView.setAdapter(rcAdapter);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure only the dialog is closed; the list and adapter stay as
                            // they were.
                            hidepDialog();

                        }
                    }

            );
            // Queued under the tag "jreq", the same tag the delete request uses.
            Controller.getInstance().addToReqQueue(request, "jreq");
        }
        else {
            // The snackbar is anchored to the activity's mainLayout view, not to this fragment's
            // view.
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }
    /**
     * Binds each address to a row with a radio button. Only one row is checked at a time, and the
     * checked row also shows its action panel.
     */
    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {

        private ArrayList<DeliveryProductModel> idlistData;
        private Context context;
        /**
         * Starts at 0, so the first row is checked on first bind; mSelectedRB tracks the radio
         * button of the checked row.
         */
        private int mSelectedPosition = 0;
        private RadioButton mSelectedRB;


        AddressAdapter(Context context, ArrayList<DeliveryProductModel> idlistData) {
            this.context = context;
            this.idlistData = idlistData;
        }

        @NonNull
        @Override
        public AddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(context)
                    .inflate(R.layout.listitem_delievering_product, parent, false);
            return new AddressHolder(view);
        }


        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final AddressHolder holder, @SuppressLint("RecyclerView") final int position) {

            // Final so the click listeners below act on this row's model even after the holder is
            // reused.
            final DeliveryProductModel model = idlistData.get(position);

            holder.userName.setText(model.getDelPro_Shipping_First()+" "+model.getDelPro_Shipping_last());
            holder.add12.setText(model.getDelPro_Shipping_add1()+", "+model.getDelPro_Shipping_add2());
            holder.city.setText(model.getDelPro_Shipping_city());
            holder.state.setText(model.getDelPro_Shipping_state()+", "+model.getDelPro_Shipping_zipcode());
            holder.country.setText(model.getDelPro_Shipping_countryname());


            holder.radioBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Trace: with row 0 checked, tapping row 2 unchecks row 0's button, records
                    // position 2 and its shipping ID, and rebinds every row. Rebinding then checks
                    // only row 2.
                    if (position != mSelectedPosition && mSelectedRB != null) {
                        mSelectedRB.setChecked(false);
                        notifyDataSetChanged();
                    }
                    mSelectedPosition = position;
                    mSelectedRB = (RadioButton) v;
                    ids = model.getDelPro_shippingID();
                    notifyDataSetChanged();
                }
            });


            // This re-applies the checked state on every bind, because recycled holders keep the
            // radio state from whatever row they showed before.
            if (mSelectedPosition != position) {
                holder.radioBtn.setChecked(false);

            }
            else {
                holder.radioBtn.setChecked(true);
                // Keeps mSelectedRB pointing at the button currently displaying the selected row
                // after recycling.
                if (mSelectedRB != null && holder.radioBtn != mSelectedRB) {
                    mSelectedRB = holder.radioBtn;
                }
            }
            // The action panel is visible only on the checked row; it is set explicitly in both
            // cases because holders are reused.
            holder.relative.setVisibility(View.GONE);

            if (holder.radioBtn.isChecked()) {
                holder.relative.setVisibility(View.VISIBLE);
            }
            else{
                holder.relative.setVisibility(View.GONE);
            }

            holder.btneditaddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("editshippinglist", model);
                    Fragment frag = new EditShipping();
                    frag.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, frag).addToBackStack(null).commit();
                }
            });

            // With one or no addresses the delete text is greyed out, matching the size check in
            // its click handler.
            if (idlistData.size() <= 1) {
                holder.btndeleteaddress.setTextColor(Color.parseColor("#e2e2e2"));
            } else {
                holder.btndeleteaddress.setTextColor(Color.parseColor("#000000"));
            }
            // The deliver button is hidden on each row, while its listener below is still
            // attached.
            holder.btndelivery.setVisibility(View.GONE);

            holder.btndeleteaddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // delids and delshippingid both receive the shipping ID; Removeaddress sends
                    // delids.
                    delids = model.getDelPro_shippingID();
                    delfname = model.getDelPro_Shipping_First();
                    dellname = model.getDelPro_Shipping_last();
                    deladdressid = model.getDelPro_Shipping_addressID();
                    delshippingid = model.getDelPro_shippingID();
                    delcity = model.getDelPro_Shipping_city();
                    delcountry = model.getDelPro_Shipping_countryid();
                    delstate = model.getDelPro_Shipping_state();
                    delphone = model.getDelPro_Shipping_phone();
                    deladdone = model.getDelPro_Shipping_add1();
                    deladdtwo = model.getDelPro_Shipping_add2();
                    delzip = model.getDelPro_Shipping_zipcode();
                    // The last remaining address is never deleted; the tap copies its fields but
                    // sends nothing.
                    if (idlistData.size() > 1) {
                        Removeaddress();
                    }
                }
            });

            holder.btndelivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (model.getDelPro_Shipping_state().equals("Select State") || model.getDelPro_Shipping_state().equals("")){
                        Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_SHORT).show();

                    } else if(model.getDelPro_Shipping_add1().equals("")){
                        Toast.makeText(getActivity(), "Please Enter Address Line 1" , Toast.LENGTH_SHORT).show();

                    } else if(model.getDelPro_Shipping_city().equals("")){
                        Toast.makeText(getActivity(), "Please Enter Suburb" , Toast.LENGTH_SHORT).show();

                    } else if(model.getDelPro_Shipping_zipcode().equals("")){
                        Toast.makeText(getActivity(), "Please Enter Post Code" , Toast.LENGTH_SHORT).show();
                    }else {
                        // The shipping ID goes to OrderSummeryActivity under "shippingid".
                        ids = model.getDelPro_shippingID();

                        Bundle myBundle = new Bundle();
                        myBundle.putString("shippingid", ids);
                        Fragment frag = new OrderSummeryActivity();
                        frag.setArguments(myBundle);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frame_container, frag).addToBackStack(null).commit();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return idlistData.size();
        }

        /**
         * Caches the row's views once per inflated item so binding does not repeat findViewById.
         */
        class AddressHolder extends RecyclerView.ViewHolder{

            private TextView userName, add12, city, state, country;
            private Button btndelivery, btneditaddress, btndeleteaddress;
            private RadioButton radioBtn;
            private LinearLayout relative;

            AddressHolder(View itemView){
                super(itemView);
                userName = itemView.findViewById(R.id.listitem_delpro_username);
                add12 = itemView.findViewById(R.id.listitem_delpro_add12);
                city = itemView.findViewById(R.id.listitem_delpro_city);
                state = itemView.findViewById(R.id.listitem_delpro_statezipcode);
                country = itemView.findViewById(R.id.listitem_delpro_country);
                radioBtn = itemView.findViewById(R.id.deliveryproduct_radio);
                relative = itemView.findViewById(R.id.listitem_delpro_relative);
                btndelivery = itemView.findViewById(R.id.listitem_delpro_btndeliver);
                btneditaddress = itemView.findViewById(R.id.listitem_delpro_editbutton);
                btndeleteaddress = itemView.findViewById(R.id.listitem_delpro_deletebutton);

            }
        }
    }
    /**
     * The isShowing guards let show and hide be called more than once without error.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Posts the row fields captured by the delete listener, with the user ID, to url. It requires
     * that listener to have filled the del* fields first. On success it starts a new fetch.
     */
    public void Removeaddress() {

        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            Map<String, String> postparam = new HashMap<String, String>();
            postparam.put("Shipping_First", delfname);
            postparam.put("Shipping_last", dellname);
            // action 3 deletes the address
            postparam.put("action", "3");
            postparam.put("addressId", deladdressid);
            postparam.put("shipping_Id", delids);
            postparam.put("shipping_Phn", delphone);
            postparam.put("shipping_addr1", deladdone);
            postparam.put("shipping_addr2", deladdtwo);
            postparam.put("shipping_city", delcity);
            postparam.put("shipping_country", delcountry);
            postparam.put("shipping_state", delstate);
            postparam.put("shipping_zip_code", delzip);
            postparam.put("userID", userid);

            // The map is sent as a JSON object body, and the server reply is parsed as a JSON
            // array.
            JsonArrayRequest postRequest = new JsonArrayRequest(JsonArrayRequest.Method.POST, url, new JSONObject(postparam),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // getAddress is asynchronous, so the adapter built on the next
                                // lines uses productlist as it stands now; the refetch replaces
                                // the list again when its own response arrives.
                                getAddress();
                                rcAdapter = new AddressAdapter(getActivity(), productlist);
                                rView.setAdapter(rcAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
            // Sixty-second timeout, zero retries, backoff multiplier 1, so a slow delete is
            // attempted once only.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                    0, 1.0f));
            Controller.getInstance().addToReqQueue(postRequest, "jreq");
        }
        else
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 19: AddNewShippingAddress saved an address, so the list is fetched again.
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            // Any other request code or a cancelled result leaves the list unchanged.
            getAddress();
        }
    }

    /**
     * Uses the window token of whichever view in the activity holds focus; HIDE_NOT_ALWAYS leaves
     * a keyboard that was opened explicitly by the user.
     */
    private void hideKeyboard(){
        View view = getActivity().getCurrentFocus();
        if(view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }


}
