/*
 * Collects a shipping address in a form, loads the address-type choices from the server, and then
 * either submits the address or passes it to a separate billing form. On creation it reads the
 * user ID from the session and any checkout arguments, wires up the fields, and starts fetching
 * address types. Country and state are picked in other activities, and their choices come back
 * through onActivityResult. The checkbox switches between two paths: checked shows Continue, which
 * validates the form, rebuilds the request maps and posts shipping and then billing; unchecked
 * shows a billing link that hands the typed values to FBGoogleBilling. The fields cid, snames,
 * addressId, params and paramsb are shared state, filled by these callbacks and read when requests
 * or bundles are built.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.AddressType;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.CountryList;
import com.obnerix.au.project.view.activity.StateList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own checkbox and click listener, so one onCheckedChanged and one onClick
 * switch on the view ID handle the checkbox, the billing link, Continue and the country and state
 * pickers.
 */
public class FBGoogleAddress extends Fragment implements CompoundButton.OnCheckedChangeListener ,View.OnClickListener {
    /**
     * Free-text inputs. Their text is read and trimmed each time a request map or argument bundle
     * is built, so the values sent are whatever is typed at that moment.
     */
    EditText edtfirstname, edtlastname, edtaddone, edtaddtwo, edtcity, edtpostalcode,
            edtphone;
    /**
     * Read-only labels used as tappable pickers. Country and state show names returned by the
     * picker activities, and the address-type label shows the item chosen in the dialog.
     */
    TextView edtcountry, edtaddresstype, edtstate;
    CheckBox checkbox;
    Button regbtn;
    RelativeLayout relviews;
    /**
     * cid holds the country ID returned by CountryList and is null until a country is picked,
     * which both Continue and the state picker check. snames, not sid, is the state value sent in
     * both request bodies.
     */
    String cid,sid,cnames,snames;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * the two pickers apart.
     */
    public static final int GO_FOR_COUNTRY = 11;
    public static final int GO_FOR_STATE = 12;
    /**
     * Shipping request body. It is replaced with a fresh map on every checkbox change, so no key
     * from an earlier build survives.
     */
    HashMap<String, String> params;
     HashMap<Object, Object> map;
    /**
     * Empty until an address type is picked in the dialog. Continue refuses to submit while it is
     * empty, and the same value is sent as addressId and passed on as Regaddresstype.
     */
    String addressId = "";

    /**
     * proccedid replaces the session user ID in every request and bundle whenever ischekouts is
     * true.
     */
    String fcm_id,proccedid,userid;
    /**
     * oneChecked mirrors the checkbox state; RegisterUser reads it to decide whether the billing
     * request follows the shipping one.
     */
    boolean oneChecked,ischekouts;

    /**
     * Rebuilt from each address-type response; it is the backing list of the picker dialog's
     * adapter.
     */
    private List<AddressType> addressTypeLis;


    /**
     * Both endpoints are built once at field initialisation by appending a path to Utils.api:
     * billurl for billing and url for shipping.
     */
    String billurl = Utils.api + "AddressBilling/";
    String url = Utils.api + "AppShippingAddress";
    /**
     * Billing request body, filled only on the checked path. It is never replaced, so each fill
     * overwrites the same keys, and values from an earlier checked state stay in it.
     */
    HashMap<String, String> paramsb;

    /**
     * One progress dialog is shared by all three network calls; showpDialog and hidepDialog guard
     * against showing it twice or dismissing it when hidden.
     */
    ProgressDialog pDialog;
    SessionManager session;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The keyboard is hidden here because the host activity is attached by this point and
        // getCurrentFocus can be queried.
        super.onActivityCreated(savedInstanceState);

