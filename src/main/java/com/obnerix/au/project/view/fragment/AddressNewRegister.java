/*
 * Collects a new address in a form and saves it to the server as a shipping address, and also as
 * billing when the same-address box is checked. Country and state come back from list activities
 * through onActivityResult, and the address type comes from a picker loaded from the server; these
 * callbacks set cid, snames and addressId, which the map builders read later. With the box
 * checked, Save validates the form, posts the shipping map, then posts the billing map, stores the
 * returned billing details in the session and navigates by the "Source" argument. With it
 * unchecked, the billing row hands the form values to EditBilling instead.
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
import android.support.annotation.NonNull;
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
import com.android.volley.Response;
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

public class AddressNewRegister extends Fragment implements View.OnClickListener {

    /**
     * Session wrapper for the logged-in user; it supplies userid here and receives the saved
     * billing details after the billing post.
     */
    SessionManager session;
    /**
     * One progress dialog shared by all three network calls; showpDialog and hidepDialog guard it,
     * so repeated show or hide calls do nothing.
     */
    ProgressDialog pDialog;
    /**
     * Address types parsed from the server list; replaced whole on each successful load and
     * backing the picker adapter.
     */
    private List<AddressType> addressTypeLis;
    /**
     * Shipping request body; shippingParams replaces this map with a new one on every call, so it
     * only ever holds the form state at the last rebuild.
     */
    HashMap<String, String> params;
    /**
     * Billing request body; unlike the shipping map it is reused, and each addressParams call
     * overwrites the same keys.
     */
    HashMap<String, String> paramsb;
    /**
     * addressId stays empty until a type is chosen in the picker, and the Save check refuses to
     * post while it is empty. source holds the "Source" argument and stays empty when no arguments
     * are given.
     */
    String addressId = "",source="";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * country result from a state result.
     */
    public static final int GO_FOR_COUNTRY = 11;
    public static final int GO_FOR_STATE = 12;
    EditText etFName, etLName, etAdd1, etAdd2, etCity, etPostalCode, etPhone;
    /**
     * Mirrors the same-address checkbox; RegisterUser reads it to decide whether the billing post
     * follows the shipping post.
     */
    boolean oneChecked;
    TextView tvCountry, tvAddressType, tvState;
    /**
     * cid and snames are sent in both maps; cnames and sid are kept from the list results, and
     * cnames is also passed on to EditBilling.
     */
    String cid, cnames, sid, snames, userid, fcmId;
    Button btnSaveAddress;
    CheckBox cbSameAddress;
    RelativeLayout rvAddBillAddress;
    /**
     * Endpoints built on Utils.api; both are posted as JSON objects and answered with JSON arrays.
     */
    String urlBillAddress = Utils.api + "AddressBilling/";
    String urlShipAddress = Utils.api + "AppShippingAddress";


    /**
     * Hides the soft keyboard from whichever view of the host activity has focus; with no focused
     * view there is no window token to use, so nothing is done.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getActivity().getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Inflates the form, wires its listeners, reads the user id and the "Source" argument, and
     * starts the address type load. The Save button starts hidden and the billing row visible,
     * which matches the unchecked checkbox before it is ever toggled.
     */
    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fbgoogleaddress, container, false);

        session = new SessionManager(getActivity());
        userid = session.userID();
        // The FCM token is read from its own private preferences file and defaults to an empty
        // string when none has been stored.
        fcmId =getActivity().getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token", "");

        cbSameAddress = v.findViewById(R.id.chkSelected);

        rvAddBillAddress = v.findViewById(R.id.register_billingview);
        rvAddBillAddress.setVisibility(View.VISIBLE);

        btnSaveAddress = v.findViewById(R.id.register_btncontinue);
        btnSaveAddress.setVisibility(View.GONE);

        etFName = v.findViewById(R.id.register_firstname);
        etLName = v.findViewById(R.id.register_lastname);
        etAdd1 = v.findViewById(R.id.register_addlineone);
        etAdd2 = v.findViewById(R.id.register_addlinetwo);
        etCity = v.findViewById(R.id.register_city);
        etPostalCode = v.findViewById(R.id.register_postalcode);
        etPhone = v.findViewById(R.id.register_phone);

        tvCountry = v.findViewById(R.id.register_country);
        tvAddressType = v.findViewById(R.id.register_addresstype);
        tvState = v.findViewById(R.id.register_state);

        // Country, state, Save and the billing row all route to this fragment's onClick, which
        // switches on the view id; the address type label gets its listener only after the types
        // load.
        tvState.setOnClickListener(this);
        tvCountry.setOnClickListener(this);
        btnSaveAddress.setOnClickListener(this);

        rvAddBillAddress.setOnClickListener(this);

        View tvCancel = v.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel swaps in the home screen without adding to the back stack, so Back does
                // not return to this form.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).commit();
            }
        });


        // Word capitalisation is set on the name fields only; the other fields keep their layout
        // input types.
        etFName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        etLName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it while a request runs; only hidepDialog
        // closes it.
        pDialog.setCancelable(false);

        params = new HashMap<String, String>();
        paramsb = new HashMap<String, String>();


        // To Get Address Type
        getAddressType();


        cbSameAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    oneChecked = true;
                    // Same address for billing: hide the billing entry and show the save button
                    rvAddBillAddress.setVisibility(View.GONE);

                    btnSaveAddress.setVisibility(View.VISIBLE);

                    // Both maps are filled from the fields; Save fills them again when tapped.
                    addressParams();

                } else {
                    // Unchecking rebuilds only the shipping map and leaves any billing values from
                    // an earlier check in paramsb; the billing row is then the way forward.
                    oneChecked = false;
                    rvAddBillAddress.setVisibility(View.VISIBLE);
                    btnSaveAddress.setVisibility(View.GONE);

                    shippingParams();
                }
            }
        });

        //To fetch Input from Bundle
        Bundle extras = getArguments();

        if(extras!=null) {
            // Read after the views are wired; it is only consulted when the billing save answers.
            source = extras.getString("Source");
        }


        return v;

    }

    /** Fills the shipping and billing maps from what the form holds now. */
    private void addressParams() {
        // The shipping map is built first, then the billing map from the same fields, so both
        // describe one address; billing sends the state name and country id like shipping, with
        // the evening phone and fax sent empty.
        shippingParams();

        // Billing Shipping Address
        paramsb.put("userID", userid);
        paramsb.put("Customer_first", etFName.getText().toString().trim());
        paramsb.put("Customer_Last", etLName.getText().toString().trim());
        paramsb.put("billing_addr1", etAdd1.getText().toString().trim());
        paramsb.put("billing_addr2", etAdd2.getText().toString().trim());
        paramsb.put("billing_city", etCity.getText().toString().trim());
        paramsb.put("Billing_state", snames);
        paramsb.put("country_code", cid);
        paramsb.put("zip_code", etPostalCode.getText().toString().trim());
        paramsb.put("phone", etPhone.getText().toString().trim());
        paramsb.put("eveing_ph", "");
        paramsb.put("fax", "");
    }

    /** Fills the shipping map from what the form holds now. */
    private void shippingParams() {
        // A fresh map on each call means no key survives from an earlier build. action "1" and
        // shipping_Id "0" are sent unchanged every time, and addressId is whatever the picker last
        // set, or empty.
        params = new HashMap<String, String>();
        params.put("userID", userid);
        params.put("Shipping_First", etFName.getText().toString().trim());
        params.put("Shipping_last", etLName.getText().toString().trim());
        params.put("shipping_addr1", etAdd1.getText().toString().trim());
        params.put("shipping_addr2", etAdd2.getText().toString().trim());
        params.put("shipping_city", etCity.getText().toString().trim());
        params.put("shipping_state", snames);
        params.put("shipping_country", cid);
        params.put("shipping_zip_code", etPostalCode.getText().toString().trim());
        params.put("shipping_Phn", etPhone.getText().toString().trim());
        params.put("addressId", addressId);
        params.put("action", "1");
        params.put("shipping_Id", "0");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onClick(View v) {
        // Dispatches on the clicked view id; the ids come from the listeners registered in
        // onCreateView.
        switch (v.getId()) {
            case R.id.register_btncontinue: // Save Address Button
                // Checks run in form order and stop at the first failure, showing one toast. For
                // example, a postcode "300" is not empty but has length 3, so it fails the
                // at-least-4 check before the phone is looked at. The length checks count
                // characters.
                if (etFName.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Firstname", Toast.LENGTH_LONG).show();
                } else if (etLName.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Lastname", Toast.LENGTH_LONG).show();
                } else if (etAdd1.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Address", Toast.LENGTH_LONG).show();
                } else if (etCity.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter City", Toast.LENGTH_LONG).show();
                } else if (cid == null) {
                    Toast.makeText(getActivity(), "Please Select Country", Toast.LENGTH_LONG).show();
                } else if (tvState.getText().toString().equals("Select State") || tvState.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_LONG).show();
                } else if (etPostalCode.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Your Postcode", Toast.LENGTH_SHORT).show();
                } else if (etPostalCode.getText().length() < 4) {
                    Toast.makeText(getActivity(), "Postcode must have at least 4 digits", Toast.LENGTH_LONG).show();
                } else if (etPhone.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Your Phone Number", Toast.LENGTH_SHORT).show();
                } else if (etPhone.getText().length() < 10) {
                    Toast.makeText(getActivity(), "Phone Number must have at least 10 digits", Toast.LENGTH_SHORT).show();
                } else if (addressId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Address Type", Toast.LENGTH_LONG).show();
                } else {
                    // The maps are rebuilt right before posting, so they carry the validated field
                    // values and not those captured when the checkbox was toggled.
                    addressParams();
                    RegisterUser();
                }
                break;

            case R.id.register_country:
                startActivityForResult(new Intent(getActivity(), CountryList.class), GO_FOR_COUNTRY);
                break;

            case R.id.register_state:
                // The state list gets the country id in its "cids" extra, so it is only opened
                // after a country has been picked.
                if (cid != null) {
                    Intent stateIntent = new Intent(getActivity(), StateList.class);
                    stateIntent.putExtra("cids", cid);
                    startActivityForResult(stateIntent, GO_FOR_STATE);
                } else {
                    Toast.makeText(getActivity(), "Please Select Country", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.register_billingview:

                // Passes the current form values to EditBilling as they stand, including empty
                // fields and a null cid when no country was picked, together with isCheckOut false
                // and a "NewRegister" origin marker.
                Bundle bundle = new Bundle();

                bundle.putString("Reguserid", userid);
                bundle.putBoolean("isCheckOut", false);
                bundle.putString("Regfname", etFName.getText().toString().trim());
                bundle.putString("Reglastname", etLName.getText().toString().trim());
                bundle.putString("Regaddone", etAdd1.getText().toString().trim());
                bundle.putString("Regaddtwo", etAdd2.getText().toString().trim());
                bundle.putString("Regcity", etCity.getText().toString().trim());
                bundle.putString("Regcountry", cid);
                bundle.putString("Regcountryname", cnames);
                bundle.putString("Regstate", snames);
                bundle.putString("Regpostalcode", etPostalCode.getText().toString().trim());
                bundle.putString("Regphone", etPhone.getText().toString().trim());
                bundle.putString("Regaddresstype", addressId);
                bundle.putString("billingfromorderactivity", "NewRegister");

                EditBilling fragobj = new EditBilling();
                fragobj.setArguments(bundle);
                // Added to the back stack, so Back from the billing screen returns to this form.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragobj).addToBackStack(null).commit();


                break;

            default:
                break;
        }
    }

    /**
     * Loads address types for the picker and does nothing when offline. Every answer, and a
     * failed call, dismisses the progress dialog.
     */
    private void getAddressType() {
        // When offline, no request is sent and neither the dialog nor the picker listener is set,
        // so the address type stays unset and Save keeps refusing.
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            RetroConfig.api().getAddressType().enqueue(new Callback<ResponseBody>() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {

                    if (response.body() != null) {
                        try {
                            // The dialog is dismissed before parsing, so a parse error, which is
                            // caught and only printed below, still leaves the dialog closed.
                            hidepDialog();
                            String json = response.body().string();
                            JSONArray jArray = new JSONArray(json);
                            addressTypeLis = new ArrayList<>();

                            // Each element must have addressId and addressType strings; a missing
                            // key throws JSONException, which ends the parse before the picker
                            // listener is attached.
                            for (int i = 0; i < jArray.length(); i++) {                                //Loop the Array
                                JSONObject obj = jArray.getJSONObject(i);
                                AddressType addressType = new AddressType();
                                addressType.setAddressId(obj.getString("addressId"));
                                addressType.setAddressType(obj.getString("addressType"));
                                addressTypeLis.add(addressType);
                            }
                            assert getActivity() != null;
                            final ArrayAdapter<AddressType> adapter = new ArrayAdapter<AddressType>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, addressTypeLis);

                            // The picker listener is attached only after a successful parse, so
                            // tapping the label before then does nothing.
                            tvAddressType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Select")
                                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                                @Override
                                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // which is the tapped row position in the adapter,
                                                    // so it maps straight to the list entry; its id
                                                    // becomes addressId for the shipping map.
                                                    AddressType itemBean = adapter.getItem(which);
                                                    tvAddressType.setText(itemBean.getAddressType());
                                                    addressId = itemBean.getAddressId();
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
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
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    hidepDialog();
                }
            });
        }

    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results are ignored and leave the earlier choices intact.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GO_FOR_COUNTRY:
                    try {
                        // The country list answers under "cityid" and "cityname". cid is stored
                        // before the name check, and only a non-empty name updates the label; the
                        // state label then resets to the placeholder, which the Save check rejects
                        // until a state is picked again.
                        cid = data.getStringExtra("cityid");
                        cnames = data.getStringExtra("cityname");
                        if (!cnames.equals("")) {
                            tvCountry.setText(cnames);
                            tvState.setText("Select State");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case GO_FOR_STATE:
                    try {
                        // Both maps send the state name; sid is only kept.
                        sid = data.getStringExtra("stateid");
                        snames = data.getStringExtra("statename");
                        tvState.setText(snames);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

      /*Register User Button Click*/

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void RegisterUser() {
        // When offline, the call does nothing and shows no message. Otherwise params is posted as
        // a JSON object and the answer is read as a JSON array.
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, urlShipAddress, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // For each element of the answer a billing post follows when the
                                // same-address box is checked; with the box unchecked the save
                                // ends here, and an empty array triggers no billing post.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonobject = (JSONObject) response.get(i);
                                    if (oneChecked)
                                    {
                                        RegisterUserBill();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The dialog closes after the loop whether or not parsing succeeded.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            // A 60000 ms timeout with 0 retries gives each request one attempt of up to 60
            // seconds, so Volley does not resend the post after a timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new request queue is created on each call from the activity context.
            Volley.newRequestQueue(getActivity()).add(request);
        }
    }

    /**
     * Posts paramsb the same way the shipping save posts params; it is only called from the
     * shipping response while the same-address box is checked.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void RegisterUserBill() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, urlBillAddress, new JSONObject(paramsb),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // A response that arrives after the fragment is detached is dropped,
                            // since the navigation below needs the host activity.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonobject = (JSONObject) response.get(i);

                                    jsonobject.getString("userID");
                                    // Each element supplies the billing fields, email and country
                                    // name under these keys; any missing key throws JSONException,
                                    // caught below, before the session is updated.
                                    String firstname = jsonobject.getString("Customer_first");
                                    String lastname = jsonobject.getString("Customer_Last");
                                    String address1 = jsonobject.getString("billing_addr1");
                                    String address2 = jsonobject.getString("billing_addr2");
                                    String city = jsonobject.getString("billing_city");
                                    String state = jsonobject.getString("Billing_state");
                                    String zipcode = jsonobject.getString("zip_code");
                                    String country = jsonobject.getString("country_code");
                                    String phone = jsonobject.getString("phone");
                                    String email = jsonobject.getString("Email");
                                    String cname = jsonobject.getString("BillingCountryName");

                                    // The session gets these eleven values in this order; the
                                    // country name stored is the one from the server answer and
                                    // not the name picked from the list.
                                    session.createLoginSessionDetails(firstname, lastname, address1, address2, city, state, zipcode, country, phone, email, cname);

                                    // Navigation follows the saved source, compared without case:
                                    // "NewRegister" leads home, "MyAccount" leads to the account
                                    // screen, and any other value leaves this form showing.
                                    // commitAllowingStateLoss lets the swap go through even if the
                                    // activity state was saved while the request ran.
                                    if(source.equalsIgnoreCase("NewRegister"))
                                    {
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).commitAllowingStateLoss();

                                    }
                                    else if(source.equalsIgnoreCase("MyAccount"))
                                    {
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyAccount()).commitAllowingStateLoss();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            // Same single-attempt, 60-second policy as the shipping post.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(getActivity()).add(request);
        }
    }

    /**
     * The isShowing checks mean that showing an open dialog or hiding a closed one does nothing;
     * this matters because the shipping response can lead to the billing call showing it again.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
