/*
 * Shows and edits the signed-in user's billing address during checkout, then passes the checkout
 * values it was given on to the order screen. onCreateView binds the form, reads the checkout
 * arguments and session values, and calls AddressBillingGets, which POSTs to the billing-get
 * endpoint and fills the form from the reply. Country and state are picked in separate activities
 * whose results come back through onActivityResult into cid and snames. When RegisterUser builds
 * the save request, those picks take precedence over the loaded or session values. A reply to the
 * save replaces this fragment with PlaceOrderActivity and carries forward the values read at
 * creation.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.CountryList;
import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.StateList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditBillingAddress extends Fragment implements View.OnClickListener {

    SessionManager session;
    String userID, fcm_id,fromplaceorders;
    /**
     * Both endpoints are built by appending to Utils.api: url receives the save POST from
     * RegisterUser, and billinggeturl receives the load POST from AddressBillingGets.
     */
    String url = Utils.api + "AddressBilling";
    String billinggeturl = Utils.api + "AddressBillingGet";
    /**
     * One dialog is shared by both requests; it is non-cancelable, so it closes only through
     * hidepDialog in the response or error callbacks.
     */
    ProgressDialog pDialog;
    /**
     * cid and snames stay null until the user picks a country or state; while they are null, the
     * save request and the state picker fall back to addbillingcountry_code and addbilling_state.
     */
    String cid, cnames, sid, snames;
    Button btn_save;
    TextView edtcountry,edtstate;
    EditText edtfirstname,edtlastname,edtaddone,edtaddtwo,edtcity,edtpostalcode,edtphone,searchedt;
    TextView cnclcont;
    /**
     * Seeded from the session in onCreateView, then overwritten by each entry of the billing-get
     * reply; they are the fallbacks used when no picker result exists.
     */
    String addbillingcountry_code, addbilling_state;
    /**
     * Request codes that let onActivityResult tell the country picker's result from the state
     * picker's.
     */
    public final static int GO_FOR_EDITBILLINGCOUNTRY = 71;
    public static final int GO_FOR_EDITBILLINGSTATE = 72;
    /**
     * Checkout values read from the arguments and put unchanged into the bundle for
     * PlaceOrderActivity after a save.
     */
    String subtotals,discounts,grandtotal,shipid,shippingvalue,isDeliveryNoteVisible,promocodestore;
    ArrayList<CartModel> viewcartlist;
    String prodcounter;
    SharedPreferences prefscount;
    String noticounts;
    SharedPreferences prefs;
    /**
     * Payment-option values from the arguments; like the totals, they are carried through to the
     * next screen.
     */
    String isCardInfoActive;
    String bankTransferText;
    String bankTransferLink;
    String isPaypalActive;
    String isCWBActive;
    String isBankTransferActive;
    /**
     * Set to 1 in onCreateView so a recreated view starts in step with searchedt, which is set
     * GONE there.
     */
    int counter;
    String shiptype;
    String session_counter;


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.edit_billing_address, container, false);

        // The search field starts hidden; only the toolbar search icon's listener makes it
        // visible.
        searchedt = view.findViewById(R.id.search_products_editbilling);
        searchedt.setVisibility(View.GONE);

        edtfirstname = view.findViewById(R.id.editnewbilling_firstname);

        edtlastname = view.findViewById(R.id.editnewbilling_lastname);

        edtaddone = view.findViewById(R.id.editnewbilling_addlineone);

        edtaddtwo = view.findViewById(R.id.editnewbilling_addlinetwo);

        edtcity = view.findViewById(R.id.editnewbilling_city);

        edtpostalcode = view.findViewById(R.id.editnewbilling_postalcode);

        edtphone = view.findViewById(R.id.editnewbilling_phone);

        // Country and state are TextViews that open picker activities when tapped instead of
        // taking typed text.
        edtcountry = view.findViewById(R.id.editnewbilling_country);
        edtcountry.setOnClickListener(this);

        cnclcont = view.findViewById(R.id.editnewbilling_cancelandcontinue);
        cnclcont.setOnClickListener(this);

        edtstate = view.findViewById(R.id.editnewbilling_state);
        edtstate.setOnClickListener(this);

        btn_save = view.findViewById(R.id.editnewbilling_btncontinue);
        btn_save.setOnClickListener(this);

        // Null when no token is stored; AddressBillingGets then sends the user ID as the device
        // token.
        fcm_id = getActivity().getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token", null);

        prefs = getActivity().getSharedPreferences("MyPref",Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue","");

        // getArguments() must be non-null, so the fragment has to be created with a bundle or this
        // first getString call throws; a missing key just yields null, which is later put into the
        // next screen's bundle as null.
        fromplaceorders = getArguments().getString("billingfromplaceorder");
        subtotals = getArguments().getString("subtotal");
        isDeliveryNoteVisible = getArguments().getString("isDeliveryNoteVisible");
        shippingvalue  =getArguments().getString("shippingvalue");
        grandtotal = getArguments().getString("grandtotal");
        shipid = getArguments().getString("shipid");
        discounts = getArguments().getString("discount");
        shiptype  =getArguments().getString("shiptypes");

        isPaypalActive = getArguments().getString("isPaypalActive");
        isCWBActive = getArguments().getString("isCWBActive");
        isBankTransferActive = getArguments().getString("isBankTransferActive");
        isCardInfoActive = getArguments().getString("isCardInfoActive");
        bankTransferText = getArguments().getString("bankTransferText");
        bankTransferLink = getArguments().getString("bankTransferLink");

        // These session values are the country and state fallbacks until the server reply replaces
        // them.
        session = new SessionManager(getActivity());
        userID =  session.userID();
        addbilling_state =  session.userstate();
        addbillingcountry_code = session.usercountry();
        // Built once here and reused by both requests through showpDialog and hidepDialog.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        prodcounter = session.usercounter();

        prefscount = getActivity().getSharedPreferences("MyPrefcount",Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount",null);

        counter = 1;

        // The search icon toggles the search field: counter 1 = hidden, 2 = shown
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is a static view in MainActivity, so each creation of this view
                // replaces its listener; the editor listener is attached on the show branch and
                // stays on the field after later hides.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(counter == 1){
                    searchedt.setVisibility(View.VISIBLE);
                    counter = 2;
                    if(imm!=null){
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                            // Only the IME search action is consumed; returning false for other
                            // actions leaves them to default handling. A search replaces the
                            // container with SearchResult on the back stack, so Back returns to
                            // this form.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword",searchedt.getText().toString());
                                Fragment fragment = new SearchResult();
                                fragment.setArguments(bundle);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,fragment).addToBackStack(null).commit();

                                return true;
                            }
                            return false;
                        }
                    });
                }else {
                    // toggleSoftInput flips the keyboard's state, so the same call that opened it
                    // on the show branch closes it here.
                    searchedt.setVisibility(View.GONE);
                    counter = 1;
                    if(imm!=null){
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }

            }
        });


        // Capitalises each word in the name fields; both fields are disabled once the server
        // returns an address, so loaded names cannot be edited.
        edtfirstname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        edtlastname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        AddressBillingGets();

        return view;
    }

    /**
     * The isShowing guards make repeated calls harmless, for example a second show while a request
     * is still pending.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.editnewbilling_btncontinue:
                // Checks run in order and stop at the first failure, so one toast appears per tap
                // and RegisterUser runs only when every check passes.
                if(edtfirstname.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Please Enter Your First Name", Toast.LENGTH_LONG).show();
                }else if(edtlastname.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Please Enter Your Last Name", Toast.LENGTH_LONG).show();
                }else if(edtaddone.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Please Enter Address Line 1", Toast.LENGTH_LONG).show();
                } else if(edtcity.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Please Enter Suburb", Toast.LENGTH_LONG).show();
                }else if(edtstate.getText().toString().equals("Select State") || edtstate.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_LONG).show();
                }else if(edtpostalcode.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Please Enter Your Postcode", Toast.LENGTH_SHORT).show();
                }else if(edtpostalcode.getText().length() < 4){
                    Toast.makeText(getActivity(), "Postcode must have at least 4 digits", Toast.LENGTH_LONG).show();
                }else if(edtphone.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Please Enter Your Phone Number", Toast.LENGTH_SHORT).show();
                }else if(edtphone.getText().length() < 10){
                    Toast.makeText(getActivity(), "Phone Number must have at least 10 digits", Toast.LENGTH_SHORT).show();
                }else {
                    RegisterUser();
                }

                break;
            case R.id.editnewbilling_cancelandcontinue:
                // Cancel drops the edits and shows HomeFragments, with this transaction on the
                // back stack so Back returns to the form.
                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                HomeFragments homeFragment = new HomeFragments();
                transaction.replace(R.id.frame_container, homeFragment);
                transaction.addToBackStack(null);
                transaction.commit();

                break;
            case R.id.editnewbilling_country:
                Intent countryIntent = new Intent(getActivity(), CountryList.class);
                // The choice comes back in onActivityResult under GO_FOR_EDITBILLINGCOUNTRY.
                startActivityForResult(countryIntent, EditBillingAddress.GO_FOR_EDITBILLINGCOUNTRY);
                break;
            case R.id.editnewbilling_state:
                Intent stateIntent = new Intent(getActivity(), StateList.class);
                // StateList receives, as "cids", the country code currently in effect: the newly
                // picked one if there is one, otherwise the loaded or session code.
                if (cid != null) {
                    stateIntent.putExtra("cids",cid);
                }else {
                    stateIntent.putExtra("cids", addbillingcountry_code);
                }
                startActivityForResult(stateIntent, EditBillingAddress.GO_FOR_EDITBILLINGSTATE);
                break;

        }
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void AddressBillingGets() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            Map<String,String> jsonParams = new HashMap<>();
            jsonParams.put("Added_By", "ANDROID");
            jsonParams.put("userID", userID);
            // Uses the user ID as the device token when no FCM token is stored.
            if(fcm_id!=null){
                jsonParams.put("deviceToken", fcm_id);
            }else {
                jsonParams.put("deviceToken", userID);
            }

            JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(
                    com.android.volley.Request.Method.POST, billinggeturl, new JSONObject(jsonParams),
                    new com.android.volley.Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject object = (JSONObject) response.get(i);
                                    // getString throws JSONException if a key is missing, which
                                    // abandons the rest of the entries; the dialog is still hidden
                                    // after the catch.
                                    String Customer_first = object.getString("Customer_first");
                                    String Customer_Last = object.getString("Customer_Last");
                                    String phone = object.getString("phone");
                                    String billing_addr1 = object.getString("billing_addr1");
                                    String billing_addr2 = object.getString("billing_addr2");
                                    String billing_city = object.getString("billing_city");
                                    String Billing_state = object.getString("Billing_state");
                                    String zip_code = object.getString("zip_code");
                                    String BillingCountryName = object.getString("BillingCountryName");
                                    // Storing the code and state here makes the loaded address,
                                    // not the session, the fallback for the save request.
                                    addbillingcountry_code = object.getString("country_code");
                                    addbilling_state = Billing_state;

                                    edtfirstname.setEnabled(false);
                                    edtlastname.setEnabled(false);
                                    edtfirstname.setText(Customer_first);
                                    edtlastname.setText(Customer_Last);
                                    edtaddone.setText(billing_addr1);
                                    edtaddtwo.setText(billing_addr2);
                                    edtcity.setText(billing_city);
                                    edtpostalcode.setText(zip_code);
                                    edtphone.setText(phone);
                                    edtcountry.setText(BillingCountryName);
                                    edtstate.setText(Billing_state);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            hidepDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            // 60-second timeout with zero retries, so each POST is sent once and the dialog can
            // stay up for as long as a minute.
            jsonObjectRequest.setRetryPolicy(new
                    DefaultRetryPolicy(60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new request queue is created on every call.
            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsonObjectRequest);
        } else {
            // When offline, no request is sent and no dialog is shown; a snackbar is shown on the
            // activity's mainLayout.
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void RegisterUser() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("Customer_first",edtfirstname.getText().toString().trim());
            jsonParams.put("Customer_Last",edtlastname.getText().toString().trim());
            // fax and eveing_ph are always sent as empty strings.
            jsonParams.put("fax","");
            jsonParams.put("userID", userID);
            jsonParams.put("eveing_ph","");
            jsonParams.put("phone",edtphone.getText().toString().trim());
            jsonParams.put("billing_addr1", edtaddone.getText().toString().trim());
            jsonParams.put("billing_addr2",edtaddtwo.getText().toString().trim());
            jsonParams.put("billing_city",edtcity.getText().toString().trim());
            // A picked country overrides the loaded or session country code.
            if (cid != null) {
                jsonParams.put("country_code", cid);
            } else {
                jsonParams.put("country_code", addbillingcountry_code);
            }
            // snames is set only when a state is picked from StateList. Without one, the last
            // known state is sent: the session's, or the loaded billing address's once
            // AddressBillingGets has answered.
            if (snames != null) {
                jsonParams.put("Billing_state",snames);
            }else {
                jsonParams.put("Billing_state", addbilling_state);
            }

            jsonParams.put("zip_code",edtpostalcode.getText().toString().trim());

            JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(
                    com.android.volley.Request.Method.POST, url, new JSONObject(jsonParams),
                    new com.android.volley.Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // The reply can arrive after the fragment has left its activity;
                            // returning here avoids calling getSupportFragmentManager on a null
                            // activity.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                // Navigation runs once per array entry and the entry's fields are
                                // not read; an empty array leaves the user on this form with the
                                // dialog dismissed.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject object = (JSONObject) response.get(i);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("BOOLEAN_VALUE",false);
                                    bundle.putString("subtotal",subtotals);
                                    bundle.putString("isDeliveryNoteVisible", isDeliveryNoteVisible);
                                    bundle.putString("isPaypalActive", isPaypalActive);
                                    bundle.putString("isCWBActive", isCWBActive);
                                    bundle.putString("isBankTransferActive", isBankTransferActive);
                                    bundle.putString("isCardInfoActive", isCardInfoActive);
                                    bundle.putString("bankTransferText", bankTransferText);
                                    bundle.putString("bankTransferLink", bankTransferLink);
                                    bundle.putString("discount", discounts);
                                    bundle.putString("shippingvalue", shippingvalue);
                                    bundle.putString("grandtotal",grandtotal);
                                    // The promo code comes from the "MyPref" preferences read at
                                    // creation, not from the arguments.
                                    bundle.putString("promocode",promocodestore);
                                    bundle.putString("shipid",shipid);
                                    bundle.putString("shiptypes",shiptype);
                                    Fragment fragment = new PlaceOrderActivity();
                                    fragment.setArguments(bundle);
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,fragment).addToBackStack(null).commit();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            hidepDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            jsonObjectRequest.setRetryPolicy(new
                    DefaultRetryPolicy(60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsonObjectRequest);
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GO_FOR_EDITBILLINGCOUNTRY:
                    try {
                        // The country picker returns its choice under the "cityid" and "cityname"
                        // extras; the catch also absorbs a null data intent.
                        cid = data.getStringExtra("cityid");
                        cnames = data.getStringExtra("cityname");

                        edtcountry.setText(cnames);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A different country invalidates the chosen state
                    if (!addbillingcountry_code.equals(cid)) {
                        edtstate.setText("Select State");
                    }

                    break;

                case GO_FOR_EDITBILLINGSTATE:
                    try {
                        // Once set, snames replaces addbilling_state in RegisterUser; sid is
                        // stored, but the save request sends only the name.
                        sid = data.getStringExtra("stateid");
                        snames = data.getStringExtra("statename");
                        edtstate.setText(snames);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

    }

}