        //hide keyboard when the fragment is being opened
        hideKeyboard();
    }

    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fbgoogleaddress,
                container, false);
        // The session supplies the user ID now and later stores the billing details returned by
        // the server.
        session = new SessionManager(getActivity());

        userid = session.userID();


        // The token is read from private preferences with an empty-string default when no token is
        // stored.
        fcm_id = getActivity().getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token", "");



        // Arguments are read only when the host activity's intent carries extras. Otherwise
        // proccedid stays null and ischekouts false, so every request falls back to the session
        // user ID.
        if(getActivity().getIntent().getExtras()!=null){
            proccedid = getArguments().getString("proceedtocheckoutidLogin");
            ischekouts = getArguments().getBoolean("isCheckOutLogin");

        }

        checkbox = rootView.findViewById(R.id.chkSelected);
        checkbox.setOnCheckedChangeListener(this);
        relviews = rootView.findViewById(R.id.register_billingview);
        // Starting state matches an unchecked box: the billing link is shown and Continue is
        // hidden. onCheckedChanged swaps the two.
        relviews.setVisibility(View.VISIBLE);
        relviews.setOnClickListener(this);
        regbtn = rootView.findViewById(R.id.register_btncontinue);
        regbtn.setVisibility(View.GONE);
        regbtn.setOnClickListener(this);
        edtfirstname = rootView.findViewById(R.id.register_firstname);
        edtlastname = rootView.findViewById(R.id.register_lastname);
        edtaddone = rootView.findViewById(R.id.register_addlineone);
        edtaddtwo = rootView.findViewById(R.id.register_addlinetwo);
        edtcity = rootView.findViewById(R.id.register_city);
        edtpostalcode = rootView.findViewById(R.id.register_postalcode);
        edtphone = rootView.findViewById(R.id.register_phone);

        // Cancel replaces the current content with HomeFragments without adding a back-stack
        // entry, so Back does not return to this form.
        rootView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, new HomeFragments()).commit();
            }
        });

        edtcountry = rootView.findViewById(R.id.register_country);
        edtcountry.setOnClickListener(this);

        edtaddresstype = rootView.findViewById(R.id.register_addresstype);
        edtstate = rootView.findViewById(R.id.register_state);
        edtstate.setOnClickListener(this);

        // Capitalises the first letter of each word typed into the name fields.
        edtfirstname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        edtlastname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // The dialog cannot be cancelled by the user, so only hidepDialog closes it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // Both maps exist before any checkbox change. Continue rebuilds their contents through
        // onCheckedChanged before posting anyway.
        params = new HashMap<String, String>();
        paramsb = new HashMap<String, String>();

        // Fetching starts as soon as the view is built. The address-type label gets its click
        // listener only once a response parses, so until then it has no listener set here.
        getAddressType();



        return rootView;
    }

    /**
     * Strips at most one trailing space, for example "Main St  " with two spaces becomes "Main St
     * ". Null and empty strings are returned unchanged.
     */
    public String removeLastSpace(String text) {
        if (text != null && text.length() > 0 && text.charAt(text.length() - 1) == ' ') {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Both request bodies are built from the form as it stands when the box changes, and again
     * when Continue is tapped.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked path: hides the billing link, shows Continue, and fills both the shipping and
        // the billing bodies from the same fields.
        if (buttonView.isChecked())
        {
            oneChecked = true;
            map = new HashMap<Object, Object>();
            map.put("user", "Alex Sample");
            relviews.setVisibility(View.GONE);
            regbtn.setVisibility(View.VISIBLE);
            params = new HashMap<String, String>();

            // In checkout mode the ID from the fragment arguments is used; otherwise the logged-in
            // session ID is used.
            if(ischekouts == true){
                params.put("userID", proccedid);
            }else {
                params.put("userID", userid);
            }

            params.put("Shipping_First", edtfirstname.getText().toString().trim());
            params.put("Shipping_last", edtlastname.getText().toString().trim());
            // action "1" and shipping_Id "0" are sent as fixed values on every build.
            params.put("action", "1");
            params.put("addressId", addressId);
            params.put("shipping_Id", "0");
            params.put("shipping_Phn", edtphone.getText().toString().trim());
            params.put("shipping_addr1", edtaddone.getText().toString().trim());
            params.put("shipping_addr2", edtaddtwo.getText().toString().trim());
            params.put("shipping_city", edtcity.getText().toString().trim());
            // cid and snames come from the picker results and are whatever was last picked,
            // possibly null if no picker has returned yet.
            params.put("shipping_country", cid);
            params.put("shipping_state", snames);
            params.put("shipping_zip_code", edtpostalcode.getText().toString().trim());


            //Billing
            paramsb.put("Billing_state", snames);
            paramsb.put("Customer_Last", edtlastname.getText().toString().trim());
            paramsb.put("Customer_first", edtfirstname.getText().toString().trim());
            paramsb.put("billing_addr1", edtaddone.getText().toString().trim());
            paramsb.put("billing_addr2", edtaddtwo.getText().toString().trim());
            paramsb.put("billing_city", edtcity.getText().toString().trim());
            paramsb.put("country_code", cid);
            paramsb.put("eveing_ph","");
            paramsb.put("fax","");
            paramsb.put("phone", edtphone.getText().toString().trim());

            if(ischekouts == true){
                paramsb.put("userID", proccedid);
            }else {
                paramsb.put("userID", userid);
            }

            paramsb.put("zip_code", edtpostalcode.getText().toString().trim());
        }
        else
        {

            // Unchecked path: shows the billing link and rebuilds only the shipping body. paramsb
            // keeps any values from a previous checked state.
            oneChecked = false;
            map = new HashMap<Object, Object>();
            map.put("user", "Sam Placeholder");
            relviews.setVisibility(View.VISIBLE);
            regbtn.setVisibility(View.GONE);


            params = new HashMap<String, String>();
            if(ischekouts == true){
                params.put("userID", proccedid);
            }else {
                params.put("userID", userid);
            }

            if(ischekouts == true){
                params.put("userID", proccedid);
            }else {
                params.put("userID", userid);
            }
            params.put("Shipping_First", edtfirstname.getText().toString().trim());
            params.put("Shipping_last", edtlastname.getText().toString().trim());
            params.put("action", "1");
            params.put("addressId", addressId);
            params.put("shipping_Id", "0");
            params.put("shipping_Phn", edtphone.getText().toString().trim());
            params.put("shipping_addr1", edtaddone.getText().toString().trim());
            params.put("shipping_addr2", edtaddtwo.getText().toString().trim());
            params.put("shipping_city", edtcity.getText().toString().trim());
            params.put("shipping_country", cid);
            params.put("shipping_state", snames);
            params.put("shipping_zip_code", edtpostalcode.getText().toString().trim());
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Copies the current form, the chosen country ID and name, the state name and the
            // address type into a bundle under Reg keys for FBGoogleBilling. The transaction is
            // added to the back stack so Back returns to this form.
            case R.id.register_billingview:

                Bundle args = new Bundle();
                if(ischekouts == true){
                    args.putString("Reguserid", proccedid);
                    args.putBoolean("isCheckOut",true);

                }else {
                    args.putString("Reguserid", userid);
                    args.putBoolean("isCheckOut",false);


                }

                args.putString("Regfname", edtfirstname.getText().toString().trim());

                args.putString("Reglastname", edtlastname.getText().toString().trim());
                args.putString("Regaddone", edtaddone.getText().toString().trim());
                args.putString("Regaddtwo", edtaddtwo.getText().toString().trim());
                args.putString("Regcity", edtcity.getText().toString().trim());
                args.putString("Regcountry", cid);
                args.putString("Regcountryname", cnames);

                args.putString("Regstate", snames);
                args.putString("Regpostalcode", edtpostalcode.getText().toString().trim());
                args.putString("Regphone", edtphone.getText().toString().trim());

                args.putString("Regaddresstype", addressId);

                FBGoogleBilling billingForm = new FBGoogleBilling();
                billingForm.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, billingForm)
                        .addToBackStack(null).commit();
                break;

            case R.id.register_btncontinue:

                // Checks run in a fixed order, and the first failure shows one toast and stops.
                // For example, a filled form with postcode "123" stops at the length check because
                // 3 < 4, before the phone is examined.
                if(edtfirstname.getText().toString().equals("")){

                    Toast.makeText(getActivity(),"Please Enter Firstname",Toast.LENGTH_LONG).show();

                } else if(edtlastname.getText().toString().equals("")){

                    Toast.makeText(getActivity(),"Please Enter Lastname",Toast.LENGTH_LONG).show();

                } else if(edtaddone.getText().toString().equals("")){

                    Toast.makeText(getActivity(),"Please Enter Address",Toast.LENGTH_LONG).show();

                }
                else if(edtcity.getText().toString().equals("")){

                    Toast.makeText(getActivity(),"Please Enter City",Toast.LENGTH_LONG).show();

                }

                else if (cid == null ){

                    Toast.makeText(getActivity(),"Please Select Country",Toast.LENGTH_LONG).show();

                }

                else if(edtstate.getText().toString().equals("Select State")||
                        edtstate.getText().toString().equals("")){

                    Toast.makeText(getActivity(),"Please Select State",Toast.LENGTH_LONG).show();
                }else if (edtpostalcode.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Please Enter Your Postcode", Toast.LENGTH_SHORT).show();
                }else if (edtpostalcode.getText().length() < 4){
                    Toast.makeText(getActivity(), "Postcode must have at least 4 digits", Toast.LENGTH_LONG).show();
                }else if (edtphone.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Please Enter Your Phone Number", Toast.LENGTH_SHORT).show();
                }else if (edtphone.getText().length() < 10){
                    // Length counts characters, so "04123" (5) fails here, while any 10-character
                    // entry passes.
                    Toast.makeText(getActivity(), "Phone Number must have at least 10 digits", Toast.LENGTH_SHORT).show();
                }else if (addressId.equals("")){
                    Toast.makeText(getActivity(), "Please Select Address Type", Toast.LENGTH_LONG).show();
                }else {
                    // Rebuilds the request maps from the current text, so edits made after the
                    // last checkbox toggle are what get posted.
                    onCheckedChanged(checkbox, checkbox.isChecked());
                    RegisterUser();
                }
                break;


            case R.id.register_country:

                // The result arrives in onActivityResult under GO_FOR_COUNTRY.
                startActivityForResult(new Intent(
                                getActivity(),
                                CountryList.class),
                        GO_FOR_COUNTRY);

                break;

            case R.id.register_state:
                // StateList receives the chosen country ID under "cids", so the state picker is
                // only opened once a country exists.
                if(cid != null) {
                    Intent intent = new Intent(getActivity(), StateList.class);
                    intent.putExtra("cids", cid);
                    startActivityForResult(intent, GO_FOR_STATE);
                }else {
                    Toast.makeText(getActivity(), "Please Select Country", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed pickers are ignored, and the fields keep their previous values.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case GO_FOR_COUNTRY:

                    try {
                        // Both fields are assigned before the empty check, so an empty name still
                        // updates cid and cnames but leaves the labels unchanged.
                        cid = intent
                                .getStringExtra("cityid");
                        cnames = intent
                                .getStringExtra("cityname");



                        if(!cnames.equals("")) {
                            edtcountry.setText(cnames);
                            // Resets the state label so the Continue check treats the state as
                            // unpicked after a country change.
                            edtstate.setText("Select State");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case GO_FOR_STATE:
                    try {
                        sid = intent
                                .getStringExtra("stateid");
                        snames = intent
                                .getStringExtra("statename");

                        // The label shows the name, and the same name is what the request bodies
                        // carry as the state.
                        edtstate.setText(snames);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    private void getAddressType(){

        // When offline nothing is requested and no listener is attached, so addressId stays empty
        // and Continue stops at the address-type toast.
        if (Utils.isNetConnected(getActivity())) {

            showpDialog();

            Call<ResponseBody> request = RetroConfig.api().getAddressType();

            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit gives a null body for unsuccessful responses; that case only closes
                    // the dialog.
                    if (response.body() != null) {
                        try {
                            // The dialog is closed before parsing, so a parse failure still leaves
                            // it dismissed.
                            hidepDialog();
                            // Expects a top-level JSON array of objects with addressId and
                            // addressType. A missing key throws before the adapter is built, so
                            // the picker gets no listener.
                            JSONArray jsonArray = new JSONArray(response.body().string());

                            addressTypeLis = new ArrayList<AddressType>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                AddressType addressType = new AddressType();
                                addressType.setAddressId(jsonObject.getString("addressId"));
                                addressType.setAddressType(jsonObject.getString("addressType"));
                                addressTypeLis.add(addressType);

                            }

                            // The adapter shows each AddressType in the dropdown row layout using
                            // the item's toString text.
                            final ArrayAdapter<AddressType> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, addressTypeLis);


                            edtaddresstype.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Each tap builds a new dialog over the same adapter, so the
                                    // list always reflects the last successful fetch.
                                    final AlertDialog spinnerDialog = new AlertDialog.Builder(getActivity())
                                            .setTitle("Select")
                                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                                @Override
                                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // which is the tapped row's position in the adapter.
                                                    // The label gets the display name and addressId gets
                                                    // the matching ID sent to the server.
                                                    AddressType item = adapter.getItem(which);
                                                    edtaddresstype.setText(item.getAddressType());
                                                    addressId = item.getAddressId();
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create();
                                    spinnerDialog.show();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        hidepDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    hidepDialog();
                }
            });

        }
    }



    /**
     * Posts params as a JSON object to the shipping endpoint. JsonArrayRequest expects the
     * response to be a JSON array.
     */
    public void RegisterUser() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, url,
                    new JSONObject(params),
                    new com.android.volley.Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {

                                // Parsing json array response
                                // loop through each json object
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject object = (JSONObject) response
                                            .get(i);

                                    // The billing request is queued once per element of the
                                    // response when the box was checked. An empty array, or an
                                    // unchecked box, leads to no billing call and no navigation.
                                    if(oneChecked){
                                        RegisterUserBill();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Also reached after a JSON exception, since the catch block falls
                            // through to here.
                            hidepDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();

                }
            });

            // 60-second timeout with zero retries, so a timed-out POST is not sent again; the
            // backoff multiplier is Volley's default.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new request queue is created on each call rather than being shared.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsonObjReq);
        } else {
            // Offline: a snackbar is shown on the host activity's mainLayout and nothing is
            // posted.
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    public void RegisterUserBill() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            // Posts paramsb, filled on the checked path, to the billing endpoint and expects a
            // JSON array back.
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, billurl,
                    new JSONObject(paramsb),
                    new com.android.volley.Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // The response can arrive after the fragment has been detached. With
                            // no activity, the method returns before touching the session, the
                            // fragment manager or the dialog.
                            if (getActivity() == null) {
                                return;
                            }
                            try {

                                // Parsing json array response
                                // loop through each json object
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject object = (JSONObject) response
                                            .get(i);

                                    // Every listed key must be present in each element. A missing
                                    // one throws JSONException, which ends the loop before the
                                    // session is updated or navigation happens.
                                    String userID = object.getString("userID");
                                    String custname = object.getString("Customer_first");
                                    String custlastname = object.getString("Customer_Last");
                                    String billaddone = object.getString("billing_addr1");
                                    String billaddtwo = object.getString("billing_addr2");
                                    String billcity = object.getString("billing_city");
                                    String billstate = object.getString("Billing_state");
                                    String billcode = object.getString("zip_code");
                                    String billcountry = object.getString("country_code");
                                    String billphone = object.getString("phone");
                                    String billemail = object.getString("Email");
                                    String billcountryname = object.getString("BillingCountryName");
                                    String shipcountryname = object.getString("shipping_countryName");


                                 // The returned billing fields, not the typed ones, are stored in
                                 // the session for later screens.
                                 session.createLoginSessionDetails(custname, custlastname,billaddone,
                                         billaddtwo,billcity,billstate,billcode,billcountry,billphone,billemail,
                                         billcountryname);

                                    Bundle args = new Bundle();


                            //Loading delivering product fragment
                                    DelieveringProduct deliveringProduct =
                                            new DelieveringProduct();
                                    deliveringProduct
                                            .setArguments(args);
                                    // commitAllowingStateLoss lets the transaction run even if the
                                    // activity has already saved its state, at the cost of that
                                    // transaction possibly being lost on restore. Each array
                                    // element triggers its own replacement.
                                    getActivity()
                                            .getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(
                                                    R.id.frame_container,
                                                    deliveringProduct)
                                            .addToBackStack(null)
                                            .commitAllowingStateLoss();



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

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsonObjReq);
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }


    /**
     * The isShowing guard keeps overlapping requests from showing the dialog twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes repeated hides from several callbacks harmless.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus; in that case there is no keyboard
        // window to hide and nothing is done.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
