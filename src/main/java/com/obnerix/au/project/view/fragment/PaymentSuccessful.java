/*
 * Shows an order confirmation screen after checkout and, a few seconds later, may invite the user
 * to review the app. onCreateView copies the order details from the fragment arguments into
 * fields, picks a bank transfer or card layout, fills the text views, and lists the ordered
 * products through the inner adapter. A delayed task then calls WriteReviewPopup, which asks the
 * server whether to show a review dialog; that dialog's Rate Us button calls WriteReviewSet, which
 * opens the app's Play Store page. Both requests share one progress dialog through showpDialog and
 * hidepDialog and send the userid and fcm_id read in onCreateView, so onCreateView must run before
 * either request.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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
 * The string fields are filled from the arguments in onCreateView and read only there; userid,
 * fcm_id and pDialog stay in use afterwards for the review requests.
 */
public class PaymentSuccessful extends Fragment {
    TextView txtorderid, txtorderdate, txttotal, txtsubtotal, txtdiscount, txtshipval, txtshippingmethod, txtpaidamt, txtcardnumber, txtbillfname, txtbilladdress, txtbillcity, txtbillstatepin, txtbillcountry, txtshipfname, txtshipaddress, txtshipcity, txtshipstatepin, txtshipcountry;
    Button btncontinue;
    String orderid, orderdate, total, subtotal, discount, shipVal, bankTransferText, paymentMsg, shippingMethod, paidAmount, cardNumber, billfirstname, shipfname, shiplname, shipadd1, shipadd2, shipcity, shipstate, shipcountry, shipzip, shipphone, billlname, billadd1, billadd2, billcity, billstate, billcountry, billzip, billphone, promocodestore;
    SharedPreferences prefs;
    ArrayList<PlaceOrderModel> placeorderlists;
    RecyclerView rView;
    RecyclerViewAdapterProductlist rcAdapter;
    ProgressDialog pDialog;
    RelativeLayout relStatus;
    LinearLayout linCard, linBankTransfer;
    TextView tvPaymentStatus, tvBankTransfer;

    /**
     * Endpoint called after the delay to decide whether to show the review dialog; built once from
     * Utils.api when the fragment is constructed.
     */
    String WriteReview_url = Utils.api + "WriteReview/WriteReviewPopup";

    /**
     * Endpoint called when the user taps Rate Us; any non-empty array it returns leads to opening
     * the store page.
     */
    String WriteReviewSets_url = Utils.api + "WriteReview/WriteReviewSet";

    SessionManager session;
    String userid, fcm_id;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Whatever view in the activity still holds focus owns the soft keyboard, so its window
        // token is used to hide it; if nothing has focus the keyboard is left alone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.place_order_result, container, false);
        session = new SessionManager(getActivity());
        userid = session.userID();

        // The token is read from a separate preferences file; a missing key gives an empty string,
        // which is then sent as deviceToken.
        fcm_id = getActivity().getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token", "");

        // The promo value must be read before the clear below, because clear() removes every key
        // in MyPref, not just the promo entry.
        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");
        prefs.edit().clear().apply();

        // The caller must supply these argument keys. A missing string key yields null, and string
        // concatenation then prints it literally, e.g. billadd1 "12 Main St" with no billadd2
        // shows "12 Main St, null". The product list must be present because the adapter calls
        // size() on it.
        placeorderlists = (ArrayList<PlaceOrderModel>) getArguments().getSerializable("placeorderitems");
        orderid = getArguments().getString("orderid");
        orderdate = getArguments().getString("orderdate");
        total = getArguments().getString("total");
        subtotal = getArguments().getString("subtotal");
        discount = getArguments().getString("discount");
        shipVal = getArguments().getString("shipVal");
        shippingMethod = getArguments().getString("shippingMethod");
        paidAmount = getArguments().getString("paidAmount");
        cardNumber = getArguments().getString("cardNumber");
        billfirstname = getArguments().getString("billfname");
        billlname = getArguments().getString("billlname");
        billadd1 = getArguments().getString("billadd1");
        billadd2 = getArguments().getString("billadd2");
        billcity = getArguments().getString("billcity");
        billstate = getArguments().getString("billstate");
        billcountry = getArguments().getString("billcountry");
        billzip = getArguments().getString("billzip");
        billphone = getArguments().getString("billphone");
        shipfname = getArguments().getString("shipfname");
        shiplname = getArguments().getString("shiplname");
        shipadd1 = getArguments().getString("shipadd1");
        shipadd2 = getArguments().getString("shipadd2");
        shipcity = getArguments().getString("shipcity");
        shipstate = getArguments().getString("shipstate");
        shipcountry = getArguments().getString("shipcountry");
        shipzip = getArguments().getString("shipzip");
        shipphone = getArguments().getString("shipphone");
        bankTransferText = getArguments().getString("bankTransferText");
        paymentMsg = getArguments().getString("paymentMsg");

