/*
 * Shows the signed-in user's past orders in a list and lets them open, cancel or reorder an order.
 * onCreateView reads the user ID and promo code, wires the activity's search icon to a search bar,
 * shows the progress dialog and calls getOrders. getOrders GETs the orders, builds MyOrderModel
 * rows and attaches an OrderAdapter. Row actions branch from there: a tapped row opens
 * MyOrderDetails; cancel confirms and then runs cancelOrder, whose result dialog reloads the list;
 * reorder stores the order ID in reorderid and runs ReOrder, which opens MyCart and then runs
 * addToCart to refresh the cart badge. All four requests share pDialog and go through Controller's
 * queue with tag "jreq".
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.obnerix.au.project.model.MyOrderModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderList extends Fragment {
    RecyclerView rView;
    ArrayList<MyOrderModel> placeorderlists;
    /**
     * Stays empty until onCreateView appends userId to it, so getOrders has to run after that
     * point.
     */
    String myorderlist_url = "";
    /**
     * Created in onCreateView and shared by all four requests through showDialog and hideDialog,
     * which dereference it, so it must exist before any request starts.
     */
    ProgressDialog pDialog;
    LinearLayout search_linears;
    EditText searchedt;
    /**
     * Search bar toggle state: 1 means the bar is hidden and 2 means it is shown.
     */
    int counter;
    SharedPreferences prefs;
    /**
     * Read from the "MyPref" preferences key "promovalue" with a default of "", and sent as
     * promoCode by addToCart.
     */
    String promocodestore;
    SessionManager session;
    /**
     * Cart item count as a string from the session; addToCart writes a new count to the session
     * and reads it back into this field.
     */
    String prodcounter;
    String userId;
    /**
     * Carries the order ID from a reorder click to ReOrder, which takes no parameter and reads
     * this field instead.
     */
    String reorderid;
    String session_counter;
    String counters;
    TextView textcounter;
    /**
     * Rebuilt on each addToCart response; only its size is used here.
     */
    ArrayList<CartModel> cartList;
    String urlAddToCart = Utils.api + "CartAdd";
    String urlReorder = Utils.api + "ReorderPlaced";
    String urlCancelOrder = Utils.api + "YourOrders/OrderCancel";
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Closes a soft keyboard left open by whichever view in the activity has focus when this
        // fragment's activity is created.
        assert getActivity() != null;
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_order_list, container, false);
        assert getActivity() != null;
        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");
        session=new SessionManager(getActivity());
        // Used in the order list URL and in the body of every POST below.
        userId=session.userID();
        textcounter= view.findViewById(R.id.total_order_counts);
        prodcounter=session.usercounter();
        rView = view.findViewById(R.id.recycler_viewmyorderlist);
        // Tells the RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size.
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //for search keyword
        search_linears= view.findViewById(R.id.search_linears);
        searchedt= view.findViewById(R.id.search_products_orderlist);
        // The bar starts hidden, which matches counter starting at 1.
        search_linears.setVisibility(View.GONE);
        counter=1;

        // Sets the click listener on MainActivity's static search icon, replacing any listener set
        // there before, so the icon toggles this fragment's bar.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // In state 1 the bar is shown, the state moves to 2, the keyboard is toggled
                    // and the field takes focus. Each show installs a fresh editor action
                    // listener, replacing the previous one.
                    if(counter==1){
                        search_linears.setVisibility(View.VISIBLE);
                        counter = 2;
                        if (imm != null) {
                            // toggleSoftInput flips the keyboard's current state, so the same call
                            // opens it when the bar is shown and closes it when the bar is hidden,
                            // as long as the two stay in step.
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                        searchedt.requestFocus();
                        searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                                // Only the search action key is consumed by returning true. Other
                                // actions return false so the default handling still runs.
                                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                                    Bundle bundle = new Bundle();
                                    // The typed text goes to SearchResult under "search_keyword".
                                    // The transaction replaces this fragment in frame_container
                                    // and adds it to the back stack, so Back returns to the order
                                    // list.
                                    bundle.putString("search_keyword",searchedt.getText().toString());
                                    Fragment fragment = new SearchResult();
                                    fragment.setArguments(bundle);
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                    else{
                        // Hides the bar, resets the state to 1 and toggles the keyboard closed.
                        search_linears.setVisibility(View.GONE);
                        counter = 1;
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }
            }
        });
        //for loading dialog
        myorderlist_url=Utils.api + "YourOrders?userID="+userId;
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        // The dialog is shown here, so the showDialog call inside getOrders finds it already
        // showing and does nothing.
        pDialog.show();
        getOrders();
        return view;
    }
    //order list
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getOrders() {
        showDialog();
        // The constructor without a method argument issues a GET. Each element of the returned
        // array describes one order.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(myorderlist_url,
        new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // A new list is made on each response, so a reload after a cancel replaces the
                // rows instead of appending to them.
                placeorderlists = new ArrayList<>();
                if(response.length()>0){
                    for (int i = 0; i < response.length(); i++) {
                        // The try sits inside the loop, so a missing key on one order skips only
                        // that order and the rest are still parsed.
                        try {
                            JSONObject order = response.getJSONObject(i);
                            MyOrderModel myOrderModel = new MyOrderModel();
                            myOrderModel.setOrder_Id(order.getString("orderID"));
                            myOrderModel.setOrder_Name(order.getString("packDesc"));
                            myOrderModel.setOrder_Imgpath(order.getString("packImagePath"));
                            myOrderModel.setOrder_Img(order.getString("packImageName"));
                            myOrderModel.setOrder_date(order.getString("orderDate"));
                            myOrderModel.setOrder_Status(order.getString("orderStatus"));
                            myOrderModel.setCancel_Status(order.getString("isCancelled"));
                            placeorderlists.add(myOrderModel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The label is rewritten on each pass with the number of rows parsed so
                        // far. For example, with three orders where the second is malformed, the
                        // label ends as "Total Order : 2".
                        textcounter.setText("Total Order : "+placeorderlists.size());
                    }
                }
                else{
                    assert getActivity() != null;
                    // An empty array shows a "no order" dialog whose OK button replaces this
                    // fragment with MyAccount. The count label is not updated in this case.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("You Have No Order");
                    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyAccount()).addToBackStack(null).commit();
                        }
                    });
                    builder.create().show();
                }
                // The adapter is set in both branches, so an empty response leaves an empty list
                // behind the dialog.
                rView.setAdapter(new OrderAdapter(getActivity(), placeorderlists));
                hideDialog(); }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error a toast is shown, the dialog is dismissed and the
                // list keeps whatever it showed before.
                Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        });
        // This goes through Controller's shared queue with tag "jreq", as the POST methods below do.
        Controller.getInstance().addToReqQueue(jsonArrayRequest, "jreq");
    }
    //Order list adapter
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder>{
        private Context context;
        private ArrayList<MyOrderModel> childlistData;

        OrderAdapter(Context context, ArrayList<MyOrderModel> childlistData) {
            this.context = context;
            this.childlistData = childlistData;
        }
        @NonNull
        @Override
        public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.listitem_myorderlist, parent, false);
            return new OrderHolder(view);
        }
        @SuppressLint("SetTextI18n")
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onBindViewHolder(@NonNull OrderHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.proname.setText(childlistData.get(position).getOrder_Name());
            holder.orderid.setText("Order : #"+childlistData.get(position).getOrder_Id());
            holder.orderdate.setText("Order Date : "+childlistData.get(position).getOrder_date());
            holder.orderstatus.setText("Order Status : "+childlistData.get(position).getOrder_Status());
            // Reset to GONE first because a recycled holder may still be VISIBLE from an earlier
            // row. The cancel link is shown only when the cancel status is exactly "1".
            holder.txtcancelorder.setVisibility(View.GONE);
            if(childlistData.get(position).getCancel_Status().equals("1")){
                holder.txtcancelorder.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every bind so it captures this bind's position.
            holder.txtcancelorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    assert getActivity() != null;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Cancel Order");
                    alertDialogBuilder.setMessage("Are you sure you want to cancel this order?");
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The order ID is read when OK is pressed, using the position captured
                            // at bind time.
                            String ordersid =childlistData.get(position).getOrder_Id();
                            cancelOrder(ordersid);
                        }
                    });
                    alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        // The negative button does nothing beyond letting the dialog dismiss
                        // itself.
                        public void onClick(DialogInterface dialog, int which) { }});
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
            // The image URL is the path and the name joined with no separator; for example,
            // "img/packs/" plus "p1.jpg" gives "img/packs/p1.jpg". Picasso shows the progress
            // animation while loading and nopreview if loading fails.
            Picasso.get().load(childlistData.get(position).getOrder_Imgpath() + childlistData.get(position).getOrder_Img())
                    .error(R.drawable.nopreview)
                    .placeholder(R.drawable.progress_animation)
                    .into(holder.proPhoto);

            holder.txtreorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the shared field first because ReOrder reads the order ID from
                    // reorderid.
                    reorderid =childlistData.get(position).getOrder_Id();
                    ReOrder();
                }
            });

        }
        @Override
        public int getItemCount()
        {
            return childlistData.size();
        }

        /**
         * The whole row is clickable and opens the details screen for that order.
         */
        class OrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView proPhoto;
            TextView proname,orderid,orderdate,orderstatus,txtreorder,txtcancelorder;
            OrderHolder(View view){
                super(view);
                view.setOnClickListener(this);
                proname = view.findViewById(R.id.listitem_myorderlist_title);
                orderid = view.findViewById(R.id.listitem_myorderlist_orderid);
                orderdate = view.findViewById(R.id.listitem_myorderlist_orderdate);
                orderstatus = view.findViewById(R.id.listitem_myorderlist_orderstatus);
                txtreorder = view.findViewById(R.id.listitem_placeorder_reorder);
                txtcancelorder = view.findViewById(R.id.listitem_placeorder_cancelorder);
                proPhoto = view.findViewById(R.id.listitem_myorderlist_image);
            }
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // Uses the adapter position at the moment of the click rather than the position
                // from the last bind.
                int position = getAdapterPosition();
                String ordersid =childlistData.get(position).getOrder_Id();
                Bundle bundle = new Bundle();
                // MyOrderDetails receives the order ID under the key "orderids".
                bundle.putString("orderids",ordersid);
                Fragment fragment =new MyOrderDetails();
                fragment.setArguments(bundle);
                assert getActivity() != null;
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
            }
        }
    }
    private void showDialog() {
        // Checking isShowing lets several requests share one dialog without showing it twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hideDialog() {
        // Dismisses only a dialog that is showing, so calls after the dialog has closed do
        // nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    //Reorder
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void ReOrder()
    {
        showDialog();
        // The POST body is a JSON object with "reorderID" and "userID". The response contents are
        // not read.
        Map<String, String> params = new HashMap<>();
        params.put("reorderID", reorderid);
        params.put("userID", userId);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlReorder, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response){
                        // On success the app switches to MyCart, hides the dialog and then calls
                        // addToCart, whose showDialog opens the dialog again until the cart
                        // response arrives.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyCart()).addToBackStack(null).commit();
                        hideDialog();
                        addToCart();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                    }
                }
        );
        // A 60-second timeout with zero retries means Volley sends the POST only once; the backoff
        // multiplier has no effect without retries.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        assert getActivity() != null;
        Controller.getInstance().addToReqQueue(jsonArrayRequest, "jreq");
    }
    //Cancel order
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void cancelOrder(String order)
    {
        showDialog();
        // The POST body carries "userID" and "orderID" for the order being cancelled.
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("orderID", order);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlCancelOrder, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response){
                        String msg,title;
                        try {
                            // Each array element opens its own dialog with the server's title and
                            // message, and each dialog's OK button reloads the list through
                            // getOrders.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject result = (JSONObject) response.get(i);
                                msg=result.getString("msg");
                                title=result.getString("title");
                                assert null != getActivity();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setTitle(title);
                                alertDialogBuilder.setMessage(msg);
                                alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getOrders();
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        } catch (JSONException e) {
                            // A missing "msg" or "title" ends the loop at that element, but
                            // hideDialog below still runs.
                            e.printStackTrace();
                        }
                        hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                    }
                }
        );
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        assert getActivity() != null;
        Controller.getInstance().addToReqQueue(jsonArrayRequest, "jreq");
    }


    /**
     * Posts to CartAdd with pack, quantity, action and frequency all "0" and requestFrom "CART",
     * then counts the returned cart items to update the header badge and cart button.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void addToCart()
    {
        showDialog();
        Map<String, String> params = new HashMap<>();
            params.put("userID", userId );
            params.put("action", "0");
            params.put("couponCode", "");
            params.put("frequency", "0");
            params.put("packID", "0");
            params.put("qty", "0");
            params.put("requestFrom", "CART");
            // A stored promo code is sent as it is; a null value is sent as "".
            if (promocodestore != null) {
                params.put("promoCode",promocodestore);
            }
            else {
                params.put("promoCode","");
            }
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlAddToCart, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        cartList = new ArrayList<>();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject cartproduct = (JSONObject) response.get(i);
                                // Only an entry whose responseCode is "1" updates the count; other
                                // entries leave the badge and cart button unchanged.
                                String responseCode = cartproduct.getString("responseCode");
                                if (responseCode.equals("1")) {
                                    // optJSONArray returns null when itemList is missing or is not
                                    // an array; the list then stays empty and "0" is written as
                                    // the count.
                                    JSONArray cart = cartproduct.optJSONArray("itemList");
                                    if (cart != null) {
                                        for (int j = 0; j < cart.length(); j++) {
                                            JSONObject item = cart.getJSONObject(j);
                                            CartModel cartItem = new CartModel();
                                            cartItem.setCart_Product_Name(item.getString("prodNarration"));
                                            cartItem.setCart_Product_Price(item.getString("finalPrice"));
                                            cartItem.setCart_Product_Id(item.getString("productId"));
                                            cartItem.setCart_Product_Img(item.getString("packLink"));
                                            cartItem.setCart_Product_Qty(item.getString("qty"));
                                            cartItem.setCart_Product_packDiscount(item.getString("packDIscDesc"));
                                            cartItem.setCart_Product_packid(item.getString("packId"));
                                            cartItem.setCart_Product_coupancode(item.getString("couponCode"));
                                            cartItem.setCart_Product_prodUnit(item.getString("prodUnit"));
                                            cartItem.setCart_Product_freqid(item.getString("frequency"));
                                            cartItem.setCart_Product_freqname(item.getString("frequencyText"));
                                            cartList.add(cartItem);
                                        }
                                    }
                                    // The count goes into the session and is read back. For
                                    // example, three items give "3", so the badge reads " 3 " and
                                    // the cart button opens MyCart; zero items hide the badge and
                                    // make the button show an empty-cart toast.
                                    counters=String.valueOf(cartList.size());
                                    session_counter = counters;
                                    session.createCounter(session_counter);
                                    prodcounter=session.usercounter();
                                    if(prodcounter!=null && !prodcounter.equals("0")){
                                        MainActivity.cartcounter.setVisibility(View.VISIBLE);
                                        MainActivity.cartcounter.setText(" "+prodcounter+" ");
                                        MainActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                assert getActivity() != null;
                                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyCart()).addToBackStack(null).commit(); }});}
                                    else
                                    {
                                        MainActivity.cartcounter.setVisibility(View.GONE);
                                        MainActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Toast.makeText(getActivity(), "Your Shopping Cart is Empty", Toast.LENGTH_SHORT).show(); }});}
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideDialog();
                        hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                    }
                }
        );
        // Same single-attempt policy as the other POSTs: 60-second timeout and no retries.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        assert getActivity() != null;
        Controller.getInstance().addToReqQueue(jsonArrayRequest, "jreq");
    }
}
