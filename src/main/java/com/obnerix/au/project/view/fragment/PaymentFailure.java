/*
 * Shows an order summary after a failed payment and lets the user retry it. onCreateView reads
 * totals, the order id, payment-method flags and a serialized product list from the fragment's
 * arguments, shows the amounts with a dollar prefix and hands the list to the inner RecyclerView
 * adapter. Either retry button calls tryAgain, which posts the order id through Retrofit while a
 * non-cancelable progress dialog is shown. If the JSON array reply holds a responseCode other than
 * "0", a PlaceOrderActivity fragment replaces this one in frame_container, built from the saved
 * values. Arguments must be set before the view is created, because requireNonNull on getArguments
 * throws otherwise.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.CartAdd;
import com.obnerix.au.project.model.PlaceOrderModel;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFailure extends Fragment implements View.OnClickListener {
    LinearLayoutManager layoutManager;
    RecyclerView rView;
    ProductAdapter rcAdapter;
    ProgressDialog pDialog;
    /**
     * These hold the argument values read in onCreateView; tryAgain reads them again to build the
     * next fragment's arguments, so they must stay set for the fragment's lifetime.
     */
    String subtotal,discount,shipVal,shippingMethod,paidAmount,orderid,shipid,shiptype,
            isDeliveryNoteVisible, isPaypalActive, isCWBActive, isBankTransferActive, isCardInfoActive, bankTransferText, bankTransferLink;
    ArrayList<PlaceOrderModel> placeorderlists;
    Button btntryone,btntrytwo;
    TextView txtsubtotal, txtdiscount, txtshipval, txtshippingmethod, txtpaidamt, tvPayMsg;
    String paymentMsg;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getCurrentFocus returns null when no view has focus, in which case there is no keyboard
        // to hide.
        View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_failure, container, false);

        // The dialog is non-cancelable so the user cannot dismiss it during the retry request;
        // only hidepDialog closes it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        // This is an unchecked cast, so the "placeorderitems" entry must be an ArrayList of
        // PlaceOrderModel; if it is absent, the list is null and the adapter's getItemCount throws
        // when the RecyclerView lays out.
        placeorderlists = (ArrayList<PlaceOrderModel>) Objects.requireNonNull(getArguments()).getSerializable("placeorderitems");
        subtotal = getArguments().getString("subtotal");

        isDeliveryNoteVisible = getArguments().getString("isDeliveryNoteVisible");
        isPaypalActive = getArguments().getString("isPaypalActive");
        isCWBActive = getArguments().getString("isCWBActive");
        isBankTransferActive = getArguments().getString("isBankTransferActive");
        isCardInfoActive = getArguments().getString("isCardInfoActive");
        bankTransferText = getArguments().getString("bankTransferText");
        bankTransferLink = getArguments().getString("bankTransferLink");

        discount = getArguments().getString("discount");
        shipVal = getArguments().getString("shipVal");
        shippingMethod = getArguments().getString("shippingMethod");
        paidAmount = getArguments().getString("paidAmount");
        orderid = getArguments().getString("orderid");
        shipid = getArguments().getString("shipid");
        // The argument key is "shiptypes", not the field name, and tryAgain passes the value on
        // under that same key.
        shiptype = getArguments().getString("shiptypes");
        paymentMsg = getArguments().getString("paymentMsg");

        txtsubtotal = view.findViewById(R.id.placeorder_subtotal_failure);
        txtdiscount = view.findViewById(R.id.placeorder_discount_failure);
        txtshipval = view.findViewById(R.id.placeorder_shipping_failure);
        txtshippingmethod = view.findViewById(R.id.placeorder_shippingmethod_failure);
        txtpaidamt = view.findViewById(R.id.placeorder_sectotal_failure);
        tvPayMsg = view.findViewById(R.id.tvPayMsg);
        btntryone = view.findViewById(R.id.failure_tryagain);
        btntrytwo = view.findViewById(R.id.paymentfail_btnsectryagain);
        btntryone.setOnClickListener(this);
        btntrytwo.setOnClickListener(this);

        tvPayMsg.setText(paymentMsg);
        // Any of these arguments that is absent is null, and string concatenation then shows
        // "$null".
        txtsubtotal.setText("$"+subtotal);
        txtdiscount.setText("$"+discount);
        txtshipval.setText("$"+shipVal);
        txtshippingmethod.setText(shippingMethod);
        txtpaidamt.setText("$"+paidAmount);

        rView = view.findViewById(R.id.recycler_viewplaceorderfail);
        // This tells the RecyclerView that its own size does not change when the adapter's content
        // changes.
        rView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        rView.setLayoutManager(layoutManager);
        rcAdapter = new ProductAdapter(getActivity(), placeorderlists);
        rView.setAdapter(rcAdapter);

        return view;
    }

    /**
     * Each row of this adapter is bound to one PlaceOrderModel from the list, which the adapter
     * keeps by reference.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {
        private Context context;
        private ArrayList<PlaceOrderModel> orderList;

        ProductAdapter(Context context, ArrayList<PlaceOrderModel> list) {
            this.context = context;
            this.orderList = list;
        }

        @NonNull
        @Override
        public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.listitem_placeorderactivity,parent,false);
            return new ProductHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ProductHolder holder, int position) {
            final PlaceOrderModel placeOrderModel = orderList.get(position);
            holder.proname.setText(placeOrderModel.getPlaceOrder_Product_Name());
            // "YOU PAY" takes the product price field, while the "Price" line below takes the
            // selling price field.
            holder.propackamt.setText("YOU PAY : $"+placeOrderModel.getPlaceOrder_Product_Price());
            holder.proprice.setText("Price : $"+placeOrderModel.getPlaceOrder_Product_Sellingprice());
            holder.propacks.setText("Pack : "+placeOrderModel.getPlaceOrder_Product_packqty());
            holder.proqtys.setText("Qty : "+placeOrderModel.getPlaceOrder_Product_Qty());
            holder.profreqtypes.setText("Frequency : "+placeOrderModel.getPlaceOrder_Product_Freq());
            // Picasso shows progress_animation while the image loads and nopreview if the load
            // fails; each bind of a recycled row starts a fresh load into the same ImageView.
            Picasso.get()
                    .load(placeOrderModel.getPlaceOrder_Product_Img())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.nopreview)
                    .into(holder.proPhoto);
        }

        @Override
        public int getItemCount() {
            return orderList.size();
        }

        class ProductHolder extends RecyclerView.ViewHolder{
            TextView proname, propackamt, proprice, profreqtypes, proqtys, propacks;
            ImageView proPhoto;

            ProductHolder(View v){
                super(v);
                proname =  v.findViewById(R.id.listitem_placeorder_title);
                propackamt =  v.findViewById(R.id.listitem_placeorder_packamt);
                proprice =  v.findViewById(R.id.listitem_placeorder_sellingprice);
                propacks =  v.findViewById(R.id.listitem_placeorder_packs);
                proqtys =  v.findViewById(R.id.listitem_placeorder_qtys);
                profreqtypes =  v.findViewById(R.id.listitem_placeorder_freqtype);
                proPhoto = v.findViewById(R.id.listitem_placeorder_image);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both retry buttons lead to the same call; clicks from any other view id fall through and
        // do nothing.
        switch (view.getId()) {
            case R.id.paymentfail_btnsectryagain:
                tryAgain();
                break;
            case R.id.failure_tryagain:
                tryAgain();
                break;
        }

    }
    public void tryAgain(){
        // When there is no connection, the method returns without showing the dialog or any
        // message.
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            // The request body is a CartAdd built from the order id alone.
            Call<ResponseBody> call = RetroConfig.api().tryAgain(new CartAdd(orderid));
            call.enqueue(new Callback<ResponseBody>() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.body() != null) {
                        try {
                            // The dialog is hidden before the body is read or parsed, so an
                            // exception in that work cannot leave it on screen.
                            hidepDialog();
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            // Every element whose responseCode is not "0" commits its own replace.
                            // For example, a reply of two objects both carrying "1" pushes two
                            // PlaceOrderActivity fragments, and the second is left visible.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                String status = jObj.getString("responseCode");
                                if (!status.equals("0")) {
                                    Bundle args = new Bundle();
                                    args.putString("subtotal", subtotal);
                                    args.putString("isDeliveryNoteVisible", isDeliveryNoteVisible);
                                    args.putString("isPaypalActive", isPaypalActive);
                                    args.putString("isCWBActive", isCWBActive);
                                    args.putString("isBankTransferActive", isBankTransferActive);
                                    args.putString("isCardInfoActive", isCardInfoActive);
                                    args.putString("bankTransferText", bankTransferText);
                                    args.putString("bankTransferLink", bankTransferLink);
                                    // Some keys are renamed here: shipVal travels as
                                    // "shippingvalue" and paidAmount as "grandtotal". The product
                                    // list, orderid and paymentMsg are not passed on.
                                    args.putString("shippingvalue", shipVal);
                                    args.putString("grandtotal", paidAmount);
                                    args.putString("shipid", shipid);
                                    args.putString("discount", discount);
                                    args.putString("shiptypes", shiptype);
                                    args.putString("shippingMethod", shippingMethod);
                                    PlaceOrderActivity newFragment = new PlaceOrderActivity();
                                    newFragment.setArguments(args);
                                    // If the fragment has been detached before the reply arrives,
                                    // getActivity is null, requireNonNull throws, and the catch
                                    // below takes the exception.
                                    FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.frame_container, newFragment).addToBackStack(null).commit();
                                }
                            }
                        } catch (Exception e) {
                            // Errors in reading the body, parsing it, or a missing "responseCode"
                            // key end here with only a stack trace, and the screen stays as it
                            // was.
                            e.printStackTrace();
                        }
                    } else {
                        // Retrofit gives a null body for unsuccessful HTTP responses, so in that
                        // case only the dialog is closed.
                        hidepDialog();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // A network failure only closes the dialog; the user can press a retry button
                    // again.
                    hidepDialog();
                }
            });

        }
    }
    /**
     * The isShowing check keeps repeated taps from calling show on a dialog that is already up.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    /**
     * Dismissing only when showing lets both callbacks call this without checking the dialog state
     * first.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
