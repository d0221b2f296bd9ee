/*
 * Shows one product's landing screen, fills it from the server, and lets the user choose size,
 * pack, quantity and auto-delivery frequency before adding to the cart or buying. onCreateView
 * reads the arguments and session, then starts getProduct and getAutoDeliFre without waiting for
 * either. The parsed response lives in fields (productlist, the PACK_ lists, the pack price
 * strings, frequencyID, mulqty) that the dialogs and the two adapters read and overwrite, so the
 * price on screen comes from whichever handler ran last. Choosing a size opens the pack dialog.
 * The cart calls all post to one cart endpoint and then refresh the badge and button held in
 * MainActivity's static views.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.AutoDelFreq;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.ProdSizes;
import com.obnerix.au.project.model.ProductPackModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.model.Suggested;
import com.obnerix.au.project.model.SuggestedItem;
import com.obnerix.au.project.view.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * One onClick switch serves every view this fragment registers, dispatching on view id. The
 * NumberPicker listener method is empty.
 */
public class ProductLanding extends Fragment implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * proviewid and sizenms receive the chosen size's description from SizeAdapter. newimgs holds
     * the main image URL (path plus file name) that is passed to the zoom screen. prodcounter
     * caches the cart count read back from the session.
     */
    String proviewid, newimgs, prodcounter, sizenms;
    /**
     * Kept in a field so SizeAdapter's row click can dismiss the size dialog before it opens the
     * pack dialog.
     */
    Dialog dialogf;
    /**
     * Kept in a field so PackAdapter's row click, or the dialog's own close button, can dismiss
     * the pack dialog.
     */
    Dialog dialogfpacks;
    /**
     * getProduct fills these text views from the first size in the response. The pack and size
     * handlers later overwrite the price and pack labels.
     */
    TextView proprice, selected_size_text, pronames, prorateoutoffive, proreview, proratecounts, selected_pack_text;
    RelativeLayout relprosize, relpack, selqty;
    Button addtocart, buynow, notfyme;
    LinearLayout search_linears;
    EditText searchedt;
    NumberPicker np;
    LinearLayout productdescription, productreviews, mainView;
    /**
     * productdescURL and productreviewURL, filled by getProduct, are what the description and
     * review screens receive. They stay null if the product never loaded. emailId and phone
     * prefill the notify dialog.
     */
    String productdescURL, emailId, phone;
    /**
     * Index into productlist of the chosen size. It starts at 0, so the first size is preselected,
     * and it survives across dialog openings because it is a fragment field.
     */
    int mSelectedPosition = 0;
    ImageView propic, ratingimg, offerpic, offerpicright, favouriteimg;
    String productreviewURL;
    RelativeLayout proquto;
    /**
     * total is the unit price (SP or reorder) times mulqty, and totalelse is the elsewhere price
     * times mulqty. Both are float products shown with two decimals.
     */
    float total, mulprice, mulelseprice, totalelse, mulreorderprice;
    TextView packsp, packelsewhere, packtype, packauto, proqty;
    /**
     * packlist is replaced for every response entry that has packs, so after parsing it holds the
     * packs of the last such size. The frequency dialog reads its first element.
     */
    ArrayList<ProductPackModel> packlist;
    /**
     * Price strings of the chosen pack exactly as the server sent them. They stay null until
     * PackAdapter binds or taps a row, and until then the handlers fall back to the first pack of
     * the first size.
     */
    String packspprice, packelseprice, packelseclose, packreorderprice;
    /**
     * Name and price of the last bound or tapped pack, used only by the pack dialog's close button
     * to rebuild the pack label.
     */
    String packpriceeclose, packsizeeclose;
    ArrayList<ProdSizes> productlist;
    SharedPreferences prefs;
    /**
     * Parallel lists: index j in each refers to the same pack. getProduct fills all of them from
     * the first size. SizeAdapter clears and refills only PACK_ID, PACK_NAME, PACK_PRICE,
     * PACK_ELSEWHERE and PACK_REORDER for the chosen size, and PackAdapter indexes those five by
     * row position.
     */
    ArrayList<String> packIds, packPrices,
            PACK_ID, PACK_NAME, PACK_PRICE, PACK_ELSEWHERE, PACK_REORDER,
            PACK_txt1, PACK_txt2, PACK_txt11, PACK_txt22,
            PACK_txt1c, PACK_txt2c, PACK_txt11c, PACK_txt22c,
            PACK_FAV;
    /**
     * Index of the chosen pack within the PACK_ lists. SizeAdapter resets it to 0 when a size is
     * tapped, so the first pack of the new size is preselected.
     */
    int mSelectedPositionpack = 0;
    /**
     * Quantity confirmed in the quantity dialog, from 1 to 99. It starts at 1, and every pricing
     * handler multiplies by it.
     */
    int mulqty = 1;
    /**
     * One progress dialog is shared by all requests. Because of the show and hide guards, the
     * first request to finish hides it even if another request is still running.
     */
    ProgressDialog pDialog;
    /**
     * counter records the search bar state: 1 means hidden and 2 means shown. selnp records the
     * picker's value when the quantity dialog opens.
     */
    int counter, selnp;
    TextView proextra;
    LinearLayout linSuggested;
    TextView tvSuggested;
    String promocodestore;
    LinearLayout layHorizontal;
    TextView prooffertext, prooffertext1;
    List<Suggested> suggestedList;
    List<SuggestedItem> suggestedItemList;
    /**
     * Set from the last suggested group parsed. "1" shows the suggested strip. It starts at "0",
     * so the strip stays hidden when no response carried a suggested list.
     */
    private String responseCode = "0";
    /**
     * Endpoint URLs built on Utils.api. addtocarturl serves adding to cart, buying now and viewing
     * the cart; the action and requestFrom parameters tell these apart.
     */
    final String url = Utils.api + "ProductLanding/ProductLandingGet";
    final String addtocarturl = Utils.api + "CartAdd";
    final String like_url = Utils.api + "Favorites/FavoritesSet";
    final String notifyurl = Utils.api + "OOSNotifyMe/Set";
    /**
     * cartlist is rebuilt by addToCart and buyNow, and viewcartlist by viewCart. In each case the
     * list's size becomes the stored cart counter.
     */
    ArrayList<CartModel> viewcartlist, cartlist;
    String session_counter;
    SessionManager session;
    /**
     * isfavs "0" means not a favourite. isOOS "1" means out of stock. packids is the pack ID that
     * addToCart and buyNow send. productID is the product that the favourite and notify requests
     * act on.
     */
    String userid, isfavs, isOOS, ids, productID, packids;
    /**
     * frequencyID "0" means no auto-delivery and selects selling-price pricing; any other value
     * selects reorder pricing and is sent as the cart frequency. rcvdPackId comes from the
     * selpropackid argument, defaults to "0", and is set to "-1" on a redirect.
     */
    String frequencyID = "0", rcvdPackId;
    TextView prooutofstock;
    ImageView isoosimage;
    LinearLayout notify;
    /**
     * Product ID that the out-of-stock image's click handler reloads.
     */
    String revid;
    List<AutoDelFreq> autoDelFreqList;
    /**
     * Numeric form of userid, parsed once in onCreateView.
     */
    Long userd;
    /**
     * Offer-line text segments and their color strings. After getProduct they hold the last pack
     * of the first size. A tap in PackAdapter replaces them with the tapped pack's values.
     */
    String txt1, txt2, txt11, txt22;
    String txt1c, txt2c, txt11c, txt22c;
    /**
     * String form of the latest cart line count, which is written to the session.
     */
    String counters;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Hides the soft keyboard that the previous screen may have left open, using the window
        // token of whichever view currently has focus. When nothing is focused, nothing happens.
        super.onActivityCreated(savedInstanceState);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            // HIDE_NOT_ALWAYS tells the input manager not to close a keyboard that the user opened
            // explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.product_landing, container, false);

        relprosize = view.findViewById(R.id.product_view_sizes);
        mainView = view.findViewById(R.id.mainView);
        // The whole content stays hidden until getProduct receives at least one size, so a
        // half-filled layout is never shown.
        mainView.setVisibility(View.GONE);
        notify = view.findViewById(R.id.notify);
        // Each clickable view routes to this fragment's onClick, which switches on the view id.
        relprosize.setOnClickListener(this);

        relpack = view.findViewById(R.id.pack_relatives);
        relpack.setOnClickListener(this);

        addtocart = view.findViewById(R.id.btn_addtocart);
        addtocart.setOnClickListener(this);
        buynow = view.findViewById(R.id.btn_buynow);
        buynow.setOnClickListener(this);
        packsp = view.findViewById(R.id.proview_packsp);
        selected_size_text = view.findViewById(R.id.product_view_size);
        selected_pack_text = view.findViewById(R.id.product_view_pack);

        packelsewhere = view.findViewById(R.id.proview_elsewhere);
        packtype = view.findViewById(R.id.product_view_packtype);
        packauto = view.findViewById(R.id.product_view_autodel);

        selqty = view.findViewById(R.id.linqty_productview);
        selqty.setOnClickListener(this);
        proqty = view.findViewById(R.id.product_view_qtys);
        proquto = view.findViewById(R.id.linautodel);

        productdescription = view.findViewById(R.id.linprodescription);
        productdescription.setOnClickListener(this);
        productreviews = view.findViewById(R.id.linprodreviews);
        productreviews.setOnClickListener(this);

        pronames = view.findViewById(R.id.product_view_name);
        proprice = view.findViewById(R.id.product_view_price);
        prorateoutoffive = view.findViewById(R.id.product_view_rateouroffive);
        proreview = view.findViewById(R.id.product_view_reviews);
        proratecounts = view.findViewById(R.id.product_view_ratecounts);
        prooffertext = view.findViewById(R.id.product_view_offertext);
        prooffertext1 = view.findViewById(R.id.product_view_offertext1);
        proextra = view.findViewById(R.id.product_view_extrafive);
        isoosimage = view.findViewById(R.id.isoosimage);
        prooutofstock = view.findViewById(R.id.btn_prooutofstock);
        notfyme = view.findViewById(R.id.btn_notifyme);
        notfyme.setOnClickListener(this);

        propic = view.findViewById(R.id.product_view_pics);
        propic.setOnClickListener(this);

        offerpic = view.findViewById(R.id.product_view_offerpcs);
        offerpicright = view.findViewById(R.id.product_view_offerpcsright);
        ratingimg = view.findViewById(R.id.product_view_rating);
        favouriteimg = view.findViewById(R.id.favourite_img);

        layHorizontal = view.findViewById(R.id.layHorizontal);
        tvSuggested = view.findViewById(R.id.tvSuggested);
        linSuggested = view.findViewById(R.id.linSuggested);

        // The arguments must carry selproid. The assert only runs when assertions are enabled, so
        // a missing bundle otherwise fails at the getString call below.
        Bundle bundle = getArguments();
        assert bundle != null;
        productID = bundle.getString("selproid");
        // selpropackid is optional. Suggested-product cards pass it, and it falls back to "0" when
        // absent.
        if (getArguments().getString("selpropackid") != null) {
            rcvdPackId = getArguments().getString("selpropackid");
        } else {
            rcvdPackId = "0";
        }

        // A stored promo code is read once here and sent with every cart request. getString
        // returns "" when nothing is stored.
        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");
        // This instance is kept in the session field for the counter writes after cart calls. The
        // second instance below is only used to read the user's details.
        session = new SessionManager(getActivity());

        SessionManager sessionManager = new SessionManager(getActivity());
        userid = sessionManager.userID();
        emailId = sessionManager.useremail();
        phone = sessionManager.userphone();
        // Long.parseLong throws NumberFormatException, ending view creation, unless the session's
        // user ID is a decimal number.
        userd = Long.parseLong(userid);
        prodcounter = sessionManager.usercounter();

        search_linears = view.findViewById(R.id.search_linears);
        searchedt = view.findViewById(R.id.search_products_productview);
        search_linears.setVisibility(View.GONE);
        // The search bar starts hidden, matching counter 1.
        counter = 1;
        // Replaces the click listener on MainActivity's static search icon, so the most recently
        // created landing fragment owns that icon.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                // The first tap shows the bar, toggles the keyboard and focuses the field. The
                // next tap hides the bar and toggles the keyboard again, which closes it if it is
                // open.
                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {
                        // toggleSoftInput flips the keyboard's current state rather than forcing
                        // it open.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    // The editor listener is set again each time the bar opens, replacing the
                    // previous one.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the search action navigates. Other actions return false, so the
                            // editor's default handling runs.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword", searchedt.getText().toString());
                                Fragment searchProduct = new SearchResult();
                                searchProduct.setArguments(bundle);
                                FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                                // The search result goes on the back stack, so Back returns to
                                // this product.
                                fm.beginTransaction().replace(R.id.frame_container,
                                        searchProduct).addToBackStack(null).commit();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    // Closing the bar keeps the typed text, because the field is only hidden.
                    search_linears.setVisibility(View.GONE);
                    counter = 1;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });
        // Created before the two requests below, because both call progressDialogShow.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it while a request is running.
        pDialog.setCancelable(false);
        // getProduct and getAutoDeliFre are both queued without waiting. The pricing handlers read
        // productlist, which stays null until getProduct's response arrives.
        getProduct(productID);
        getAutoDeliFre();
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getProduct(String productIdd) {
        // Does nothing, and shows no message, when there is no network connection.
        if (Utils.isNetConnected(getActivity())) {
            progressDialogShow();
            // The request body is the JSON object built from this map: the user, the product and a
            // pack ID that is always "0".
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", userid);
            params.put("productID", productIdd);
            params.put("packID", "0");

            // The response is a JSON array in which each element is one size of the product,
            // carrying its own pack list and optionally a suggested list.
            JsonArrayRequest req = new JsonArrayRequest(com.android.volley.Request.Method.POST,
                    url, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @SuppressLint("SetTextI18n")
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onResponse(JSONArray response) {
                            ProdSizes prodSize;
                            ProductPackModel productPackModel;
                            // Fresh lists on every call, so a reload after a favourite toggle or a
                            // redirect replaces the earlier data instead of appending to it.
                            productlist = new ArrayList<>();
                            packIds = new ArrayList<>();
                            try {
                                // Each iteration turns one size entry into a ProdSizes. getString
                                // throws JSONException for any missing key, which ends parsing in
                                // the catch below.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject entry = (JSONObject) response.get(i);
                                    prodSize = new ProdSizes();
                                    prodSize.setProViews_ID(entry.getString("prodId"));
                                    prodSize.setProViews_Name(entry.getString("productTitle"));
                                    prodSize.setProViews_Price(entry.getString("productStarting"));
                                    prodSize.setProViews_ratings(entry.getString("productRating"));
                                    prodSize.setProViews_reviewcount(entry.getString("productReviewCount"));
                                    prodSize.setProViews_Reviews((entry.getString("productReviews")));
                                    prodSize.setProViews_ImgLoc(entry.getString("packImagePath"));
                                    prodSize.setProViews_Img((entry.getString("packImageName")));
                                    prodSize.setProViews_Size((entry.getString("packDesc")));
                                    prodSize.setProViews_URL(entry.getString("URL"));
                                    prodSize.setProViews_reviewurl(entry.getString("reviewURL"));
                                    prodSize.setProViews_MinPrice(entry.getString("packMinPrice"));
                                    prodSize.setProViews_ratingimg(entry.getString("productReviewsImage"));
                                    prodSize.setProViews_Offerimg(entry.getString("pOfferImagePath"));
                                    prodSize.setProViews_Offerimgleft(entry.getString("pOfferImage"));
                                    prodSize.setProViews_isFavoritesProduct(entry.getString("isFavoritesProduct"));
                                    prodSize.setProViews_isoos(entry.getString("IS_OOS"));
                                    prodSize.setProViews_isoos_url(entry.getString("oosURL"));
                                    prodSize.setProViews_redirectid(entry.getString("redirect_Product_id"));
                                    // Overwritten for each entry, so the out-of-stock flag of the
                                    // last size decides which layout is shown.
                                    isOOS = entry.getString("IS_OOS");

                                    // The text is compared after toLowerCase, so any
                                    // capitalisation of that phrase hides the extra line. The last
                                    // entry's text is the one that stays in packauto.
                                    String smallText = entry.getString("autoOrderText");
                                    if (smallText.toLowerCase().equals("set auto order & relax!")) {
                                        proextra.setVisibility(View.GONE);
                                    } else {
                                        proextra.setVisibility(View.VISIBLE);
                                    }
                                    // packauto shows the auto-order text until a frequency is
                                    // picked, and then shows the frequency name instead.
                                    packauto.setText(smallText);

                                    // getString returns the text "null" for a JSON null, so this
                                    // test skips the pack parsing for a size that has no packs.
                                    // That size is still added below.
                                    if (!(entry.getString("PackDetails")).equals("null")) {
                                        JSONArray packDetarray = entry.getJSONArray("PackDetails");
                                        // These lists are recreated for each size that has packs,
                                        // but only packlist is filled in this loop. The PACK_
                                        // lists are filled from the first size after all entries
                                        // are parsed.
                                        packPrices = new ArrayList<>();
                                        packIds = new ArrayList<>();

                                        PACK_txt1 = new ArrayList<>();
                                        PACK_txt1c = new ArrayList<>();
                                        PACK_txt2 = new ArrayList<>();
                                        PACK_txt2c = new ArrayList<>();

                                        PACK_txt11 = new ArrayList<>();
                                        PACK_txt11c = new ArrayList<>();
                                        PACK_txt22 = new ArrayList<>();
                                        PACK_txt22c = new ArrayList<>();

                                        PACK_NAME = new ArrayList<>();
                                        PACK_ID = new ArrayList<>();
                                        PACK_PRICE = new ArrayList<>();
                                        PACK_ELSEWHERE = new ArrayList<>();
                                        PACK_REORDER = new ArrayList<>();
                                        PACK_FAV = new ArrayList<>();
                                        // Each size gets its own new list, so ProdSizes objects
                                        // never share pack models.
                                        packlist = new ArrayList<>();

                                        for (int j = 0; j < packDetarray.length(); j++) {
                                            JSONObject jsonObject = packDetarray.getJSONObject(j);
                                            productPackModel = new ProductPackModel();

                                            productPackModel.setProductPack_ID(jsonObject.getString("packID"));
                                            productPackModel.setProductPack_Name(jsonObject.getString("packSize"));
                                            productPackModel.setProductPack_SP(jsonObject.getString("packSP"));
                                            productPackModel.setProductPack_ElseWhere(jsonObject.getString("packElseWherePrice"));
                                            productPackModel.setProductPack_ReorderPrice(jsonObject.getString("packReorderPrice"));
                                            productPackModel.setProductPack_PackShippingType(jsonObject.getString("packShippingType"));
                                            productPackModel.setProductPack_PackDiscDesc(jsonObject.getString("packDiscDesc"));
                                            productPackModel.setProductPack_AOfferText1(jsonObject.getString("AOfferText1"));
                                            productPackModel.setProductPack_AOfferText1c(jsonObject.getString("AOfferText1C"));

                                            productPackModel.setProductPack_AOfferText2(jsonObject.getString("AOfferText2"));
                                            productPackModel.setProductPack_AOfferText2c(jsonObject.getString("AOfferText2C"));

                                            productPackModel.setProductPack_AOfferText11(jsonObject.getString("AOfferText11"));
                                            productPackModel.setProductPack_AOfferText11c(jsonObject.getString("AOfferText11C"));

                                            productPackModel.setProductPack_AOfferText22(jsonObject.getString("AOfferText22"));
                                            productPackModel.setProductPack_AOfferText22c(jsonObject.getString("AOfferText22C"));
                                            packlist.add(productPackModel);
                                        }
                                        // The list is attached before the size is added to
                                        // productlist, so productlist.get(i).getProPackModel()
                                        // returns the packs of size i.
                                        prodSize.setProPackModel(packlist);
                                    }
                                    // Sizes are appended in response order, so productlist
                                    // position equals the response index that SizeAdapter and
                                    // mSelectedPosition use.
                                    productlist.add(prodSize);

                                    // optJSONArray returns null for a missing or null
                                    // SuggestedProductList, and parsing goes on without it.
                                    if (entry.optJSONArray("SuggestedProductList") != null) {
                                        JSONArray suggestedarray = entry.getJSONArray("SuggestedProductList");
                                        // Rebuilt for each entry that carries the array, so the
                                        // last such entry's groups are the ones shown.
                                        suggestedList = new ArrayList<>();
                                        for (int j = 0; j < suggestedarray.length(); j++) {
                                            JSONObject jsonObject = suggestedarray.getJSONObject(j);
                                            Suggested suggested = new Suggested();

                                            suggested.setOfferTitle(jsonObject.getString("offerTitle"));
                                            suggested.setProductId(jsonObject.getString("productId"));
                                            suggested.setUtm_source(jsonObject.getString("utm_source"));

                                            // Taken from every group, so the last group parsed
                                            // decides whether the suggested strip is shown.
                                            responseCode = jsonObject.getString("responseCode");
                                            // Recreated per group. After parsing, the field holds
                                            // the last group's items, and these are the items that
                                            // setSuggestedProduct draws under the first group's
                                            // title.
                                            suggestedItemList = new ArrayList<>();
                                            JSONArray jsonArraySug = jsonObject.getJSONArray("itemList");
                                            for (int k = 0; k < jsonArraySug.length(); k++) {
                                                JSONObject jsonObjectInner = jsonArraySug.getJSONObject(k);
                                                SuggestedItem suggestedItem = new SuggestedItem();

                                                suggestedItem.setProductID(jsonObjectInner.getString("productID"));
                                                suggestedItem.setPackID(jsonObjectInner.getString("packID"));
                                                suggestedItem.setProductName(jsonObjectInner.getString("productName"));
                                                suggestedItem.setProductSP(jsonObjectInner.getString("productSP"));
                                                suggestedItem.setProductImage(jsonObjectInner.getString("productImage"));
                                                suggestedItem.setProductSale(jsonObjectInner.getString("productSale"));
                                                suggestedItem.setProductImageLoc(jsonObjectInner.getString("productImageLoc"));
                                                suggestedItem.setPTypeId(jsonObjectInner.getString("pTypeId"));
                                                suggestedItem.setPTypeName(jsonObjectInner.getString("pTypeName"));
                                                suggestedItem.setPCatID(jsonObjectInner.getString("pCatID"));
                                                suggestedItem.setPCatName(jsonObjectInner.getString("pCatName"));
                                                suggestedItem.setPBrandID(jsonObjectInner.getString("pBrandID"));
                                                suggestedItem.setPBrandName(jsonObjectInner.getString("pBrandName"));
                                                suggestedItem.setPRating(jsonObjectInner.getString("pRating"));
                                                suggestedItem.setProductRating(jsonObjectInner.getString("productRating"));
                                                suggestedItem.setPRatingtext(jsonObjectInner.getString("pRatingtext"));
                                                suggestedItem.setPRatingImgName(jsonObjectInner.getString("pRatingImgName"));
                                                suggestedItem.setPRatingImgPath(jsonObjectInner.getString("pRatingImgPath"));
                                                suggestedItem.setPOfferImage(jsonObjectInner.getString("pOfferImage"));
                                                suggestedItem.setPOfferImagePath(jsonObjectInner.getString("pOfferImagePath"));
                                                suggestedItem.setPOfferText(jsonObjectInner.getString("pOfferText"));
                                                suggestedItem.setPOfferTextLanding(jsonObjectInner.getString("pOfferTextLanding"));
                                                suggestedItem.setAOfferText1(jsonObjectInner.getString("AOfferText1"));
                                                suggestedItem.setAOfferText1C(jsonObjectInner.getString("AOfferText1C"));

                                                suggestedItem.setAOfferText2(jsonObjectInner.getString("AOfferText2"));
                                                suggestedItem.setAOfferText2C(jsonObjectInner.getString("AOfferText2C"));

                                                suggestedItem.setAOfferText11(jsonObjectInner.getString("AOfferText11"));
                                                suggestedItem.setAOfferText11C(jsonObjectInner.getString("AOfferText11C"));

                                                suggestedItem.setAOfferText22(jsonObjectInner.getString("AOfferText22"));
                                                suggestedItem.setAOfferText22C(jsonObjectInner.getString("AOfferText22C"));
                                                suggestedItem.setProductOfferText(jsonObjectInner.getString("productOfferText"));
                                                suggestedItemList.add(suggestedItem);
                                                // Called for every item with the same list object,
                                                // so the group ends up holding all of its items.
                                                suggested.setSuggestedItemList(suggestedItemList);
                                            }
                                            // A group is added only after its whole item list has
                                            // parsed.
                                            suggestedList.add(suggested);
                                        }
                                    }
                                }

                                // An empty response means no sizes. The user is told so and sent
                                // home without a back-stack entry.
                                if (productlist.size() == 0) {
                                    Toast.makeText(getActivity(),
                                            "This Product is not available right now",
                                            Toast.LENGTH_SHORT).show();
                                    // Replacing without addToBackStack removes this landing from
                                    // history, so Back does not return to the unavailable product.
                                    FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                                    fm.beginTransaction().replace(R.id.frame_container, new HomeFragments())
                                            .commit();
                                } else {
                                    mainView.setVisibility(View.VISIBLE);
                                }

                                // Fills the PACK_ lists from the first size, matching the default
                                // mSelectedPosition of 0. For a size with packs A, B and C, every
                                // list gets three entries in that order.
                                for (int j = 0; j < productlist.get(0).getProPackModel().size(); j++) {
                                    packIds.add(productlist.get(0).getProPackModel().get(j).getProductPack_ID());
                                    packPrices.add(productlist.get(0).getProPackModel().get(j).getProductPack_SP());

                                    PACK_ID.add(productlist.get(0).getProPackModel().get(j).getProductPack_ID());
                                    PACK_NAME.add(productlist.get(0).getProPackModel().get(j).getProductPack_Name());
                                    PACK_PRICE.add(productlist.get(0).getProPackModel().get(j).getProductPack_SP());
                                    PACK_ELSEWHERE.add(productlist.get(0).getProPackModel().get(j).getProductPack_ElseWhere());
                                    PACK_REORDER.add(productlist.get(0).getProPackModel().get(j).getProductPack_ReorderPrice());

                                    PACK_txt1.add(productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText1());
                                    PACK_txt1c.add(productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText1c());
                                    PACK_txt2.add(productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText2());
                                    PACK_txt2c.add(productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText2c());

                                    PACK_txt11.add(productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText11());
                                    PACK_txt11c.add(productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText11c());
                                    PACK_txt22.add(productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText22());
                                    PACK_txt22c.add(productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText22c());

                                    // These fields are overwritten on each pass, so with packs A,
                                    // B and C the offer lines below show C's texts and colors
                                    // until a pack is tapped.
                                    txt1 = productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText1();
                                    txt1c = productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText1c();
                                    txt2 = productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText2();
                                    txt2c = productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText2c();

                                    txt11 = productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText11();
                                    txt11c = productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText11c();
                                    txt22 = productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText22();
                                    txt22c = productlist.get(0).getProPackModel().get(j).getProductPack_AOfferText22c();
                                }

                                // "1" marks out of stock. The size, pack, quantity, cart, buy and
                                // auto-delivery controls are hidden, and the notify area is shown
                                // in their place.
                                if (isOOS.equalsIgnoreCase("1")) {
                                    //Out of Stock
                                    relprosize.setVisibility(View.GONE);
                                    relpack.setVisibility(View.GONE);
                                    selqty.setVisibility(View.GONE);
                                    addtocart.setVisibility(View.GONE);
                                    buynow.setVisibility(View.GONE);
                                    proquto.setVisibility(View.GONE);
                                    // The notify area holds the button that opens the notify
                                    // dialog in onClick.
                                    notify.setVisibility(View.VISIBLE);
                                    // An empty oosURL means there is no alternative product image,
                                    // so the image view is hidden instead of loaded.
                                    if (!productlist.get(0).getProViews_isoos_url().equals("")) {
                                        // Tapping the out-of-stock image reloads this same
                                        // fragment with the redirect product, with rcvdPackId set
                                        // to "-1" for that load. productID follows it, so the
                                        // favourite and notify requests act on the product shown.
                                        revid = productlist.get(0).getProViews_redirectid();
                                        Picasso.get().load(productlist.get(0).getProViews_isoos_url())
                                                .placeholder(R.drawable.progress_animation)
                                                .error(R.drawable.nopreview).into(isoosimage);
                                        isoosimage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                rcvdPackId = "-1";
                                                productID = revid;
                                                getProduct(revid);
                                            }
                                        });
                                    } else {
                                        // Only the image is hidden. isoosimage keeps any click
                                        // listener set by an earlier load.
                                        isoosimage.setVisibility(View.GONE);
                                    }
                                } else {
                                    //In Stock
                                    relprosize.setVisibility(View.VISIBLE);
                                    relpack.setVisibility(View.VISIBLE);
                                    selqty.setVisibility(View.VISIBLE);
                                    addtocart.setVisibility(View.VISIBLE);
                                    buynow.setVisibility(View.VISIBLE);
                                    proquto.setVisibility(View.VISIBLE);
                                    notify.setVisibility(View.GONE);
                                }

                                // First offer line: txt1 in color txt1c, then a space, then txt2
                                // in color txt2c. The span ends at txt1.length(), so the
                                // separating space takes the default color.
                                SpannableStringBuilder cs = new SpannableStringBuilder();
                                SpannableString s1 = new SpannableString(txt1 + " ");
                                // Color.parseColor throws IllegalArgumentException for an
                                // unreadable color string. The catch below then skips every later
                                // step in this block, including the name, price and images.
                                s1.setSpan(new ForegroundColorSpan(Color.parseColor(txt1c)), 0, txt1.length(), 0);
                                cs.append(s1);
                                SpannableString s2 = new SpannableString(txt2);
                                s2.setSpan(new ForegroundColorSpan(Color.parseColor(txt2c)), 0, txt2.length(), 0);
                                cs.append(s2);
                                prooffertext.setText(cs, TextView.BufferType.SPANNABLE);

                                // Second offer line, built the same way from txt11 and txt22.
                                SpannableStringBuilder spanCS = new SpannableStringBuilder();
                                SpannableString cs1 = new SpannableString(txt11 + " ");
                                cs1.setSpan(new ForegroundColorSpan(Color.parseColor(txt11c)), 0, txt11.length(), 0);
                                spanCS.append(cs1);
                                SpannableString cs2 = new SpannableString(txt22);
                                cs2.setSpan(new ForegroundColorSpan(Color.parseColor(txt22c)), 0, txt22.length(), 0);
                                spanCS.append(cs2);
                                prooffertext1.setText(spanCS, TextView.BufferType.SPANNABLE);

                                pronames.setText(productlist.get(0).getProViews_Name());
                                // Shows the size's starting price with a "$" prefix. A rating
                                // value of 4.5 is shown as "(4.5/5)".
                                proprice.setText("$" + productlist.get(0).getProViews_Price());
                                // The rating text comes from productReviews and the review count
                                // from productReviewCount. The two are shown separately below.
                                prorateoutoffive.setText("(" + productlist.get(0).getProViews_Reviews() + "/5)");
                                selected_size_text.setText(productlist.get(0).getProViews_Size());
                                // The label pairs the first pack's name with the size's minimum
                                // price, for example "1 Pack - $9.99".
                                selected_pack_text.setText(productlist.get(0).getProPackModel().get(0).getProductPack_Name() + " - $" + productlist.get(0).getProViews_MinPrice());

                                // Kept for the zoom screen. The same concatenated URL is loaded
                                // just below.
                                newimgs = productlist.get(0).getProViews_ImgLoc() + productlist.get(0).getProViews_Img();
                                Picasso.get().load(productlist.get(0).getProViews_ImgLoc() + productlist.get(0).getProViews_Img())
                                        .placeholder(R.drawable.progress_animation)
                                        .error(R.drawable.nopreview).into(propic);

                                // Each optional image is loaded only when its URL is non-empty.
                                // Otherwise the view keeps what it showed before.
                                if (!productlist.get(0).getProViews_Offerimgleft().equals("")) {
                                    Picasso.get().load(productlist.get(0).getProViews_Offerimgleft())
                                            .error(R.drawable.nopreview).into(offerpic);
                                }

                                if (!productlist.get(0).getProViews_ratingimg().equals("")) {
                                    Picasso.get().load(productlist.get(0).getProViews_ratingimg())
                                            .error(R.drawable.nopreview).into(ratingimg);
                                }

                                if (!productlist.get(0).getProViews_Offerimg().equals("")) {
                                    Picasso.get().load(productlist.get(0).getProViews_Offerimg())
                                            .error(R.drawable.nopreview).into(offerpicright);
                                }

                                // The favourite state comes from the first size. SizeAdapter
                                // replaces it when another size is chosen.
                                isfavs = productlist.get(0).getProViews_isFavoritesProduct();
                                if (productlist.get(0).getProViews_isFavoritesProduct().equals("0")) {
                                    favouriteimg.setImageResource(R.drawable.dislike);
                                } else {
                                    favouriteimg.setImageResource(R.drawable.like);
                                }

                                // Stored so the description and review rows can pass the URLs on
                                // when tapped.
                                productdescURL = productlist.get(0).getProViews_URL();
                                productreviewURL = productlist.get(0).getProViews_reviewurl();
                                packtype.setText(productlist.get(0).getProPackModel().get(0).getProductPack_PackShippingType());

                                //Strike through
                                packelsewhere.setPaintFlags(packelsewhere.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                packelsewhere.setText("$" + productlist.get(0).getProPackModel().get(0).getProductPack_ElseWhere());
                                packsp.setText("$" + productlist.get(0).getProPackModel().get(0).getProductPack_SP());
                                // Defaults the cart pack to the first pack of the first size, so
                                // adding to cart works without opening the pack dialog.
                                packids = productlist.get(0).getProPackModel().get(0).getProductPack_ID();
                                proreview.setText("Reviews : " + productlist.get(0).getProViews_reviewcount());
                                proratecounts.setText("Ratings : " + productlist.get(0).getProViews_ratings());

                                // The strip is shown only when the last parsed group reported "1".
                                // Its title comes from the first group and its cards from the last
                                // group's items.
                                if (responseCode.equalsIgnoreCase("1")) {
                                    linSuggested.setVisibility(View.VISIBLE);
                                    tvSuggested.setText(suggestedList.get(0).getOfferTitle());
                                    // The cards are rebuilt from scratch on every load.
                                    setSuggestedProduct(suggestedItemList);
                                } else {
                                    linSuggested.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                // Any parsing or view failure is only logged. Views filled before
                                // the failure keep their new values, and the rest keep their old
                                // ones.
                                e.printStackTrace();
                            }

                            // Registered after the try, so the icon responds even when parsing
                            // failed. It reads productlist at tap time, so the latest load decides
                            // the flag.
                            favouriteimg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Removing asks for confirmation first. Adding calls
                                    // likeProduct at once.
                                    if (!productlist.get(0).getProViews_isFavoritesProduct().equals("0")) {
                                        new AlertDialog.Builder(Objects.requireNonNull(getActivity()))
                                                .setTitle(R.string.app_name)
                                                .setCancelable(true)
                                                .setMessage("Are you sure you want to remove " + productlist.get(0).getProViews_Name() + " from Favourites?")
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        likeProduct();
                                                    }
                                                })
                                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                    }
                                                })
                                                .show();
                                    } else {
                                        // likeProduct itself picks add or remove from isfavs.
                                        likeProduct();
                                    }
                                }
                            });
                            // Hidden after the listener is set, whether or not parsing succeeded.
                            progressDialogHide();
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error the dialog is hidden, and on a first
                            // load the content stays hidden.
                            progressDialogHide();
                        }
                    });
            // 60 second timeout and zero retries, so Volley never resends this POST on its own.
            req.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new request queue is created for every request.
            RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
            requestQueue.add(req);
        }
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setSuggestedProduct(List<SuggestedItem> suggestedItemList) {
        // Cleared first so a reload does not stack a second set of cards beside the first.
        layHorizontal.removeAllViews();
        // One editor on the UTMData preferences is shared by every card's click handler.
        SharedPreferences pref = Objects.requireNonNull(getActivity()).getSharedPreferences("UTMData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // One card is built per item, in list order, in the horizontal layout.
        for (int i = 0; i < suggestedItemList.size(); i++) {
            final SuggestedItem suggestedItem = suggestedItemList.get(i);
            CardView cardView = new CardView(Objects.requireNonNull(getActivity()));
            cardView.removeAllViews();
            LinearLayout.LayoutParams llLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 20 to the right between cards and 10 below.
            llLayoutParams.setMargins(0, 0, 20, 10);

            // The index is copied into a final local so the click handler can read the item this
            // card was built for.
            final int finalI = i;
            cardView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View view) {
                    // The item is looked up again from the method's list at tap time, using the
                    // captured index.
                    SuggestedItem suggestedItem = suggestedItemList.get(finalI);
                    //utm tracker implementation
                    if (!pref.getString("utmMedium", "").equals("")) {
                        String medium = pref.getString("utmMedium", "");
                        editor.putString("utmMedium", medium + ">utm_suggested_product_" + suggestedItem.getProductID());
                    } else {
                        editor.putString("utmMedium", "utm_suggested_product_" + suggestedItem.getProductID());
                    }
                    // The campaign value is today's date as dd/MM/yyyy, formatted in the device's
                    // default locale.
                    Date today = Calendar.getInstance().getTime();
                    String formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(today);
                    editor.putString("utmCampaign", formattedDate);
                    // apply writes in the background. The navigation below does not wait for it.
                    editor.apply();

                    // Opens a new landing for the suggested product and its pack. The replace is
                    // not added to the back stack, so Back skips this product.
                    Bundle bundle = new Bundle();
                    bundle.putString("selproid", suggestedItem.getProductID());
                    bundle.putString("selpropackid", suggestedItem.getPackID());
                    Fragment productLanding = new ProductLanding();
                    productLanding.setArguments(bundle);
                    FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                    // Commits the replacement of the frame container.
                    fragmentManager.beginTransaction().replace(R.id.frame_container,
                            productLanding).commit();
                }
            });

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.removeAllViews();

            // Each card's content is 460 by 660 pixels. The 350 pixel image with 20 pixel margins
            // takes 390 of that height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(460, 660);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.setPadding(0, 0, 0, 20);

            ImageView imageView = new ImageView(getActivity());
            // Fixed pixel sizes, so on screen the card's size depends on the screen density.
            LinearLayout.LayoutParams layoutImageView = new LinearLayout.LayoutParams(350, 350);
            layoutImageView.setMargins(20, 20, 20, 20);
            // FIT_XY stretches each image to fill the 350 by 350 square, whatever its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            Picasso.get()
                    .load(suggestedItem.getProductImageLoc() + suggestedItem.getProductImage())
                    .placeholder(R.drawable.progressimg)
                    .error(R.drawable.nopreview)
                    .into(imageView);
            linearLayout.addView(imageView, layoutImageView);

            TextView textView1 = new TextView(getActivity());
            ViewGroup.LayoutParams layoutParamsTextView1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParamsTextView1).setMargins(0, 15, 0, 0);
            // Long names are cut at two lines with an ellipsis at the end.
            textView1.setEllipsize(TextUtils.TruncateAt.END);
            textView1.setGravity(Gravity.CENTER);
            textView1.setTextSize(14);
            textView1.setMaxLines(2);
            textView1.setTextColor(getActivity().getResources().getColor(R.color.black));
            textView1.setText(suggestedItem.getProductName());
            linearLayout.addView(textView1, layoutParamsTextView1);

            TextView textView2 = new TextView(getActivity());
            ViewGroup.LayoutParams layoutParamsTextView2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParamsTextView2).setMargins(0, 15, 0, 0);
            textView2.setEllipsize(TextUtils.TruncateAt.END);
            textView2.setGravity(Gravity.CENTER);
            textView2.setTextSize(14);
            textView2.setMaxLines(1);
            // The price is always shown in the same fixed color with a "$" prefix.
            textView2.setTextColor(Color.parseColor("#F15050"));
            textView2.setText("$" + suggestedItem.getProductSP());
            linearLayout.addView(textView2, layoutParamsTextView2);

            // First line: text 1 then text 11, each in its own color. This pairing differs from
            // the landing's own offer lines, which join texts 1 and 2 on the first line.
            String txt1text = "<font color='" + suggestedItem.getAOfferText1C() + "'>" + suggestedItem.getAOfferText1() + "</font>"
                    + " "
                    + "<font color='" + suggestedItem.getAOfferText11C() + "'>" + suggestedItem.getAOfferText11() + "</font>";

            String txt2text = "<font color='" + suggestedItem.getAOfferText2C() + "'>" + suggestedItem.getAOfferText2() + "</font>"
                    + " "
                    + "<font color='" + suggestedItem.getAOfferText22C() + "'>" + suggestedItem.getAOfferText22() + "</font>";

            // The two lines are joined by a br tag, so they render on separate lines.
            String content = txt1text + "<br>" + txt2text;

            TextView textViewForBodyTextTo = new TextView(getActivity());
            ViewGroup.LayoutParams layoutTextViewBodyTo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutTextViewBodyTo).setMargins(0, 15, 0, 0);
            textViewForBodyTextTo.setGravity(Gravity.CENTER);
            textViewForBodyTextTo.setTextSize(14);
            // Html.fromHtml turns the font tags into colored spans.
            textViewForBodyTextTo.setText(Html.fromHtml(content));
            linearLayout.addView(textViewForBodyTextTo, layoutTextViewBodyTo);

            cardView.addView(linearLayout, layoutParams);
            layHorizontal.addView(cardView, llLayoutParams);
        }
        // Asks for a new layout pass after all cards have been added.
        layHorizontal.requestLayout();
    }

    private void progressDialogShow() {
        // Showing only when hidden keeps several concurrent requests from stacking dialogs.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void progressDialogHide() {
        // Dismissing only when showing makes repeated hides harmless.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        Fragment fragment;
        FragmentManager fragmentManager;
        // Routes clicks from every view registered in onCreateView. Unknown ids fall through to
        // default and do nothing.
        switch (view.getId()) {
            case R.id.product_view_sizes:
                showProductSizeDialog();
                break;
            case R.id.pack_relatives:
                showPackDialog();
                break;
            case R.id.btn_addtocart:
                addToCart();
                break;
            case R.id.btn_buynow:
                buyNow();
                break;
            case R.id.linqty_productview:
                showQtyDialog();
                break;
            case R.id.linprodescription:
                // The description, review and zoom screens receive the stored URLs. Each goes on
                // the back stack so Back returns here.
                Bundle bundlepro = new Bundle();
                bundlepro.putString("desc_url", productdescURL);
                fragment = new ProductDescription();
                fragment.setArguments(bundlepro);
                fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_container,
                        fragment).addToBackStack(null).commit();
                break;
            case R.id.linprodreviews:
                Bundle bundlerev = new Bundle();
                bundlerev.putString("review_url", productreviewURL);
                fragment = new ReviewDescription();
                fragment.setArguments(bundlerev);
                fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_container,
                        fragment).addToBackStack(null).commit();
                break;
            case R.id.product_view_pics:
                // newimgs follows the size last chosen in SizeAdapter, so the zoom screen shows
                // that size's picture.
                Bundle bundleimg = new Bundle();
                bundleimg.putString("imagezoom", newimgs);
                fragment = new ImageZoomActivity();
                fragment.setArguments(bundleimg);
                fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_container,
                        fragment).addToBackStack(null).commit();
                break;
            case R.id.btn_notifyme:
                // The notify dialog opens only while the loaded product is out of stock. isOOS
                // must already be set by getProduct.
                if (isOOS.equalsIgnoreCase("1")) {
                    View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_notify_me, null);
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setView(promptView);
                    final EditText etNotifyEmail = promptView.findViewById(R.id.etNotifyEmail);
                    final EditText etNotifyPhone = promptView.findViewById(R.id.etNotifyPhone);
                    // A null email or phone from the session is replaced with "" before the fields
                    // are prefilled.
                    if (emailId == null) {
                        emailId = "";
                    }
                    if (phone == null) {
                        phone = "";
                    }
                    etNotifyEmail.setText(emailId);
                    etNotifyPhone.setText(phone);
                    // Not cancelable, so only OK or Cancel closes the dialog. AlertDialog closes
                    // after either button, so after a failed check the user must tap Notify again.
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The email must be non-empty and match the Android email
                                    // pattern. The phone is sent as typed, even when empty.
                                    if (TextUtils.isEmpty(etNotifyEmail.getText().toString())) {
                                        Toast.makeText(getActivity(), "Email Required!", Toast.LENGTH_LONG).show();
                                    } else if (!Patterns.EMAIL_ADDRESS.matcher(etNotifyEmail.getText().toString()).matches()) {
                                        Toast.makeText(getActivity(), "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Only a valid email reaches the server.
                                        notifyMe(etNotifyEmail.getText().toString(), etNotifyPhone.getText().toString());
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // The dialog is built fresh each time, so the fields are prefilled again on
                    // every opening.
                    AlertDialog alertD = alertDialogBuilder.create();
                    alertD.show();
                }
                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showProductSizeDialog() {
        // A new dialog and a new SizeAdapter each time, so the adapter's selected checkbox starts
        // null and its first bind of the chosen row rebuilds the PACK_ lists.
        dialogf = new Dialog(Objects.requireNonNull(getActivity()));
        // Not cancelable, and with its close button hidden below, so choosing a size row is the
        // only way out.
        dialogf.setCancelable(false);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_main, null);
        ListView list = view.findViewById(R.id.custom_list);
        Button btn = view.findViewById(R.id.close_btn_sizelist);
        // The adapter reads productlist directly, so every parsed size appears in response order.
        list.setAdapter(new SizeAdapter(getActivity(), productlist));
        dialogf.setContentView(view);
        // The close handler is still attached, but the hidden button cannot be tapped.
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogf.dismiss();
            }
        });
        // Tapping a row dismisses this dialog and opens the pack dialog.
        dialogf.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showPackDialog() {
        // Built the same way as the size dialog: not cancelable, close button hidden, and left
        // only by tapping a row.
        dialogfpacks = new Dialog(Objects.requireNonNull(getActivity()));
        dialogfpacks.setCancelable(false);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_main_packs, null);
        ListView list = view.findViewById(R.id.custom_list_packs);
        Button btn = view.findViewById(R.id.close_btn_packlist);
        btn.setVisibility(View.GONE);
        // The adapter gets the live PACK_NAME and PACK_PRICE lists, so a size chosen in
        // SizeAdapter changes the rows shown here.
        list.setAdapter(new PackAdapter(getActivity(), PACK_NAME, PACK_PRICE));
        dialogfpacks.setContentView(view);
        dialogfpacks.show();
        // The close handler rebuilds the pack label and prices from the last bound pack, or from
        // the first pack when none was bound, then dismisses.
        btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Both remembered values must be set to use them. Otherwise the first pack of the
                // current size fills the label.
                if (packpriceeclose != null && packsizeeclose != null) {
                    selected_pack_text.setText(packsizeeclose + " - $" + packpriceeclose);
                } else {
                    String namepak = PACK_NAME.get(0);
                    String pricepak = PACK_PRICE.get(0);
                    selected_pack_text.setText(namepak + " - $" + pricepak);
                }
                // The selling price is shown unmultiplied, ignoring mulqty.
                if (packpriceeclose != null) {
                    packsp.setText("$" + packpriceeclose);
                } else {
                    packsp.setText("$" + PACK_PRICE.get(0));
                }
                if (packelseclose != null) {
                    packelsewhere.setText("$" + packelseclose);
                } else {
                    packelsewhere.setText("$" + PACK_ELSEWHERE.get(0));
                }
                // Always resets the remembered prices to the first pack, whichever pack was bound.
                packspprice = PACK_PRICE.get(0);
                packelseprice = PACK_ELSEWHERE.get(0);
                dialogfpacks.dismiss();
            }
        });
    }

    /**
     * Opens a quantity picker limited to 1..99 that does not wrap, starting at the current
     * quantity. The picker is kept in np. Only this dialog's OK button sets mulqty, which the pack
     * and frequency handlers then price.
     */
    public void showQtyDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        alertDialog.setTitle("Select the Qty :");
        np = new NumberPicker(getActivity());

        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value can only be scrolled.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Maximum is set before minimum, and setValue comes last, so the starting value falls
        // inside the new range.
        np.setMaxValue(99);
        np.setMinValue(1);
        // Without wrapping, scrolling stops at 1 and at 99.
        np.setWrapSelectorWheel(false);
        // Starts at the last confirmed quantity, so reopening shows the current value.
        np.setValue(mulqty);
        alertDialog.setView(np);
        // Records the opening value. OK reads the picker again, so the value picked then is what
        // counts.
        selnp = np.getValue();
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            public void onClick(DialogInterface dialog, int id) {
                // Frequency "0" prices by selling price, and any other frequency by reorder price.
                // The elsewhere price is multiplied in both cases.
                if (frequencyID.equals("0")) {
                    proqty.setText(String.valueOf(np.getValue()));
                    // Uses the chosen pack's price when one has been recorded, and otherwise the
                    // first pack of the first size.
                    if (packspprice != null) {
                        mulprice = Float.parseFloat(packspprice);
                    } else {
                        mulprice = Float.parseFloat((productlist.get(0).getProPackModel().get(0).getProductPack_SP()));
                    }
                    // mulqty changes only on OK. Cancel leaves both it and the shown prices as
                    // they were.
                    mulqty = np.getValue();
                    total = mulprice * mulqty;
                    // For a price of "12.50" and quantity 3, total is 37.5 and the text becomes
                    // "$37.50". The %n in the format appends a line separator after the number.
                    packsp.setText("$" + String.format("%.2f%n", total));

                    if (packelseprice != null) {
                        mulelseprice = Float.parseFloat(packelseprice);
                    } else {
                        mulelseprice = Float.parseFloat((productlist.get(0).getProPackModel().get(0).getProductPack_ElseWhere()));
                    }
                    totalelse = mulelseprice * mulqty;
                    packelsewhere.setText("$" + String.format("%.2f%n", totalelse));
                } else {
                    // Same steps as above, using the reorder price instead of the selling price.
                    proqty.setText(String.valueOf(np.getValue()));
                    // packreorderprice is recorded by PackAdapter. Until a pack is bound, the
                    // first pack's reorder price is used.
                    if (packreorderprice != null) {
                        //make reorder price
                        mulreorderprice = Float.parseFloat(packreorderprice);
                    } else {
                        mulreorderprice = Float.parseFloat((productlist.get(0).getProPackModel().get(0).getProductPack_ReorderPrice()));
                    }
                    mulqty = np.getValue();
                    total = mulreorderprice * mulqty;
                    packsp.setText("$" + String.format("%.2f%n", total));
                    if (packelseprice != null) {
                        mulelseprice = Float.parseFloat(packelseprice);
                    } else {
                        mulelseprice = Float.parseFloat((productlist.get(0).getProPackModel().get(0).getProductPack_ElseWhere()));
                    }
                    totalelse = mulelseprice * mulqty;
                    packelsewhere.setText("$" + String.format("%.2f%n", totalelse));
                }
            }
        });
        // Cancel only closes the dialog.
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alertDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getAutoDeliFre() {
        // Skipped entirely when offline. The frequency row then never gets a click listener.
        if (Utils.isNetConnected(getActivity())) {
            progressDialogShow();
            // Retrofit runs the call in the background and, on Android, delivers these callbacks
            // on the main thread, so the views can be touched here.
            RetroConfig.api().getAutoDelFreq().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                    AutoDelFreq autoDelFreq;
                    // A null body ends the callback without touching the dialog or the frequency
                    // row.
                    if (response.body() != null) {
                        try {
                            progressDialogHide();
                            // string() reads the whole body at once. The text must be a JSON array
                            // of objects with frequencyID and frequencyType.
                            String responseString = response.body().string();
                            JSONArray jsonArray = new JSONArray(responseString);
                            // Rebuilt on every successful response. Each element becomes one
                            // choice in the frequency dialog.
                            autoDelFreqList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                autoDelFreq = new AutoDelFreq();
                                autoDelFreq.setFrequencyID(jsonObject.getString("frequencyID"));
                                autoDelFreq.setFrequencyType(jsonObject.getString("frequencyType"));
                                autoDelFreqList.add(autoDelFreq);
                            }
                            // ArrayAdapter shows each AutoDelFreq by its toString in the dropdown
                            // item layout.
                            final ArrayAdapter<AutoDelFreq> adapter = new ArrayAdapter<AutoDelFreq>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_dropdown_item, autoDelFreqList);
                            // The frequency row only becomes tappable after this response arrives.
                            // Each tap builds a new choice dialog over the same adapter.
                            proquto.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new AlertDialog.Builder(Objects.requireNonNull(getActivity())).setTitle("Select")
                                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                                @SuppressLint({"SetTextI18n", "DefaultLocale"})
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The discount text comes from the first pack of
                                                    // packlist, which after getProduct belongs to the
                                                    // last size that had packs.
                                                    String packDiscDesc = packlist.get(0).getProductPack_PackDiscDesc();
                                                    AutoDelFreq selectedFreq = adapter.getItem(which);
                                                    // The chosen frequency ID is kept for later pricing
                                                    // and is sent with addToCart and buyNow.
                                                    frequencyID = Objects.requireNonNull(selectedFreq).getFrequencyID();
                                                    // The same phrase check as in getProduct: that exact
                                                    // phrase, in any case, hides the extra line.
                                                    if (packDiscDesc.toLowerCase().equals("set auto order & relax!")) {
                                                        proextra.setVisibility(View.GONE);
                                                    } else {
                                                        proextra.setVisibility(View.VISIBLE);
                                                    }
                                                    proextra.setText(packDiscDesc);
                                                    packauto.setText(selectedFreq.getFrequencyType());
                                                    // With no frequency the selling price is shown.
                                                    // Example: SP "10.00" and mulqty 1 shows "$10.00" as
                                                    // sent, while mulqty 2 replaces it below with the
                                                    // formatted "$20.00".
                                                    if (frequencyID.equals("0")) {
                                                        // Shows the raw price string first. Only a quantity
                                                        // above 1 overwrites it with the formatted total.
                                                        packsp.setText("$" + (packspprice != null ? packspprice : productlist.get(0).getProPackModel().get(0).getProductPack_SP()));
                                                        if (packspprice != null) {
                                                            mulprice = Float.parseFloat(packspprice);
                                                        } else {
                                                            mulprice = Float.parseFloat((productlist.get(0).getProPackModel().get(0).getProductPack_SP()));
                                                        }
                                                        // A quantity of 1 or less stays 1. A larger quantity
                                                        // is the one last confirmed in the quantity dialog.
                                                        if (mulqty <= 1) {
                                                            mulqty = 1;
                                                        }
                                                        // total is computed whatever the quantity, but it is
                                                        // displayed only when mulqty is above 1.
                                                        total = mulprice * mulqty;
                                                        // With quantity 1 the unformatted price shown above
                                                        // stays on screen.
                                                        if (mulqty > 1) {
                                                            packsp.setText("$" + String.format("%.2f%n", total));
                                                        }

                                                        if (packelseprice != null) {
                                                            mulelseprice = Float.parseFloat(packelseprice);
                                                        } else {
                                                            mulelseprice = Float.parseFloat((productlist.get(0).getProPackModel().get(0).getProductPack_ElseWhere()));
                                                        }
                                                        totalelse = mulelseprice * mulqty;
                                                        packelsewhere.setText("$" + String.format("%.2f%n", totalelse));
                                                    } else {
                                                        // This raw first-pack reorder price is replaced a
                                                        // few steps later by the formatted total.
                                                        packsp.setText("$" + packlist.get(0).getProductPack_ReorderPrice());
                                                        if (packreorderprice != null) {
                                                            mulreorderprice = Float.parseFloat(packreorderprice);
                                                        } else {
                                                            mulreorderprice = Float.parseFloat((productlist.get(0).getProPackModel().get(0).getProductPack_ReorderPrice()));
                                                        }
                                                        if (mulqty <= 1) {
                                                            mulqty = 1;
                                                        }
                                                        // Example: reorder price "8.00" and mulqty 2 gives
                                                        // total 16.0, shown as "$16.00".
                                                        total = mulreorderprice * mulqty;

                                                        // Always shown formatted here, even for a quantity
                                                        // of 1, unlike the no-frequency branch.
                                                        packsp.setText("$" + String.format("%.2f%n", total));
                                                        if (packelseprice != null) {
                                                            mulelseprice = Float.parseFloat(packelseprice);
                                                        } else {
                                                            mulelseprice = Float.parseFloat((productlist.get(0).getProPackModel().get(0).getProductPack_ElseWhere()));
                                                        }
                                                        totalelse = mulelseprice * mulqty;
                                                        packelsewhere.setText("$" + String.format("%.2f%n", totalelse));
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                }
                            });
                        } catch (Exception e) {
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

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void addToCart() {
        // No connectivity check is done here, unlike getProduct, so offline the Volley error
        // listener simply hides the dialog.
        progressDialogShow();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userid);
        params.put("action", "1");
        params.put("couponCode", "");
        // Sends the selected frequency, the pack ID set at load or by a pack tap, and the quantity
        // shown on screen.
        params.put("frequency", frequencyID);
        // packids is the first pack of the first size until a pack row is tapped.
        params.put("packID", packids);
        // An empty quantity text sends 1. Otherwise the text from the quantity dialog is sent as
        // is.
        if (proqty.getText().toString().equals("")) {
            params.put("qty", "1");
        } else {
            params.put("qty", proqty.getText().toString());
        }
        // "1" with "LANDING" adds an item. viewCart sends "0" with "CART" to the same URL to read
        // the cart.
        params.put("requestFrom", "LANDING");
        if (promocodestore != null) {
            params.put("promoCode", promocodestore);
        } else {
            params.put("promoCode", "");
        }
        // The same URL serves adding, buying now and viewing the cart.
        JsonArrayRequest req = new JsonArrayRequest(com.android.volley.Request.Method.POST,
                addtocarturl, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        cartlist = new ArrayList<>();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject entry = (JSONObject) response.get(i);
                                // Only entries with responseCode "1" update the cart. getJSONArray
                                // throws JSONException rather than returning null when itemList is
                                // missing.
                                String code = entry.getString("responseCode");
                                if (code.equals("1")) {
                                    JSONArray itemArray = entry.getJSONArray("itemList");
                                    if (itemArray == null) {
                                        MainActivity.cartcounter.setVisibility(View.GONE);
                                    } else {
                                        for (int j = 0; j < itemArray.length(); j++) {
                                            JSONObject jsonObject = itemArray.getJSONObject(j);
                                            CartModel cartItem = new CartModel();
                                            cartItem.setCart_Product_Name(jsonObject.getString("prodNarration"));
                                            cartItem.setCart_Product_Price(jsonObject.getString("finalPrice"));
                                            cartItem.setCart_Product_Id(jsonObject.getString("productId"));
                                            cartItem.setCart_Product_Img(jsonObject.getString("packLink"));
                                            cartItem.setCart_Product_Qty(jsonObject.getString("qty"));
                                            cartItem.setCart_Product_packid(jsonObject.getString("packId"));
                                            cartItem.setCart_Product_packDiscount(jsonObject.getString("packDIscDesc"));
                                            cartItem.setCart_Product_coupancode(jsonObject.getString("couponCode"));
                                            cartItem.setCart_Product_prodUnit(jsonObject.getString("prodUnit"));
                                            cartItem.setCart_Product_freqid(jsonObject.getString("frequency"));
                                            cartItem.setCart_Product_freqname(jsonObject.getString("frequencyText"));
                                            cartItem.setCart_Product_sellingPrice(jsonObject.getString("sellingPrice"));
                                            cartlist.add(cartItem);
                                        }
                                    }
                                    // The badge counts cart lines, not units. Three lines with
                                    // quantity 2 each store "3" and show " 3 ".
                                    counters = String.valueOf(cartlist.size());
                                    session_counter = counters;
                                    // The count is written to the session and then read back, so
                                    // the badge shows the stored value.
                                    session.createCounter(session_counter);
                                    prodcounter = session.usercounter();
                                    // A zero or missing count hides the badge, and the cart button
                                    // then only shows an empty-cart toast.
                                    if (prodcounter == null || prodcounter.equals("0")) {
                                        MainActivity.cartcounter.setVisibility(View.GONE);
                                        // Replaces the listener on MainActivity's static cart
                                        // button, which is shared with every other screen.
                                        MainActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Toast.makeText(getActivity(), "Your Shopping Cart is Empty", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        MainActivity.cartcounter.setVisibility(View.VISIBLE);
                                        MainActivity.cartcounter.setText(" " + prodcounter + " ");
                                        MainActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                                                fm.beginTransaction().replace(R.id.frame_container,
                                                        new MyCart()).addToBackStack(null).commit();
                                            }
                                        });
                                    }
                                    Toast.makeText(getActivity(), "ProductModel Added Successfully", Toast.LENGTH_SHORT).show();
                                    // Follows the add with a CART read, which recounts the lines
                                    // and refreshes the badge again.
                                    viewCart();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Hidden after parsing, whether or not a JSONException was thrown.
                        progressDialogHide();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialogHide();
                    }
                });
        // 60 second timeout with no retries, so a slow add is never posted twice by Volley.
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(req);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void buyNow() {
        // Posts the same add request as addToCart, then goes to the cart screen instead of staying
        // here.
        progressDialogShow();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userid);
        params.put("action", "1");
        params.put("couponCode", "");
        params.put("frequency", frequencyID);
        params.put("packID", packids);
        if (proqty.getText().toString().equalsIgnoreCase("")) {
            params.put("qty", "1");
        } else {
            params.put("qty", proqty.getText().toString());
        }
        params.put("requestFrom", "LANDING");
        if (promocodestore != null) {
            params.put("promoCode", promocodestore);
        } else {
            params.put("promoCode", "");
        }
        JsonArrayRequest req = new JsonArrayRequest(com.android.volley.Request.Method.POST,
                addtocarturl, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        cartlist = new ArrayList<>();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject entry = (JSONObject) response.get(i);
                                // Each entry must carry subTotal, or getString throws and parsing
                                // stops before the navigation below.
                                String subTotals = entry.getString("subTotal");
                                String code = entry.getString("responseCode");
                                if (code.equals("1")) {
                                    JSONArray itemArray = entry.getJSONArray("itemList");
                                    for (int j = 0; j < itemArray.length(); j++) {
                                        JSONObject jsonObject = itemArray.getJSONObject(j);
                                        CartModel cartItem = new CartModel();
                                        cartItem.setCart_Product_Name(jsonObject.getString("prodNarration"));
                                        cartItem.setCart_Product_Price(jsonObject.getString("finalPrice"));
                                        cartItem.setCart_Product_Id(jsonObject.getString("productId"));
                                        cartItem.setCart_Product_Img(jsonObject.getString("packLink"));
                                        cartItem.setCart_Product_Qty(jsonObject.getString("qty"));
                                        cartItem.setCart_Product_packid(jsonObject.getString("packId"));
                                        cartItem.setCart_Product_packDiscount(jsonObject.getString("packDIscDesc"));
                                        cartItem.setCart_Product_coupancode(jsonObject.getString("couponCode"));
                                        cartItem.setCart_Product_prodUnit(jsonObject.getString("prodUnit"));
                                        cartItem.setCart_Product_freqid(jsonObject.getString("frequency"));
                                        cartItem.setCart_Product_freqname(jsonObject.getString("frequencyText"));
                                        cartItem.setCart_Product_sellingPrice(jsonObject.getString("sellingPrice"));
                                        cartlist.add(cartItem);
                                    }
                                    counters = String.valueOf(cartlist.size());
                                    session_counter = counters;
                                    session.createCounter(session_counter);
                                }
                            }
                            // Navigation runs after the loop whatever responseCode was, and is
                            // skipped only when a JSONException was thrown.
                            FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                            fm.beginTransaction().replace(R.id.frame_container,
                                    new MyCart()).addToBackStack(null).commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Hidden after the navigation has been committed.
                        progressDialogHide();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialogHide();
                    }
                });
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(req);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void likeProduct() {
        // Toggles the favourite for productID, which follows a redirect made from the out-of-stock
        // image.
        progressDialogShow();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userid);
        params.put("productID", productID);
        // isfavs "0" sends action 1, which adds. Any other value sends action 2, which removes.
        if (isfavs.equals("0")) {
            params.put("action", "1");
        } else {
            params.put("action", "2");
        }
        JsonArrayRequest req = new JsonArrayRequest(com.android.volley.Request.Method.POST,
                like_url, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Runs once per element of the response, so a response with two
                            // elements shows two toasts and reloads the product twice.
                            for (int i = 0; i < response.length(); i++) {
                                String productName = "";
                                // Guards against a null productlist so the toast can still show,
                                // just without a name.
                                if (productlist != null) {
                                    productName = productlist.get(0).getProViews_Name();
                                }
                                // isfavs still holds the state from before the toggle, because the
                                // reload below has not returned yet.
                                if (isfavs.equalsIgnoreCase("0")) {
                                    Toast.makeText(getActivity(), productName + " Added to Favourites", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), productName + " Removed from Favourites", Toast.LENGTH_SHORT).show();
                                }
                                JSONObject entry = (JSONObject) response.get(i);
                                // The reload refreshes isfavs and the heart icon from the server.
                                getProduct(productID);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialogHide();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialogHide();
                    }
                });
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(req);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void notifyMe(String emailID, String phone) {
        // Sends the product, the email typed in the dialog and the phone number, which may be
        // empty.
        progressDialogShow();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userid);
        params.put("productID", productID);
        params.put("Email", emailID);
        // The phone goes under oosContactNo, and the email under Email.
        params.put("oosContactNo", phone);
        JsonArrayRequest req = new JsonArrayRequest(com.android.volley.Request.Method.POST,
                notifyurl, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject entry = (JSONObject) response.get(i);
                                String result = entry.getString("responseMsg");
                                String code = entry.getString("responseCode");
                                // Code "0" only shows the server's message. Any other code shows
                                // it and also moves to the home screen.
                                if (code.equals("0")) {
                                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Home is added to the back stack, so Back returns to this
                                    // product.
                                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                                    FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                                    fm.beginTransaction().replace(R.id.frame_container, new HomeFragments()).addToBackStack(null).commit();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialogHide();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialogHide();
                    }
                });
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(req);
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void viewCart() {
        // Reads the current cart instead of changing it: action "0", frequency "0", pack "0",
        // quantity "0".
        progressDialogShow();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userid);
        // action "0" with requestFrom "CART" is what separates a read from an add at this shared
        // URL.
        params.put("action", "0");
        params.put("couponCode", "");
        params.put("frequency", "0");
        params.put("packID", "0");
        params.put("qty", "0");
        // The promo code is sent here too, as in the add requests.
        params.put("requestFrom", "CART");
        if (promocodestore != null) {
            params.put("promoCode", promocodestore);
        } else {
            params.put("promoCode", "");
        }
        JsonArrayRequest req = new JsonArrayRequest(com.android.volley.Request.Method.POST,
                addtocarturl, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        viewcartlist = new ArrayList<>();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject entry = (JSONObject) response.get(i);
                                String code = entry.getString("responseCode");
                                if (code.equals("1")) {
                                    // optJSONArray returns null for a missing list. The count then
                                    // stays 0 and the badge is hidden.
                                    JSONArray itemArray = entry.optJSONArray("itemList");
                                    if (itemArray != null) {
                                        for (int j = 0; j < itemArray.length(); j++) {
                                            JSONObject jsonObject = itemArray.getJSONObject(j);
                                            CartModel cartItem = new CartModel();
                                            cartItem.setCart_Product_Name(jsonObject.getString("prodNarration"));
                                            cartItem.setCart_Product_Price(jsonObject.getString("finalPrice"));
                                            cartItem.setCart_Product_Id(jsonObject.getString("productId"));
                                            cartItem.setCart_Product_Img(jsonObject.getString("packLink"));
                                            cartItem.setCart_Product_Qty(jsonObject.getString("qty"));
                                            cartItem.setCart_Product_packDiscount(jsonObject.getString("packDIscDesc"));
                                            cartItem.setCart_Product_packid(jsonObject.getString("packId"));
                                            cartItem.setCart_Product_coupancode(jsonObject.getString("couponCode"));
                                            cartItem.setCart_Product_prodUnit(jsonObject.getString("prodUnit"));
                                            cartItem.setCart_Product_freqid(jsonObject.getString("frequency"));
                                            cartItem.setCart_Product_freqname(jsonObject.getString("frequencyText"));
                                            viewcartlist.add(cartItem);
                                        }
                                    }
                                    // Same counter update as in addToCart, but based on the list
                                    // read here.
                                    counters = String.valueOf(viewcartlist.size());
                                    session_counter = counters;
                                    session.createCounter(session_counter);
                                    prodcounter = session.usercounter();
                                    if (prodcounter == null || prodcounter.equals("0")) {
                                        MainActivity.cartcounter.setVisibility(View.GONE);
                                        MainActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Toast.makeText(getActivity(), "Your Shopping Cart is Empty", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        MainActivity.cartcounter.setVisibility(View.VISIBLE);
                                        MainActivity.cartcounter.setText(" " + prodcounter + " ");
                                        MainActivity.imageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                                                fm.beginTransaction().replace(R.id.frame_container,
                                                        new MyCart()).addToBackStack(null).commit();
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialogHide();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialogHide();
                    }
                });
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        requestQueue.add(req);
    }

    /**
     * Required by NumberPicker.OnValueChangeListener. Its body is empty.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }

    // Size group start here
    private class SizeAdapter extends BaseAdapter {
        /**
         * Lists the product's sizes with a checkbox, so one can be chosen and its packs opened.
         */
        private Context context;
        private List<ProdSizes> sizes;

        SizeAdapter(Context context, List<ProdSizes> sizes) {
            this.context = context;
            this.sizes = sizes;
        }

        @Override
        public int getCount() {
            // One row per parsed size.
            return sizes.size();
        }

        @Override
        public Object getItem(int position) {
            return sizes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * View holder for the items in the list view.
         */
        class ViewHolder {
            TextView txtproname;
            TextView txtproprice;
            CheckBox radioBtn;
        }

        /**
         * The checkbox currently checked. It starts null, so the first bind of the selected row is
         * treated as the initial selection.
         */
        private CheckBox selected = null;

        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SizeAdapter.ViewHolder holder;
            // Rows are recycled: a new row is inflated only when no old view is handed in. Its
            // holder is kept in the tag.
            if (convertView == null) {
                holder = new SizeAdapter.ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_productsizes, null);
                holder.txtproname = convertView.findViewById(R.id.txtproductsizenames);
                holder.txtproprice = convertView.findViewById(R.id.txtproductsizeprice);
                holder.radioBtn = convertView.findViewById(R.id.productsize_radio);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ProdSizes model = sizes.get(position);
            holder.txtproname.setText(model.getProViews_Size());
            holder.txtproprice.setText("$" + model.getProViews_MinPrice());
            // The label is HTML. fromHtml treats the "\n" as plain whitespace, so name and price
            // appear on one line.
            String sizeLabel = "<font color='black'>" + model.getProViews_Size() + "</font>" + "\n"
                    + "<font color='#37A0D3'>" + " - $" + model.getProViews_MinPrice() + "</font>";
            // The checkbox label shows the size description and its minimum price.
            holder.radioBtn.setText(Html.fromHtml(sizeLabel));

            // Runs only the first time the selected row binds in this adapter. It records the size
            // and rebuilds the five PACK_ lists for it, so the pack dialog opened next matches the
            // highlighted size.
            if (position == mSelectedPosition && selected == null) {
                holder.radioBtn.setChecked(true);
                selected = holder.radioBtn;
                ids = model.getProViews_ID();
                sizenms = model.getProViews_Size();
                selected_size_text.setText(productlist.get(position).getProViews_Size());
                // The lists are cleared in place rather than replaced, so any PackAdapter already
                // holding PACK_NAME and PACK_PRICE sees the new packs.
                PACK_ID.clear();
                PACK_NAME.clear();
                PACK_PRICE.clear();
                PACK_ELSEWHERE.clear();
                PACK_REORDER.clear();
                for (int j = 0; j < productlist.get(position).getProPackModel().size(); j++) {
                    PACK_ID.add(productlist.get(position).getProPackModel().get(j).getProductPack_ID());
                    PACK_NAME.add(productlist.get(position).getProPackModel().get(j).getProductPack_Name());
                    PACK_PRICE.add(productlist.get(position).getProPackModel().get(j).getProductPack_SP());
                    PACK_ELSEWHERE.add(productlist.get(position).getProPackModel().get(j).getProductPack_ElseWhere());
                    PACK_REORDER.add(productlist.get(position).getProPackModel().get(j).getProductPack_ReorderPrice());
                    // Set on every pack pass to the same size description, so it only changes when
                    // the size has at least one pack.
                    proviewid = productlist.get(position).getProViews_Size();
                }
            }

            // Set on every bind because recycled rows keep the checked state of whatever they
            // showed before.
            if (position == mSelectedPosition) {
                holder.radioBtn.setChecked(true);
            } else {
                holder.radioBtn.setChecked(false);
            }
            holder.radioBtn.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    // Unchecks the row checked earlier, then records the tapped row as the new
                    // selection.
                    if (selected != null)
                        selected.setChecked(false);
                    mSelectedPosition = position;
                    // A new size always starts at its first pack.
                    if (mSelectedPositionpack != 0) {
                        mSelectedPositionpack = 0;
                    }
                    holder.radioBtn.setChecked(true);
                    selected = holder.radioBtn;
                    ids = model.getProViews_ID();
                    sizenms = model.getProViews_Size();
                    selected_size_text.setText(productlist.get(position).getProViews_Size());
                    // Rebinds all rows, so only the row at mSelectedPosition stays checked.
                    notifyDataSetChanged();
                    PACK_ID.clear();
                    PACK_NAME.clear();
                    PACK_PRICE.clear();
                    PACK_ELSEWHERE.clear();
                    PACK_REORDER.clear();
                    // Rebuilds the pack lists from the tapped size before the pack dialog opens.
                    for (int j = 0; j < productlist.get(position).getProPackModel().size(); j++) {
                        PACK_ID.add(productlist.get(position).getProPackModel().get(j).getProductPack_ID());
                        PACK_NAME.add(productlist.get(position).getProPackModel().get(j).getProductPack_Name());
                        PACK_PRICE.add(productlist.get(position).getProPackModel().get(j).getProductPack_SP());
                        PACK_ELSEWHERE.add(productlist.get(position).getProPackModel().get(j).getProductPack_ElseWhere());
                        PACK_REORDER.add(productlist.get(position).getProPackModel().get(j).getProductPack_ReorderPrice());
                        proviewid = productlist.get(position).getProViews_Size();
                    }
                    // The picture is reloaded when either the path or the file name is non-empty.
                    // newimgs also feeds the zoom screen.
                    if (!productlist.get(position).getProViews_ImgLoc().equals("") || !productlist.get(position).getProViews_Img().equals("")) {
                        newimgs = productlist.get(position).getProViews_ImgLoc() + productlist.get(position).getProViews_Img();
                        Picasso.get().load(productlist.get(position).getProViews_ImgLoc() + productlist.get(position).getProViews_Img())
                                .error(R.drawable.nopreview).placeholder(R.drawable.progress_animation).into(propic);
                    }

                    // The favourite flag and icon follow the chosen size.
                    isfavs = productlist.get(position).getProViews_isFavoritesProduct();
                    if (productlist.get(position).getProViews_isFavoritesProduct().equals("0")) {
                        favouriteimg.setImageResource(R.drawable.dislike);
                    } else {
                        favouriteimg.setImageResource(R.drawable.like);
                    }
                    // Dismissed before the pack dialog opens, so the user moves straight from
                    // choosing a size to choosing a pack.
                    dialogf.dismiss();

                    // Opens a fresh pack dialog over the PACK_ lists just rebuilt for this size.
                    showPackDialog();
                }
            });
            return convertView;
        }
    }

    /**
     * packNames holds pack names and packItems holds prices, with the same positions as the PACK_
     * lists. A position here indexes PACK_PRICE, PACK_ELSEWHERE, PACK_REORDER and PACK_ID
     * directly, so all of these lists must have the same length.
     */
    public class PackAdapter extends BaseAdapter {
        /**
         * packNames and packItems are the caller's lists, not copies.
         */
        private Context context;
        private List<String> packNames;
        private List<String> packItems;

        PackAdapter(Context context, List<String> packNames, List<String> packItems) {
            this.context = context;
            this.packNames = packNames;
            this.packItems = packItems;
        }

        @Override
        public int getCount() {
            // A null name list gives an empty dialog instead of a crash.
            if (packNames != null) {
                return packNames.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return packNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * View holder for the items in the list view.
         */
        class ViewHolder {
            TextView txtproname;
            TextView txtproprice;
            CheckBox checkpack;
        }

        /**
         * The checkbox currently checked. It starts null, so the first bind of the selected row
         * records its prices.
         */
        private CheckBox selected = null;

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PackAdapter.ViewHolder holder;
            // The same recycle pattern as SizeAdapter, with the holder stored in the view's tag.
            if (convertView == null) {
                holder = new PackAdapter.ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.custom_spinnertwo, null);
                holder.txtproname = convertView.findViewById(R.id.text_main_seentwo);
                holder.txtproprice = convertView.findViewById(R.id.sub_text_seentwo);
                holder.checkpack = convertView.findViewById(R.id.productpack_radio);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txtproname.setText(packNames.get(position));
            holder.txtproprice.setText("$" + packItems.get(position));
            // An HTML label like the one in SizeAdapter. The "\n" shows as a space.
            String packLabel = "<font color='black'>" + packNames.get(position) + "</font>" + "\n"
                    + "<font color='#37A0D3'>" + " - $" + packItems.get(position) + "</font>";
            holder.checkpack.setText(Html.fromHtml(packLabel));

            // The first bind of the selected row records the pack's prices for the quantity,
            // frequency and close handlers. packids is not set here; it changes only when a row is
            // tapped.
            if (position == mSelectedPositionpack && selected == null) {
                holder.checkpack.setChecked(true);
                selected = holder.checkpack;
                // These index PACK_PRICE, PACK_ELSEWHERE and PACK_REORDER at the row's position,
                // so all the PACK_ lists must be the same length.
                packspprice = PACK_PRICE.get(position);
                packelseprice = PACK_ELSEWHERE.get(position);
                packreorderprice = PACK_REORDER.get(position);
                packpriceeclose = packItems.get(position);
                packsizeeclose = packNames.get(position);
                packelseclose = PACK_ELSEWHERE.get(position);
            }

            // Applied on every bind, so recycled rows show the right checked state.
            if (position == mSelectedPositionpack) {
                holder.checkpack.setChecked(true);
            } else {
                holder.checkpack.setChecked(false);
            }
            holder.checkpack.setOnClickListener(new View.OnClickListener() {
                @SuppressLint({"DefaultLocale", "SetTextI18n"})
                @Override
                public void onClick(View v) {
                    // Unchecks the previous row, then records the tapped row as the new selection.
                    if (selected != null) {
                        selected.setChecked(false);
                    }
                    mSelectedPositionpack = position;

                    holder.checkpack.setChecked(true);
                    selected = holder.checkpack;
                    // The label uses the adapter's own name and price lists, for example "2 Pack -
                    // $17.98".
                    selected_pack_text.setText(packNames.get(position) + " - $" + packItems.get(position));
                    // Rebinds all rows so only the tapped position stays checked.
                    notifyDataSetChanged();
                    packspprice = PACK_PRICE.get(position);
                    packelseprice = PACK_ELSEWHERE.get(position);
                    packreorderprice = PACK_REORDER.get(position);
                    packpriceeclose = packItems.get(position);
                    packsizeeclose = packNames.get(position);
                    packelseclose = PACK_ELSEWHERE.get(position);
                    // From now on addToCart and buyNow send this pack's ID.
                    packids = PACK_ID.get(position);
                    // The offer lines come from the tapped pack of the chosen size.
                    ProductPackModel tapped = productlist.get(mSelectedPosition).getProPackModel().get(position);
                    txt1 = tapped.getProductPack_AOfferText1();
                    txt1c = tapped.getProductPack_AOfferText1c();
                    txt2 = tapped.getProductPack_AOfferText2();
                    txt2c = tapped.getProductPack_AOfferText2c();

                    txt11 = tapped.getProductPack_AOfferText11();
                    txt11c = tapped.getProductPack_AOfferText11c();
                    txt22 = tapped.getProductPack_AOfferText22();
                    txt22c = tapped.getProductPack_AOfferText22c();

                    // Rebuilds both offer lines as getProduct does. An unreadable color string
                    // makes parseColor throw, and the pricing and dismissal after it do not run.
                    SpannableStringBuilder cs = new SpannableStringBuilder();
                    SpannableString s1 = new SpannableString(txt1 + " ");
                    s1.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor(txt1c)), 0, txt1.length(), 0);
                    cs.append(s1);
                    SpannableString s2 = new SpannableString(txt2);
                    s2.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor(txt2c)), 0, txt2.length(), 0);
                    cs.append(s2);
                    prooffertext.setText(cs, TextView.BufferType.SPANNABLE);

                    SpannableStringBuilder spanCS = new SpannableStringBuilder();
                    SpannableString cs1 = new SpannableString(txt11 + " ");
                    cs1.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor(txt11c)), 0, txt11.length(), 0);
                    spanCS.append(cs1);
                    SpannableString cs2 = new SpannableString(txt22);
                    cs2.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor(txt22c)), 0, txt22.length(), 0);
                    spanCS.append(cs2);
                    prooffertext1.setText(spanCS, TextView.BufferType.SPANNABLE);

                    // Prices the tapped pack at the current quantity. Example: SP "4.99" with
                    // mulqty 3 gives about 14.97, shown as "$14.97".
                    if (frequencyID.equals("0")) {
                        mulprice = Float.parseFloat(packspprice);
                        if (mulqty <= 1) {
                            mulqty = 1;
                        }
                        total = mulprice * mulqty;
                        // The %n appends a line separator to the price text, as in the other
                        // handlers.
                        packsp.setText("$" + String.format("%.2f%n", total));

                        mulelseprice = Float.parseFloat(packelseprice);
                        totalelse = mulelseprice * mulqty;
                        packelsewhere.setText("$" + String.format("%.2f%n", totalelse));
                    } else {
                        // With a frequency chosen, the reorder price is multiplied instead of the
                        // selling price.
                        mulreorderprice = Float.parseFloat(packreorderprice);
                        if (mulqty <= 1) {
                            mulqty = 1;
                        }
                        total = mulreorderprice * mulqty;
                        packsp.setText("$" + String.format("%.2f%n", total));

                        // The elsewhere price uses the same quantity in both branches.
                        mulelseprice = Float.parseFloat(packelseprice);
                        totalelse = mulelseprice * mulqty;
                        packelsewhere.setText("$" + String.format("%.2f%n", totalelse));
                    }
                    // Closes the pack dialog once the prices and labels have been updated.
                    dialogfpacks.dismiss();
                }
            });
            return convertView;
        }
    }
}
