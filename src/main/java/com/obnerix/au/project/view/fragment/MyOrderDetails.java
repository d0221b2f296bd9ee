/*
 * Shows one past order. The fragment reads an order-history id from its arguments, posts it to the
 * Payments endpoint with Volley, and fills the header, totals, payment, billing and shipping views
 * from the returned JSON array, plus a RecyclerView of line items. The content panel stays hidden
 * until a successful response is parsed, and a non-cancelable progress dialog covers the request.
 * The shared search icon in MainActivity is rebound here, so tapping it toggles a search box whose
 * search action swaps in SearchResult. The inner ProductAdapter only renders the list that the
 * response handler builds.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.PlaceOrderModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built in onCreateView: it binds every view, wires the search toggle, then starts the network
 * load. The response callback later writes into the String fields and views declared below, so
 * they must already be bound when it runs.
 */
public class MyOrderDetails extends Fragment {

    EditText searchedt;
    /**
     * Two-state flag for the search box: 1 means hidden and the next tap opens it, 2 means shown
     * and the next tap closes it.
     */
    int counter;
    ProgressDialog pDialog;
    RecyclerView rView;
    ProductAdapter rcAdapter;
    /**
     * Rebuilt from scratch on each response and handed to a new ProductAdapter, which keeps this
     * same list as its backing data.
     */
    ArrayList<PlaceOrderModel> placeorderlist;

    TextView txtorderid,txtorderdate,txttotal,txtsubtotal,txtdiscount,txtshipval,txtshippingmethod,txtpaidamt,txtcardnumber,tvBankTransfer;
    TextView txtbillfname,txtbilladdress,txtbillcity,txtbillstatepin,txtbillcountry,txtbillphn;
    TextView txtshipfname,txtshipaddress,txtshipcity,txtshipstatepin,txtshipcountry,txtshipphn,txtorderstatus;
    LinearLayout mainView, linBankTransfer,linCreditCard;


    /**
     * Header and payment values from the response. They are overwritten for every element of the
     * response array, so after parsing they hold the values of the last element.
     */
    String orderhistoryid,orderdate,total,subtotal,discount,shipVal,shippingMethod,paidAmount,cardNumber,bankTransferText;
    String billfname,billlname,billadd1,billadd2,billcity,billstate,billcountry,billzip,billphone;
    String shipfname,shiplname,shipadd1,shipadd2,shipcity,shipstate,shipcountry,shipzip,shipphone;
    String orderid;
    String orderStatus;
    /**
     * Built from Utils.api when the fragment instance is created. The order-details request is a
     * POST to this address.
     */
    String placeorderurl = Utils.api + "Payments";

