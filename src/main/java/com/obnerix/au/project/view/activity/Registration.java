/*
 * Registers a new customer: the continue button validates the name, email, password and phone
 * fields, then RegisterUser posts them as a JSON object to the CxRegister endpoint through the
 * shared Volley queue. When the reply carries a userID other than "-1", that id and the entered
 * details go into the SessionManager, and addtocart posts to CartAdd. The cart reply sets the
 * stored cart counter and opens MainActivity with extras that depend on whether the screen was
 * opened from checkout. Fields carry state between callbacks: the checkout flag and id are read
 * once in onCreate, country and state picks arrive through onActivityResult, and session_id must
 * be set by the registration reply before addtocart runs. A separate skip link writes login and
 * skip preferences and leaves for MainActivity without registering.
 */
package com.obnerix.au.project.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the checkbox listener and the shared click listener, so onCheckedChanged
 * and onClick receive events from several views and tell them apart by the view passed in or its
 * id.
 */
public class Registration extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    CheckBox checkbox;
    RelativeLayout relviews;
    SessionManager session;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a country pick from a state pick.
     */
    public static final int GO_FOR_COUNTRY = 11;
    public static final int GO_FOR_STATE = 12;
    /**
     * Ids returned by the country and state pickers; cid stays null until a country is picked and
     * is then sent to the state picker as "cids".
     */
    String cid, sid;
    /**
     * Display names returned by the pickers; they remain null until the matching picker returns
     * RESULT_OK.
     */
    String cnames, snames;
    Button regbtn;
    /**
     * Rebuilt on every checkbox toggle; RegisterUser declares its own local map with the same
     * name, so the request body comes from that local map.
     */
    HashMap<String, String> params;
    HashMap<Object, Object> map;
    EditText edtfirstname, edtlastname, edtaddone, edtaddtwo, edtcity, edtpostalcode, edtphone, edtconfpassword;
    TextView edtcountry, edtstate, edtaddresstype;
    ProgressDialog pDialog;
    /**
     * False unless the launching intent carries "isCheckOutLogin" as true; it selects which user
     * id is sent and which extras MainActivity receives after the cart call.
     */
    boolean ischekouts;
    String proccedid, fcm_id;
    EditText etFName, etLName, etEmail, etPassword, etPhone;
    /**
     * Endpoint URLs are built once from Utils.api when the activity is created.
     */
    String url = Utils.api + "CxRegister";
    /**
     * Starts empty and nothing in this class reassigns it, so the checkbox maps always send an
     * empty addressId.
     */
    String addressId = "";
    /**
     * Filled with the userID from a successful registration reply, then read by addtocart and
     * passed to MainActivity as "id".
     */
    String session_id = "";
    SharedPreferences prefs;
    /**
     * Promo code read from "MyPref" in onCreate and forwarded as "promoCode" in the cart request.
     */
    String promocodestore;
    String addtocarturl = Utils.api + "CartAdd";
    String userid;
    FirebaseAnalytics mFirebaseAnalytics;
    TextView tvContinue;
    /**
     * Cart counter values written in the cart reply loop; only the last write is left in the
     * session store.
     */
    String session_counter, counters, prodcounter;
    //session data
    String sessioname, sessionlast, sessionadd1, sessionadd2, sessioncity, sessiostate, sessionpincode, sessionpincountry, sessionpinphone, sessionmail, sessionshipcountry;
    /**
     * Replaced with a new list each time a cart reply arrives, so its size counts only the items
     * in that reply.
     */
    ArrayList<CartModel> cartlist;

    @Override
    @SuppressLint("HardwareIds")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // An analytics SELECT_CONTENT event is logged every time the activity is created, not only
        // when a button is clicked.
        final Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "btn_click");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Next Activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds: 20000 is twenty seconds and 500 is half a second.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(500);
        // A missing promo value reads as the empty string rather than null.
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");
        session = new SessionManager(getApplicationContext());
        // The stored user id is sent as userID when the screen was not reached from checkout.
        userid = session.userID();
        SharedPreferences sharedPreferences = getSharedPreferences("FCMToken", Context.MODE_PRIVATE);
        // The messaging token defaults to the empty string when none has been saved, and it is
        // sent as deviceToken.
        fcm_id = sharedPreferences.getString("token", "");
        Intent intent = getIntent();
        // With no extras, proccedid stays null and ischekouts stays false; when extras exist but
        // lack the boolean key, getBoolean also gives false.
        if (getIntent().getExtras() != null) {
            proccedid = intent.getStringExtra("proceedtocheckoutidLogin");
            ischekouts = getIntent().getExtras().getBoolean("isCheckOutLogin");
        }
        checkbox = findViewById(R.id.chkSelected);
        checkbox.setOnCheckedChangeListener(this);
        relviews = findViewById(R.id.register_billingview);
        tvContinue = findViewById(R.id.tvContinue);
        // The billing address view starts visible and opens AddBillingAddress when tapped; the
        // checkbox toggles it.
        relviews.setVisibility(View.VISIBLE);
        relviews.setOnClickListener(this);
        regbtn = findViewById(R.id.register_btncontinue);
        regbtn.setOnClickListener(this);
        etFName = findViewById(R.id.etFName);
        etLName = findViewById(R.id.etLName);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etPhone = findViewById(R.id.etPhone);
        // Both password fields are set back to the default typeface after inflation.
        etPassword.setTypeface(Typeface.DEFAULT);
        edtconfpassword = findViewById(R.id.register_confirmpassword);
        edtconfpassword.setTypeface(Typeface.DEFAULT);
        edtfirstname = findViewById(R.id.register_firstname);
        edtlastname = findViewById(R.id.register_lastname);

        edtaddone = findViewById(R.id.register_addlineone);
        edtaddtwo = findViewById(R.id.register_addlinetwo);
        edtcity = findViewById(R.id.register_city);
        edtpostalcode = findViewById(R.id.register_postalcode);
        edtphone = findViewById(R.id.register_phone);

        // Word capitalisation applies only to the register_firstname and register_lastname fields,
        // not to etFName and etLName, which RegisterUser reads.
        edtfirstname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        edtlastname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        edtcountry = findViewById(R.id.register_country);
        edtcountry.setOnClickListener(this);
        edtaddresstype = findViewById(R.id.register_addresstype);
        edtstate = findViewById(R.id.register_state);
        edtstate.setOnClickListener(this);

        // The dialog cannot be cancelled by the user; showpDialog and hidepDialog share this one
        // instance across both network calls.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        params = new HashMap<>();
        // Skipping writes "Login" as "False" and "skipstuff" as true, then starts MainActivity
        // with "fromskips" and NEW_TASK plus CLEAR_TOP, and finishes this screen.
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor LoginEditor = sharedPreferences.edit();
                LoginEditor.putString("Login", "False");
                LoginEditor.apply();
                android.content.SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPrefSKIP", MODE_PRIVATE).edit();
                editor.putBoolean("skipstuff", true);
                editor.apply();
                Intent intentlogin = new Intent(Registration.this, MainActivity.class);
                intentlogin.putExtra("fromskips", true);
                intentlogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentlogin);
                finish();
            }
        });
    }

    /**
     * Reads the button's current state rather than the isChecked argument; both give the same
     * value here.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked: the billing view is hidden, the continue button is shown, and the billing
        // fields are copied from the same inputs as shipping, with the fixed country code "28".
        if (compoundButton.isChecked()) {
            map = new HashMap<Object, Object>();
            map.put("user", "Jane Sample");
            relviews.setVisibility(View.GONE);
            regbtn.setVisibility(View.VISIBLE);
            params = new HashMap<>();
            // From checkout the id passed in the intent is used, otherwise "0"; the unchecked
            // branch uses the stored user id instead.
            if (ischekouts) {
                params.put("userID", proccedid);
            } else {
                params.put("userID", "0");
            }
            params.put("Customer_first", edtfirstname.getText().toString());
            params.put("Customer_Last", edtlastname.getText().toString());
            params.put("Email", etEmail.getText().toString());
            params.put("Password", etPassword.getText().toString());
            params.put("phone", edtphone.getText().toString());
            params.put("billing_addr1", edtaddone.getText().toString());
            params.put("billing_addr2", edtaddtwo.getText().toString());
            params.put("fax", "");
            params.put("eveing_ph", "");
            params.put("billing_city", edtcity.getText().toString());
            // snames and cnames are null if no state or country has been picked yet, and the null
            // is stored in the map as is.
            params.put("Billing_state", snames);
            params.put("zip_code", edtpostalcode.getText().toString());
            params.put("country_code", "28");
            params.put("Shipping_First", edtfirstname.getText().toString());
            params.put("Shipping_last", edtlastname.getText().toString());
            params.put("shipping_addr1", edtaddone.getText().toString());
            params.put("shipping_addr2", edtaddtwo.getText().toString());
            params.put("shipping_city", edtcity.getText().toString());
            params.put("shipping_state", snames);
            params.put("shipping_zip_code", edtpostalcode.getText().toString());
            params.put("shipping_country", "28");
            params.put("shipping_Phn", edtphone.getText().toString());
            params.put("SignUp_date", "");
            params.put("blacklisted", "0");
            params.put("refill", "0");
            params.put("subscribe", "1");
            params.put("ref_Id", "0");
            params.put("addressId", addressId);
            params.put("Added_By", "ANDROID");
            params.put("deviceToken", fcm_id);
            params.put("BillingCountryName", cnames);
            params.put("shipping_countryName", cnames);
        } else {
            map = new HashMap<Object, Object>();
            map.put("user", "John Example");
            relviews.setVisibility(View.VISIBLE);
            regbtn.setVisibility(View.GONE);
            params = new HashMap<>();
            if (ischekouts) {
                params.put("userID", proccedid);
            } else {
                params.put("userID", userid);
            }
            params.put("Customer_first", "");
            params.put("Customer_Last", "");
            params.put("Email", etEmail.getText().toString());
            params.put("Password", etPassword.getText().toString());
            params.put("phone", "");
            params.put("billing_addr1", "");
            params.put("billing_addr2", "");
            params.put("fax", "");
            params.put("eveing_ph", "");
            params.put("billing_city", "");
            params.put("Billing_state", "");
            params.put("zip_code", "");
            params.put("country_code", "");
            params.put("Shipping_First", edtfirstname.getText().toString());
            params.put("Shipping_last", edtlastname.getText().toString());
            params.put("shipping_addr1", edtaddone.getText().toString());
            params.put("shipping_addr2", edtaddtwo.getText().toString());
            params.put("shipping_city", edtcity.getText().toString());
            params.put("shipping_state", snames);
            params.put("shipping_zip_code", edtpostalcode.getText().toString());
            params.put("shipping_country", cid);
            params.put("shipping_Phn", edtphone.getText().toString());
            params.put("SignUp_date", "");
            params.put("blacklisted", "0");
            params.put("refill", "0");
            params.put("subscribe", "1");
            params.put("ref_Id", "0");
            params.put("addressId", addressId);
            params.put("Added_By", "ANDROID");
            params.put("deviceToken", fcm_id);
            params.put("BillingCountryName", "");
            params.put("shipping_countryName", cnames);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by resource id, so every view given this listener needs a case here
        // or its taps do nothing.
        switch (view.getId()) {
            case R.id.register_billingview:
                Intent intentbill = new Intent(this, AddBillingAddress.class);
                startActivity(intentbill);
                break;
            case R.id.register_btncontinue:
                // The checks run in order and each one shows a toast and returns at the first
                // failure, so only one message appears per tap and RegisterUser runs only when all
                // pass.
                if (TextUtils.isEmpty(etFName.getText().toString())) {
                    Toast.makeText(Registration.this, "Please Enter Your First Name", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etLName.getText().toString())) {
                    Toast.makeText(Registration.this, "Please Enter Your Last Name", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etEmail.getText().toString())) {
                    Toast.makeText(Registration.this, "Please Enter Your Email Address", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The email must match Android's built-in email pattern; for example, text with no
                // "@" fails even though it is not empty.
                if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
                    Toast.makeText(Registration.this, "Please Enter Valid Email Address", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    Toast.makeText(Registration.this, "Please Enter Your Password", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Toast.makeText(Registration.this, "Please Enter Your Phone Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Counts characters, not digits, so spaces or symbols count towards the minimum;
                // for example "04123" has length 5 and is rejected.
                if (etPhone.getText().length() < 10) {
                    Toast.makeText(Registration.this, "Phone number must have at least 10 digits", Toast.LENGTH_LONG).show();
                    return;
                }
                RegisterUser();
                break;
            case R.id.register_country:
                // The country pick comes back in onActivityResult with request code
                // GO_FOR_COUNTRY.
                Intent intentcity = new Intent(this, CountryList.class);
                startActivityForResult(intentcity, GO_FOR_COUNTRY);
                break;
            case R.id.register_state:
                // The state list gets the chosen country id, which is null if no country has been
                // picked yet.
                Intent intent = new Intent(this, StateList.class);
                intent.putExtra("cids", cid);
                startActivityForResult(intent, GO_FOR_STATE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so earlier selections stay in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GO_FOR_COUNTRY:
                    // If the result intent is null, the call throws inside the try, the trace is
                    // printed, and the earlier values are kept.
                    try {
                        // The country picker returns its values under "cityid" and "cityname", and
                        // these keys are read here as the country id and name.
                        cid = data.getStringExtra("cityid");
                        cnames = data.getStringExtra("cityname");
                        edtcountry.setText(cnames);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GO_FOR_STATE:
                    try {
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

    @SuppressLint("SimpleDateFormat")
    public void RegisterUser() {
        // When offline, no request is made and a snackbar is shown on the view with id reg.
        if (Utils.isNetConnected(this)) {
            this.showpDialog();
            // This local map shadows the params field, so the values built in onCheckedChanged are
            // not what gets sent.
            Map<String, String> params = new HashMap<>();
            if (ischekouts) {
                params.put("userID", proccedid);
            } else {
                params.put("userID", userid);
            }
            params.put("Customer_first", etFName.getText().toString().trim());
            params.put("Customer_Last", etLName.getText().toString().trim());
            params.put("Email", etEmail.getText().toString().trim());
            // The password is not trimmed, unlike the other fields, so leading or trailing spaces
            // are sent as part of it.
            params.put("Password", etPassword.getText().toString());
            params.put("phone", etPhone.getText().toString().trim());
            params.put("billing_addr1", "");
            params.put("billing_addr2", "");
            params.put("fax", "");
            params.put("eveing_ph", "");
            params.put("billing_city", "");
            params.put("Billing_state", "");
            params.put("zip_code", "");
            params.put("country_code", "28");
            params.put("Shipping_First", etFName.getText().toString().trim());
            params.put("Shipping_last", etLName.getText().toString().trim());
            // Billing and shipping address lines are sent empty; only the name, email, password
            // and phone come from the inputs.
            params.put("shipping_addr1", "");
            params.put("shipping_addr2", "");
            params.put("shipping_city", "");
            params.put("shipping_state", "");
            params.put("shipping_zip_code", "");
            params.put("shipping_country", "28");
            params.put("shipping_Phn", etPhone.getText().toString().trim());
            // SimpleDateFormat uses the default locale and time zone, producing two-digit day,
            // two-digit month and four-digit year joined by hyphens.
            params.put("SignUp_date", new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
            params.put("blacklisted", "0");
            params.put("refill", "0");
            params.put("subscribe", "1");
            params.put("ref_Id", "0");
            // Here addressId is the literal "1", unlike the checkbox maps, which use the empty
            // addressId field.
            params.put("addressId", "1");
            params.put("Added_By", "ANDROID");
            params.put("deviceToken", fcm_id);
            params.put("BillingCountryName", "Australia");
            params.put("shipping_countryName", "Australia");

            // The body is sent as a JSON object, but the reply is parsed as a JSON array; a reply
            // that is not an array goes to the error listener.
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(params),
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Every element is handled on its own, so an array with two
                                // success entries would create the session twice and start two
                                // cart requests.
                                for (int i = 0; i < response.length(); i++) {
                                    // The cast assumes each element is an object; a missing
                                    // "userMsg" or "userID" key throws JSONException and stops the
                                    // loop.
                                    JSONObject obj = (JSONObject) response.get(i);
                                    String message = obj.getString("userMsg");
                                    String user_id = obj.getString("userID");
                                    // "-1" marks a failed registration, and the server's message
                                    // is shown as a toast.
                                    if (obj.getString("userID").equals("-1")) {
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        session_id = user_id;
                                        // The login session is created before the details are
                                        // stored and before addtocart reads session_id, so
                                        // addtocart always runs with the new id.
                                        session.createLoginSession(session_id);
                                        // session data
                                        sessioname = etFName.getText().toString();
                                        sessionlast = etLName.getText().toString();
                                        sessionadd1 = "";
                                        sessionadd2 = "";
                                        sessioncity = "";
                                        sessiostate = "";
                                        sessionpincode = "";
                                        sessionpincountry = "Australia";
                                        sessionpinphone = etPhone.getText().toString();
                                        sessionmail = etEmail.getText().toString();
                                        sessionshipcountry = "Australia";
                                        session.createLoginSessionDetails(sessioname,sessionlast,sessionadd1,sessionadd2,sessioncity,sessiostate,sessionpincode,sessionpincountry,sessionpinphone,sessionmail,sessionshipcountry);
                                        Toast.makeText(getApplicationContext(), "Registration Successful", Toast.LENGTH_SHORT).show();
                                        final Bundle params = new Bundle();
                                        params.putString(FirebaseAnalytics.Param.ITEM_ID, "btn_click");
                                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Next Activity");
                                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                                        mFirebaseAnalytics.setMinimumSessionDuration(20000);
                                        mFirebaseAnalytics.setSessionTimeoutDuration(500);
                                        addtocart();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the loop whether parsing succeeded or threw, so the
                            // dialog is closed on every successful HTTP reply.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the dialog is only dismissed; no message is shown
                    // and the user stays on the screen.
                    hidepDialog();
                }
            });

            // Timeout is 60000 ms with zero retries, so each request is tried exactly once.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            Controller.getInstance().addToReqQueue(jsonObjReq, "jreq");
        } else {
            Utils.showSnackBar(this, findViewById(R.id.reg));
        }
    }

    private void showpDialog() {
        // The isShowing guards let callers call show and hide more than once without stacking or
        // dismissing a closed dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Needs session_id set by a successful registration reply; it is only called from that reply.
     */
    public void addtocart() {
        if (Utils.isNetConnected(Registration.this)) {
            showpDialog();
            Map<String, String> addtocartparams = new HashMap<>();
            // action, frequency, packID and qty are all "0", and requestFrom is "CART", so the
            // request adds no product and only returns the current cart for the new user.
            addtocartparams.put("userID", session_id);
            addtocartparams.put("action", "0");
            addtocartparams.put("couponCode", "");
            addtocartparams.put("frequency", "0");
            addtocartparams.put("packID", "0");
            addtocartparams.put("qty", "0");
            addtocartparams.put("requestFrom", "CART");
            // getString with a default only returns null if null was stored, and then the promo
            // code falls back to the empty string.
            if (promocodestore != null) {
                addtocartparams.put("promoCode", promocodestore);
            } else {
                addtocartparams.put("promoCode", "");
            }
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, addtocarturl, new JSONObject(addtocartparams),
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                cartlist = new ArrayList<>();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = (JSONObject) response.get(i);
                                    // The value is discarded, but getString throws when "subTotal"
                                    // is missing, which aborts parsing before any navigation.
                                    obj.getString("subTotal");
                                    String res_code = obj.getString("responseCode");
                                    // Only responseCode "1" moves on to MainActivity; any other
                                    // code leaves the user on this screen with the dialog closed.
                                    if (res_code.equals("1")) {
                                        // A missing itemList is allowed and yields an empty cart,
                                        // but each present item must have every key read below or
                                        // getString throws.
                                        JSONArray itemList = obj.optJSONArray("itemList");
                                        if (itemList != null) {
                                            for (int j = 0; j < itemList.length(); j++) {
                                                JSONObject cartobj = itemList.getJSONObject(j);
                                                CartModel cartModel = new CartModel();
                                                cartModel.setCart_Product_Name(cartobj.getString("prodNarration"));
                                                cartModel.setCart_Product_Price(cartobj.getString("finalPrice"));
                                                cartModel.setCart_Product_Id(cartobj.getString("productId"));
                                                cartModel.setCart_Product_Img(cartobj.getString("packLink"));
                                                cartModel.setCart_Product_Qty(cartobj.getString("qty"));
                                                cartModel.setCart_Product_packid(cartobj.getString("packId"));
                                                cartModel.setCart_Product_packDiscount(cartobj.getString("packDIscDesc"));
                                                cartModel.setCart_Product_coupancode(cartobj.getString("couponCode"));
                                                cartlist.add(cartModel);
                                                // The counter is rewritten after each item, so for
                                                // three items it is stored as "1", "2" and then "3",
                                                // leaving the total.
                                                counters = String.valueOf(cartlist.size());
                                                session_counter = counters;
                                                session.createCounter(session_counter);
                                                prodcounter = session.usercounter();
                                            }
                                        }
                                        // After registering from checkout, MainActivity gets the
                                        // new id and the delivery flag; otherwise it gets the id
                                        // and the new-registration flag.
                                        if (ischekouts) {
                                            Intent intent = new Intent(Registration.this, MainActivity.class);
                                            intent.putExtra("ForDelieveringProduct", true);
                                            intent.putExtra("id", session_id);
                                            startActivity(intent);
                                            // finish removes the registration screen so Back does
                                            // not return to it.
                                            finish();
                                        } else {
                                            Intent intent = new Intent(Registration.this, MainActivity.class);
                                            intent.putExtra("id", session_id);
                                            intent.putExtra("NewRegister", true);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // As in the registration reply, the dialog is closed after parsing
                            // whether or not a JSONException was thrown.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });

            // Same single-attempt 60-second policy and queue tag as the registration request.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToReqQueue(jsonObjReq, "jreq");
        } else {
            Utils.showSnackBar(this, findViewById(R.id.reg));
        }
    }
}
