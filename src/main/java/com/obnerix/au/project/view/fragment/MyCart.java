/*
 * A cart screen: on creation it sends four requests (customer details, the cart contents, the
 * delivery-frequency list and a device-token registration) and shows the cart in a RecyclerView
 * laid out as a header, one row per item and a footer. Row actions post to the same CartAdd
 * endpoint: coupon, quantity and frequency changes go through cartCheck with action 1, and
 * removals go through removeProduct with action 2. Each cart response rebuilds a fresh CartModel
 * list and installs a new HeaderFooterAdapter. The adapter reads the fragment fields subtot,
 * orderDiscount, userd, freqlists and adapterallfreq, so those are only current after the matching
 * response has run. One ProgressDialog is shared by every request and closes when any one of them
 * finishes.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.squareup.picasso.Picasso;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.FreqModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.LoginActivity;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own checkout button through onClick, and holds the two adapters as inner classes so
 * their row handlers can call the fragment's request methods directly.
 */
public class MyCart extends Fragment implements View.OnClickListener {

    /**
     * Filled from the shipping_addr1 field of the customer-details response; with several entries
     * the last one wins.
     */
    String shipAdd1;

    SessionManager session;
    SharedPreferences prefs;

    Button procedtochckout;
    TextView subtotal;
    LinearLayout mainView;

    /**
     * Latest subTotal and orderDiscount from any cart response; the footer binding shows whichever
     * value was written last.
     */
    String subtot;
    String counters;
    /**
     * Item count as a string: session_counter is what gets passed to session.createCounter, and
     * prodcounter is the value read back through session.usercounter.
     */
    String session_counter, prodcounter;
    String fcm_id;
    /**
     * Rebuilt on every frequency response; stays null until the first one arrives.
     */
    FrequencyAdapter adapterallfreq;

    /**
     * Search bar toggle state: 1 means the bar is hidden and the next tap opens it, 2 means it is
     * open and the next tap closes it.
     */
    int counter;
    LinearLayout search_linears;
    EditText searchedt;

    /**
     * Shared by all requests; showpDialog and hidepDialog check isShowing, so overlapping requests
     * neither show it twice nor dismiss an already closed dialog.
     */
    ProgressDialog pDialog;

    /**
     * Numeric form of userid, parsed in onCreateView; checkout treats a value above zero as a
     * known customer, and AddDeviceToken sends it as the user id.
     */
    Long userd;
    String userid;
    String noticounts;
    String orderDiscount;
    /**
     * Promo code read from the MyPref preferences under promovalue, defaulting to an empty string;
     * every cart request sends it.
     */
    String promocodestore;

    /**
     * Endpoint URLs are built once from Utils.api when the fragment is constructed; getdetailurl
     * needs userid and so is filled in onCreateView.
     */
    String FREQUENCY_URL = Utils.api + "AutoDeliveryFrequency/?id=0";

    String url = Utils.api + "AddDeviceToken";
    String cartDetails = Utils.api + "CartAdd";
    String getdetailurl = "";

    RecyclerView rView;
    /**
     * Recreated with a new list on every cart response instead of being updated in place.
     */
    HeaderFooterAdapter rcAdapter;

    /**
     * One list per request kind: getCartDetails fills viewcartlist, removeProduct fills cartlist
     * and cartCheck fills couponcartlist. The screen shows whichever list the last response
     * produced.
     */
    ArrayList<CartModel> viewcartlist;
    ArrayList<CartModel> cartlist;
    ArrayList<CartModel> couponcartlist;

