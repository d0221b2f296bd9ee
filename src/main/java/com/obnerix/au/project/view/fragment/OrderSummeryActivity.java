/*
 * Shows the checkout order summary. On creation it reads the stored promo code and shipping choice
 * from shared preferences and posts them, with the user id and the shipping id from the arguments,
 * to the CalcTotal endpoint. It then fills the totals, the promotional and discount messages and a
 * radio list of shipping methods from the JSON array reply. Picking a shipping method or applying
 * a promo code saves the choice and repeats the same request, and the inner adapter reads and
 * writes the fragment's shipID and shipName. The continue button forwards the latest reply's
 * values to PlaceOrderActivity once a ship id is set.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.model.ShipMethodModel;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSummeryActivity extends Fragment implements View.OnClickListener {

    RecyclerView rView;
    /**
     * url is built once from Utils.api; shipID mirrors the "ShipMethods" preference, where an
     * empty string means no method is chosen, and the error listener resets it to empty.
     */
    String userid, url = Utils.api + "CalcTotal", shippingid, shippingvalue,shipID,prodcounter;
    ArrayList<ShipMethodModel> shiplist;
    ArrayList<CartModel> viewcartlist;
    ProgressDialog pDialog;
    TextView txtsubtotal, txtdiscount, txtshipping, txtgrandtotal, txtdiscmsg, txtdiscmsgtwo, txtpromo, txtpromomsg,txtpromofirstmsg,txtpromolastmsg;
    LinearLayout txtdiscmsglin,layPromo;
    View viewline;
    TextView btncontinue;
    EditText edtpromo;
    /**
     * The reply fields are overwritten by each successful response and forwarded by onClick; the
     * payment flags start as "", so a bundle built before any reply carries empty strings for
     * them.
     */
    String subtotal, discount, grandtotal,session_counter,counters, shippingclubtext, promotionalMsg, multipleOrders, discountMsg,shipName,selectedShipId
            ,isDeliveryNoteVisible,isPaypalActive="",isCardInfoActive="",isCWBActive="",isBankTransferActive="",bankTransferText,bankTransferLink;
    EditText searchedt;
    LinearLayout search_linears;
    /**
     * 1 means the search bar is hidden and 2 means it is shown; the header search button flips
     * between them.
     */
    int counter;
    TextView addcancel;
    /**
     * promocodestore holds the code last saved under "promovalue" in "MyPref".
     */
    String promocodestore, edtprefvalue,noticounts;
    SharedPreferences.Editor editor;
    SharedPreferences prefs,shipPrefs,prefscount;

    SessionManager session;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any keyboard left open by the previous screen once the host activity exists.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.order_summery_activity, container, false);



        // The promo code saved by the apply button or a tapped promo message is read back here, so
        // it is reapplied when the screen is rebuilt.
        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");


        // Restoring shipID keeps the previously picked method checked and sends it with the first
        // request.
        shipPrefs = getActivity().getSharedPreferences("ShipMethods", Context.MODE_PRIVATE);
        shipID = shipPrefs.getString("shipID", "");


        session = new SessionManager(getActivity());
        userid = session.userID();
        prodcounter=session.usercounter();
        prefscount =getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", "");

        search_linears=rootView.findViewById(R.id.search_linears);
        searchedt=rootView.findViewById(R.id.search_products_productordersummry);
        layPromo =rootView.findViewById(R.id.layPromo );
        search_linears.setVisibility(View.GONE);
        counter=1;

        // imgserach is a static view on the host activity, so each new view of this fragment
        // replaces its click listener.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // The first press shows the bar, focuses the field and attaches the search
                // handler; the next press hides it. Both branches call toggleSoftInput, which
                // flips the keyboard's current state.
                if(counter==1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter=2;

                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the keyboard's search action opens SearchResult with the typed
                            // text; returning false leaves other actions to default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword",searchedt.getText().toString());
                                SearchResult search_result = new SearchResult();
                                search_result.setArguments(bundle);
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.frame_container, search_result)
                                        .addToBackStack(null).commit();
                                return true;
                            }
                            return false;
                        }
                    });
                }
                else {
                    search_linears.setVisibility(View.GONE);
                    counter=1;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });

        assert getArguments() != null;
        // shippingid is sent as shipping_Id on every totals request.
        shippingid = getArguments().getString("shippingid");
        // The dialog cannot be cancelled, so the screen stays blocked until one of the request
        // listeners dismisses it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        rView = rootView.findViewById(R.id.recycler_viewordersummry);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtsubtotal = rootView.findViewById(R.id.ordersummary_subtotal);
        txtpromomsg = rootView.findViewById(R.id.promomsg);
        txtpromofirstmsg = rootView.findViewById(R.id.promomsgfirst);
        txtpromolastmsg = rootView.findViewById(R.id.promomsglast);

        txtdiscount = rootView.findViewById(R.id.ordersummary_discount);
        txtshipping = rootView.findViewById(R.id.ordersummary_shipping);
        txtgrandtotal = rootView.findViewById(R.id.ordersummary_grandtotal);
        txtdiscmsg = rootView.findViewById(R.id.ordersummary_discountMsgone);
        txtdiscmsgtwo = rootView.findViewById(R.id.ordersummary_discountMsgtwo);
        txtdiscmsglin = rootView.findViewById(R.id.ordersummary_discountMsg);
        addcancel = rootView.findViewById(R.id.order_summry_cancel);
        // Cancel replaces the summary with HomeFragments and adds the change to the back stack, so
        // Back returns here.
        addcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_container, new HomeFragments())
                        .addToBackStack(null).commit();
            }
        });
        viewline = rootView.findViewById(R.id.viewline);

        // The discount container and divider are hidden once here; replies only toggle txtdiscmsg
        // inside it.
        txtdiscmsglin.setVisibility(View.GONE);
        viewline.setVisibility(View.GONE);

        txtpromo = rootView.findViewById(R.id.ordersummary_btnpromocode);
        edtpromo = rootView.findViewById(R.id.ordersummary_edtpromocode);
        // Read before the stored code is put into the field, so this holds the layout's initial
        // text.
        edtprefvalue = edtpromo.getText().toString();
        btncontinue = rootView.findViewById(R.id.ordersummary_btncontinue);
        btncontinue.setOnClickListener(this);

        // The typed code is saved before the request, so later reloads, such as a change of
        // shipping method, resend it.
        txtpromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
                editor.putString("promovalue", edtpromo.getText().toString());
                editor.apply();
                orderSummary(edtpromo.getText().toString());

            }
        });
        edtpromo.setText(promocodestore);
      // The first calculation uses the stored code, or an empty one if none was saved.
      orderSummary(promocodestore);

        return rootView;
    }

    /**
     * Posts the current selections and redraws the summary from the reply. When there is no
     * connection nothing happens: no dialog, no request and no message.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void orderSummary(final String promocode) {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                assert imm != null;
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            Map<String, String> params = new HashMap<>();
            params.put("promoCode", promocode);
            params.put("foodDisc", "0");
            // Both branches send shipID unchanged, so an empty string goes out when no method is
            // chosen.
            if(shipID.equals(""))
            {
                params.put("shipID", "");
            }
            else
            {
                params.put("shipID", shipID);
            }
            // foodDisc and shipVal are sent as "0"; the shipping amount shown comes back in the
            // reply's shipVal.
            params.put("shipVal", "0");
            params.put("shipping_Id",shippingid);
            params.put("userID", userid);

            final JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONArray>() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONArray jsonResponse) {
                    // shiplist is rebuilt for each reply. Each array element adds its shipMethod
                    // entries, while the scalar fields are overwritten, so the last element's
                    // values are the ones shown and forwarded.
                    shiplist = new ArrayList<>();
                    try {
                        for (int i = 0; i < jsonResponse.length(); i++) {
                            // getString and getJSONArray throw when a key is missing, which jumps
                            // to the catch below and skips the remaining UI updates for this
                            // reply.
                            JSONObject jsonRes = (JSONObject) jsonResponse.get(i);
                            subtotal = jsonRes.getString("subTotal");
                            discount = jsonRes.getString("discountPrice");
                            grandtotal = jsonRes.getString("grandTotal");
                            shippingvalue = jsonRes.getString("shipVal");
                            discountMsg = jsonRes.getString("discountMsg");
                            shippingclubtext = jsonRes.getString("clubText");
                            promotionalMsg = jsonRes.getString("promotionalMsg");
                            multipleOrders = jsonRes.getString("multipleOrders");
                            selectedShipId = jsonRes.getString("selectedShipId");
                            isDeliveryNoteVisible= jsonRes.getString("isDeliveryNoteVisible");

                            isPaypalActive= jsonRes.getString("isPaypalActive");
                            isCardInfoActive= jsonRes.getString("isCardInfoActive");
                            isCWBActive= jsonRes.getString("isExternalPaymentActive");
                            isBankTransferActive= jsonRes.getString("isBankTransferActive");
                            bankTransferText= jsonRes.getString("bankTransferText");
                            bankTransferLink= jsonRes.getString("bankTransferLink");
                            String isCouponCodeVisible= jsonRes.getString("isCouponCodeVisible");
                            // The promo code section is shown only when the flag is "1", compared
                            // ignoring case, and hidden for any other value.
                            if(isCouponCodeVisible.equalsIgnoreCase("1"))
                            {
                                layPromo.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                layPromo.setVisibility(View.GONE);
                            }


                            JSONArray shipMethodarr = jsonRes.getJSONArray("shipMethod");
                            for (int j = 0; j < shipMethodarr.length(); j++) {
                                JSONObject shipjsonobj = shipMethodarr.getJSONObject(j);
                                ShipMethodModel shipobj = new ShipMethodModel();
                                shipobj.setShip_ID(shipjsonobj.getString("shipID"));
                                shipobj.setShip_Name(shipjsonobj.getString("shipType"));
                                shiplist.add(shipobj);
                            }
                        }
                        // A new adapter is set on each reply; it is handed selectedShipId, but row
                        // checking compares against the fragment's shipID.
                        RecyclerView.Adapter mAdapter = new ShipTypeAdapter(shiplist, getActivity(),selectedShipId);
                        rView.setAdapter(mAdapter);

                        // The promo code is the quoted part of the promotional message
                        String msgarr[]=promotionalMsg.split("\"");
                        // For example, "Use code \"SAVE5\" today" splits into "Use code ", "SAVE5"
                        // and " today". A message with fewer parts leaves the missing ones empty.
                        String msgfirst=msgarr[0];
                        final String msgsecond=msgarr.length > 1 ? msgarr[1] : "";
                        String msglast=msgarr.length > 2 ? msgarr[2] : "";

                        // Amounts are shown exactly as the server returns them, with only a "$"
                        // prefix added.
                        txtsubtotal.setText("$" + subtotal);
                        txtdiscount.setText("$" + discount);
                        txtshipping.setText("$" + shippingvalue);
                        txtgrandtotal.setText("$" + grandtotal);
                        // The quoted code is padded with spaces so it stands apart from the text
                        // around it.
                        txtpromomsg.setText(" " + msgsecond + " ");

                        // Tapping the code puts it in the field, saves it as the stored promo
                        // value and recalculates, the same path as the apply button.
                        txtpromomsg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                edtpromo.setText(msgsecond);
                                editor = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
                                editor.putString("promovalue", msgsecond);
                                editor.apply();
                                orderSummary(edtpromo.getText().toString());
                            }
                        });

                        txtpromofirstmsg.setText(msgfirst);
                        txtpromolastmsg.setText(msglast);

                        // A non-empty discount message is rendered as HTML; an empty one hides the
                        // view and clears its text.
                        if (!discountMsg.equalsIgnoreCase("")) {
                            txtdiscmsg.setVisibility(View.VISIBLE);
                            txtdiscmsg.setText(Html.fromHtml(discountMsg));

                        } else {
                            txtdiscmsg.setVisibility(View.GONE);
                            txtdiscmsg.setText("");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits after the try block, so the dialog is dismissed even when parsing fails
                    // partway.
                    hidepDialog();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                    // Only the in-memory id is cleared; the "ShipMethods" preference keeps the old
                    // value, but continue refuses until a method is picked again or the screen is
                    // rebuilt.
                    shipID = "";
                    Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
                }
            });
            // A 60-second timeout with zero retries means the POST is sent at most once per call.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            // Each call creates a new request queue rather than sharing one.
            Volley.newRequestQueue(getActivity()).add(jsonObjReq);
        }
    }



    private void showpDialog() {
        // The isShowing checks make repeated show or hide calls harmless when requests overlap.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ordersummary_btncontinue) {

            // Only a chosen ship id is checked here; the totals forwarded are whatever the last
            // successful reply left, and any not yet received are null.
            if(!shipID.equals(""))
            {
                Bundle b = new Bundle();
                b.putString("isPaypalActive", isPaypalActive);
                b.putString("isCWBActive", isCWBActive);
                b.putString("isBankTransferActive", isBankTransferActive);
                b.putString("isCardInfoActive", isCardInfoActive);
                b.putString("isDeliveryNoteVisible", isDeliveryNoteVisible);
                b.putString("bankTransferText", bankTransferText);
                b.putString("bankTransferLink", bankTransferLink);
                b.putString("subtotal", subtotal);
                b.putString("discount", discount);
                b.putString("multipleOrders", multipleOrders);
                b.putString("shippingvalue", shippingvalue);
                b.putString("grandtotal", grandtotal);
                // This fragment always sends true for BOOLEAN_VALUE.
                b.putBoolean("BOOLEAN_VALUE", (true));
                b.putString("shipid", shipID);
                // shipName is set when a row is bound or clicked, so it stays null if the stored
                // shipID matches no listed method.
                b.putString("shiptypes", shipName);
                PlaceOrderActivity placeOrderFragment = new PlaceOrderActivity();
                placeOrderFragment.setArguments(b);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_container, placeOrderFragment)
                        .addToBackStack(null).commit();
            }
            else
            {
                Toast.makeText(getActivity(), "Please select shipping method first", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Lists the shipping methods from the latest reply as radio buttons and feeds a selection back
     * into the fragment's shared shipID, shipName and preferences.
     */
    class ShipTypeAdapter extends RecyclerView.Adapter<ShipTypeAdapter.Holder> {

        private ArrayList<ShipMethodModel> shipList;
        private Context context;
        private String selectedShipId;

        ShipTypeAdapter(ArrayList<ShipMethodModel> ship_list, Context context,String SelectedShipId) {
            shipList = ship_list;
            this.context = context;
            selectedShipId = SelectedShipId;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(context).inflate(R.layout.listitem_shiplist, parent, false);
            return new Holder(listItem);
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onBindViewHolder(@NonNull final Holder holder, final int position) {
            final ShipMethodModel ship = shipList.get(position);
            // The row's model is stored as the radio button's tag.
            holder.rdShip.setTag(shipList.get(position));
            holder.rdShip.setText(ship.getShip_Name());

            // Rows are compared with the fragment's shipID, ignoring case, so only the matching
            // method is checked. Setting shipName here gives a restored selection a name for the
            // continue bundle.
            if(shipID.equalsIgnoreCase(ship.getShip_ID()))
            {
                holder.rdShip.setChecked(true);
                shipName=ship.getShip_Name();

            }
            else
            {
                holder.rdShip.setChecked(false);
            }

            // A click saves the method to "ShipMethods" and recalculates with the promo code read
            // from preferences, so a code typed but not yet applied is not sent.
            holder.rdShip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    shipName=ship.getShip_Name();
                    shipID = ship.getShip_ID();
                    // The code is re-read from preferences because promocodestore may be older
                    // than the last apply or promo tap.
                    promocodestore = prefs.getString("promovalue", "");
                    SharedPreferences.Editor editor = shipPrefs.edit();
                    editor.putString("shipID", shipID);
                    editor.apply();

                    orderSummary(promocodestore);
                }
            });
        }

        /**
         * Using the position as the view type gives every row its own type, so RecyclerView never
         * reuses one row's holder for another position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return shipList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            RadioButton rdShip;

            Holder(View itemView) {
                super(itemView);
                // The radio button is the only view each row binds; its text is the method's
                // shipType from the reply.
                rdShip = itemView.findViewById(R.id.ship_radio);
            }
        }
    }
}