        relStatus = view.findViewById(R.id.relStatus);
        linCard = view.findViewById(R.id.linCard);
        tvPaymentStatus = view.findViewById(R.id.tvPaymentStatus);
        linBankTransfer = view.findViewById(R.id.linBankTransfer);
        tvBankTransfer = view.findViewById(R.id.tvBankTransfer);

        txtorderid = view.findViewById(R.id.placeorder_orderid);
        txtorderdate = view.findViewById(R.id.placeorder_orderdate);
        txttotal = view.findViewById(R.id.placeorder_grandtotal);
        txtsubtotal = view.findViewById(R.id.placeorder_subtotal);
        txtdiscount = view.findViewById(R.id.placeorder_discount);
        txtshipval = view.findViewById(R.id.placeorder_shipping);
        txtshippingmethod = view.findViewById(R.id.placeorder_shippingmethod);
        txtpaidamt = view.findViewById(R.id.placeorder_sectotal);
        txtcardnumber = view.findViewById(R.id.placeorder_cardnumber);
        txtbillfname = view.findViewById(R.id.placeorder_billfname);
        txtbilladdress = view.findViewById(R.id.placeorder_billadd12);
        txtbillcity = view.findViewById(R.id.placeorder_billcity);
        txtbillstatepin = view.findViewById(R.id.placeorder_billstatepin);
        txtbillcountry = view.findViewById(R.id.placeorder_billcountry);
        txtshipfname = view.findViewById(R.id.placeorder_shipfname);
        txtshipaddress = view.findViewById(R.id.placeorder_shipadd12);
        txtshipcity = view.findViewById(R.id.placeorder_shipcity);
        txtshipstatepin = view.findViewById(R.id.placeorder_shipstatepin);
        txtshipcountry = view.findViewById(R.id.placeorder_shipcountry);
        btncontinue = view.findViewById(R.id.placeorder_continue);
        // Hides the cart counter view held statically by MainActivity while this summary is on
        // screen; nothing in this fragment makes it visible again.
        MainActivity.cartcounter.setVisibility(View.GONE);

        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replace is not added to the back stack, so pressing back from the home
                // screen does not return to this summary.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).commit();
            }
        });

        // setJustificationMode exists only from API 26, so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvBankTransfer.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        // A non-empty bank transfer text selects the bank transfer layout with an orange status
        // bar. Otherwise the status bar is green and the card section is shown.
        if (bankTransferText != null && !bankTransferText.equalsIgnoreCase("")) {
            linCard.setVisibility(View.GONE);
            relStatus.setBackgroundColor(Color.parseColor("#F1953B"));
            relStatus.setVisibility(View.VISIBLE);
            linBankTransfer.setVisibility(View.VISIBLE);
            // The bank transfer text is treated as HTML, so tags from the arguments are rendered
            // as formatting rather than shown as text.
            tvBankTransfer.setText(Html.fromHtml(bankTransferText));
        } else {
            linBankTransfer.setVisibility(View.GONE);
            relStatus.setBackgroundColor(Color.parseColor("#1FB181"));
            relStatus.setVisibility(View.VISIBLE);
            linCard.setVisibility(View.VISIBLE);
        }

        tvPaymentStatus.setText(paymentMsg);
        txtorderid.setText(orderid);
        txtorderdate.setText(orderdate);
        // Amounts are shown exactly as passed, with only a dollar sign prefixed: a total of
        // "45.90" displays as "$45.90", and no rounding or currency formatting is applied.
        txttotal.setText("$" + total);
        txtsubtotal.setText("$" + subtotal);
        txtdiscount.setText("$" + discount);
        txtshipval.setText("$" + shipVal);
        txtshippingmethod.setText(shippingMethod);
        txtpaidamt.setText("$" + paidAmount);
        txtcardnumber.setText(cardNumber);
        // Names are joined with a space and address parts with a comma and space, so an empty
        // second line still leaves a trailing ", ".
        txtbillfname.setText(billfirstname + " " + billlname);
        txtbilladdress.setText(billadd1 + ", " + billadd2);
        txtbillcity.setText(billcity);
        txtbillstatepin.setText(billstate + ", " + billzip);
        txtbillcountry.setText(billcountry);
        txtshipfname.setText(shipfname + " " + shiplname);
        txtshipaddress.setText(shipadd1 + ", " + shipadd2);
        txtshipcity.setText(shipcity);
        txtshipstatepin.setText(shipstate + ", " + shipzip);
        txtshipcountry.setText(shipcountry);

        rView = view.findViewById(R.id.recycler_viewplaceorderresult);
        // Fixed size lets the RecyclerView skip relayout of itself when items change; the list is
        // set once here and not changed afterwards.
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter keeps the same list object taken from the arguments, not a copy.
        rcAdapter = new RecyclerViewAdapterProductlist(getActivity(), placeorderlists);
        rView.setAdapter(rcAdapter);

        // The dialog is created here and used by both review requests, which is why those requests
        // must not run before onCreateView. It cannot be cancelled by the user, so only
        // hidepDialog removes it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // Ask for a store review a few seconds after the order summary is shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user taps Continue within the five seconds, this fragment is replaced and
                // no longer added, so the popup request is skipped rather than run against a
                // missing activity.
                if (isAdded()) {
                    WriteReviewPopup();
                }
            }
        }, 5000);


        return view;
    }

    /**
     * Runs only when Utils reports a connection; offline, it does nothing and shows no message,
     * unlike WriteReviewSet. Each element of the response array is checked on its own, so an array
     * with two showable entries opens two dialogs.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void WriteReviewPopup() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            final Map<String, String> params = new HashMap<>();
            params.put("userID", userid);
            // deviceToken falls back to the user id only when fcm_id is null; an empty token
            // string is sent as is.
            if (fcm_id != null) {
                params.put("deviceToken", fcm_id);
            } else {
                params.put("deviceToken", userid);
            }
            params.put("deviceName", "ANDROID");
            // The map becomes the JSON body of the POST, while the response is parsed as a JSON
            // array.
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, WriteReview_url, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) response.get(i);

                                    String popUp = jsonObject.getString("popUp");

                                    // popUp is compared as a string, so only the exact value "0"
                                    // suppresses the dialog; "false", "00" or "1" all show it.
                                    if (!popUp.equals("0")) {
                                        String title = jsonObject.getString("title");
                                        String review_msg = jsonObject.getString("msg");

                                        // The dialog body comes from the review_dailog layout,
                                        // with the server message placed in its review_msg text
                                        // view and the server title as the dialog title.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                                        View v = inflater.inflate(R.layout.review_dailog, null, false);
                                        TextView tv = v.findViewById(R.id.review_msg);

                                        builder.setTitle(title);
                                        tv.setText(review_msg);
                                        builder.setView(v);

                                        // Rate Us is the neutral button and starts the second
                                        // request; Later simply closes the dialog without telling
                                        // the server.
                                        builder.setNeutralButton("Rate Us", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                WriteReviewSet();
                                            }
                                        });

                                        builder.setPositiveButton("Later", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the loop and after a JSONException alike, so a malformed
                            // response still clears the progress dialog.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    // Network or server errors only dismiss the progress dialog; the user sees no
                    // message and no popup.
                    hidepDialog();
                }
            });

            // Sixty-second timeout with zero retries, so each request is attempted exactly once.
            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonArrayRequest.setRetryPolicy(policy);
            // A new request queue is created for each call.
            Volley.newRequestQueue(getActivity()).add(jsonArrayRequest);
        }
    }

    /**
     * Called only from the Rate Us button. The server's reply contents are not read; only the
     * number of array elements matters.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void WriteReviewSet() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            final Map<String, String> params = new HashMap<>();
            params.put("userID", userid);
            if (fcm_id != null) {
                params.put("deviceToken", fcm_id);
            } else {
                params.put("deviceToken", userid);
            }
            params.put("deviceName", "ANDROID");
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, WriteReviewSets_url, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // An empty array opens nothing; otherwise the store page intent is
                                // started once for each element.
                                for (int i = 0; i < response.length(); i++) {

                                    // Open the app's Play Store page
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                                    startActivity(browserIntent);

                                }
                            } catch (Exception e) {
                                // The broad catch also covers runtime failures such as no app
                                // being able to handle the store URL, so such a failure is printed
                                // and the progress dialog is still hidden below.
                                e.printStackTrace();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    hidepDialog();
                }
            });

            int socketTimeout = 60000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonArrayRequest.setRetryPolicy(policy);
            Volley.newRequestQueue(getActivity()).add(jsonArrayRequest);
        } else {
            // Offline, the snackbar is attached to the activity's mainLayout view, so that view
            // must exist in the hosting activity's layout.
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    /**
     * Shows only when not already visible, so a second request starting while the first is still
     * running does not show it twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Checks visibility first, so whichever request finishes second finds the dialog already
     * closed and does nothing.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    /**
     * Binds each PlaceOrderModel in the order list to one row built from
     * listitem_placeorderactivity; rows appear in list order.
     */
    public class RecyclerViewAdapterProductlist extends RecyclerView.Adapter<RecyclerViewAdapterProductlist.RecyclerViewHolders> {

        private ArrayList<PlaceOrderModel> childlistData;
        private Context context;


        RecyclerViewAdapterProductlist(Context context, ArrayList<PlaceOrderModel> childlistData) {
            this.context = context;
            this.childlistData = childlistData;
        }

        @NonNull
        @Override
        public RecyclerViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.listitem_placeorderactivity, parent, false);
            return new RecyclerViewHolders(layoutView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolders holder, int position) {
            holder.proname.setText(childlistData.get(position).getPlaceOrder_Product_Name());
            // Each row labels the model's values as they are; for example a quantity of 2 shows
            // "Qty : 2" and a price of "9.50" shows "YOU PAY : $9.50".
            holder.propackamt.setText("YOU PAY : $" + childlistData.get(position).getPlaceOrder_Product_Price());
            holder.proprice.setText("Price : $" + childlistData.get(position).getPlaceOrder_Product_Sellingprice());
            holder.propacks.setText("Pack : " + childlistData.get(position).getPlaceOrder_Product_packqty());
            holder.proqtys.setText("Qty : " + childlistData.get(position).getPlaceOrder_Product_Qty());
            holder.profreqtypes.setText("Frequency : " + childlistData.get(position).getPlaceOrder_Product_Freq());
            // Picasso shows the progress animation while the image loads and the nopreview
            // drawable if loading fails.
            Picasso.get().load(childlistData.get(position).getPlaceOrder_Product_Img())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.nopreview)
                    .into(holder.proPhoto);
        }

        @Override
        public int getItemCount() {
            // Reports the size of the list passed in, so the row count follows that list directly.
            return childlistData.size();
        }


        /**
         * Looks up the row's views once when the holder is created, so onBindViewHolder can reuse
         * them for each recycled row.
         */
        class RecyclerViewHolders extends RecyclerView.ViewHolder {
            TextView proname, propackamt, proprice, propacks, proqtys, profreqtypes;
            ImageView proPhoto;


            RecyclerViewHolders(View itemView) {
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

}
