/*
 * Shows a billing address form and posts it as JSON to AddressBilling/ for the session's user id,
 * closing the screen when the server answers. Country and state are picked on CountryList and
 * StateList, both opened for a result; onActivityResult stores the country id (cid) and the state
 * name (snames) in fields that addBilling later reads. A country must be picked before the state,
 * because the state list gets cid as its "cids" extra. Each request shows a modal progress dialog
 * that is closed on the answer and on an error.
 */
package com.obnerix.au.project.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Separate billing address from Registration's billing row; posts it for the current id, as
 * FBGoogleBilling does, and returns to Registration.
 */
public class AddBillingAddress extends AppCompatActivity implements View.OnClickListener {
    EditText edtfirstname, edtlastname, edtaddone, edtaddtwo, edtcity, edtpostalcode, edtphone;
    TextView edtstate, edtcountry;
    ProgressDialog pDialog;
    /**
     * Built when the activity object is made, from the value Utils.api has at that moment.
     */
    String billurl = Utils.api + "AddressBilling/";
    /**
     * These request codes tell onActivityResult which picker answered.
     */
    public static final int GO_FOR_BILLING_COUNTRY = 13;
    public static final int GO_FOR_BILLING_STATE = 14;
    /**
     * cid and cnames come from the country result, snames from the state result; they stay null
     * until a pick is made.
     */
    String cid, cnames, snames, userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addbilling_address);
        // Read once in onCreate; addBilling posts this id.
        userid = new SessionManager(getApplicationContext()).userID();
        edtfirstname = findViewById(R.id.addbilling_firstname);
        edtlastname = findViewById(R.id.addbilling_lastname);
        edtaddone = findViewById(R.id.addbilling_addlineone);
        edtaddtwo = findViewById(R.id.addbilling_addlinetwo);
        edtcity = findViewById(R.id.addbilling_city);
        edtpostalcode = findViewById(R.id.addbilling_postalcode);
        edtphone = findViewById(R.id.addbilling_phone);
        edtcountry = findViewById(R.id.addbilling_country);
        // Country and state are plain TextViews that act as buttons opening the list screens.
        edtcountry.setOnClickListener(this);
        edtstate = findViewById(R.id.addbilling_state);
        edtstate.setOnClickListener(this);
        findViewById(R.id.addbilling_btnsubmit).setOnClickListener(this);
        // One dialog serves every request; it cannot be cancelled, so the user waits for the
        // answer.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addbilling_country:
                startActivityForResult(new Intent(this, CountryList.class), GO_FOR_BILLING_COUNTRY);
                break;
            case R.id.addbilling_state:
                Intent intent = new Intent(this, StateList.class);
                // StateList gets the chosen country's id; before any country is picked this is
                // null.
                intent.putExtra("cids", cid);
                startActivityForResult(intent, GO_FOR_BILLING_STATE);
                break;
            case R.id.addbilling_btnsubmit:
                // Checks run in order, and only the first empty field shows a toast. Address line
                // two is optional, and country and state are not checked here.
                if (edtfirstname.getText().toString().equals("")) {
                    Toast.makeText(this, "Please enter firstname", Toast.LENGTH_LONG).show();
                } else if (edtlastname.getText().toString().equals("")) {
                    Toast.makeText(this, "Please enter lastname", Toast.LENGTH_LONG).show();
                } else if (edtaddone.getText().toString().equals("")) {
                    Toast.makeText(this, "Please enter address", Toast.LENGTH_LONG).show();
                } else if (edtcity.getText().toString().equals("")) {
                    Toast.makeText(this, "Please enter city", Toast.LENGTH_LONG).show();
                } else if (edtpostalcode.getText().toString().equals("")) {
                    Toast.makeText(this, "Please enter postal code", Toast.LENGTH_LONG).show();
                } else if (edtphone.getText().length() < 10) {
                    Toast.makeText(this, "Phone number must have at least 10 digits!", Toast.LENGTH_LONG).show();
                } else {
                    addBilling();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are read only on RESULT_OK; a cancelled picker leaves the earlier choice in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GO_FOR_BILLING_COUNTRY:
                    // CountryList answers under "cityid" and "cityname"; here those hold the
                    // country's id and shown name.
                    cid = data.getStringExtra("cityid");
                    cnames = data.getStringExtra("cityname");
                    edtcountry.setText(cnames);
                    // A new country resets only the state label; snames keeps its earlier value
                    // until a state is picked again.
                    edtstate.setText("Select State");
                    break;
                case GO_FOR_BILLING_STATE:
                    snames = data.getStringExtra("statename");
                    edtstate.setText(snames);
                    break;
            }
        }
    }

    public void addBilling() {
        // When offline, a snackbar is shown and no request is made.
        if (Utils.isNetConnected(this)) {
            showpDialog();
            HashMap<String, String> paramsb = new HashMap<>();
            paramsb.put("Billing_state", snames);
            paramsb.put("Customer_Last", edtlastname.getText().toString());
            paramsb.put("Customer_first", edtfirstname.getText().toString());
            paramsb.put("billing_addr1", edtaddone.getText().toString());
            paramsb.put("billing_addr2", edtaddtwo.getText().toString());
            paramsb.put("billing_city", edtcity.getText().toString());
            paramsb.put("country_code", cid);
            // The evening phone and fax are always sent empty, since the form has no fields for
            // them.
            paramsb.put("eveing_ph", "");
            paramsb.put("fax", "");
            paramsb.put("phone", edtphone.getText().toString());
            paramsb.put("userID", userid);
            paramsb.put("zip_code", edtpostalcode.getText().toString());
            // The body is a JSON object made from the map, but the answer is parsed as a JSON
            // array; an answer that is not an array goes to the error listener.
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, billurl, new JSONObject(paramsb),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            hidepDialog();
                            Toast.makeText(getApplicationContext(), "Billing address saved", Toast.LENGTH_SHORT).show();
                            // Closing the screen returns the user to whichever screen opened it.
                            finish();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On an error only the dialog closes, and the form keeps its entries so it can
                    // be sent again.
                    hidepDialog();
                }
            });
            // 60-second timeout with zero retries, so one tap never posts the address twice.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Goes on the app's shared Volley queue under the tag "jreq", which the sign-in
            // requests use as well.
            Controller.getInstance().addToReqQueue(request, "jreq");
        } else {
            Utils.showSnackBar(this, findViewById(android.R.id.content));
        }
    }

    private void showpDialog() {
        // Both the answer and the error paths call hide, so show and hide each check the current
        // state first.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