    /**
     * Same list object that adapterallfreq wraps, so a row index picked in the frequency dialog
     * indexes this list.
     */
    ArrayList<FreqModel> freqlists;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists, so getActivity() is non-null here.
        hideKeyboard();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.listview_buynow, container, false);

        // Private preferences file shared with other screens; the stored promo code is captured
        // once, when the view is created.
        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");

        // Not cancelable, so the user cannot dismiss it while a request is pending.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        session = new SessionManager(getActivity());
        // userid has to be set before the details URL and the request parameters are built, and
        // before userd is parsed below.
        userid = session.userID();

        getdetailurl = Utils.api + "CustomerDetails?customerid="+userid;
        getUserDetails();

        // Seeds the badge count from the session before the cart response replaces it.
        prodcounter = session.usercounter();

        search_linears = v.findViewById(R.id.search_linears);
        searchedt = v.findViewById(R.id.search_products_productbuynow);
        // The search bar starts hidden, matching counter = 1.
        search_linears.setVisibility(View.GONE);
        counter = 1;
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // MainActivity.imgserach is a static view shared by the host, so each new MyCart replaces
        // the search listener set by the previous screen.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the bar toggles the soft keyboard, focuses the field and sets the editor
                // listener again; closing it toggles the keyboard once more.
                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                            // Only the keyboard's search action is consumed. It opens SearchResult
                            // with the typed text under search_keyword and adds it to the back
                            // stack. Any other action returns false so the default handling runs.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword", searchedt.getText().toString());
                                Fragment fragobj = new SearchResult();
                                fragobj.setArguments(bundle);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, fragobj)
                                        .addToBackStack(null)
                                        .commit();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    search_linears.setVisibility(View.GONE);
                    counter = 1;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });

        procedtochckout = v.findViewById(R.id.header_proceedtocheckout);
        procedtochckout.setOnClickListener(this);

        // userid must be a decimal long string here, or Long.parseLong throws
        // NumberFormatException and view creation fails.
        userd = Long.parseLong(userid);
        // Null when no token has been saved; AddDeviceToken uses the user id in its place.
        fcm_id = getActivity().getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token", null);

        // These requests are sent before subtotal, mainView and rView are looked up. Their
        // handlers read those fields, which works because Volley delivers responses on the main
        // thread after onCreateView has returned.
        getCartDetails();

        makeJsonArrayRequestFrequency();

        subtotal = v.findViewById(R.id.listview_buynow_subtotal);
        mainView = v.findViewById(R.id.mainView);

        rView = v.findViewById(R.id.recycler_viewbuynow);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Sent last because it needs both userd and fcm_id, which are set above.
        AddDeviceToken();

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Same branching as the footer checkout button. For example, userd 42 opens
            // DelieveringProduct, while userd 0 starts LoginActivity with proceedtocheckoutid "0"
            // and isCheckOut true.
            case R.id.header_proceedtocheckout:

                if (userd > 0) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, new DelieveringProduct())
                            .addToBackStack(null)
                            .commit();
                } else {
                    String proceedtocheckoutid = String.valueOf(userd);
                    Intent intents = new Intent(getActivity(), LoginActivity.class);
                    intents.putExtra("proceedtocheckoutid", proceedtocheckoutid);
                    intents.putExtra("isCheckOut", true);
                    startActivity(intents);
                }

                break;
        }
    }

    private void hideKeyboard() {
        // getCurrentFocus is null when nothing has focus; then there is no window token to hide
        // from and the method does nothing.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //Remove product from cart
    @SuppressLint("SetTextI18n")
    public void removeProduct(final String packID) {
        // With no connection nothing is sent and no dialog is shown; every request method here
        // guards the same way except AddDeviceToken.
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            // Action 2 with the pack id asks CartAdd to drop that pack; qty is fixed at 1 and
            // coupon and frequency are blank or zero because only the pack id matters for removal.
            Map<String, String> params = new HashMap<>();
            params.put("userID", userid);
            params.put("action", "2");
            params.put("couponCode", "");
            params.put("frequency", "0");
            params.put("packID", packID);
            params.put("qty", "1");
            params.put("requestFrom", "CART");
            params.put("promoCode", promocodestore);

            // The JSONObject body is built from the map, so a null value such as a missing promo
            // code becomes a JSON null rather than an empty string.
            JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, cartDetails, new JSONObject(params), new Response.Listener<JSONArray>() {
                public void onResponse(JSONArray response) {
                    // A new list is made per response, so items from an earlier response never
                    // carry over.
                    cartlist = new ArrayList<>();
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject responseObject = (JSONObject) response.get(i);
                            // The subtotal label is updated for every response object, before
                            // responseCode is checked.
                            subtot = responseObject.getString("subTotal");
                            subtotal.setText("$" + subtot);
                            orderDiscount = responseObject.getString("orderDiscount");
                            String responseCode = responseObject.getString("responseCode");
                            // Only responseCode "1" changes the cart list or the badge; any other
                            // code leaves cartlist empty, yet the adapter below is still replaced
                            // with that empty list.
                            if (responseCode.equals("1")) {
                                JSONArray cardItemArray = responseObject.optJSONArray("itemList");

                                // optJSONArray returns null when itemList is absent or not an
                                // array, which this branch reads as the cart now being empty.
                                if (cardItemArray == null) {
                                    MainActivity.cartcounter.setVisibility(View.GONE);//when delete all products or cart is empty then hide
                                    // cartlist is still empty here, so the stored count is "0".
                                    counters = String.valueOf(cartlist.size());
                                    Toast.makeText(getActivity(), "Your Shopping Cart is Empty", Toast.LENGTH_SHORT).show();
                                    session_counter = counters;
                                    session.createCounter(session_counter);

                                    // Leaves the cart for HomeFragments once the last item is
                                    // gone.
                                    getActivity().getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.frame_container, new HomeFragments())
                                            .addToBackStack(null)
                                            .commit();
                                } else {
                                    //After remove product from cart and cart array list contain value
                                    for (int j = 0; j < cardItemArray.length(); j++) {
                                        // Each element becomes a CartModel with all twelve fields;
                                        // getString throws JSONException on a missing key, which
                                        // ends the whole loop in the catch below.
                                        JSONObject cardObject = cardItemArray.getJSONObject(j);

                                        CartModel cartmodel = new CartModel();

                                        cartmodel.setCart_Product_Name(cardObject.getString("prodNarration"));
                                        cartmodel.setCart_Product_Price(cardObject.getString("finalPrice"));
                                        cartmodel.setCart_Product_Id(cardObject.getString("productId"));
                                        cartmodel.setCart_Product_Img(cardObject.getString("packLink"));
                                        cartmodel.setCart_Product_Qty(cardObject.getString("qty"));
                                        cartmodel.setCart_Product_packDiscount(cardObject.getString("packDIscDesc"));
                                        cartmodel.setCart_Product_packid(cardObject.getString("packId"));
                                        cartmodel.setCart_Product_coupancode(cardObject.getString("couponCode"));
                                        cartmodel.setCart_Product_prodUnit(cardObject.getString("prodUnit"));
                                        cartmodel.setCart_Product_freqid(cardObject.getString("frequency"));
                                        cartmodel.setCart_Product_freqname(cardObject.getString("frequencyText"));
                                        cartmodel.setCart_Product_sellingPrice(cardObject.getString("sellingPrice"));

                                        cartlist.add(cartmodel);
                                    }

                                    // Count is the number of rows parsed; for example, three
                                    // remaining items store "3" and the badge shows " 3 ".
                                    counters = String.valueOf(cartlist.size());
                                    session_counter = counters;
                                    session.createCounter(session_counter);

                                    // Reads the count back through the session so the badge shows
                                    // what was stored.
                                    prodcounter = session.usercounter();
                                    MainActivity.cartcounter.setVisibility(View.VISIBLE);
                                    MainActivity.cartcounter.setText(" " + prodcounter + " ");

                                    Toast.makeText(getActivity(), "Product Removed Successfully", Toast.LENGTH_SHORT).show();

                                }
                            }
                            // Runs once per response object, inside the outer loop.
                            rcAdapter = new HeaderFooterAdapter(getActivity(), cartlist);
                            rView.setAdapter(rcAdapter);

                        }

                    } catch (JSONException e) {
                        // A parse error is only logged; the dialog is still dismissed below, and
                        // the list stays as parsed up to the failing entry.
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
            // 60-second timeout with zero retries, so a slow POST is not sent a second time.
            req.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
            // All requests share the jreq tag in the app-wide queue from Controller.
            Controller.getInstance().addToReqQueue(req, "jreq");
        }
    }

    /**
     * Checking isShowing first lets several requests call this without showing the dialog twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }

    /**
     * Sends action 1 for one pack with the given coupon, frequency and quantity. Row coupon,
     * quantity and frequency edits all call this method and differ only in which argument they
     * change.
     */
    public void cartCheck(final String couponcode, final String packID, String frequency, final String qtyofproduct) {

        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            String freq;
            // A null frequency is sent as "0", the same value the list treats as a one-time
            // delivery.
            if (frequency == null) {
                freq = "0";
            } else {
                freq = frequency;
            }
            Map<String, String> params = new HashMap<>();
            params.put("userID", userid);
            params.put("action", "1");
            params.put("couponCode", couponcode);
            params.put("frequency", freq);
            params.put("packID", packID);
            params.put("qty", qtyofproduct);
            params.put("requestFrom", "CART");
            params.put("promoCode", promocodestore);
            
            JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, cartDetails, new JSONObject(params), new Response.Listener<JSONArray>() {
                public void onResponse(JSONArray response) {
                    // Rows built here never call setRemoveItem, and this path does not update the
                    // badge count.
                    couponcartlist = new ArrayList<>();
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject responseObject = (JSONObject) response.get(i);
                            subtot = responseObject.getString("subTotal");
                            subtotal.setText("$" + subtot);
                            orderDiscount = responseObject.getString("orderDiscount");
                            String responseCode = responseObject.getString("responseCode");
                            // Uses getJSONArray, unlike the other two handlers, so a response
                            // without itemList throws JSONException and skips the adapter update.
                            if (responseCode.equals("1")) {
                                JSONArray jArray = responseObject.getJSONArray("itemList");
                                for (int j = 0; j < jArray.length(); j++) {
                                    JSONObject jsonObject = jArray.getJSONObject(j);

                                    CartModel cartmodel = new CartModel();

                                    String desc = jsonObject.getString("prodNarration");
                                    String price = jsonObject.getString("finalPrice");
                                    String id = jsonObject.getString("productId");
                                    String image = jsonObject.getString("packLink");
                                    String qtys = jsonObject.getString("qty");
                                    String discount = jsonObject.getString("packDIscDesc");
                                    String packid = jsonObject.getString("packId");
                                    String coupon = jsonObject.getString("couponCode");
                                    String unit = jsonObject.getString("prodUnit");
                                    String freqid = jsonObject.getString("frequency");
                                    String freqname = jsonObject.getString("frequencyText");
                                    String sellingprice = jsonObject.getString("sellingPrice");

                                    cartmodel.setCart_Product_Name(desc);
                                    cartmodel.setCart_Product_Price(price);
                                    cartmodel.setCart_Product_Id(id);
                                    cartmodel.setCart_Product_Img(image);
                                    cartmodel.setCart_Product_Qty(qtys);
                                    cartmodel.setCart_Product_packDiscount(discount);
                                    cartmodel.setCart_Product_packid(packid);
                                    cartmodel.setCart_Product_coupancode(coupon);
                                    cartmodel.setCart_Product_prodUnit(unit);
                                    cartmodel.setCart_Product_freqid(freqid);
                                    cartmodel.setCart_Product_freqname(freqname);
                                    cartmodel.setCart_Product_sellingPrice(sellingprice);

                                    couponcartlist.add(cartmodel);

                                }
                            }
                            // Replaces the adapter even when responseCode is not "1", which shows
                            // an empty cart.
                            rcAdapter = new HeaderFooterAdapter(getActivity(), couponcartlist);
                            rView.setAdapter(rcAdapter);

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
            req.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
            Controller.getInstance().addToReqQueue(req, "jreq");
        }

    }

    /**
     * GET by customer id. Its handler keeps only shipAdd1; on failure it shows a network toast.
     */
    private void getUserDetails() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            JsonArrayRequest req = new JsonArrayRequest(getdetailurl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // The try is inside the loop, so one malformed entry is skipped and
                            // later entries are still read.
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject jsonObject = response.getJSONObject(i);

                                    shipAdd1 = jsonObject.getString("shipping_addr1");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
                    hidepDialog();
                }
            });
            Controller.getInstance().addToReqQueue(req, "jreq");
        }
    }


    /**
     * Action 0 with zero pack and quantity fetches the cart without changing it; this is the load
     * run when the screen opens.
     */
    public void getCartDetails() {

        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            Map<String, String> params = new HashMap<>();
            params.put("userID", userid);
            params.put("action", "0");
            params.put("couponCode", "");
            params.put("frequency", "0");
            params.put("packID", "0");
            params.put("qty", "0");
            params.put("requestFrom", "CART");
            // prefs.getString can still return null if null was stored, so null is mapped to an
            // empty string.
            if (promocodestore!=null){
                params.put("promoCode", promocodestore);
            }else {
                params.put("promoCode", "");
            }


            JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, cartDetails, new JSONObject(params), new Response.Listener<JSONArray>() {
                public void onResponse(JSONArray response) {
                    // The response can arrive after the fragment has left its activity; returning
                    // early avoids touching views and getActivity() in that case.
                    if (getActivity() == null) {
                        return;
                    }
                    // Unlike the other handlers, rows here also carry removeItem, the message the
                    // remove dialog shows instead of its default prompt.
                    viewcartlist = new ArrayList<>();
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject responseObject = (JSONObject) response.get(i);
                            subtot = responseObject.getString("subTotal");
                            subtotal.setText("$" + subtot);
                            orderDiscount = responseObject.getString("orderDiscount");

                            String responseCode = responseObject.getString("responseCode");
                            if (responseCode.equals("1")) {
                                JSONArray cardItemArray = responseObject.optJSONArray("itemList");
                                if (cardItemArray == null) {
                                    MainActivity.cartcounter.setVisibility(View.GONE);//when delete all products or cart is empty
                                } else {
                                    for (int j = 0; j < cardItemArray.length(); j++) {
                                        JSONObject cardObject = cardItemArray.getJSONObject(j);

                                        CartModel cartmodel = new CartModel();

                                        cartmodel.setCart_Product_Name(cardObject.getString("prodNarration"));
                                        cartmodel.setCart_Product_Price(cardObject.getString("finalPrice"));
                                        cartmodel.setCart_Product_Id(cardObject.getString("productId"));
                                        cartmodel.setCart_Product_Img(cardObject.getString("packLink"));
                                        cartmodel.setCart_Product_Qty(cardObject.getString("qty"));
                                        cartmodel.setCart_Product_packDiscount(cardObject.getString("packDIscDesc"));
                                        cartmodel.setCart_Product_packid(cardObject.getString("packId"));
                                        cartmodel.setCart_Product_coupancode(cardObject.getString("couponCode"));
                                        cartmodel.setCart_Product_prodUnit(cardObject.getString("prodUnit"));
                                        cartmodel.setCart_Product_freqid(cardObject.getString("frequency"));
                                        cartmodel.setCart_Product_freqname(cardObject.getString("frequencyText"));
                                        cartmodel.setCart_Product_sellingPrice(cardObject.getString("sellingPrice"));
                                        String removeItem = cardObject.getString("removeItem");
                                        cartmodel.setRemoveItem(removeItem);

                                        viewcartlist.add(cartmodel);
                                    }
                                }
                                // Runs whether or not itemList was present; an absent list stores
                                // "0".
                                counters = String.valueOf(viewcartlist.size());
                                session_counter = counters;
                                session.createCounter(session_counter);

                                prodcounter = session.usercounter();
                                // Null or "0" hides the badge and makes the header cart button
                                // only show an empty-cart toast; any other count shows the badge
                                // and makes the button open a new MyCart.
                                if (prodcounter == null || prodcounter.equals("0")) {

                                    MainActivity.cartcounter.setVisibility(View.GONE);

                                    MainActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(getActivity(),"Your Shopping Cart is Empty",Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } else {

                                    MainActivity.cartcounter.setVisibility(View.VISIBLE);
                                    MainActivity.cartcounter.setText(" " + prodcounter + " ");
                                    MainActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getActivity().getSupportFragmentManager().beginTransaction()
                                                    .replace(R.id.frame_container, new MyCart())
                                                    .addToBackStack(null)
                                                    .commit();
                                        }
                                    });

                                }

                                // mainView becomes visible only on responseCode "1", so the cart
                                // layout stays hidden for other codes.
                                rcAdapter = new HeaderFooterAdapter(getActivity(), viewcartlist);
                                rView.setAdapter(rcAdapter);
                                mainView.setVisibility(View.VISIBLE);

                            } else {
                               // Any responseCode other than "1" leaves the cart for
                               // HomeFragments.
                               getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, new HomeFragments())
                                        .addToBackStack(null)
                                        .commit();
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
            }
            );
            // Same single-attempt policy as the other cart POSTs.
            req.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
            Controller.getInstance().addToReqQueue(req, "jreq");
        }

    }

    /**
     * Wraps a cart list with one header row before it and one footer row after it; item rows map
     * to list index position minus one.
     */
    public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        /**
         * View type ids returned by getItemViewType and dispatched in onCreateViewHolder.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_FOOTER = 2;

        private ArrayList<CartModel> idlistData;

        /**
         * The list is held by reference and never changed here; each response passes a new list to
         * a new adapter.
         */
        HeaderFooterAdapter(Context context, ArrayList<CartModel> idlistData) {
            this.context = context;
            this.idlistData = idlistData;
        }

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            // getItemViewType only returns these three values, so the trailing null is never
            // reached.
            if (viewType == TYPE_HEADER) {

                View layout = LayoutInflater.from(context).inflate(R.layout.item_header, viewGroup, false);
                return new HeaderViewHolder(layout);

            } else if (viewType == TYPE_FOOTER) {

                View layout = LayoutInflater.from(context).inflate(R.layout.item_footer, viewGroup, false);
                return new FooterViewHolder(layout);

            } else if (viewType == TYPE_ITEM) {

                View v = LayoutInflater.from(context).inflate(R.layout.listitem_buynow, viewGroup, false);
                return new GenericViewHolder(v);
            }

            return null;
        }

        /**
         * positions is a list index, not an adapter position; callers subtract the header row
         * first.
         */
        private CartModel getItem(int positions) {
            return idlistData.get(positions);
        }

        /**
         * Header row; the binding sets its text to "Header" and gives it a click listener that
         * does nothing.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {

            TextView txtTitleHeader;

            HeaderViewHolder(View layout) {
                super(layout);
                txtTitleHeader = layout.findViewById(R.id.txtHeader);
            }
        }

        /**
         * Footer row with the order totals, a checkout button and a continue-shopping link.
         */
        class FooterViewHolder extends RecyclerView.ViewHolder {

            TextView txtFootersubtotal, txtFooterdiscount, txtcancel;
            Button FooterCheckout;

            FooterViewHolder(View layout) {
                super(layout);
                txtFootersubtotal = layout.findViewById(R.id.txtFootersubtotal);
                txtFooterdiscount = layout.findViewById(R.id.orderdiscounttxtfooter);
                FooterCheckout = layout.findViewById(R.id.footercheckout);
                txtcancel = layout.findViewById(R.id.footer_continueshopping);
            }
        }

        /**
         * One cart item row. The views are looked up once here and reused as rows are recycled.
         */
        class GenericViewHolder extends RecyclerView.ViewHolder {

            TextView txtName, buynowsellingprice, buynowprice, buynowqtys, buynowfreq, firsttxt, thirdtxt, gocoupan,
                    removes, txtprounit, discounttext;

            EditText edtcoupan;
            RelativeLayout linfreq, linqty;
            ImageView proimage;
            LinearLayout lindiscount;

            GenericViewHolder(View layout) {
                super(layout);
                txtName = layout.findViewById(R.id.listitem_buynow_title);
                txtprounit = layout.findViewById(R.id.listitem_buynow_pack);
                proimage = layout.findViewById(R.id.listitem_buynow_image);
                buynowsellingprice = layout.findViewById(R.id.listitem_buynow_sellingprice);
                buynowprice = layout.findViewById(R.id.listitem_buynow_price);
                buynowqtys = layout.findViewById(R.id.listitem_buynow_qtys);
                buynowfreq = layout.findViewById(R.id.listitem_buynow_freq);
                gocoupan = layout.findViewById(R.id.listitem_buynow_gocoupan);

                edtcoupan = layout.findViewById(R.id.listitem_buynow_coupan);
                removes = layout.findViewById(R.id.listitem_buynow_remove);
                linfreq = layout.findViewById(R.id.linfreq);
                linqty = layout.findViewById(R.id.linqty);
                lindiscount = layout.findViewById(R.id.coupancodeavailable);
                discounttext = layout.findViewById(R.id.listitem_buynow_discountstring);
                firsttxt = layout.findViewById(R.id.firsttext);
                thirdtxt = layout.findViewById(R.id.thirdtext);

            }
        }

        /**
         * For a list of three items, position 0 is the header, positions 1 to 3 are items and
         * position 4 is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (isPositionHeader(position))
                return TYPE_HEADER;
            else if (isPositionFooter(position))
                return TYPE_FOOTER;

            return TYPE_ITEM;
        }

        /**
         * The footer comes after every item plus the header, so its position is size + 1.
         */
        private boolean isPositionFooter(int position) {
            return position == idlistData.size() + 1;
        }

        @Override
        public int getItemCount() {
            // Two extra rows for header and footer; an empty list still shows both.
            return idlistData.size() + 2;
        }

        private boolean isPositionHeader(int position) {
            return position == 0;
        }

        /**
         * Every listener is attached on each bind and captures the current row's CartModel, so
         * recycled views act on the item they now show.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int positions) {

            if (viewHolder instanceof HeaderViewHolder) {

                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                headerViewHolder.txtTitleHeader.setText("Header");
                headerViewHolder.txtTitleHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            } else if (viewHolder instanceof FooterViewHolder) {

                FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;

                // Same login check as the header checkout button in onClick.
                footerViewHolder.FooterCheckout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userd > 0) {
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, new DelieveringProduct())
                                    .addToBackStack(null)
                                    .commit();

                        } else {
                            String proceedtocheckoutid = String.valueOf(userd);
                            Intent intents = new Intent(getActivity(), LoginActivity.class);
                            intents.putExtra("proceedtocheckoutid", proceedtocheckoutid);
                            intents.putExtra("isCheckOut", true);
                            startActivity(intents);
                        }
                    }
                });

                footerViewHolder.txtcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, new HomeFragments())
                                        .addToBackStack(null)
                                        .commit();
                    }
                });
                // Reads the fragment's latest subtot and orderDiscount, and rewrites the
                // screen-level subtotal label too.
                footerViewHolder.txtFootersubtotal.setText("$" + subtot);
                subtotal.setText("$" + subtot);
                footerViewHolder.txtFooterdiscount.setText(orderDiscount);
            } else if (viewHolder instanceof GenericViewHolder) {
                // Shifts past the header row: adapter position 1 reads list index 0.
                final CartModel currentItem = getItem(positions - 1);

                final GenericViewHolder genericViewHolder = (GenericViewHolder) viewHolder;

                genericViewHolder.txtName.setText(currentItem.getCart_Product_Name());

                String cart_Product_Img = currentItem.getCart_Product_Img();

                // Shows the placeholder while the pack image loads and nopreview if loading fails.
                Picasso.get()
                        .load(cart_Product_Img)
                        .error(R.drawable.nopreview)
                        .placeholder(R.drawable.progress_animation)
                        .into(genericViewHolder.proimage);
                genericViewHolder.buynowsellingprice.setText("Price : $" + currentItem.getCart_Product_sellingPrice());
                genericViewHolder.buynowprice.setText("$" + currentItem.getCart_Product_Price());
                genericViewHolder.buynowqtys.setText(currentItem.getCart_Product_Qty());
                genericViewHolder.discounttext.setText(currentItem.getCart_Product_packDiscount());

                subtotal.setText("$" + subtot);
                genericViewHolder.edtcoupan.setText(currentItem.getCart_Product_coupancode());
                genericViewHolder.txtprounit.setText("Pack : " + currentItem.getCart_Product_prodUnit());

                genericViewHolder.gocoupan.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        String couponcodes;
                        // A coupon of only spaces is sent as an empty string; otherwise the text
                        // is sent untrimmed.
                        if (genericViewHolder.edtcoupan.getText().toString().trim().length() > 0) {
                            couponcodes = genericViewHolder.edtcoupan.getText().toString();
                        } else
                            couponcodes = "";

                        // Resends the row's current pack, frequency and quantity along with the
                        // coupon, so only the coupon changes.
                        cartCheck(couponcodes, currentItem.getCart_Product_packid(), currentItem.getCart_Product_freqid(),
                                currentItem.getCart_Product_Qty());
                    }
                });

                genericViewHolder.removes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Uses the server's removeItem text as the prompt when present; otherwise
                        // a default question naming the product.
                        String cartNotifyStatus = currentItem.getRemoveItem();
                        String alerts;
                        if (cartNotifyStatus == null) {
                            alerts = "Are you sure you want to remove " + currentItem.getCart_Product_Name() + " ?";
                        } else {
                            alerts = cartNotifyStatus;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.app_name);
                        builder.setCancelable(false);
                        builder.setMessage(alerts);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                removeProduct(currentItem.getCart_Product_packid());
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        final AlertDialog alertDialog = builder.create();
                        // The dialog's buttons are only available after it is shown, so the No
                        // button is recolored in the show listener.
                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                button.setTextColor(Color.RED);  //no button color
                            }
                        });
                        alertDialog.show();

                    }
                });

                genericViewHolder.linqty.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                        builder.setTitle("Select Qty: ");

                        // The picker starts at the row's quantity; Integer.parseInt throws if the
                        // stored quantity is not a whole number.
                        final NumberPicker np = new NumberPicker(getActivity());
                        // Keeps the picker's text field from taking focus, so the value is changed
                        // by scrolling rather than typing.
                        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        // Allowed range is 1 to 99; with wrapping off, scrolling stops at both
                        // ends.
                        np.setMaxValue(99);
                        np.setMinValue(1);
                        np.setWrapSelectorWheel(false);
                        np.setValue(Integer.parseInt(currentItem.getCart_Product_Qty()));
                        builder.setView(np);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The label changes at once, before the server confirms; the
                                // following cartCheck response replaces the adapter with the
                                // server's values.
                                genericViewHolder.buynowqtys.setText(String.valueOf(np.getValue())); //set the value to textview

                                // Sends an empty coupon code rather than the row's current one,
                                // together with the new quantity.
                                cartCheck("", currentItem.getCart_Product_packid(), currentItem.getCart_Product_freqid(), String.valueOf(np.getValue()));


                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.show();

                    }
                });

                genericViewHolder.linfreq.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // The dialog lists the frequency names from adapterallfreq, filled by
                        // makeJsonArrayRequestFrequency.
                        AlertDialog alertdialog = new AlertDialog.Builder(getActivity())
                                .setTitle("Select Frequency")
                                .setAdapter(adapterallfreq, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // which is a row index in adapterallfreq, and that adapter
                                        // wraps this same freqlists object. The two stay aligned
                                        // only while makeJsonArrayRequestFrequency replaces them
                                        // together.
                                        String idfreq = freqlists.get(which).getFreq_ID();
                                        cartCheck("", currentItem.getCart_Product_packid(), idfreq, currentItem.getCart_Product_Qty());

                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        alertdialog.show();

                    }
                });

                // Frequency id "0" is shown as Only Once; any other id shows the frequency text
                // from the server.
                if (currentItem.getCart_Product_freqid().equals("0")) {
                    genericViewHolder.buynowfreq.setText("Only Once");
                } else {
                    genericViewHolder.buynowfreq.setText(currentItem.getCart_Product_freqname());
                }

                // Tapping the row opens ProductLanding with the product id and pack id in its
                // arguments.
                genericViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        Fragment frag = new ProductLanding();
                        bundle.putString("selproid", currentItem.getCart_Product_Id());
                        bundle.putString("selpropackid", currentItem.getCart_Product_packid());
                        frag.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frame_container, frag)
                                .addToBackStack(null)
                                .commit();
                    }
                });
            }

        }
    }

    //Delivery frequency adapter
    public class FrequencyAdapter extends BaseAdapter {
        /**
         * The activity is kept to obtain a LayoutInflater on first use in getView.
         */
        private Activity activity;
        private LayoutInflater inflater;
        private List<FreqModel> frequencyList;

        /**
         * The list is held by reference; makeJsonArrayRequestFrequency relies on that to keep row
         * indexes aligned with freqlists.
         */
        FrequencyAdapter(Activity activity, List<FreqModel> frequencyList) {
            this.activity = activity;
            this.frequencyList = frequencyList;
        }

        @Override
        public int getCount() {
            return frequencyList.size();
        }

        public Object getItem(int location) {
            return frequencyList.get(location);
        }

        public long getItemId(int position) {
            // Row position doubles as the id; no stable ids come from the frequency data.
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {

            // The inflater is created lazily on the first getView call.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row is reused as is, and only its text is reset below.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.listitem_country, null);

            // Reuses the country list row layout and shows the frequency name in its text view.
            TextView txtfrequency = convertView.findViewById(R.id.txtcountrys);
            txtfrequency.setText(frequencyList.get(position).getFreq_Name());// frequency name

            return convertView;
        }
    }

    /**
     * Fetches every delivery frequency and rebuilds freqlists and adapterallfreq together; a
     * network failure shows a toast and leaves them as they were.
     */
    private void makeJsonArrayRequestFrequency() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            // A plain GET with the library's default retry policy, unlike the cart POSTs.
            JsonArrayRequest req = new JsonArrayRequest(FREQUENCY_URL,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // The new list replaces the old one, so any frequency dialog opened
                            // later uses the fresh list.
                            freqlists = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                // Each entry is parsed on its own, so a malformed one is skipped
                                // without losing the rest.
                                try {
                                    JSONObject jsonObject = response.getJSONObject(i);

                                    FreqModel frequency = new FreqModel();
                                    frequency.setFreq_ID(jsonObject.getString("frequencyID"));
                                    frequency.setFreq_Name(jsonObject.getString("frequencyType"));

                                    freqlists.add(frequency);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A new adapter is built over the new list, so the row index picked in
                            // the dialog matches freqlists.
                            adapterallfreq = new FrequencyAdapter(getActivity(), freqlists);

                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
                    hidepDialog();
                }
            });
            Controller.getInstance().addToReqQueue(req, "jreq");
        }
    }

    //Add DeviceToken
    public void AddDeviceToken() {

        // Registers this device for the user with deviceName ANDROID; it is posted without a
        // connectivity check or progress dialog.
        Map<String, String> params = new HashMap<>();
        // userd must already be parsed, which is why onCreateView calls this only after setting
        // it.
        params.put("userID", String.valueOf(userd));
        params.put("deviceName", "ANDROID");
        // fcm_id is the stored push token; the user id is sent when none is stored.
        if (fcm_id != null) {
            params.put("deviceToken", fcm_id);
        } else {
            params.put("deviceToken", String.valueOf(userd));
        }

        // Both listeners ignore their arguments, so the outcome of the registration is neither
        // shown nor stored.
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {
        }
    }, new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
        }
    });
        // One attempt with a 60-second timeout, matching the cart requests.
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        Controller.getInstance().addToReqQueue(req, "jreq");
}


}