    String prodcounter;
    SharedPreferences prefscount;
    String noticounts;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Closes any keyboard left open by the previous screen before this fragment is shown.
        hideKeyboard();


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_order_details, container, false);
        // Expects the fragment to be created with an arguments Bundle holding the order-history id
        // under "orderids". Without that Bundle, getArguments() returns null and this call throws.
        orderhistoryid = getArguments().getString("orderids");
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it while the request runs. Only hideDialog
        // closes it, from either the success or the error callback.
        pDialog.setCancelable(false);


        SessionManager sessionManager=new SessionManager(getActivity());
        prodcounter = sessionManager.usercounter();

        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", null);

        searchedt = view.findViewById(R.id.search_products_orderdetails);
        searchedt.setVisibility(View.GONE);

        txtorderid =view.findViewById(R.id.myorderdetail_orderid);
        txtorderdate =view.findViewById(R.id.myorderdetail_orderdate);

        txttotal =view.findViewById(R.id.myorderdetail_grandtotal);
        txtsubtotal =view.findViewById(R.id.myorderdetail_subtotal);
        txtdiscount =view.findViewById(R.id.myorderdetail_discount);
        txtshipval =view.findViewById(R.id.myorderdetail_shipping);
        txtshippingmethod =view.findViewById(R.id.myorderdetail_shippingmethod);
        txtpaidamt =view.findViewById(R.id.myorderdetail_sectotal);
        txtcardnumber =view.findViewById(R.id.myorderdetail_cardnumber);

        txtbillfname =view.findViewById(R.id.myorderdetail_billfname);
        txtbilladdress =view.findViewById(R.id.myorderdetail_billadd12);
        txtbillcity =view.findViewById(R.id.myorderdetail_billcity);
        txtbillstatepin =view.findViewById(R.id.myorderdetail_billstatepin);
        txtbillcountry =view.findViewById(R.id.myorderdetail_billcountry);
        txtbillphn =view.findViewById(R.id.myorderdetail_billphone);

        txtshipfname =view.findViewById(R.id.myorderdetail_shipfname);
        txtshipaddress =view.findViewById(R.id.myorderdetail_shipadd12);
        txtshipcity =view.findViewById(R.id.myorderdetail_shipcity);
        txtshipstatepin =view.findViewById(R.id.myorderdetail_shipstatepin);
        txtshipcountry =view.findViewById(R.id.myorderdetail_shipcountry);
        txtshipphn =view.findViewById(R.id.myorderdetail_shipphone);

        txtorderstatus =view.findViewById(R.id.myorderdetail_orderstatus);
        mainView =view.findViewById(R.id.mainView);

        linBankTransfer =view.findViewById(R.id.linBankTransfer);
        linCreditCard =view.findViewById(R.id.linCreditCard);
        tvBankTransfer =view.findViewById(R.id.tvBankTransfer);


        // Kept hidden until onResponse makes it visible, so an empty layout is never shown. If
        // there is no network or the request fails, it stays hidden.
        mainView.setVisibility(View.GONE);


        rView =view.findViewById(R.id.recycler_viewmyorderdetail);
        rView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rView.setLayoutManager(mLayoutManager);

        // Starts in the closed state, to match the search box that was just set to GONE.
        counter = 1;

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // imgserach is a static view owned by MainActivity. Setting a listener here replaces
        // whatever listener another screen had attached, so the icon drives this fragment's search
        // box while this fragment is shown.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // First tap (counter 1) shows the box, focuses it and moves to state 2. The next
                // tap hides it and returns to state 1.
                if(counter == 1)
                {
                    searchedt.setVisibility(View.VISIBLE);
                    counter = 2;
                    if(imm != null) {
                        // toggleSoftInput flips the keyboard's current state rather than forcing
                        // it on. The same call is used in the close branch to take the keyboard
                        // back down.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();

                    // Registered again each time the box opens. Each new listener replaces the
                    // earlier one, so only one handler is active.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                            // Only the keyboard's search action navigates. Returning true consumes
                            // it; any other action falls through to false, which leaves default
                            // handling to the system.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                                Bundle args = new Bundle();
                                args.putString("search_keyword",searchedt.getText().toString());
                                android.support.v4.app.Fragment someFragment = new SearchResult();
                                someFragment.setArguments(args);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                // Puts SearchResult, with the typed text under "search_keyword",
                                // into frame_container and adds the change to the back stack, so
                                // Back returns to this order.
                                fragmentManager.beginTransaction()
                                        .replace(R.id.frame_container,someFragment)
                                        .addToBackStack(null)
                                        .commit();
                                return true;

                            }
                            return false;
                        }
                    });

                }
                else {
                    // Hides the box but keeps its text, so reopening it shows the previous
                    // keyword.
                    searchedt.setVisibility(View.GONE);
                    counter = 1;
                    if(imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });

        getOrderDetails(orderhistoryid);


        return view;
    }
    /**
     * Called from onActivityCreated. If nothing currently has focus, there is no window token to
     * hide against, so it does nothing.
     */
    private void hideKeyboard() {
        // Hide the keyboard only if a view has focus
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Renders the product lines of the order. Each row shows the product name, the paid amount,
     * the selling price, the pack, the quantity and the frequency, with labels and dollar signs
     * added here.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder>{

        private Context context;
        /**
         * Keeps the caller's list itself, not a copy, so getItemCount and binding reflect that
         * list's contents.
         */
        ProductAdapter(Context context, ArrayList<PlaceOrderModel> orderList)
        {
            this.context = context;
            this.orderList = orderList;
        }

        @NonNull
        @Override
        public ProductAdapter.ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row uses the listitem_placeorderactivity layout, whose view ids are looked up
            // once in ProductHolder.
            View itemView = LayoutInflater.from(context).inflate(R.layout.listitem_placeorderactivity,parent,false);
            return new ProductAdapter.ProductHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ProductAdapter.ProductHolder holder, int position) {

            PlaceOrderModel placeOrderModel = orderList.get(position);

            holder.proname.setText(placeOrderModel.getPlaceOrder_Product_Name());
            // Prices are shown as received from the server, with "$" in front. For example, a
            // packAmount of "12.50" is shown as "YOU PAID : $12.50".
            holder.propackamt.setText("YOU PAID : $"+placeOrderModel.getPlaceOrder_Product_Price());
            holder.proprice.setText("Price : $"+placeOrderModel.getPlaceOrder_Product_Sellingprice());
            holder.propacks.setText("Pack : "+placeOrderModel.getPlaceOrder_Product_packqty());
            holder.proqtys.setText("Qty : "+placeOrderModel.getPlaceOrder_Product_Qty());
            holder.profreqtypes.setText("Frequency : "+placeOrderModel.getPlaceOrder_Product_Freq());
            // The image load is skipped when the model's path is null. Otherwise Picasso shows an
            // animated placeholder while loading and the nopreview drawable if the load fails.
            if(placeOrderModel.getPlaceOrder_Product_Img() != null)
            {
                Picasso.get()
                        .load(placeOrderModel.getPlaceOrder_Product_Img())
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.nopreview)
                        .into(holder.proPhoto);
            }
        }

        @Override
        public int getItemCount() {
            return orderList.size();
        }

        private ArrayList<PlaceOrderModel> orderList;

        /**
         * Caches the seven row views so onBindViewHolder does not call findViewById for every
         * bind.
         */
        class ProductHolder extends RecyclerView.ViewHolder {

            TextView proname,propackamt,proprice,propacks,proqtys,profreqtypes;
            ImageView  proPhoto;

            ProductHolder(View itemView) {
                super(itemView);

                proname = itemView.findViewById(R.id.listitem_placeorder_title);
                propackamt = itemView.findViewById(R.id.listitem_placeorder_packamt);
                proprice = itemView.findViewById(R.id.listitem_placeorder_sellingprice);
                propacks = itemView.findViewById(R.id.listitem_placeorder_packs);
                proqtys = itemView.findViewById(R.id.listitem_placeorder_qtys);
                profreqtypes = itemView.findViewById(R.id.listitem_placeorder_freqtype);
                proPhoto = itemView.findViewById(R.id.listitem_placeorder_image);

            }

        }

    }

    /**
     * Does nothing when there is no connection: no dialog and no request, and mainView stays
     * hidden. Otherwise it shows the dialog and sends one POST whose callbacks fill the screen.
     */
    public void getOrderDetails(String orderhistoryid) {

        if (Utils.isNetConnected(getActivity())) {
            showDialog();
            Map<String, String> params = new HashMap<String, String>();
            // The body is a JSON object with a single key, for example {"orderHistory": "<id>"},
            // built from this map.
            params.put("orderHistory", orderhistoryid);

            // A JsonArrayRequest sends a JSON object body but expects a JSON array back. Each
            // element is an order record with header fields, billAddress, shipAddress and an
            // orderDetails array.
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, placeorderurl, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onResponse(JSONArray response) {

                            // A new list on every response, so repeating the call does not keep
                            // line items from an earlier response.
                            placeorderlist = new ArrayList<>();
                            JSONObject jsonObject;
                            JSONObject billAddress, shipAddress;

                            try {
                                // Shown before parsing starts. If a key is missing and a
                                // JSONException is thrown partway through, the panel stays visible
                                // with only the views that were set before the throw.
                                mainView.setVisibility(View.VISIBLE);
                                for (int i = 0; i < response.length(); i++) {
                                    jsonObject = (JSONObject)response.get(i);

                                    orderStatus = jsonObject.getString("orderStatus");
                                    orderid = jsonObject.getString("orderId");
                                    orderdate = jsonObject.getString("orderDate");
                                    // Both total and paidAmount read the "paidAmount" key, so the
                                    // grand-total and paid views show the same figure.
                                    total = jsonObject.getString("paidAmount");
                                    subtotal = jsonObject.getString("subTotal");
                                    discount = jsonObject.getString("discount");

                                    shipVal = jsonObject.getString("shipVal");
                                    shippingMethod = jsonObject.getString("shippingMethod");
                                    paidAmount = jsonObject.getString("paidAmount");
                                    cardNumber = jsonObject.getString("cardNumber");
                                    bankTransferText = jsonObject.getString("bankTransferText");

                                    // JSONObject getters throw JSONException when a key is
                                    // missing. This applies to every field read in this loop, so
                                    // one absent key stops the rest of the parsing and rendering.
                                    JSONArray jsonArraypr = jsonObject.getJSONArray("orderDetails");

                                    billAddress = jsonObject.getJSONObject("billAddress");

                                    billfname=billAddress.getString("firstName");
                                    billlname=billAddress.getString("lastName");
                                    billadd1=billAddress.getString("addLine1");
                                    billadd2=billAddress.getString("addLine2");
                                    billcity=billAddress.getString("city");
                                    billstate=billAddress.getString("state");
                                    billcountry=billAddress.getString("country");
                                    billzip=billAddress.getString("zip");
                                    billphone=billAddress.getString("phone");

                                    shipAddress = jsonObject.getJSONObject("shipAddress");

                                    shipfname=shipAddress.getString("firstName");
                                    shiplname=shipAddress.getString("lastName");
                                    shipadd1=shipAddress.getString("addLine1");
                                    shipadd2=shipAddress.getString("addLine2");
                                    shipcity=shipAddress.getString("city");
                                    shipstate=shipAddress.getString("state");
                                    shipcountry=shipAddress.getString("country");
                                    shipzip=shipAddress.getString("zip");
                                    shipphone=shipAddress.getString("phone");

                                    // Line items from every element of the response are added to
                                    // the single list. The header and address fields keep only the
                                    // last element's values.
                                    for (int j = 0; j < jsonArraypr.length(); j++) {
                                        JSONObject jb = jsonArraypr.getJSONObject(j);

                                        PlaceOrderModel placeOrderModel = new PlaceOrderModel();

                                        placeOrderModel.setPlaceOrder_Product_Name(jb.getString("packDesc"));
                                        placeOrderModel.setPlaceOrder_Product_Price(jb.getString("packAmount"));
                                        placeOrderModel.setPlaceOrder_Product_packqty(jb.getString("pack_qty"));
                                        placeOrderModel.setPlaceOrder_Product_Qty(jb.getString("Quantity"));
                                        placeOrderModel.setPlaceOrder_Product_Img(jb.getString("packImagePath"));
                                        placeOrderModel.setPlaceOrder_Product_Freq(jb.getString("frequency"));
                                        placeOrderModel.setPlaceOrder_Product_Sellingprice(jb.getString("sellingPrice"));
                                        placeorderlist.add(placeOrderModel);

                                    }
                                }

                                // Set on the main thread, where Volley delivers responses. Setting
                                // the adapter replaces any earlier adapter on the RecyclerView.
                                rcAdapter = new ProductAdapter(getActivity(), placeorderlist);
                                rView.setAdapter(rcAdapter);

                                // A non-empty bankTransferText chooses the bank-transfer panel and
                                // hides the card panel. An empty string shows the card panel
                                // instead. The two panels are never shown together.
                                if (bankTransferText != null && !bankTransferText.equals(""))
                                {
                                    linBankTransfer.setVisibility(View.VISIBLE);
                                    linCreditCard.setVisibility(View.GONE);
                                    // The text is rendered as HTML, so markup sent in
                                    // bankTransferText is shown as formatted text.
                                    tvBankTransfer.setText(Html.fromHtml(bankTransferText));
                                }
                                else
                                {
                                    linBankTransfer.setVisibility(View.GONE);
                                    linCreditCard.setVisibility(View.VISIBLE);
                                }

                                txtorderid.setText(orderid);
                                txtorderdate.setText(orderdate);
                                txtorderstatus.setText(orderStatus);

                                // Money fields get a "$" prefix and no other formatting, so a
                                // subTotal of "40" is shown as "$40".
                                txttotal.setText("$"+total);
                                txtsubtotal.setText("$"+subtotal);
                                txtdiscount.setText("$"+discount);
                                txtshipval.setText("$"+shipVal);
                                txtshippingmethod.setText(shippingMethod);
                                txtpaidamt.setText("$"+paidAmount);
                                txtcardnumber.setText(cardNumber);

                                // Joins the name and address parts with ", ". For example, a state
                                // of "NSW" and a zip of "2000" become "NSW, 2000". An empty
                                // addLine2 still leaves a trailing ", ".
                                txtbillfname.setText(billfname+", "+billlname);
                                txtbilladdress.setText(billadd1+", "+billadd2);
                                txtbillcity.setText(billcity);
                                txtbillstatepin.setText(billstate+", "+billzip);
                                txtbillcountry.setText(billcountry);

                                txtshipfname.setText(shipfname+", "+shiplname);
                                txtshipaddress.setText(shipadd1+", "+shipadd2);
                                txtshipcity.setText(shipcity);
                                txtshipstatepin.setText(shipstate+", "+shipzip);
                                txtshipcountry.setText(shipcountry);
                                txtshipphn.setText(shipphone);
                                txtbillphn.setText(billphone);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Placed after the try/catch, so the dialog is dismissed even when
                            // parsing throws.
                            hideDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On any Volley error, including a timeout, only the dialog is dismissed. The
                    // content panel stays hidden and no message is shown.
                    hideDialog();

                }
            });

            // Waits up to 60000 ms with zero retries, and the 1.0 backoff multiplier does not
            // matter because no retry happens, so a slow server leads straight to the error
            // callback.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            // A new request queue is created for every call, using this fragment's activity.
            Volley.newRequestQueue(getActivity()).add(jsonArrayRequest);
        }

    }


    /**
     * The isShowing check keeps a second call from showing the same dialog again.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call from both callbacks. If the dialog is already closed, nothing happens.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
