/*
 * Runs the PayPal step of checkout and sets no layout of its own. onCreate reads the ship method
 * and total from the launching intent, calls PayPalStandIn.pay with the total, and passes the
 * returned id (or "" when it is null) to placeOrder. placeOrder posts the order to getPayments.
 * For each element of the JSON array reply it builds a MainActivity intent carrying the ordered
 * items and totals, plus the addresses on success or the ship method on failure. The progress
 * dialog is shown before the request and dismissed in both callbacks, and the activity finishes
 * after either callback.
 */
package com.obnerix.au.project.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.PlaceOrderModel;
import com.obnerix.au.project.model.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.pay.PayPalStandIn;

/**
 * PayPal from PlaceOrderActivity: PayPal takes the total, then the order is placed with
 * Payments/getPayments (gateway "3", the PayPal payment id in "paypalId", "" when unpaid).
 * MainActivity then shows PaymentSuccessful (key " ") or PaymentFailure ("forfailure").
 */
public class PaypalPayment extends AppCompatActivity {

    /**
     * Endpoint for placing the order, built from the Utils.api base.
     */
    String getPayments = Utils.api + "Payments/getPayments";
    ProgressDialog pDialog;
    SessionManager session;
    /**
     * Ship method id and type from the launching intent; shipid is sent as shipID, and both go
     * back to MainActivity when the order fails.
     */
    String shipid, shiptype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        session = new SessionManager(getApplicationContext());
        shipid = getIntent().getStringExtra("shipidpaypal");
        shiptype = getIntent().getStringExtra("shiptypes");
        // pay receives the "total" extra as given, including a null extra; a null return means
        // there is no payment id.
        String paymentId = PayPalStandIn.pay(getIntent().getStringExtra("total"));
        // A null id is turned into "" so the paypalId parameter always holds a string; for
        // example, pay returning null still places the order, with paypalId "".
        placeOrder(paymentId != null ? paymentId : "", getIntent().getStringExtra("deliveryNotes"));
    }

    private void placeOrder(String paypalId, String deliveryNotes) {
        // final because the response listener below clears this same file on success; it also
        // holds the two campaign values read just after.
        final SharedPreferences prefs = getSharedPreferences("UTMData", Context.MODE_PRIVATE);
        String utmMedium = prefs.getString("utmMedium", "");
        String utmCampaign = prefs.getString("utmCampaign", "");
        // Without a connection only a snackbar is shown: no request is queued and the activity is
        // not finished.
        if (Utils.isNetConnected(this)) {
            pDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("Added_By", "ANDROID");
            // Gateway "3" with blank card fields: the card parameters are still sent, all empty,
            // since this path carries no card data.
            params.put("paymentGateway", "3");
            params.put("paypalId", paypalId);
            params.put("Card_No", "");
            params.put("Cvv", "");
            params.put("Exp_Month", "");
            params.put("Exp_Year", "");
            params.put("card_holder_name", "");
            params.put("confirmOrder", "0");
            params.put("deliveryNotes", deliveryNotes);
            params.put("foodDisc", "0");
            params.put("orderHistory", "0");
            // Promo code read from MyPref under promovalue; "" when none was stored.
            params.put("promoCode", getSharedPreferences("MyPref", MODE_PRIVATE).getString("promovalue", ""));
            params.put("shipID", shipid);
            params.put("shipVal", "0");
            params.put("userID", session.userID());
            params.put("utm_source", "ANDROID");
            // Campaign data is sent only as a pair: if either value is "" (for example medium
            // "email" with campaign ""), neither key is added.
            if (!utmCampaign.equalsIgnoreCase("") && !utmMedium.equalsIgnoreCase("")) {
                params.put("utm_Medium", utmMedium);
                params.put("utm_Campaign", utmCampaign);
            }
            // A POST with a JSON object body whose reply is parsed as a JSON array; Volley runs
            // both listeners on the main thread, so they can touch the dialog and start
            // activities.
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, getPayments, new JSONObject(params), new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray array) {
                    pDialog.dismiss();
                    try {
                        // Each element of the reply starts its own MainActivity; an empty array
                        // starts none and only finish() runs.
                        for (int x = 0; x < array.length(); x++) {
                            JSONObject obj = array.getJSONObject(x);
                            // A fresh list for each element, so the items of one order never mix
                            // with another's.
                            ArrayList<PlaceOrderModel> placeorderlist = new ArrayList<>();
                            JSONArray orderDetails = obj.getJSONArray("orderDetails");
                            for (int j = 0; j < orderDetails.length(); j++) {
                                JSONObject item = orderDetails.getJSONObject(j);
                                PlaceOrderModel model = new PlaceOrderModel();
                                model.setPlaceOrder_Product_Name(item.getString("packDesc"));
                                model.setPlaceOrder_Product_Price(item.getString("packAmount"));
                                model.setPlaceOrder_Product_packqty(item.getString("pack_qty"));
                                model.setPlaceOrder_Product_Qty(item.getString("Quantity"));
                                model.setPlaceOrder_Product_Img(item.getString("packImagePath"));
                                model.setPlaceOrder_Product_Freq(item.getString("frequency"));
                                model.setPlaceOrder_Product_Sellingprice(item.getString("sellingPrice"));
                                placeorderlist.add(model);
                            }
                            Intent intent = new Intent(PaypalPayment.this, MainActivity.class);
                            intent.putExtra("placeorderitems", placeorderlist);
                            intent.putExtra("orderid", obj.getString("orderId"));
                            intent.putExtra("subtotal", obj.getString("subTotal"));
                            intent.putExtra("discount", obj.getString("discount"));
                            intent.putExtra("shipVal", obj.getString("shipVal"));
                            intent.putExtra("shippingMethod", obj.getString("shippingMethod"));
                            intent.putExtra("paidAmount", obj.getString("paidAmount"));
                            // Compared after lowering the case, so "Success" and "SUCCESS" both
                            // count; any other text, including "", takes the failure branch.
                            if (obj.getString("responseMsg").toLowerCase().equals("success")) {
                                // As PlaceOrderActivity: clear the UTM data and the cached ship method.
                                prefs.edit().clear().apply();
                                getSharedPreferences("ShipMethods", Context.MODE_PRIVATE).edit().clear().apply();
                                intent.putExtra(" ", true);
                                intent.putExtra("orderdate", obj.getString("orderDate"));
                                intent.putExtra("total", obj.getString("paidAmount"));
                                intent.putExtra("cardNumber", obj.getString("cardNumber"));
                                // keys and names are parallel arrays and must keep the same length
                                // and order: at k = 2, "addLine1" from each address becomes the
                                // extras "billadd1" and "shipadd1".
                                String[] keys = {"firstName", "lastName", "addLine1", "addLine2", "city", "state", "country", "zip", "phone"};
                                String[] names = {"fname", "lname", "add1", "add2", "city", "state", "country", "zip", "phone"};
                                JSONObject bill = obj.getJSONObject("billAddress");
                                JSONObject ship = obj.getJSONObject("shipAddress");
                                for (int k = 0; k < keys.length; k++) {
                                    intent.putExtra("bill" + names[k], bill.getString(keys[k]));
                                    intent.putExtra("ship" + names[k], ship.getString(keys[k]));
                                }
                            } else {
                                // On failure the ship method id and type go back with the intent,
                                // and no address, order date or card extras are added.
                                intent.putExtra("forfailure", true);
                                intent.putExtra("shipid", shipid);
                                intent.putExtra("shiptypes", shiptype);
                                session.removeCounter();
                            }
                            // CLEAR_TOP closes any screens above an existing MainActivity in the
                            // task, this one included.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after every parsed reply, whether it succeeded or failed, so this
                    // activity never stays on top once the server answers.
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error no MainActivity is started; the activity only
                    // closes.
                    pDialog.dismiss();
                    finish();
                }
            });
            // A 60 s timeout and 0 retries, so a timed-out order POST is not sent a second time.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued under the "jreq" tag through the app-wide Controller queue.
            Controller.getInstance().addToReqQueue(request, "jreq");
        } else {
            Utils.showSnackBar(this, findViewById(android.R.id.content));
        }
    }
}
