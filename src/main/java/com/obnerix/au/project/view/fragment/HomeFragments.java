/*
 * Builds the app's home screen and keeps the shared header badges up to date. onCreateView reads
 * the FCM token, app version, stored promo code and session user id, then starts four network
 * calls: the home grid (Volley GET), cart contents and the notification badge count (Retrofit),
 * and a version check (Volley POST). The home grid response fills a two-column RecyclerView
 * through HomeAdapter and then chains promoBanner, which can pop an offer dialog while
 * GlobalVariable.firsttime is 1. Cart and badge responses write counts to preferences or the
 * session and update static views on MainActivity, and all calls share the single pDialog through
 * showpDialog and hidepDialog. Taps on the banner, the popup and the grid cells record a tag in
 * the "UTMData" preferences before replacing frame_container with the next fragment.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.squareup.picasso.Picasso;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.BadgeCount;
import com.obnerix.au.project.model.CartAdd;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.GlobalVariable;
import com.obnerix.au.project.model.HomeGrid;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragments extends Fragment {

    /**
     * Two-column grid of home categories; its adapter is replaced on each successful home
     * response.
     */
    RecyclerView rView;
    HomeAdapter rcAdapter;
    /**
     * Single progress dialog shared by every request in this fragment, so one response can dismiss
     * it while another call is still pending.
     */
    ProgressDialog pDialog;
    ArrayList<HomeGrid> homelist;
    /**
     * GET endpoint for the home grid, built by appending to the shared Utils.api prefix.
     */
    String homelist_url = Utils.api + "HomeAndroid";

    /**
     * Filled from the last element of the home response; the banner URL goes to Picasso and the
     * text to offertext.
     */
    String offerBanner, appoffertext;
    TextView offertext;

    /**
     * POST endpoint that returns the promotional popup banners.
     */
    String promourl = Utils.api + "PromotinalBanner";
    ArrayList<CartModel> viewcartlist;
    String userid;
    SessionManager session;
    /**
     * counters holds the cart item count as text, and prodcounter is that value read back from the
     * session after saving.
     */
    String counters, prodcounter;
    String session_counter;

    SharedPreferences prefs;
    /**
     * Promo code read once from "MyPref" in onCreateView and sent with the cart request; an empty
     * string means no code.
     */
    String promocodestore;
    /**
     * Search bar toggle state: 1 means the bar is hidden and the next icon tap shows it, 2 means
     * shown.
     */
    int counter;

    LinearLayout search_linears, layout;
    ImageView offerlists;
    EditText searchedt;

    String unReadCount;
    String noticounts;

    MaterialDialog mMaterialDialog;
    /**
     * Kept as the default text if the package lookup fails, and posted as deviceVersion to the
     * version check either way.
     */
    String versionName = "Version not found";
    String deviceversionurl = Utils.api + "DeviceVersion";
    /**
     * Push token read from the "FCMToken" preferences; sent as deviceToken, with the user id used
     * in its place when it is null.
     */
    String fcm_id;

    /**
     * Inflates the home layout, wires the offer banner and search toggle, sets up the grid and
     * starts the four network calls; the calls are not chained here, so their responses can arrive
     * in any order.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mat_vv, container, false);

        // Keeps the soft keyboard from opening on its own when the home screen appears;
        // hideKeyboard then closes one that is already open.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideKeyboard();

        fcm_id = getActivity().getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token", "");

        try {
            // Looks up this app's own package to get the version name sent to DeviceVersion; on
            // failure the default text stays.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("VERSIONS", "Exception Version Name: " + e.getLocalizedMessage());
        }

        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // Read before getCartData runs, because that call posts this value as the promo code.
        promocodestore = prefs.getString("promovalue", "");

        session = new SessionManager(getActivity());
        userid = session.userID();

        // Seeds the counter from the session so a value exists before the cart response refreshes
        // it.
        prodcounter = session.usercounter();

        layout = view.findViewById(R.id.homeLay);

        offerlists = view.findViewById(R.id.home_offerlists);
        // Tapping the offer banner records the visit in the UTM preferences and opens the offers
        // list.
        offerlists.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View view) {

                SharedPreferences spUTM = getActivity().getSharedPreferences("UTMData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = spUTM.edit();
                // Appends to an existing medium trail instead of overwriting it: empty becomes
                // "utm_offer", while "utm_cls" becomes "utm_cls>utm_offer".
                if (!spUTM.getString("utmMedium", "").equals("")) {
                    editor.putString("utmMedium", spUTM.getString("utmMedium", "") + ">utm_offer");
                } else {
                    editor.putString("utmMedium", "utm_offer");
                }
                // Stamps the campaign with today's date as day/month/year, replacing any earlier
                // stamp.
                editor.putString("utmCampaign", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                editor.apply();

                Fragment fragment = new OffersMix();
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Offer");
                fragment.setArguments(bundle);

                // Added to the back stack so Back returns to this home screen.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

            }
        });


        searchedt = view.findViewById(R.id.search_products);

        search_linears = view.findViewById(R.id.search_linears);
        offertext = view.findViewById(R.id.offertext);

        // The search bar starts hidden, which matches counter = 1 below.
        search_linears.setVisibility(View.GONE);
        counter = 1;
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search icon lives on MainActivity as a static view, so this listener replaces
        // whatever listener another screen set on it.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // First tap shows the bar and moves to state 2; the next tap hides it and goes
                // back to 1.
                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {
                        // toggleSoftInput flips the current keyboard state, so the same call opens
                        // the keyboard here and closes it in the hide branch.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    }

                    // Focus moves to the field so typed text lands in it at once.
                    searchedt.requestFocus();

                    // Set on every open; setOnEditorActionListener keeps only the latest listener,
                    // so they do not pile up.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                            // Only the keyboard's search action opens results; returning false for
                            // other actions leaves them to default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword", searchedt.getText().toString());
                                Fragment fragment = new SearchResult();
                                fragment.setArguments(bundle);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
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

        // recycler view
        rView = view.findViewById(R.id.recycler_view);
        // Two cells per row; setHasFixedSize tells the RecyclerView its size does not depend on
        // the adapter contents.
        rView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rView.setHasFixedSize(true);
        // progress dialog settings
        pDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays until a response handler calls hidepDialog.
        pDialog.setCancelable(false);
        // Home grid first; promoBanner is only started from its success handler, not from here.
        makeJsonArrayRequestHOME();

        getCartData();
        DeviceVersion();

        GetNotification();

        return view;
    }

    /**
     * Fetches the unread notification count, stores it in "MyPrefcount" under noticount, and
     * updates the notification badge and icon on MainActivity.
     */
    public void GetNotification() {

        if (Utils.isNetConnected(getActivity())) {

            showpDialog();

            // Falls back to the user id as the device token when no push token is held.
            if (fcm_id == null) {
                fcm_id = userid;
            }
            RetroConfig.api().badgeCount(new BadgeCount(userid, fcm_id)).enqueue(new Callback<ResponseBody>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                    if (response.body() != null) {
                        hidepDialog();
                        try {
                            // The body is read as a JSON array; each element overwrites
                            // unReadCount and the stored preference, so the last element decides
                            // the badge.
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = jsonArray.getJSONObject(i);

                                unReadCount = object.getString("unReadCount");

                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE).edit();
                                editor.putString("noticount", unReadCount);
                                editor.apply();


                                // Hides the badge for a null count, "0", or the text "null", which
                                // org.json's getString returns for a JSON null value.
                                if (unReadCount != null && !unReadCount.equals("0") && !unReadCount.equals("null")) {
                                    MainActivity.noticounter.setVisibility(View.VISIBLE);
                                    // Spaces pad the number inside the badge, so 4 shows as " 4 ".
                                    MainActivity.noticounter.setText(" " + unReadCount + " ");
                                    // Both branches set the same listener, so the icon opens
                                    // NotificationList whether or not there are unread items.
                                    MainActivity.ivNotification.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new NotificationList()).addToBackStack(null).commit();
                                        }
                                    });

                                } else {
                                    MainActivity.noticounter.setVisibility(View.GONE);
                                    MainActivity.ivNotification.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new NotificationList()).addToBackStack(null).commit();
                                        }
                                    });
                                }


                            }

                        } catch (Exception e) {
                            // Any parse failure leaves the badge and the stored count as they
                            // were.
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                }
            });

        }


    }


    // json array response for home page
    public void makeJsonArrayRequestHOME() {
        // Runs only with a network connection; otherwise the grid stays empty and nothing is
        // shown.
        if (Utils.isNetConnected(getActivity())) {
            pDialog.setMessage("Loading...");
            pDialog.show();
            showpDialog();


            // No method is given, so Volley sends a GET with no body and expects a JSON array.
            JsonArrayRequest req = new JsonArrayRequest(homelist_url,
                    new com.android.volley.Response.Listener<JSONArray>() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onResponse(JSONArray response) {

                            // A fresh list on each response, so a repeated load does not add
                            // duplicate cells.
                            homelist = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {
                                try {

                                    JSONObject obj = response.getJSONObject(i);

                                    // Read for every outer element, so when the array has several
                                    // elements the last one sets the offer text and banner.
                                    appoffertext = obj.getString("appOfferText");
                                    offerBanner = obj.getString("appOfferBand");

                                    // If the banner URL fails to load, Picasso shows the offerbg
                                    // drawable instead.
                                    Picasso.get().load(offerBanner).error(R.drawable.offerbg).into(offerlists);


                                    JSONArray jsonArray = obj.getJSONArray("homeDetails");

                                    // Each homeDetails entry becomes one grid cell, in server
                                    // order.
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);

                                        HomeGrid gridlist = new HomeGrid();

                                        gridlist.setHome_typeid(jsonObject.getString("typeID"));
                                        gridlist.setHome_typename(jsonObject.getString("typeName"));
                                        gridlist.setHome_typeimgloc(jsonObject.getString("typeImageLoc"));
                                        gridlist.setHome_typeimg(jsonObject.getString("typeImage"));
                                        gridlist.setTypes(jsonObject.getString("type"));

                                        homelist.add(gridlist);

                                    }
                                    offertext.setText(appoffertext);

                                } catch (JSONException e) {
                                    // A missing key drops the rest of that element, but cells
                                    // already added stay and the outer loop goes on to the next
                                    // element.
                                    e.printStackTrace();
                                }
                            }
                            // The adapter holds this list directly, so cells reflect exactly what
                            // was parsed above.
                            rcAdapter = new HomeAdapter(getActivity(), homelist);
                            rView.setAdapter(rcAdapter);

                            hidepDialog();

                            // Started only after a successful grid load, so the promotional popup
                            // never appears before the grid has been filled.
                            promoBanner();

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });

            // Adding request to request queue
            Controller.getInstance().addToReqQueue(req, "jreq");
        }
    }

    /**
     * Posts the user id, device name and token to the promo endpoint and, while
     * GlobalVariable.firsttime is 1, shows one image dialog per returned banner.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void promoBanner() {
        if (Utils.isNetConnected(getActivity())) {

            showpDialog();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", userid);
            params.put("deviceName", "ANDROID");
            // Sends the push token when present, else the user id, matching the fallback in
            // GetNotification.
            if (fcm_id != null) {
                params.put("deviceToken", fcm_id);
            }
            else {
                params.put("deviceToken", userid);
            }

            // POST with the parameters as a JSON object body; the reply must be a JSON array.
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, promourl, new JSONObject(params),
                    new com.android.volley.Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {


                            viewcartlist = new ArrayList<>();

                            try {

                                for (int i = 0; i < response.length(); i++) {

                                    String bannerImage, bannerText;

                                    JSONObject obj = (JSONObject) response.get(i);

                                    bannerImage = obj.getString("bannerImg");
                                    bannerText = obj.getString("bannerText");
                                    obj.getString("bannerId");

                                    // Checked once for each banner, so two banners in one response
                                    // give two stacked dialogs as long as neither has been closed
                                    // yet.
                                    if (GlobalVariable.firsttime == 1) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.go_pro_dialog_layout, null);

                                        final ImageView goProDialogImage = dialogView.findViewById(R.id.goProDialogImage);

                                        // Shows progressimg until the banner image arrives.
                                        Picasso.get().load(bannerImage).placeholder(R.drawable.progressimg).into(goProDialogImage);


                                        builder.setView(dialogView);

                                        builder.setNeutralButton("Click to close", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                                // Closing with this button sets the flag to 2, so
                                                // later promoBanner calls show no popup.
                                                GlobalVariable.firsttime = 2;


                                            }
                                        });


                                        // A missing or empty label falls back to "View Offer" so
                                        // the button always has text.
                                        if (bannerText == null || bannerText.equals("")) {

                                            bannerText = "View Offer";


                                        }
                                        // Same UTM trail and destination as tapping the home offer
                                        // banner.
                                        builder.setPositiveButton(bannerText, new DialogInterface.OnClickListener() {
                                            @SuppressLint("SimpleDateFormat")
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                                SharedPreferences spUTM = getActivity().getSharedPreferences("UTMData", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = spUTM.edit();
                                                if (!spUTM.getString("utmMedium", "").equals("")) {
                                                    editor.putString("utmMedium", spUTM.getString("utmMedium", "") + ">utm_offer");
                                                } else {
                                                    editor.putString("utmMedium", "utm_offer");
                                                }
                                                editor.putString("utmCampaign", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                                                editor.apply();

                                                Fragment fragment = new OffersMix();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("Type", "Offer");
                                                fragment.setArguments(bundle);
                                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                                            }
                                        });

                                        builder.show();

                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            hidepDialog();
                        }


                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    hidepDialog();
                }
            });

            // 60 second timeout with zero retries, so a slow server does not cause a repeated
            // POST.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToReqQueue(jsonObjReq, "jreq");


        }


    }


    /**
     * Loads the user's cart through the cart endpoint, saves the item count in the session, and
     * sets the cart badge and cart button behaviour on MainActivity.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getCartData() {

        if (Utils.isNetConnected(getActivity())) {

            showpDialog();

            // Guards against a null code so the request always carries a string.
            if (promocodestore == null) {

                promocodestore = "";

            }

            // The request carries the user id, fixed literal values, the action text "CART" and
            // the stored promo code.
            RetroConfig.api().cartAdd(new CartAdd(userid, "0", "", "0", "0", "0",
                    "CART", promocodestore)).enqueue(new Callback<ResponseBody>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                    if (response.body() != null) {

                        // Rebuilt on each response, so the count below reflects only this
                        // response.
                        viewcartlist = new ArrayList<>();

                        try {
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);


                                // Only elements whose responseCode is "1" update the cart; others
                                // are skipped.
                                if (jsonObject.getString("responseCode").equals("1")) {

                                    // optJSONArray returns null when itemList is missing, so the
                                    // count then comes out as 0.
                                    JSONArray jsonArray1 = jsonObject.optJSONArray("itemList");

                                    if (jsonArray1 != null) {
                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);

                                            CartModel cartModel = new CartModel();

                                            cartModel.setCart_Product_Name(jsonObject1.getString("prodNarration"));
                                            cartModel.setCart_Product_Price(jsonObject1.getString("finalPrice"));
                                            cartModel.setCart_Product_Id(jsonObject1.getString("productId"));
                                            cartModel.setCart_Product_Img(jsonObject1.getString("packLink"));
                                            cartModel.setCart_Product_Qty(jsonObject1.getString("qty"));
                                            cartModel.setCart_Product_packDiscount(jsonObject1.getString("packDIscDesc"));
                                            cartModel.setCart_Product_packid(jsonObject1.getString("packId"));
                                            cartModel.setCart_Product_coupancode(jsonObject1.getString("couponCode"));
                                            cartModel.setCart_Product_prodUnit(jsonObject1.getString("prodUnit"));
                                            cartModel.setCart_Product_freqid(jsonObject1.getString("frequency"));
                                            cartModel.setCart_Product_freqname(jsonObject1.getString("frequencyText"));

                                            viewcartlist.add(cartModel);
                                        }
                                    }

                                    // The count is the number of parsed items: three items give
                                    // "3", which is saved with createCounter and read back into
                                    // prodcounter.
                                    counters = String.valueOf(viewcartlist.size());
                                    session_counter = counters;
                                    session.createCounter(session_counter);

                                    prodcounter = session.usercounter();


                                    // A non-zero count shows the badge and opens MyCart; null or
                                    // "0" hides the badge and the button only shows a toast.
                                    if (prodcounter != null && !prodcounter.equals("0")) {

                                        MainActivity.cartcounter.setVisibility(View.VISIBLE);

                                        // Spaces pad the number inside the badge, as with the
                                        // notification counter.
                                        MainActivity.cartcounter.setText(" " + prodcounter + " ");
                                        MainActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyCart()).addToBackStack(null).commit();

                                            }
                                        });


                                    } else {
                                        MainActivity.cartcounter.setVisibility(View.GONE);

                                        MainActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                Toast.makeText(getActivity(), "Your Shopping Cart is Empty", Toast.LENGTH_SHORT).show();


                                            }
                                        });

                                    }


                                }

                            }


                        } catch (Exception e) {
                            // On a parse error the badge and button keep their previous state.
                            e.printStackTrace();
                        }


                        // Reached only when the body is not null.
                        hidepDialog();

                    }

                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                }
            });
        } else {
            // The only call in this fragment that gives offline feedback, shown as a snackbar on
            // MainActivity's mainLayout.
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }


    }


    // Adapter for the home page grid
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeHolder> {
        /**
         * Same list object that was built in makeJsonArrayRequestHOME; positions here index
         * straight into it.
         */
        private ArrayList<HomeGrid> idlistData;
        private Context context;

        HomeAdapter(Context context, ArrayList<HomeGrid> list) {
            this.context = context;
            this.idlistData = list;
        }

        @NonNull
        @Override
        public HomeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {

            // Each cell uses the card_view_list layout inflated against the parent without
            // attaching, as RecyclerView requires.
            View view = LayoutInflater.from(context).inflate(R.layout.card_view_list, viewGroup, false);
            return new HomeHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final HomeHolder homeHolder, final int i) {

            // The type name becomes the cell caption and is also passed on as the header for some
            // destinations.
            String typeName = idlistData.get(i).getHome_typename();
            homeHolder.countryName.setText(typeName);

            String imgloc = idlistData.get(i).getHome_typeimgloc();
            String typeimgs = idlistData.get(i).getHome_typeimg();

            // The image URL is the location prefix followed by the file name; for example "img/"
            // and "a.png" give "img/a.png".
            String imgss = imgloc + typeimgs;

            // progress_animation shows while loading and nopreview when the image fails.
            Picasso.get().load(imgss).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).into(homeHolder.countryPhoto);

        }

        @Override
        public int getItemCount() {
            // One cell per HomeGrid entry, so an empty list gives an empty grid.
            return idlistData.size();
        }

        /**
         * Holds one cell's caption and image and handles its tap.
         */
        class HomeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView countryName;
            ImageView countryPhoto;

            HomeHolder(View itemView) {
                super(itemView);

                // The whole cell is tappable, not only the image.
                itemView.setOnClickListener(this);
                countryName = itemView.findViewById(R.id.country_names);
                countryPhoto = itemView.findViewById(R.id.country_photo);
            }

            @SuppressLint("SimpleDateFormat")
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, so it matches the list even after the adapter
                // has rebound cells.
                int position = getAdapterPosition();

                // Known type ids each get a UTM tag and a destination; any other id opens
                // Subcategory with no UTM update.
                if (idlistData.get(position).getHome_typeid().equals("10002")) {

                    SharedPreferences spUTM = context.getSharedPreferences("UTMData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spUTM.edit();
                    if (!spUTM.getString("utmMedium", "").equals("")) {
                        // Same append rule as the offer banner: a non-empty trail gains
                        // ">utm_cls", an empty one becomes "utm_cls".
                        editor.putString("utmMedium", spUTM.getString("utmMedium", "") + ">utm_cls");
                    } else {
                        editor.putString("utmMedium", "utm_cls");
                    }
                    editor.putString("utmCampaign", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                    editor.apply();

                    // ClearanceSale gets Type "Clear" and the cell's name as its header.
                    Fragment fragment = new ClearanceSale();
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Clear");
                    bundle.putString("header", idlistData.get(position).getHome_typename());
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

                } else if (idlistData.get(position).getHome_typeid().equals("10003")) {

                    SharedPreferences spUTM = context.getSharedPreferences("UTMData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spUTM.edit();
                    if (!spUTM.getString("utmMedium", "").equals("")) {
                        editor.putString("utmMedium", spUTM.getString("utmMedium", "") + ">utm_favourite");
                    } else {
                        editor.putString("utmMedium", "utm_favourite");
                    }
                    editor.putString("utmCampaign", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                    editor.apply();

                    // FavouriteList opens with no arguments.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new FavouriteList()).addToBackStack(null).commit();

                } else if (idlistData.get(position).getHome_typeid().equalsIgnoreCase("10004")) {

                    // Same tag and destination as the home offer banner.
                    SharedPreferences spUTM = context.getSharedPreferences("UTMData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spUTM.edit();
                    if (!spUTM.getString("utmMedium", "").equals("")) {
                        editor.putString("utmMedium", spUTM.getString("utmMedium", "") + ">utm_offer");
                    } else {
                        editor.putString("utmMedium", "utm_offer");
                    }
                    editor.putString("utmCampaign", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                    editor.apply();

                    Fragment fragment = new OffersMix();
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Offer");
                    fragment.setArguments(bundle);

                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();


                } else if (idlistData.get(position).getHome_typeid().equals("10005")) {

                    SharedPreferences spUTM = context.getSharedPreferences("UTMData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spUTM.edit();
                    if (!spUTM.getString("utmMedium", "").equals("")) {
                        editor.putString("utmMedium", spUTM.getString("utmMedium", "") + ">utm_seasonal");
                    } else {
                        editor.putString("utmMedium", "utm_seasonal");
                    }
                    editor.putString("utmCampaign", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                    editor.apply();

                    // Same ClearanceSale screen as id 10002, but with Type "Seasonal".
                    Fragment fragment = new ClearanceSale();
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Seasonal");
                    bundle.putString("header", idlistData.get(position).getHome_typename());
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();


                } else if (idlistData.get(position).getHome_typeid().equals("10013")) {

                    SharedPreferences spUTM = context.getSharedPreferences("UTMData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spUTM.edit();

                    if (!spUTM.getString("utmMedium", "").equals("")) {
                        editor.putString("utmMedium", spUTM.getString("utmMedium", "") + ">utm_deal");
                    } else {
                        editor.putString("utmMedium", "utm_deal");
                    }
                    editor.putString("utmCampaign", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                    editor.apply();

                    // OffersMix opened with Type "Deal" and no Code.
                    Fragment fragment = new OffersMix();
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Deal");
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();


                } else if (idlistData.get(position).getHome_typeid().equalsIgnoreCase("10014")) {

                    SharedPreferences spUTM = context.getSharedPreferences("UTMData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spUTM.edit();

                    if (!spUTM.getString("utmMedium", "").equals("")) {
                        editor.putString("utmMedium", spUTM.getString("utmMedium", "") + ">utm_vet_line");
                    } else {
                        editor.putString("utmMedium", "utm_vet_line");
                    }
                    editor.putString("utmCampaign", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                    editor.apply();

                    // OffersMix gets Type "VetLine" plus the id itself as Code.
                    Fragment fragment = new OffersMix();
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "VetLine");
                    bundle.putString("Code", "10014");
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();


                } else if (idlistData.get(position).getHome_typeid().equalsIgnoreCase("10015")) {

                    SharedPreferences spUTM = context.getSharedPreferences("UTMData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spUTM.edit();

                    if (!spUTM.getString("utmMedium", "").equals("")) {
                        editor.putString("utmMedium", spUTM.getString("utmMedium", "") + ">utm_food_line");
                    } else {
                        editor.putString("utmMedium", "utm_food_line");
                    }
                    editor.putString("utmCampaign", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                    editor.apply();

                    // OffersMix gets Type "FoodLine" plus the id itself as Code.
                    Fragment fragment = new OffersMix();
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "FoodLine");
                    bundle.putString("Code", "10015");
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

                } else {

                    // Any other id is passed to Subcategory as selid, so new server categories
                    // open without changes here.
                    Fragment fragment = new Subcategory();
                    Bundle bundle = new Bundle();
                    bundle.putString("selid", idlistData.get(position).getHome_typeid());
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

                }

            }
        }

    }


    // Progress dialog
    private void showpDialog() {
        // Skips show when the dialog is already visible, since several calls may ask for it at
        // once.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call more than once; it only dismisses a visible dialog.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void hideKeyboard() {
        // Only a focused view can supply the window token needed to close the keyboard, so nothing
        // happens when nothing has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Posts this app's version name and, for each response element whose responseCode is not "0",
     * shows an update dialog whose OK button opens the store listing.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void DeviceVersion() {

        if (Utils.isNetConnected(getActivity())) {

            pDialog.setMessage("Loading...");
            pDialog.show();
            showpDialog();

            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceName", "ANDROID");
            // versionName is the installed version, or the default text if the package lookup
            // failed.
            params.put("deviceVersion", versionName);

            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, deviceversionurl,
                    new JSONObject(params),
                    new com.android.volley.Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject robj = (JSONObject) response.get(i);
                                    String responseCode = robj.getString("responseCode");
                                    // Any code other than "0" counts as an update notice, and its
                                    // responseMsg becomes the dialog message.
                                    if (!responseCode.equals("0")) {
                                        String respon = robj.getString("responseMsg");
                                        mMaterialDialog = new MaterialDialog(getActivity())
                                                .setPositiveButton("OK", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // Opens the store page for this package in whatever
                                                        // app handles the view intent.
                                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obnerix.au.project"));
                                                        startActivity(browserIntent);

                                                    }
                                                });
                                        mMaterialDialog.show();
                                        mMaterialDialog.setTitle("New Update");
                                        mMaterialDialog.show();


                                        mMaterialDialog.setMessage(respon);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            hidepDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            // Same 60 second timeout and zero retries as promoBanner.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToReqQueue(jsonObjReq, "jreq");
        }
    }


}
