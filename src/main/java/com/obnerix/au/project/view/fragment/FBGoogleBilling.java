/*
 * Collects a billing address on a form, then saves a shipping address and a billing address to the
 * server through two chained Volley POST requests. The shipping values come in through the
 * fragment arguments from the previous screen, while the billing values are read from the form's
 * fields. Country and state are picked in separate list activities whose results come back through
 * onActivityResult. When the submit checks pass, RegisterUser posts the shipping address, and each
 * element of its response array triggers RegisterUserBill. Each element of the billing response is
 * then stored through SessionManager and opens the DelieveringProduct fragment.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.CountryList;
import com.obnerix.au.project.view.activity.StateList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBGoogleBilling extends Fragment implements View.OnClickListener {
    EditText edtfirstname, edtlastname, edtaddone, edtaddtwo,edtcity, edtpostalcode, edtphone;
    /**
     * Country and state are TextViews that open picker activities when tapped, so their text is
     * never typed by the user.
     */
    TextView edtstate, edtcountry;
    ProgressDialog pDialog;
    String userid;
    Button regbtn;
    /**
     * The shipping endpoint takes no path suffix, while billurl ends with a slash.
     */
    String url = Utils.api + "AppShippingAddress";
    String billurl = Utils.api + "AddressBilling/";
    String session_id;
    /**
     * Both maps are rebuilt on every request, so values from an earlier submit never carry over.
     */
    HashMap<String, String> params, paramsb;
    /**
     * These request codes let onActivityResult tell a country result (13) from a state result
     * (14).
     */
    public static final int GO_FOR_BILLING_COUNTRY = 13;
    public static final int GO_FOR_BILLING_STATE = 14;
    long usersidd;
    SessionManager session;
    /**
     * cid stays null until a country result arrives, and the submit checks use that null to mean
     * no country was chosen.
     */
    String cid,sid, cnames, snames, reguserid, regfname, reglname, regaddone, regcity, regpostalcode, regphone, regstate, regcountry, regmail, regpass, regconfpass, regcountrynm,regaddtwo,
            regaddresstype,sessioname,sessiostate,sessionlast,sessionadd1,sessionadd2,sessioncity,sessionpincode,sessionpinphone,sessionmail,sessionbillcntry, sessionpincountry;
    String fcm_id;
    /**
     * Picks the userID source for both requests: true uses reguserid from the arguments, false
     * uses the session user ID.
     */
    boolean ischekouts;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, because hideKeyboard needs getActivity() to find the
        // focused view.
        hideKeyboard();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.addbilling_address, container, false);
        /* Get values from previous fragment */
        session = new SessionManager(getActivity());
        userid = session.userID();
        // Falls back to an empty string when no token has been saved under "FCMToken".
        this.fcm_id = getActivity().getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token", "");
        // getArguments() must be non-null and hold these keys, or view creation fails.
        reguserid = getArguments().getString("Reguserid");
        // Bundle.getBoolean returns false when the key is absent, so a missing flag sends requests
        // with the session user ID.
        ischekouts = getArguments().getBoolean("isCheckOut");
        // "Reguserid" must parse as a long; a null or non-numeric value throws
        // NumberFormatException here and aborts onCreateView.
        usersidd = Long.parseLong(reguserid);
        regmail = getArguments().getString("Regmail");
        regpass = getArguments().getString("Regpassword");
        regconfpass = getArguments().getString("Regconfpassword");
        regfname = getArguments().getString("Regfname");
        reglname = getArguments().getString("Reglastname");
        regaddone = getArguments().getString("Regaddone");
        regaddtwo = getArguments().getString("Regaddtwo");
        regcity = getArguments().getString("Regcity");
        regstate = getArguments().getString("Regstate");
        regcountry = getArguments().getString("Regcountry");
        regcountrynm = getArguments().getString("Regcountryname");
        regpostalcode = getArguments().getString("Regpostalcode");
        regphone = getArguments().getString("Regphone");
        regaddresstype = getArguments().getString("Regaddresstype");

        edtfirstname = rootView.findViewById(R.id.addbilling_firstname);
        edtlastname = rootView.findViewById(R.id.addbilling_lastname);
        edtaddone = rootView.findViewById(R.id.addbilling_addlineone);
        edtaddtwo = rootView.findViewById(R.id.addbilling_addlinetwo);
        edtcity = rootView.findViewById(R.id.addbilling_city);
        edtpostalcode = rootView.findViewById(R.id.addbilling_postalcode);
        edtphone = rootView.findViewById(R.id.addbilling_phone);
        edtcountry = rootView.findViewById(R.id.addbilling_country);
        edtcountry.setOnClickListener(this);
        edtstate = rootView.findViewById(R.id.addbilling_state);
        edtstate.setOnClickListener(this);
        regbtn = rootView.findViewById(R.id.addbilling_btnsubmit);
        regbtn.setOnClickListener(this);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // A non-cancelable dialog keeps the user from tapping submit again while a request is
        // pending.
        pDialog.setCancelable(false);
        return rootView;
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.addbilling_country) {
            /*user country select activity */
            Intent countryIntent = new Intent(getActivity(), CountryList.class);
            startActivityForResult(countryIntent, GO_FOR_BILLING_COUNTRY);
        } else if (viewId == R.id.addbilling_state) {
            /*user state select activity */
            Intent stateIntent = new Intent(getActivity(), StateList.class);
            // Passes the chosen country ID so StateList can filter by it; this is still null if no
            // country has been picked yet.
            stateIntent.putExtra("cids", cid);
            startActivityForResult(stateIntent, GO_FOR_BILLING_STATE);
        /*Register validation*/
        } else if (viewId == R.id.addbilling_btnsubmit) {
            // Checks stop at the first empty field, so only one message shows per tap.
            if (edtfirstname.getText().toString().equals("")){
                Toast.makeText(getActivity(), "Please enter firstname", Toast.LENGTH_LONG).show();
            } else if (edtlastname.getText().toString().equals("")){
                Toast.makeText(getActivity(), "Please enter lastname", Toast.LENGTH_LONG).show();
            } else if (edtaddone.getText().toString().equals("")){
                Toast.makeText(getActivity(), "Please enter address", Toast.LENGTH_LONG).show();
            } else if (edtcity.getText().toString().equals("")){
                Toast.makeText(getActivity(), "Please enter city", Toast.LENGTH_LONG).show();
            } else if (cid == null) {
                Toast.makeText(getActivity(), "Please select country", Toast.LENGTH_LONG).show();
            } else if (edtstate.getText().toString().equals("Select State") || edtstate.getText().toString().equals("")) {
                Toast.makeText(getActivity(), "Please select state", Toast.LENGTH_LONG).show();
            }  else if (edtpostalcode.getText().toString().equals("")) {
                Toast.makeText(getActivity(), "Please enter postal code", Toast.LENGTH_LONG).show();
            } else if (edtphone.getText().toString().equals("") || !(edtphone.getText().length() >= 10)){
                Toast.makeText(getActivity(), "Phone number must have at least 10 digits!", Toast.LENGTH_LONG).show();
            }  else {
                RegisterUser();
            }
        }
    }
    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resLutCode, Intent data) {
        super.onActivityResult(requestCode, resLutCode, data);
        // A cancelled picker returns a result other than RESULT_OK, so the current selections stay
        // as they are.
        if (resLutCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GO_FOR_BILLING_COUNTRY:
                    try {
                        // The country picker returns its ID and name under the "cityid" and
                        // "cityname" extras.
                        cid = data.getStringExtra("cityid");
                        cnames = data.getStringExtra("cityname");
                        // cid is assigned before this check, so a null name throws inside the try
                        // and leaves cid set with the label unchanged.
                        if (!cnames.equals("")) {
                            edtcountry.setText(cnames);
                            // Changing the country resets the state label to the placeholder, so
                            // the submit check forces a new state pick.
                            edtstate.setText("Select State");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GO_FOR_BILLING_STATE:
                    try {
                        // A null data intent throws here, and the catch only prints the trace.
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
    public void RegisterUser() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            params = new HashMap<>();
            // The shipping request uses the same userID rule as the billing request.
            if (ischekouts) {
                params.put("userID", reguserid);
            } else {
                params.put("userID", userid);
            }
            // The shipping fields come from the arguments and not from this form, so editing the
            // form changes only the billing request.
            params.put("Shipping_First",regfname);
            params.put("Shipping_last", reglname);
            params.put("action", "1");
            params.put("addressId", regaddresstype);
            // action "1" with shipping_Id "0" is sent unchanged on every submit.
            params.put("shipping_Id", "0");
            params.put("shipping_Phn", regphone);
            params.put("shipping_addr1", regaddone);
            params.put("shipping_addr2", regaddtwo);
            params.put("shipping_city", regcity);
            params.put("shipping_country", regcountry);
            params.put("shipping_state", regstate);
            params.put("shipping_zip_code", regpostalcode);
            // The params map becomes the JSON body, and the server is expected to answer with a
            // JSON array.
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // RegisterUserBill runs once per element, so a two-element
                                // response sends two billing requests, and an empty array sends
                                // none.
                                for (int i = 0; i < response.length(); i++) {
                                    // A non-object element throws ClassCastException, which this
                                    // catch does not handle.
                                    JSONObject jo = (JSONObject) response.get(i);
                                    RegisterUserBill();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed shipping request only closes the dialog, so no billing request is
                    // sent.
                    hidepDialog();
                }
            }
            );
            // Waits up to 60000 ms with zero retries, so a timeout goes straight to the error
            // listener.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToReqQueue(request, "jreq");
        } else {
            // When there is no connection, a snackbar is shown on the activity's mainLayout
            // instead.
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }
    public void RegisterUserBill() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            paramsb = new HashMap<>();
            // Billing state and country come from the picker results (snames and cid), not from
            // the label text.
            paramsb.put("Billing_state", snames);
            paramsb.put("Customer_Last", edtlastname.getText().toString());
            paramsb.put("Customer_first",edtfirstname.getText().toString());
            paramsb.put("billing_addr1", edtaddone.getText().toString());
            paramsb.put("billing_addr2", edtaddtwo.getText().toString());
            paramsb.put("billing_city", edtcity.getText().toString());
            paramsb.put("country_code", cid);
            // The evening phone and fax fields are always sent as empty strings.
            paramsb.put("eveing_ph", "");
            paramsb.put("fax", "");
            paramsb.put("phone", edtphone.getText().toString());
            if (ischekouts) {
                paramsb.put("userID", reguserid);
            } else {
                paramsb.put("userID", userid);
            }
            paramsb.put("zip_code", edtpostalcode.getText().toString());
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, billurl, new JSONObject(paramsb),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Returns early if the fragment has been detached, because the
                            // fragment transaction below needs getActivity().
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jo = (JSONObject) response.get(i);
                                    // getString throws JSONException for a missing key, which ends
                                    // the loop and skips the remaining elements.
                                    String customerid = jo.getString("userID");
                                    String firstname = jo.getString("Customer_first");
                                    String lastname = jo.getString("Customer_Last");
                                    String addone = jo.getString("billing_addr1");
                                    String addtwo = jo.getString("billing_addr2");
                                    String city = jo.getString("billing_city");
                                    String state = jo.getString("Billing_state");
                                    String zipcode = jo.getString("zip_code");
                                    String countrycode = jo.getString("country_code");
                                    String phone = jo.getString("phone");
                                    String email = jo.getString("Email");
                                    String billcountry = jo.getString("BillingCountryName");
                                    // The result is discarded, but the call still makes
                                    // shipping_countryName a required key in each element.
                                    jo.getString("shipping_countryName");
                                    // These fields end up holding the values of the last element
                                    // that was processed.
                                    session_id = customerid;
                                    sessioname = firstname;
                                    sessionlast = lastname;
                                    sessionadd1 = addone;
                                    sessionadd2=addtwo;
                                    sessioncity =city;
                                    sessiostate=state;
                                    sessionpincode=zipcode;
                                    sessionpincountry=countrycode;
                                    sessionpinphone=phone;
                                    sessionmail=email;
                                    sessionbillcntry=billcountry;
                                        // Passes the server's copy of the billing address and
                                        // email to SessionManager, not the values typed into the
                                        // form.
                                        session.createLoginSessionDetails(sessioname,sessionlast,sessionadd1, sessionadd2, sessioncity, sessiostate, sessionpincode, sessionpincountry,
                                                sessionpinphone, sessionmail, sessionbillcntry );
                                        Bundle bundle = new Bundle();
                                        Fragment fragment = new DelieveringProduct();
                                        fragment.setArguments(bundle);
                                        // Each array element pushes another DelieveringProduct
                                        // onto the back stack.
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.frame_container, fragment)
                                                .addToBackStack(null)
                                                .commitAllowingStateLoss();
                                }
                            } catch (JSONException e) {
                                // A parse failure leaves any screens already pushed in place and
                                // still falls through to close the dialog.
                                e.printStackTrace();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            }
            );
            // Same policy as the shipping request: a 60000 ms timeout and no retries.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToReqQueue(request, "jreq");
        } else {
            // As with the shipping request, a missing connection shows a snackbar and sends
            // nothing.
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }
    private void showpDialog() {
        // The isShowing guard makes repeat calls harmless when the billing request starts while
        // the dialog is already up.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        // Dismisses only if the dialog is showing, so both listeners can call this without
        // checking first.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    /*Hide keyboad from view controller*/
    private void hideKeyboard() {

        // With no focused view there is no window token to use, so the keyboard is left as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
