/*
 * Shows the signed-in user's account screen. onCreateView reads the stored push token and the
 * session user id, binds the menu rows and profile text views, and then calls getUserDetails. That
 * method POSTs the user id and device token to the billing endpoint and writes the returned name,
 * id and email into the views. It also records whether the billing and shipping addresses are
 * incomplete. Each menu row swaps a different fragment into frame_container on the back stack. The
 * shared search icon in MainActivity toggles a search bar here, and a search submitted from it
 * opens SearchResult.
 */
package com.obnerix.au.project.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the single onClick below serves all seven menu rows registered in
 * onCreateView.
 */
public class MyAccount extends Fragment implements View.OnClickListener{

    RelativeLayout rela_shipp, rela_bill, rela_change, myorder, rela_autoorder, rela_mypetinfo, rela_settings;
    SharedPreferences prefs, prefscount;
    TextView tvUserId, tvFName, tvLName, tvEmail;
    SessionManager session;
    ProgressDialog pDialog;
    String userId, firstName, lastName, email;
    String userid, counters, shipAdd1, shipCity, shipState, shipZip, billAdd1, billCity, billState, billZip, noticounts, promocodestore;
    /**
     * Endpoint built from the Utils.api base; getUserDetails POSTs to it and expects a JSON array
     * back.
     */
    String billinggeturl = Utils.api + "AddressBillingGet";
    /**
     * Set by each parsed response element: true when any of the four billing or shipping parts is
     * empty, so after a multi-element response they reflect only the last element.
     */
    boolean isBilling = false, isShipping = false;
    LinearLayout search_linears;
    EditText searchedt;
    /**
     * Search bar state driven by the search icon: 1 means hidden (next tap opens it), 2 means
     * shown (next tap closes it).
     */
    int counter;
    String prodcounter, session_counter;
    ArrayList<CartModel> viewcartlist;
    String fcm_id;
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_account, container, false);

        // Token may be absent, leaving fcm_id null; getUserDetails then sends userid as the
        // deviceToken instead.
        final SharedPreferences prefsnew = getActivity().getSharedPreferences("FCMToken", Context.MODE_PRIVATE);
        fcm_id = prefsnew.getString("token", null);

        // prefs is reassigned to the "Normallogin" file further down, so after onCreateView it no
        // longer points at "MyPref".
        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");

        // Not cancelable, so it stays up until hidepDialog runs from the request's response or
        // error callback.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        session = new SessionManager(getActivity());
        userid = session.userID();
        prodcounter = session.usercounter();

        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", null);

        // Search button code

        search_linears = rootView.findViewById(R.id.search_linears);
        searchedt = rootView.findViewById(R.id.search_products_ordersactivty);

        // Starts hidden with counter 1, so the first tap on the search icon opens it.
        search_linears.setVisibility(View.GONE);
        counter = 1;

        // imgserach is a static view shared through MainActivity; setting its listener here
        // replaces whatever listener was there, so the icon drives this fragment's search bar.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (inputMethodManager != null) {
                        // toggleSoftInput flips the keyboard's current visibility, which is why
                        // the same call is used to open it here and to close it in the else
                        // branch.
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    // Re-set on every opening; setOnEditorActionListener keeps only one listener,
                    // so repeated opens do not stack handlers.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                            // Only the keyboard's search action opens results; returning false for
                            // other actions leaves them to default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle=new Bundle();
                                bundle.putString("search_keyword",searchedt.getText().toString());
                                Fragment frag = new SearchResult();
                                frag.setArguments(bundle);
                                // addToBackStack lets Back return to this account screen from the
                                // results.
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, frag).addToBackStack(null).commit();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    search_linears.setVisibility(View.GONE);
                    counter = 1;
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });


        myorder = rootView.findViewById(R.id.orders_myorder);
        myorder.setOnClickListener(this);

        rela_bill = rootView.findViewById(R.id.relative_billing);
        rela_bill.setOnClickListener(this);

        rela_shipp = rootView.findViewById(R.id.relative_shipping);
        rela_shipp.setOnClickListener(this);

        rela_change = rootView.findViewById(R.id.relative_changepwd);
        rela_change.setOnClickListener(this);

        // The change-password row depends on the "logintrue" flag; when it was never stored the
        // default false hides the row.
        prefs = getActivity().getSharedPreferences("Normallogin", Context.MODE_PRIVATE);
        boolean logintrue = prefs.getBoolean("logintrue", false);

        if (logintrue) {
            rela_change.setVisibility(View.VISIBLE);
        } else {
            rela_change.setVisibility(View.GONE);
        }

        rela_autoorder = rootView.findViewById(R.id.rel_autoorder);
        rela_autoorder.setOnClickListener(this);

        rela_mypetinfo = rootView.findViewById(R.id.relative_mypetinfo);
        rela_mypetinfo.setOnClickListener(this);

        rela_settings = rootView.findViewById(R.id.relative_Settings);
        rela_settings.setOnClickListener(this);

        tvUserId = rootView.findViewById(R.id.order_activity_userid);
        tvFName = rootView.findViewById(R.id.order_activity_userfname);
        tvLName = rootView.findViewById(R.id.order_activity_userlname);
        tvEmail = rootView.findViewById(R.id.order_activity_usermail);

        // Called last, after the text views are bound, because onResponse writes into them.
        getUserDetails();

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Row ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.orders_myorder:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyOrderList()).addToBackStack(null).commit();
                break;
            case R.id.relative_billing:
                Bundle bundle= new Bundle();
                // The value repeats the key, so the receiving fragment only needs to find the key
                // present.
                bundle.putString("billingfromorderactivity","billingfromorderactivity");
                Fragment frag= new EditBilling();
                frag.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, frag).addToBackStack(null).commit();
                break;
            case R.id.relative_shipping:
                Bundle shippingbundle= new Bundle();
                // DeliveringPRo receives the "hidebtns" argument when opened from this screen.
                shippingbundle.putString("hidebtns","hidebtn");
                Fragment shippingfrag= new DeliveringPRo();
                shippingfrag.setArguments(shippingbundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, shippingfrag).addToBackStack(null).commit();
                break;
            case R.id.relative_changepwd:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new ChangePasswordActvity()).addToBackStack(null).commit();
                break;
            case R.id.rel_autoorder:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new AutoOrderActivity()).addToBackStack(null).commit();
                break;
            case R.id.relative_mypetinfo:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new PetInfoList()).addToBackStack(null).commit();
                break;
            case R.id.relative_Settings:
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new PrefListing()).addToBackStack(null).commit();
                break;
        }
    }

    /**
     * Does nothing when there is no network: no dialog, no request, and the profile views keep
     * their layout text.
     */
    public void getUserDetails() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> params = new HashMap<String, String>();
            // Example body: {"Added_By":"ANDROID","userID":"42","deviceToken":"42"} when no push
            // token is stored and userid is "42".
            params.put("Added_By", "ANDROID");
            params.put("userID", userid);
           if (fcm_id != null) {
                params.put("deviceToken", fcm_id);
            } else {
                params.put("deviceToken", userid);
      }
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, billinggeturl, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Each element overwrites the fields and views, so the last one
                                // wins; an empty array leaves the views and both flags unchanged.
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject user = (JSONObject) response.get(i);

                                    // getString throws JSONException if a key is missing, jumping
                                    // to the catch and skipping the rest of this element and any
                                    // later elements.
                                    userId = user.getString("userID");
                                    firstName = user.getString("Customer_first");
                                    lastName = user.getString("Customer_Last");
                                    email = user.getString("Email");

                                    tvUserId.setText(userId);
                                    tvFName.setText(firstName);
                                    tvLName.setText(lastName);
                                    tvEmail.setText(email);

                                    billAdd1 = user.getString("billing_addr1");
                                    billCity = user.getString("billing_city");
                                    billState = user.getString("Billing_state");
                                    billZip = user.getString("zip_code");

                                    // Example: billing_city "" with the other three filled still
                                    // marks billing as incomplete.
                                    if (billAdd1 == null || billAdd1.equals("") || billCity == null || billCity.equals("") || billState == null || billState.equals("") || billZip == null || billZip.equals("")) {
                                        isBilling = true;
                                    } else {
                                        isBilling = false;
                                    }

                                    shipAdd1 = user.getString("shipping_addr1");
                                    shipCity = user.getString("shipping_city");
                                    shipState = user.getString("shipping_state");
                                    shipZip = user.getString("shipping_zip_code");

                                    if (shipAdd1 == null || shipAdd1.equals("") || shipCity == null || shipCity.equals("") || shipState == null || shipState.equals("") || shipZip == null || shipZip.equals("")) {
                                        isShipping = true;
                                    } else {
                                        isShipping = false;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try/catch so the dialog closes on both a successful
                            // parse and a JSON failure.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the dialog is closed; views and flags keep
                    // their previous values.
                    hidepDialog();
                }
            });
            // 60-second timeout with zero retries, so a failed POST is not resent automatically.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Sent through the app-wide Controller queue under the "jreq" tag.
            Controller.getInstance().addToReqQueue(jsonArrayRequest, "jreq");
        }
    }

    private void showpDialog() {
        // The guard stops show being called on an already visible dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        // The guard makes repeated hides harmless, for example when both paths reach here.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView and hides any keyboard left open from the previous screen.
        hideKeyboard();
    }

    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        // When nothing has focus there is no window token to use, so no hide is attempted.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
