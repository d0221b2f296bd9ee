/*
 * Shows one product's landing screen. It posts the product and pack ids, reads the JSON reply into
 * a list of sizes that each carry their packs, and fills in the name, prices, images, offer lines,
 * out-of-stock state and suggested products. The user picks a size in a dialog, a pack in the
 * recycler list, a quantity in a picker and an auto-delivery frequency in a chooser. These choices
 * share packspprice, packelseprice, packreorderprice, mulqty, frequencyID and packids, and each
 * change recomputes the shown totals from them. Add to cart, buy now, favourite and notify-me send
 * requests built from that state, and cart replies update the activity's cart badge through the
 * session's counter.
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
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.AutoDelFreq;
import com.obnerix.au.project.model.CartAdd;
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
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Every button and row wired in onCreateView reports to onClick below. The fields that follow hold
 * the state that those taps and the network replies read and overwrite, so a change to one field
 * can alter what several handlers send or show.
 */
public class MasterPLanding extends Fragment implements View.OnClickListener {

    /**
     * Rebuilt each time the size dialog opens, so it always wraps the current productList.
     */
    CustomListAdapterSize adapter;
    /**
     * One entry per size in the latest product reply, in reply order. Entry 0 drives the default
     * labels, images and every price fallback, so it must exist before any price code runs.
     */
    ArrayList<ProdSizes> productList;
    TextView proprice, pronames, proreview, proratecounts, prorateoutoffive, prooffertext, prooffertext1, proextra, prooutofstock;
    Button addtocart;
    String proId, promocodestore;
    ProgressDialog pDialog;
    ImageView propic, offerpic, offerpicright, favouriteimg, isoosimage;

    /**
     * Index of the checked row in the size dialog. It starts at 0 and is kept across dialog
     * openings, so reopening the dialog shows the size last tapped as checked.
     */
    int mSelectedPosition = 0;
    /**
     * Index of the checked row in the pack list. Tapping a size sets it back to 0, because the new
     * pack list starts again at its first row.
     */
    int mSelectedPositionpack = 0;
    /**
     * Quantity last confirmed in qtyShow. The picker limits it to 1..20, and every total on screen
     * is a unit price multiplied by it.
     */
    int mulqty = 1;
    /**
     * "0" means totals use the selling price. Any other id picked in the frequency chooser
     * switches them to the reorder price. The value is also sent as the frequency with add to cart
     * and buy now.
     */
    String frequencyID = "0";

    List<Suggested> suggestedList;
    List<SuggestedItem> suggestedItemList;
    LinearLayout linSuggested;
    TextView packauto, packtype;
    SessionManager session;
    String emailId, phone;
    /**
     * Taken from the last suggested block parsed. It is never reset between replies, so a reply
     * without suggestions keeps the value from an earlier one. "1" shows the suggestions row.
     */
    private String responseCode = "0";
    LinearLayout layHorizontal;
    TextView tvSuggested;

    RelativeLayout proquto;
    /**
     * Frequencies from the auto-delivery reply, in reply order. The chooser lists them through an
     * ArrayAdapter, which shows each item's toString.
     */
    List<AutoDelFreq> autoDelFreqList;

    PackAdapter packAdapter;
    Button buynow, notfyme;


    /**
     * "MyPref" is read once for the stored promo code, and "MyPrefcount" once for the notification
     * count.
     */
    SharedPreferences prefs, prefscount;
    String userid, prodcounter, session_counter;
    /**
     * Endpoint posted by buynow and viewtocart. The action, packID, qty and requestFrom values
     * they send decide which operation the server performs. addToCart reaches the cart through the
     * Retrofit cartAdd call instead.
     */
    final String addToCartUrl = Utils.api + "CartAdd";
    ArrayList<CartModel> cartList, viewCartList;
    String counters;
    /**
     * Search bar toggle state: 1 while the bar is hidden and 2 while it is shown. Only the search
     * icon's listener reads or changes it.
     */
    int counter;
    LinearLayout search_linears;
    EditText searchedt;
    /**
     * Parsed from the session's user id string. A value that is not a whole number makes
     * Long.parseLong throw and stops onCreateView.
     */
    Long userId;
    Dialog dialog;
    NumberPicker np;
    int selnp;
    float total, totalelse;
    float reorderPrice;
    float mulPrice, mulelsePrice;
    String noticounts;
    RecyclerView rvPack;
    /**
     * Parallel lists, all indexed like the rows of the pack list on screen. A pack row tap reads
     * its prices from them by row position, so they must be refilled whenever a different size's
     * packs are shown.
     */
    ArrayList<String> PACK_NAME, PACK_PRICE, PACK_ELSEWHERE, PACK_REORDER, packStrList;
    /**
     * Pack id that add to cart and buy now send. It is set from the first pack of the first size
     * after a reply, from the checked row when the pack list binds, and from the tapped row.
     */
    String packids;
    TextView proqty, packelsewhere, packsp, selected_size_text;
    LinearLayout productdescription;
    String productdescURL;
    LinearLayout productreviews;
    String productreviewURL;
    LinearLayout linPack;
    RelativeLayout selqty, relprosize;
    ArrayList<ProductPackModel> packList;
    String packelseclose;
    String proviewid;
    /**
     * Image address handed to the zoom screen. It is set only when a size is tapped in the size
     * dialog, so before that the zoom screen receives null.
     */
    String newimgs;
    String sizenms, ids;
    /**
     * Favourite flag of the product shown. "0" means not a favourite and any other value means a
     * favourite. It chooses both the heart icon and the action LikeProducts sends.
     */
    String isfavs;
    ArrayList<String> packIds;
    /**
     * Prices and the pack id of the pack row the user last tapped, or of the first pack of the size
     * last tapped. They stay null until then, and the price code falls back to the first pack of
     * the first size.
     */
    String packspprice, packelseprice, packreorderprice, selpropackid;

    //offer text
    String txt1, txt1c, txt2, txt2c, txt11, txt11c, txt22, txt22c;
    LinearLayout notify;
    ArrayList<String> PACK_txt1, PACK_txt2, PACK_txt11, PACK_txt1c, PACK_txt2c, PACK_txt11c, PACK_txt22, PACK_txt22c, PACK_FAV;

    /**
     * Product landing endpoint. getProduct posts userID, productID and packID to it and expects a
     * JSON array with one object per size.
     */
    final String url  = Utils.api + "ProductLanding/ProductLandingGet";
    /**
     * Endpoints for the favourite toggle and the out-of-stock notify request, both posted as JSON
     * objects built from string maps.
     */
    final   String likeUrl = Utils.api + "Favorites/FavoritesSet",notifyUrl=Utils.api + "OOSNotifyMe/Set";


    /**
     * Hides the soft keyboard only when some view in the activity holds focus, because the window
     * token needed to hide it comes from that view.
     */
    private void hideKeyboard() {

        // getCurrentFocus returns null when nothing is focused. In that case nothing is hidden,
        // which is also the no-keyboard case.
        View view = getActivity().getCurrentFocus();
        if (view != null) {

            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Runs after the host activity is created, so a keyboard left open by the previous screen is
     * closed once this screen takes over.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideKeyboard();
    }

    @Nullable
    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it, and the fragment manager adds the returned
        // view.
        View header = inflater.inflate(R.layout.master_landing, container, false);

        search_linears = header.findViewById(R.id.search_linears);
        searchedt = header.findViewById(R.id.search_products_productview);

        notify = header.findViewById(R.id.notify);
        relprosize = header.findViewById(R.id.product_view_sizes);
        // The size row, add to cart, buy now, quantity row, description, reviews, notify button
        // and main picture all route their taps to this fragment's onClick switch.
        relprosize.setOnClickListener(this);

        addtocart = header.findViewById(R.id.btn_addtocart);
        addtocart.setOnClickListener(this);


        buynow = header.findViewById(R.id.btn_buynow);
        buynow.setOnClickListener(this);

        packsp = header.findViewById(R.id.proview_packsp);
        linPack = header.findViewById(R.id.linPack);
        selected_size_text = header.findViewById(R.id.product_view_size);
        rvPack = header.findViewById(R.id.rvPack);
        // The pack list scrolls vertically, one radio row per pack.
        rvPack.setLayoutManager(new LinearLayoutManager(getActivity()));

        packelsewhere = header.findViewById(R.id.proview_elsewhere);
        packtype = header.findViewById(R.id.product_view_packtype);
        packauto = header.findViewById(R.id.product_view_autodel);
        selqty = header.findViewById(R.id.linqty_productview);
        selqty.setOnClickListener(this);
        proqty = header.findViewById(R.id.product_view_qtys);

        proquto = header.findViewById(R.id.linautodel);

        productdescription = header.findViewById(R.id.linprodescription);
        productdescription.setOnClickListener(this);

        productreviews = header.findViewById(R.id.linprodreviews);

        pronames = header.findViewById(R.id.product_view_name);

        proprice = header.findViewById(R.id.product_view_price);
        prorateoutoffive = header.findViewById(R.id.product_view_rateouroffive);
        proreview = header.findViewById(R.id.product_view_reviews);
        proratecounts = header.findViewById(R.id.product_view_ratecounts);
        prooffertext = header.findViewById(R.id.product_view_offertext);
        prooffertext1 = header.findViewById(R.id.product_view_offertext1);
        proextra = header.findViewById(R.id.product_view_extrafive);

        isoosimage = header.findViewById(R.id.isoosimage);
        prooutofstock = header.findViewById(R.id.btn_prooutofstock);
        notfyme = header.findViewById(R.id.btn_notifyme);
        notfyme.setOnClickListener(this);
        isoosimage.setOnClickListener(this);

        propic = header.findViewById(R.id.product_view_pics);
        offerpic = header.findViewById(R.id.product_view_offerpcs);
        offerpicright = header.findViewById(R.id.product_view_offerpcsright);
        ratingimg = header.findViewById(R.id.product_view_rating);
        favouriteimg = header.findViewById(R.id.favourite_img);
        productreviews.setOnClickListener(this);

        layHorizontal = header.findViewById(R.id.layHorizontal);
        tvSuggested = header.findViewById(R.id.tvSuggested);
        linSuggested = header.findViewById(R.id.linSuggested);

        View mainView = header.findViewById(R.id.mainView);
        // The whole product body stays hidden until a reply with at least one size arrives. An
        // empty reply never shows it and goes home instead.
        mainView.setVisibility(View.GONE);

        // getArguments must be non-null with "selproid" set. The id is used for the first request
        // and for the favourite and notify requests.
        proId = getArguments().getString("selproid");

        // With no pack id passed in, "0" is sent as packID. The out-of-stock redirect later uses
        // "-1".
        if (getArguments().getString("selpropackid") != null) {
            selpropackid = getArguments().getString("selpropackid");
        } else {
            selpropackid = "0";

        }

        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // An empty string is stored when no promo code was saved, so the cart requests send ""
        // rather than null in that case.
        promocodestore = prefs.getString("promovalue", "");

        session = new SessionManager(getActivity());
        // A second session object is created only to read the user's id, email, phone and cart
        // counter. The field session is the one used later to store the counter.
        SessionManager sessionManager = new SessionManager(getActivity());
        userid = sessionManager.userID();
        emailId = sessionManager.useremail();
        phone = sessionManager.userphone();
        userId = Long.parseLong(userid);
        prodcounter = sessionManager.usercounter();

        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", null);

        search_linears.setVisibility(View.GONE);

        // The search bar starts hidden, matching the GONE visibility set above.
        counter = 1;
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // imgserach is a static view on MainActivity. Setting its listener here replaces any
        // listener another screen set, so the search toggle acts on this fragment's bar while it
        // is shown.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {
                        // toggleSoftInput flips the keyboard's state, so the same call opens it
                        // here and closes it when the bar is hidden below.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();

                    // The editor listener is attached again on every opening. Each new one
                    // replaces the last, so only one search action is active.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                            // Open the search results when the keyboard's search action is pressed
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword", searchedt.getText().toString());

                                Fragment fragment = new SearchResult();
                                fragment.setArguments(bundle);

                                // The results screen goes on the back stack, so Back returns to
                                // this product.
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

        // One non-cancelable progress dialog serves every request in this fragment. showDialog and
        // hideDialog check isShowing, so overlapping requests neither stack dialogs nor dismiss an
        // absent one.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // The product and the frequency list load in parallel. The frequency chooser only works
        // once its own reply has arrived.
        getProduct(proId);
        getAutoDeliFre();

        propic.setOnClickListener(this);
        return header;
    }

    /*********
     ProductLanding
     *******/

    private void getProduct(String proId) {
        // Nothing is sent and nothing is shown when Utils.isNetConnected reports no connection.
        if (Utils.isNetConnected(getActivity())) {
            showDialog();

            HashMap<String, String> params = new HashMap<>();
            // packID tells the server which pack to favour. It is "0" by default, the caller's
            // pack id, or "-1" after an out-of-stock redirect.
            params.put("userID", userid);
            params.put("productID", proId);
            params.put("packID", selpropackid);

            // Volley posts the map as a JSON object body and expects a JSON array back. Its
            // callbacks run on the main thread, so the views can be touched directly.
            JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @SuppressLint("SetTextI18n")
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onResponse(JSONArray response) {
                            // Both lists start empty for each reply, so sizes from an earlier
                            // reply never mix with the new ones.
                            productList = new ArrayList<>();
                            packIds = new ArrayList<>();
                            try {
                                // Each array element is one size of the product. Its fields are
                                // copied into a ProdSizes model, and getString throws if any
                                // listed key is missing.
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject jsonObject = (JSONObject) response.get(i);

                                    ProdSizes ProdSizes = new ProdSizes();
                                    ProdSizes.setProViews_ID(jsonObject.getString("prodId"));
                                    ProdSizes.setProViews_Name(jsonObject.getString("productTitle"));
                                    ProdSizes.setProViews_Price(jsonObject.getString("productStarting"));
                                    ProdSizes.setProViews_ratings(jsonObject.getString("productRating"));
                                    ProdSizes.setProViews_reviewcount(jsonObject.getString("productReviewCount"));
                                    ProdSizes.setProViews_Reviews(jsonObject.getString("productReviews"));
                                    ProdSizes.setProViews_ImgLoc(jsonObject.getString("packImagePath"));
                                    ProdSizes.setProViews_Img(jsonObject.getString("packImageName"));
                                    ProdSizes.setProViews_Size(jsonObject.getString("packDesc"));
                                    ProdSizes.setProViews_URL(jsonObject.getString("URL"));
                                    ProdSizes.setProViews_reviewurl(jsonObject.getString("reviewURL"));
                                    ProdSizes.setProViews_MinPrice(jsonObject.getString("packMinPrice"));
                                    ProdSizes.setProViews_ratingimg(jsonObject.getString("productReviewsImage"));

                                    ProdSizes.setProViews_Offerimg(jsonObject.getString("pOfferImagePath"));
                                    ProdSizes.setProViews_Offerimgleft(jsonObject.getString("pOfferImage"));
                                    ProdSizes.setProViews_isFavoritesProduct(jsonObject.getString("isFavoritesProduct"));

                                    ProdSizes.setProViews_isoos(jsonObject.getString("IS_OOS"));
                                    ProdSizes.setProViews_isoos_url(jsonObject.getString("oosURL"));
                                    ProdSizes.setProViews_redirectid(jsonObject.getString("redirect_Product_id"));

                                    String pextra= jsonObject.getString("autoOrderText");

                                    // The text is lower-cased before the comparison, so "Set Auto
                                    // Order & Relax!" in any casing hides the extra label. Every
                                    // size overwrites both the label visibility and packauto, so
                                    // the last size's text wins.
                                    if(pextra.toLowerCase().equals("set auto order & relax!")){
                                        proextra.setVisibility(View.GONE);
                                    }else{
                                        proextra.setVisibility(View.VISIBLE);
                                    }

                                     packauto.setText(pextra);



                                    //PACK DETAILS

                                    if (!jsonObject.getString("PackDetails").equals("null")) {

                                        JSONArray packDetarray = jsonObject.getJSONArray("PackDetails");


                                        // These lists are reset for every size that has packs.
                                        // After the loop they are empty until the fill loop below
                                        // adds the first size's packs to them.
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
                                        packStrList = new ArrayList<>();
                                        PACK_PRICE = new ArrayList<>();
                                        PACK_ELSEWHERE = new ArrayList<>();
                                        PACK_REORDER = new ArrayList<>();
                                        PACK_FAV = new ArrayList<>();
                                        packList = new ArrayList<>();
                                        // Each pack's prices and offer texts are copied into a
                                        // ProductPackModel, in the order the reply lists them.
                                        for (int l = 0; l < packDetarray.length(); l++) {
                                            JSONObject packDetobject = packDetarray.getJSONObject(l);
                                            ProductPackModel packModel = new ProductPackModel();

                                            packModel.setProductPack_ID(packDetobject.getString("packID"));
                                            packModel.setProductPack_Name(packDetobject.getString("packSize"));
                                            packModel.setProductPack_SP(packDetobject.getString("packSP"));
                                            packModel.setProductPack_ElseWhere(packDetobject.getString("packElseWherePrice"));
                                            packModel.setProductPack_ReorderPrice(packDetobject.getString("packReorderPrice"));
                                            packModel.setProductPack_PackShippingType(packDetobject.getString("packShippingType"));
                                            packModel.setProductPack_PackDiscDesc(packDetobject.getString("packDiscDesc"));
                                            packModel.setProductPack_AOfferText1(packDetobject.getString("AOfferText1"));
                                            packModel.setProductPack_AOfferText1c(packDetobject.getString("AOfferText1C"));
                                            packModel.setProductPack_AOfferText2(packDetobject.getString("AOfferText2"));
                                            packModel.setProductPack_AOfferText2c(packDetobject.getString("AOfferText2C"));
                                            packModel.setProductPack_AOfferText11(packDetobject.getString("AOfferText11"));
                                            packModel.setProductPack_AOfferText11c(packDetobject.getString("AOfferText11C"));
                                            packModel.setProductPack_AOfferText22(packDetobject.getString("AOfferText22"));
                                            packModel.setProductPack_AOfferText22c(packDetobject.getString("AOfferText22C"));
                                            packList.add(packModel);
                                        }
                                        ProdSizes.setProPackModel(packList);
                                    }

                                    productList.add(ProdSizes);
                                    // packList is pointed back at size 0's packs on every pass. It
                                    // ends as the first size's packs, which the fill loop and the
                                    // default labels below read.
                                    packList = productList.get(0).getProPackModel();

                                    // The pack list is rebound once per size, always to the first
                                    // size's packs, which the labels below show too.
                                    packAdapter = new PackAdapter(getActivity(), packList);
                                    rvPack.setAdapter(packAdapter);
                                    packAdapter.notifyDataSetChanged();


                                    // optJSONArray returns null when the key is missing or is not
                                    // an array, so sizes without suggestions skip this block.
                                    if (jsonObject.optJSONArray("SuggestedProductList") != null) {

                                        JSONArray suggestedarray = jsonObject.getJSONArray("SuggestedProductList");
                                        // Reset for each size that has suggestions, so only the
                                        // last such size's blocks remain.
                                        suggestedList = new ArrayList<>();
                                        for (int m = 0; m < suggestedarray.length(); m++) {
                                            JSONObject suggestedObject = suggestedarray.getJSONObject(m);
                                            Suggested suggested = new Suggested();

                                            suggested.setOfferTitle(suggestedObject.getString("offerTitle"));
                                            suggested.setProductId(suggestedObject.getString("productId"));
                                            suggested.setUtm_source(suggestedObject.getString("utm_source"));
                                            // Every block overwrites responseCode, so the last
                                            // block decides whether the suggestions row is shown.
                                            responseCode = suggestedObject.getString("responseCode");

                                            // The field is replaced for every block, so after the
                                            // loops it holds the items of the last block parsed.
                                            // setSuggestedProduct draws those items.
                                            suggestedItemList = new ArrayList<>();
                                            JSONArray itemarray = suggestedObject.getJSONArray("itemList");

                                            for (int n = 0; n < itemarray.length(); n++) {

                                                JSONObject itemObject = itemarray.getJSONObject(n);
                                                SuggestedItem suggesteditem = new SuggestedItem();

                                                suggesteditem.setProductID(itemObject.getString("productID"));
                                                suggesteditem.setPackID(itemObject.getString("packID"));
                                                suggesteditem.setProductName(itemObject.getString("productName"));
                                                suggesteditem.setProductSP(itemObject.getString("productSP"));
                                                suggesteditem.setProductImage(itemObject.getString("productImage"));
                                                suggesteditem.setProductSale(itemObject.getString("productSale"));
                                                suggesteditem.setProductImageLoc(itemObject.getString("productImageLoc"));

                                                suggesteditem.setPTypeId(itemObject.getString("pTypeId"));
                                                suggesteditem.setPTypeName(itemObject.getString("pTypeName"));
                                                suggesteditem.setPCatID(itemObject.getString("pCatID"));
                                                suggesteditem.setPCatName(itemObject.getString("pCatName"));
                                                suggesteditem.setPBrandID(itemObject.getString("pBrandID"));
                                                suggesteditem.setPBrandName(itemObject.getString("pBrandName"));
                                                suggesteditem.setPRating(itemObject.getString("pRating"));
                                                suggesteditem.setProductRating(itemObject.getString("productRating"));
                                                suggesteditem.setPRatingtext(itemObject.getString("pRatingtext"));
                                                suggesteditem.setPRatingImgName(itemObject.getString("pRatingImgName"));
                                                suggesteditem.setPRatingImgPath(itemObject.getString("pRatingImgPath"));

                                                suggesteditem.setPOfferImage(itemObject.getString("pOfferImage"));

                                                suggesteditem.setPOfferImagePath(itemObject.getString("pOfferImagePath"));


                                                suggesteditem.setPOfferText(itemObject.getString("pOfferText"));
                                                suggesteditem.setPOfferTextLanding(itemObject.getString("pOfferTextLanding"));
                                                suggesteditem.setAOfferText1(itemObject.getString("AOfferText1"));
                                                suggesteditem.setAOfferText1C(itemObject.getString("AOfferText1C"));
                                                suggesteditem.setAOfferText2(itemObject.getString("AOfferText2"));
                                                suggesteditem.setAOfferText2C(itemObject.getString("AOfferText2C"));
                                                suggesteditem.setAOfferText11(itemObject.getString("AOfferText11"));
                                                suggesteditem.setAOfferText11C(itemObject.getString("AOfferText11C"));
                                                suggesteditem.setAOfferText22(itemObject.getString("AOfferText22"));
                                                suggesteditem.setAOfferText22C(itemObject.getString("AOfferText22C"));
                                                suggesteditem.setProductOfferText(itemObject.getString("productOfferText"));

                                                suggestedItemList.add(suggesteditem);
                                                suggested.setSuggestedItemList(suggestedItemList);

                                            }
                                            suggestedList.add(suggested);


                                        }

                                    }


                                }

                                // A reply with no sizes shows a toast and swaps in the home screen
                                // without a back stack entry, so Back does not return to the empty
                                // product.
                                if (productList.size() == 0) {
                                    Toast.makeText(getActivity(), "This Product is not available right now", Toast.LENGTH_SHORT).show();
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).commit();

                                } else {
                                    // The body is found through the activity rather than the
                                    // inflated view, so it must already be attached when the reply
                                    // arrives.
                                    View mainView = getActivity().findViewById(R.id.mainView);
                                    mainView.setVisibility(View.VISIBLE);

                                }
                                // Fills the parallel pack lists from the first size's packs.
                                // Example: two packs with prices "10" and "18" give PACK_PRICE
                                // ["10", "18"], and a tap on row 1 reads "18".
                                for (int m = 0; m < packList.size(); m++) {
                                    // packIds is reset only in the parse loop, so here it gains
                                    // one id per pack of the first size.
                                    packIds.add(packList.get(m).getProductPack_ID());
                                    packStrList.add(packList.get(m).getProductPack_ID());
                                    PACK_NAME.add(packList.get(m).getProductPack_Name());
                                    PACK_PRICE.add(packList.get(m).getProductPack_SP());
                                    PACK_ELSEWHERE.add(packList.get(m).getProductPack_ElseWhere());
                                    PACK_REORDER.add(packList.get(m).getProductPack_ReorderPrice());

                                    PACK_txt1.add(packList.get(m).getProductPack_AOfferText1());
                                    PACK_txt1c.add(packList.get(m).getProductPack_AOfferText1c());
                                    PACK_txt2.add(packList.get(m).getProductPack_AOfferText2());
                                    PACK_txt2c.add(packList.get(m).getProductPack_AOfferText2c());
                                    PACK_txt11.add(packList.get(m).getProductPack_AOfferText11());
                                    PACK_txt11c.add(packList.get(m).getProductPack_AOfferText11c());
                                    PACK_txt22.add(packList.get(m).getProductPack_AOfferText22());
                                    PACK_txt22c.add(packList.get(m).getProductPack_AOfferText22c());

                                    // Each pass overwrites these fields, so after the loop they
                                    // hold the offer texts of the final pack in the list. The
                                    // offer lines built below use those values.
                                    txt1 = packList.get(m).getProductPack_AOfferText1();
                                    txt1c = packList.get(m).getProductPack_AOfferText1c();
                                    txt2 = packList.get(m).getProductPack_AOfferText2();
                                    txt2c = packList.get(m).getProductPack_AOfferText2c();
                                    txt11 = packList.get(m).getProductPack_AOfferText11();
                                    txt11c = packList.get(m).getProductPack_AOfferText11c();
                                    txt22 = packList.get(m).getProductPack_AOfferText22();
                                    txt22c = packList.get(m).getProductPack_AOfferText22c();


                                }

                                // "1" marks the product as out of stock. The size, quantity, pack,
                                // auto-delivery and buying controls are hidden and the notify
                                // block is shown.
                                if (productList.get(0).getProViews_isoos().equalsIgnoreCase("1")) {


                                    relprosize.setVisibility(View.GONE);
                                    selqty.setVisibility(View.GONE);
                                    addtocart.setVisibility(View.GONE);
                                    buynow.setVisibility(View.GONE);
                                    linPack.setVisibility(View.GONE);
                                    proquto.setVisibility(View.GONE);

                                    notify.setVisibility(View.VISIBLE);
                                    // A non-empty out-of-stock image address loads that image. A
                                    // tap on it reloads this screen with the redirect product's
                                    // id.
                                    if (!productList.get(0).getProViews_isoos_url().equals("")) {

                                        revid = productList.get(0).getProViews_redirectid();

                                        Picasso.get().load(productList.get(0).getProViews_isoos_url())
                                                .placeholder(R.drawable.progress_animation)
                                                .error(R.drawable.nopreview)
                                                .into(isoosimage);

                                        isoosimage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // "-1" is sent as packID on the reload, in place of
                                                // a caller's or earlier pack id.
                                                selpropackid = "-1";
                                                // revid is read when the image is tapped, so it uses
                                                // the redirect id from the most recent response.
                                                // proId follows it, so the favourite and notify
                                                // requests act on the product shown.
                                                MasterPLanding.this.proId = revid;
                                                getProduct(revid);
                                            }
                                        });


                                    } else {
                                        // With no image address the image is hidden, so there is
                                        // nothing to tap to redirect.
                                        isoosimage.setVisibility(View.GONE);
                                    }
                                } else {

                                    // In stock: the buying controls come back and the notify block
                                    // is hidden. A reload that changes stock state therefore flips
                                    // the controls in both directions.
                                    relprosize.setVisibility(View.VISIBLE);
                                    selqty.setVisibility(View.VISIBLE);
                                    addtocart.setVisibility(View.VISIBLE);
                                    buynow.setVisibility(View.VISIBLE);
                                    linPack.setVisibility(View.VISIBLE);
                                    proquto.setVisibility(View.VISIBLE);


                                    notify.setVisibility(View.GONE);


                                }

                                SpannableStringBuilder revText = new SpannableStringBuilder();
                                // Builds the first offer line: txt1 in color txt1c, a space, then
                                // txt2 in color txt2c. Each span covers only its own text, not the
                                // added space. Color.parseColor throws on a string it cannot read,
                                // and the outer catch then stops the rest of this fill.
                                SpannableString offertxt1 = new SpannableString(txt1 + " ");

                                offertxt1.setSpan(new ForegroundColorSpan(Color.parseColor(txt1c)), 0, txt1.length(), 0);
                                //Append the colored word to SpannableStringBuilder
                                revText.append(offertxt1);

                                SpannableString offertxt2 = new SpannableString(txt2);

                                offertxt2.setSpan(new ForegroundColorSpan(Color.parseColor(txt2c)), 0, txt2.length(), 0);
                                //Append the colored word to SpannableStringBuilder

                                revText.append(offertxt2);
                                prooffertext.setText(revText, TextView.BufferType.SPANNABLE);

                                SpannableStringBuilder revText1 = new SpannableStringBuilder();
                                // Second offer line, built the same way from txt11 and txt22 with
                                // their colors.
                                SpannableString offertxt11 = new SpannableString(txt11 + " ");

                                offertxt11.setSpan(new ForegroundColorSpan(Color.parseColor(txt11c)), 0, txt11.length(), 0);
                                //Append the colored word to SpannableStringBuilder
                                revText1.append(offertxt11);

                                SpannableString offertxt22 = new SpannableString(txt22);

                                offertxt22.setSpan(new ForegroundColorSpan(Color.parseColor(txt22c)), 0, txt22.length(), 0);
                                //Append the colored word to SpannableStringBuilder

                                revText1.append(offertxt22);
                                prooffertext1.setText(revText1, TextView.BufferType.SPANNABLE);


                                String names = productList.get(0).getProViews_Name();
                                pronames.setText(names);
                                // The starting price is shown as sent, prefixed with "$", and is
                                // not reformatted.
                                String price = "$" + productList.get(0).getProViews_Price();
                                proprice.setText(price);

                                // Example: a reviews value of "4.5" shows as "(4.5/5)".
                                String reviewstr = "(" + productList.get(0).getProViews_Reviews() + "/5)";
                                prorateoutoffive.setText(reviewstr);

                                selected_size_text.setText(productList.get(0).getProViews_Size());

                                // The picture address is the image path followed directly by the
                                // file name. A failed load shows the nopreview drawable.
                                Picasso.get().load(productList.get(0).getProViews_ImgLoc() + productList.get(0).getProViews_Img())
                                        .placeholder(R.drawable.progress_animation)
                                        .error(R.drawable.nopreview)
                                        .into(propic);


                                // An empty address skips the load, so the view keeps whatever
                                // image it had before.
                                if (!productList.get(0).getProViews_Offerimgleft().equals("")) {
                                    Picasso.get().load(productList.get(0).getProViews_Offerimgleft()).error(R.drawable.nopreview).into(offerpic);
                                }

                                if (!productList.get(0).getProViews_ratingimg().equals("")) {
                                    Picasso.get().load(productList.get(0).getProViews_ratingimg()).error(R.drawable.nopreview).into(ratingimg);
                                }

                                if (!productList.get(0).getProViews_Offerimg().equals("")) {
                                    Picasso.get().load(productList.get(0).getProViews_Offerimg()).error(R.drawable.nopreview).into(offerpicright);
                                }

                                isfavs = productList.get(0).getProViews_isFavoritesProduct();

                                // "0" shows the empty heart. Any other value shows the filled one,
                                // matching how LikeProducts picks its action.
                                if (productList.get(0).getProViews_isFavoritesProduct().equals("0")) {
                                    favouriteimg.setImageResource(R.drawable.dislike);
                                } else {
                                    favouriteimg.setImageResource(R.drawable.like);
                                }

                                // Kept for the description and review screens that onClick opens.
                                // They hold the values from the latest reply.
                                productdescURL = productList.get(0).getProViews_URL();

                                productreviewURL = productList.get(0).getProViews_reviewurl();


                                // Reads the first pack of the first size. If that size had no
                                // packs this throws, and the catch leaves the remaining labels
                                // unchanged.
                                packtype.setText(packList.get(0).getProductPack_PackShippingType());

                                // OR keeps the view's existing paint flags and adds the
                                // strike-through for the elsewhere price.
                                packelsewhere.setPaintFlags(packelsewhere.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                packelsewhere.setText("$" + productList.get(0).getProPackModel().get(0).getProductPack_ElseWhere());
                                packsp.setText("$" + productList.get(0).getProPackModel().get(0).getProductPack_SP());

                                // Default pack for the cart requests: the first pack of the first
                                // size, until a size or pack is chosen.
                                packids = productList.get(0).getProPackModel().get(0).getProductPack_ID();

                                proreview.setText("Reviews : " + productList.get(0).getProViews_reviewcount());
                                proratecounts.setText("Ratings : " + productList.get(0).getProViews_ratings());

                                // Only responseCode "1" shows the row. Its title comes from the
                                // first block, while the cards come from the last block's items.
                                if (responseCode.equalsIgnoreCase("1")) {
                                    linSuggested.setVisibility(View.VISIBLE);
                                    tvSuggested.setText(suggestedList.get(0).getOfferTitle());
                                    setSuggestedProduct(suggestedItemList);

                                } else {
                                    linSuggested.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                // Any exception during the fill only prints a stack trace. Views
                                // not reached yet keep their earlier content, and the listener and
                                // dialog code below still run.
                                e.printStackTrace();

                            }

                            // Set after every reply, parsed or not, so the heart works once a
                            // reply has come in. LikeProducts itself checks that isfavs is set.
                            favouriteimg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LikeProducts();
                                }
                            });

                            hideDialog();

                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideDialog();
                        }
                    });

            // 60-second timeout with zero retries, so a slow request fails once and only hides the
            // dialog.
            req.setRetryPolicy(new DefaultRetryPolicy(60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new Volley request queue is created for this request instead of reusing one.
            Volley.newRequestQueue(getActivity()).add(req);
        }
    }

    private void getAutoDeliFre() {
        // Nothing is sent and the frequency chooser stays unwired when there is no connection.
        if (Utils.isNetConnected(getActivity())) {
            showDialog();
            // The reply comes back as a raw body, and its JSON array is parsed by hand below.
            Call call = RetroConfig.api().getAutoDelFreq();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {


                    if (response.body() != null) {
                        try {
                            hideDialog();
                            // string() reads the body, which can be consumed only once, so it is
                            // parsed straight into a JSONArray.
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            autoDelFreqList = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AutoDelFreq autoDelFreq = new AutoDelFreq();
                                autoDelFreq.setFrequencyID(jsonObject.getString("frequencyID"));
                                autoDelFreq.setFrequencyType(jsonObject.getString("frequencyType"));
                                autoDelFreqList.add(autoDelFreq);
                            }

                            ArrayAdapter<AutoDelFreq> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, autoDelFreqList);
                            // The auto-delivery row only opens the chooser after this reply has
                            // arrived. Each new reply replaces the listener and its list.
                            proquto.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new AlertDialog.Builder(getActivity()).setTitle("Select")
                                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                                @SuppressLint({"SetTextI18n", "DefaultLocale"})
                                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                    // The discount text comes from the first size's
                                                    // first pack, held in packList since the product
                                                    // reply, whichever size or pack is checked.
                                                    String packDiscDesc = packList.get(0).getProductPack_PackDiscDesc();

                                                    if(packDiscDesc.toLowerCase().equals("set auto order & relax!")){
                                                         proextra.setVisibility(View.GONE);
                                                    }else{
                                                         proextra.setVisibility(View.VISIBLE);
                                                    }

                                                    AutoDelFreq autoDelFreq = adapter.getItem(i);
                                                    // The picked frequency is kept for the cart requests
                                                    // and decides which price the totals use from now
                                                    // on.
                                                    frequencyID = autoDelFreq.getFrequencyID();
                                                    packauto.setText(autoDelFreq.getFrequencyType());
                                                    proextra.setText(packDiscDesc);

                                                    // Frequency "0" uses the checked pack's selling
                                                    // price, or the first pack's when none has been
                                                    // tapped. Example: price "12.50" with mulqty 1 shows
                                                    // "$12.50" as sent; with mulqty 3 it shows the
                                                    // formatted total "$37.50".
                                                    if (frequencyID.equals("0")) {
                                                        packsp.setText("$" + (packspprice != null ? packspprice : productList.get(0).getProPackModel().get(0).getProductPack_SP()));

                                                        if (packspprice != null) {
                                                            mulPrice = Float.parseFloat(packspprice);
                                                        } else {
                                                            mulPrice = Float.parseFloat(productList.get(0).getProPackModel().get(0).getProductPack_SP());
                                                        }

                                                        // mulqty only goes above 1 when qtyShow's Ok confirms
                                                        // a quantity, and that quantity is kept.
                                                        if (mulqty <= 1) {
                                                            mulqty = 1;
                                                        }

                                                        total = mulPrice * mulqty;
                                                        if (mulqty > 1) {

                                                            // %.2f rounds to two decimals, and %n appends the
                                                            // platform line separator to the text.
                                                            packsp.setText("$" + String.format("%.2f%n", total));

                                                        }

                                                        // The elsewhere price is always multiplied and
                                                        // formatted. Example: "15" with quantity 2 gives
                                                        // "$30.00".
                                                        if (packelseprice != null) {
                                                            mulelsePrice = Float.parseFloat(packelseprice);
                                                        } else {
                                                            mulelsePrice = Float.parseFloat(productList.get(0).getProPackModel().get(0).getProductPack_ElseWhere());
                                                        }
                                                        totalelse = mulelsePrice * mulqty;
                                                        packelsewhere.setText("$" + String.format("%.2f%n", totalelse));

                                                    } else {

                                                        // Other frequencies use the reorder price. This
                                                        // first text is replaced a few lines below by the
                                                        // formatted total for the current quantity.
                                                        packsp.setText("$" + packList.get(0).getProductPack_ReorderPrice());

                                                        if (packreorderprice != null) {
                                                            reorderPrice = Float.parseFloat(packreorderprice);
                                                        } else {
                                                            reorderPrice = Float.parseFloat(productList.get(0).getProPackModel().get(0).getProductPack_ReorderPrice());
                                                        }


                                                        if (mulqty <= 1) {
                                                            mulqty = 1;
                                                        }

                                                        // Example: reorder price "9.99" with quantity 2
                                                        // gives 19.98 and shows "$19.98".
                                                        total = reorderPrice * mulqty;


                                                        packsp.setText("$" + String.format("%.2f%n", total));

                                                        if (packelseprice != null) {
                                                            mulelsePrice = Float.parseFloat(packelseprice);
                                                        } else {
                                                            mulelsePrice = Float.parseFloat(productList.get(0).getProPackModel().get(0).getProductPack_ElseWhere());
                                                        }
                                                        totalelse = mulelsePrice * mulqty;
                                                        packelsewhere.setText("$" + String.format("%.2f%n", totalelse));

                                                    }
                                                    // The chooser is closed by hand after the prices are
                                                    // updated.
                                                    dialogInterface.dismiss();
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

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setSuggestedProduct(final List<SuggestedItem> suggestedItemList) {
        // Earlier cards are removed first, so reloading the product does not duplicate
        // suggestions.
        layHorizontal.removeAllViews();


        // "UTMData" holds the tracking values that a card tap updates before it opens the
        // suggested product.
        SharedPreferences pref = getActivity().getSharedPreferences("UTMData", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        for (int i = 0; i < suggestedItemList.size(); i++) {
            final SuggestedItem suggested = suggestedItemList.get(i);

            // One card per suggested item, placed left to right in layHorizontal with a 20-pixel
            // right margin and a 10-pixel bottom margin.
            final CardView cardView = new CardView(getActivity());
            cardView.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 20, 10);

            // The index is copied into a final local, so each card's listener reads its own item
            // from the list.
            final int finalI = i;

            cardView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View v) {
                    SuggestedItem suggestedItem = suggestedItemList.get(finalI);

                    // The product tag is appended to any existing medium with a ">" separator.
                    // Example: "home" becomes "home>utm_suggested_product_42", and an empty medium
                    // becomes just "utm_suggested_product_42".
                    String medium = pref.getString("utmMedium", "");
                    if (!medium.equals("")) {
                        editor.putString("utmMedium", pref.getString("utmMedium", "") + ">utm_suggested_product_" + suggestedItem.getProductID());
                    } else {
                        editor.putString("utmMedium", "utm_suggested_product_" + suggestedItem.getProductID());
                    }
                    // The campaign value is replaced with today's date as day/month/year, for
                    // example "05/03/2024".
                    editor.putString("utmCampaign", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                    editor.apply();

                    Bundle bundle = new Bundle();
                    bundle.putString("selproid", suggestedItem.getProductID());
                    bundle.putString("selpropackid", suggestedItem.getPackID());

                    // The suggested product opens in ProductLanding with its product and pack ids,
                    // replacing this screen without a back stack entry.
                    Fragment fragment = new ProductLanding();
                    fragment.setArguments(bundle);

                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();

                }
            });

            //LinearLayout
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.removeAllViews();
            // Card content is a fixed 460 by 660 pixels, stacked vertically and centered.
            LinearLayout.LayoutParams childView = new LinearLayout.LayoutParams(
                    460,
                    660);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.setPadding(0, 0, 0, 20);


            //ImageView
            ImageView imageView = new ImageView(getActivity());
            // The picture is a fixed 350 by 350 pixels with 20-pixel margins on every side. FIT_XY
            // stretches the image to fill it.
            LinearLayout.LayoutParams childView1 = new LinearLayout.LayoutParams(
                    350,
                    350);
            childView1.setMargins(20, 20, 20, 20);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            //picasso load image
            Picasso.get().load(suggested.getProductImageLoc() + suggested.getProductImage()).placeholder(R.drawable.progressimg).error(R.drawable.nopreview).into(imageView);
            linearLayout.addView(imageView, childView1);

            //TextView
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams childView2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            childView2.setMargins(0, 15, 0, 0);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            // Product name, at most two lines, ending in an ellipsis when longer.
            textView.setTextSize(14);
            textView.setMaxLines(2);
            textView.setTextColor(getActivity().getResources().getColor(R.color.black));
            textView.setText(suggested.getProductName());
            linearLayout.addView(textView, childView2);

            //TextView
            TextView textView2 = new TextView(getActivity());
            LinearLayout.LayoutParams childView3 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            childView3.setMargins(0, 15, 0, 0);
            textView2.setEllipsize(TextUtils.TruncateAt.END);
            textView2.setGravity(Gravity.CENTER);
            textView2.setTextSize(14);
            textView2.setMaxLines(1);
            // Selling price on one line, prefixed with "$", in a fixed red tone.
            textView2.setTextColor(Color.parseColor("#F15050"));
            textView2.setText("$" + suggested.getProductSP());
            linearLayout.addView(textView2, childView3);

            //TextView OfferText
            String lintTxt1 = "<font color='" + suggested.getAOfferText1C() + "'>" + suggested.getAOfferText1() + "</font>"
                    + " " + "<font color='" + suggested.getAOfferText11C() + "'>" + suggested.getAOfferText11() + "</font>";

            String lintTxt2 = "<font color='" + suggested.getAOfferText2C() + "'>" + suggested.getAOfferText2() + "</font>"
                    + " " + "<font color='" + suggested.getAOfferText22C() + "'>" + suggested.getAOfferText22() + "</font>";

            // The two lines are joined with <br> and rendered through Html.fromHtml, so the
            // reply's text and color values go into the markup as they are.
            String content = lintTxt1 + "<br>" + lintTxt2;

            TextView textView4 = new TextView(getActivity());
            LinearLayout.LayoutParams childView4 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            childView4.setMargins(0, 15, 0, 0);
            textView4.setGravity(Gravity.CENTER);
            textView4.setTextSize(14);
            textView4.setText(Html.fromHtml(content));
            linearLayout.addView(textView4, childView4);


            cardView.addView(linearLayout, childView);

            // The card is added with the margins set above. requestLayout after the loop
            // remeasures the row once with every card in place.
            layHorizontal.addView(cardView, layoutParams);


        }
        layHorizontal.requestLayout();

    }

    /***
     show progress dialog
     */

    private void showDialog() {
        // Shows the dialog only when it is not already showing, so nested requests share one
        // dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }


    /***
     hide progress dialog
     */
    private void hideDialog() {
        // Dismisses only when showing. The first request to finish hides the dialog even if
        // another request is still running.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public void onClick(View view) {


        // Dispatches taps from every view that registered this fragment as its listener in
        // onCreateView.
        switch (view.getId()) {

            case R.id.btn_addtocart:
                addToCart();
                break;

            case R.id.btn_buynow:
                buynow();
                break;
            case R.id.btn_notifyme:
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // The notify dialog uses its own layout, holding an email field and a phone field.
                View subView = inflater.inflate(R.layout.dialog_notify_me, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(subView);
                final EditText etNotifyEmail=subView.findViewById(R.id.etNotifyEmail);
                final EditText etNotifyPhone=subView.findViewById(R.id.etNotifyPhone);

                if(emailId.equals("")){

                    emailId="";

                }
                if(phone.equals("")){

                    phone="";

                }
                // Both fields are prefilled from the session, so a signed-in user can confirm
                // without typing.
                etNotifyEmail.setText(emailId);
                etNotifyPhone.setText(phone);

                // AlertDialog buttons close the dialog after their handler runs, so an empty or
                // invalid email shows a toast and the user must open the dialog again.
                builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (TextUtils.isEmpty(etNotifyEmail.getText().toString())) {
                            Toast.makeText(getActivity(), "Email Required!", Toast.LENGTH_LONG).show();
                        } else   if (!Patterns.EMAIL_ADDRESS.matcher(etNotifyEmail.getText().toString()).matches()) {
                            Toast.makeText(getActivity(), "Please enter a Valid Email Address", Toast.LENGTH_SHORT).show();
                        }else {
                            notifyMe(etNotifyEmail.getText().toString(),etNotifyPhone.getText().toString());

                        }

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;

            case R.id.linprodescription:

                // Opens the description screen with the address from the latest product reply.
                // Back returns here.
                Bundle bundle = new Bundle();
                bundle.putString("desc_url", productdescURL);

                Fragment descFragment = new ProductDescription();
                descFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, descFragment).addToBackStack(null).commit();
                break;

            case R.id.linprodreviews:

                // Opens the review screen with the review address from the latest reply. Back
                // returns here.
                Bundle reviewBundle = new Bundle();
                reviewBundle.putString("review_url", productreviewURL);

                Fragment reviewFragment = new ReviewDescription();
                reviewFragment.setArguments(reviewBundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, reviewFragment).addToBackStack(null).commit();
                break;

            case R.id.linqty_productview:
                qtyShow();
                break;

            case R.id.product_view_pics:

                Bundle bundleimage = new Bundle();
                // newimgs stays null until a size has been tapped in the size dialog.
                bundleimage.putString("imagezoom", newimgs);

                Fragment fragment = new ImageZoomActivity();
                fragment.setArguments(bundleimage);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

                break;

            case R.id.product_view_sizes:
                showSizeDialog();
                break;
        }
    }

    private void showSizeDialog() {

        // A new dialog is built on each opening. The field keeps it so a size row tap can dismiss
        // it.
        dialog = new Dialog(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_main, null);
        ListView listView = customView.findViewById(R.id.custom_list);
        Button closedialog = customView.findViewById(R.id.close_btn_sizelist);

        // The adapter lists productList, so the product reply must have arrived before this dialog
        // can show its rows.
        adapter = new CustomListAdapterSize(getActivity(), productList);
        listView.setAdapter(adapter);

        dialog.setContentView(customView);

        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });
        dialog.show();

    }

    private void qtyShow() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Select the Qty: ");
        // Picker limited to 1..20 without wrapping, starting at the last confirmed quantity.
        np = new NumberPicker(getActivity());
        // Blocking descendant focus keeps the picker's text field from taking keyboard input, so
        // the value changes only by scrolling.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np.setMaxValue(20);
        np.setMinValue(1);
        np.setWrapSelectorWheel(false);
        np.setValue(mulqty);
        alert.setView(np);

        // Read before the dialog is shown, so selnp holds the starting value, not the user's
        // choice.
        selnp = np.getValue();

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            public void onClick(DialogInterface dialog, int whichButton) {

                // Same price rule as the frequency chooser. Example: selling price "10" and a
                // picked quantity of 4 show "$40.00" and store mulqty 4.
                if (frequencyID.equals("0")) {

                    // The quantity label is what add to cart and buy now send as qty.
                    proqty.setText(String.valueOf(np.getValue()));

                    if (packspprice != null) {
                        mulPrice = Float.parseFloat(packspprice);
                    } else {
                        mulPrice = Float.parseFloat(productList.get(0).getProPackModel().get(0).getProductPack_SP());
                    }

                    mulqty = np.getValue();
                    total = mulPrice * mulqty;

                    packsp.setText("$" + String.format("%.2f%n", total));

                    if (packelseprice != null) {
                        mulelsePrice = Float.parseFloat(packelseprice);
                    } else {
                        mulelsePrice = Float.parseFloat(productList.get(0).getProPackModel().get(0).getProductPack_ElseWhere());
                    }
                    totalelse = mulelsePrice * mulqty;
                    packelsewhere.setText("$" + String.format("%.2f%n", totalelse));


                } else {

                    // Reorder path. Example: reorder price "7.50" with quantity 2 shows "$15.00".
                    proqty.setText(String.valueOf(np.getValue()));

                    if (packreorderprice != null) {
                        reorderPrice = Float.parseFloat(packreorderprice);
                    } else {
                        reorderPrice = Float.parseFloat(productList.get(0).getProPackModel().get(0).getProductPack_ReorderPrice());
                    }
                    mulqty = np.getValue();
                    total = reorderPrice * mulqty;


                    packsp.setText("$" + String.format("%.2f%n", total));

                    if (packelseprice != null) {
                        mulelsePrice = Float.parseFloat(packelseprice);
                    } else {
                        mulelsePrice = Float.parseFloat(productList.get(0).getProPackModel().get(0).getProductPack_ElseWhere());
                    }
                    totalelse = mulelsePrice * mulqty;
                    packelsewhere.setText("$" + String.format("%.2f%n", totalelse));

                }

            }
        });
        // Cancel leaves the quantity, mulqty and every price unchanged.
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }

    /*********
     Add to Cart
     *******/
    ImageView ratingimg;

    /**
     * Redirect product id from the latest out-of-stock reply. The out-of-stock image tap reloads
     * this screen with it.
     */
    String revid;

    @TargetApi(19)
    private void addToCart() {
        if (Utils.isNetConnected(getActivity())) {
            showDialog();
            // A null promo code is sent as an empty string.
            if (promocodestore == null) {
                promocodestore = "";
            }

            String qty = "1";

            // An empty quantity label sends "1". Otherwise the label is sent as it stands.
            if (!Objects.equals(proqty.getText().toString(), "")) {
                qty = proqty.getText().toString();

            }

            // The arguments are the same values, in the same order, that buynow puts in its map:
            // user id, action "1", empty coupon, frequency, pack id, quantity, "LANDING" and the
            // promo code.
            Call call = RetroConfig.api().cartAdd(new CartAdd(userid,
                    "1", "", frequencyID,
                    packids,
                    qty, "LANDING",
                    promocodestore));
            call.enqueue(new Callback<ResponseBody>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                    // A reply without a body skips all parsing and only hides the dialog.
                    if (response.body() != null) {

                        cartList = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().string());

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Only objects with responseCode "1" rebuild the cart list and the
                                // badge. Other objects are skipped without a message.
                                if (jsonObject.getString("responseCode").equals("1")) {


                                    JSONArray itemArray = jsonObject.optJSONArray("itemList");

                                    // With no item list the badge is hidden and the stored count
                                    // becomes "0".
                                    if (itemArray != null) {

                                        for (int j = 0; j < itemArray.length(); j++) {
                                            JSONObject itemObject = itemArray.getJSONObject(j);
                                            CartModel cartItem = new CartModel();
                                            cartItem.setCart_Product_Name(itemObject.getString("prodNarration"));
                                            cartItem.setCart_Product_Price(itemObject.getString("finalPrice"));
                                            cartItem.setCart_Product_Id(itemObject.getString("productId"));
                                            cartItem.setCart_Product_Img(itemObject.getString("packLink"));
                                            cartItem.setCart_Product_Qty(itemObject.getString("qty"));
                                            cartItem.setCart_Product_packid(itemObject.getString("packId"));
                                            cartItem.setCart_Product_packDiscount(itemObject.getString("packDIscDesc"));
                                            cartItem.setCart_Product_coupancode(itemObject.getString("couponCode"));
                                            cartItem.setCart_Product_prodUnit(itemObject.getString("prodUnit"));
                                            cartItem.setCart_Product_freqid(itemObject.getString("frequency"));
                                            cartItem.setCart_Product_freqname(itemObject.getString("frequencyText"));
                                            cartItem.setCart_Product_sellingPrice(itemObject.getString("sellingPrice"));

                                            cartList.add(cartItem);
                                        }

                                    } else {
                                        MainActivity.cartcounter.setVisibility(View.GONE);
                                    }

                                    // The count is the number of items parsed. It is stored
                                    // through the session and read back, so the badge shows what
                                    // the session now holds.
                                    counters = String.valueOf(cartList.size());
                                    session_counter = counters;
                                    session.createCounter(session_counter);

                                    prodcounter = session.usercounter();

                                    // A count other than "0" shows the badge, padded with spaces,
                                    // and makes the cart icon open the cart. Otherwise the icon
                                    // only shows an empty-cart toast.
                                    if (prodcounter != null && !prodcounter.equals("0")) {
                                        MainActivity.cartcounter.setVisibility(View.VISIBLE);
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


                                    Toast.makeText(getActivity(), "ProductModel Added Successfully", Toast.LENGTH_SHORT).show();
                                    // After the add succeeds, the whole cart is read again through
                                    // viewtocart so the badge matches the server's count.
                                    viewtocart();
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    hideDialog();

                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    hideDialog();
                }
            });

        }

    }

    private void buynow() {
        // Nothing is sent and the screen stays as is when there is no connection.
        if (Utils.isNetConnected(getActivity())) {
            showDialog();

            HashMap<String, String> params = new HashMap<>();
            params.put("userID", userid);
            // Sends the same values as addToCart, but through Volley to addToCartUrl, and then
            // opens the cart screen.
            params.put("action", "1");
            params.put("couponCode", "");
            params.put("frequency", frequencyID);
            params.put("packID", packids);
            // An empty quantity label sends "1", as in addToCart.
            if (proqty.getText().toString().equals("")) {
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

            JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, addToCartUrl, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            cartList = new ArrayList<>();
                            try {
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject jsonObject = (JSONObject) response.get(i);


                                    if (jsonObject.getString("responseCode").equals("1")) {


                                        // getJSONArray throws when itemList is missing. The catch
                                        // then skips the cart navigation below.
                                        JSONArray jsonArray = jsonObject.getJSONArray("itemList");

                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject itemObject = jsonArray.getJSONObject(j);
                                            CartModel cartItem = new CartModel();
                                            cartItem.setCart_Product_Name(itemObject.getString("prodNarration"));
                                            cartItem.setCart_Product_Price(itemObject.getString("finalPrice"));
                                            cartItem.setCart_Product_Id(itemObject.getString("productId"));
                                            cartItem.setCart_Product_Img(itemObject.getString("packLink"));
                                            cartItem.setCart_Product_Qty(itemObject.getString("qty"));
                                            cartItem.setCart_Product_packid(itemObject.getString("packId"));
                                            cartItem.setCart_Product_packDiscount(itemObject.getString("packDIscDesc"));
                                            cartItem.setCart_Product_coupancode(itemObject.getString("couponCode"));
                                            cartItem.setCart_Product_prodUnit(itemObject.getString("prodUnit"));
                                            cartItem.setCart_Product_freqid(itemObject.getString("frequency"));
                                            cartItem.setCart_Product_freqname(itemObject.getString("frequencyText"));
                                            cartItem.setCart_Product_sellingPrice(itemObject.getString("sellingPrice"));

                                            cartList.add(cartItem);
                                        }

                                        // The count is stored through the session only. The badge
                                        // is left as it was.
                                        counters = String.valueOf(cartList.size());
                                        session_counter = counters;
                                        session.createCounter(session_counter);

                                    }

                                }
                                // Runs after the loop whatever the response codes were, provided
                                // no JSON error was thrown. The cart screen goes on the back
                                // stack.
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyCart()).addToBackStack(null).commit();
                            } catch (JSONException e) {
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
                    });

            req.setRetryPolicy(new DefaultRetryPolicy(60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(getActivity()).add(req);
        }

    }

    /*********
     Product Like
     *******/
    private void LikeProducts() {
        // isfavs stays null until a product response has been read that far.
        if (Utils.isNetConnected(getActivity()) && isfavs != null) {
            showDialog();

            HashMap<String, String> params = new HashMap<>();
            params.put("userID", userid);
            // The request uses proId, which the out-of-stock redirect replaces, so it acts on the
            // product currently shown.
            params.put("productID", proId);

            // isfavs "0" sends action "1", and any other value sends "2". The toasts below use the
            // same split.
            if (isfavs.equals("0")) {
                params.put("action", "1");
            } else {
                params.put("action", "2");
            }

            JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, likeUrl, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {

                                // For each reply element a toast is shown and the product is
                                // reloaded. The reload refreshes isfavs and the heart icon.
                                for (int i = 0; i < response.length(); i++) {

                                    String ProductName = "";
                                    if (productList != null) {
                                        ProductName = productList.get(0).getProViews_Name();
                                    }
                                    // isfavs still holds the value from before the toggle here,
                                    // because the reload below answers later.
                                    if (isfavs.equalsIgnoreCase("0")) {

                                        Toast.makeText(getActivity(), ProductName + " Added to Favourite", Toast.LENGTH_SHORT).show();

                                    } else {

                                        Toast.makeText(getActivity(), ProductName + " Removed from Favourites", Toast.LENGTH_SHORT).show();

                                    }

                                    getProduct(proId);
                                }

                            } catch (Exception e) {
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
                    });

            req.setRetryPolicy(new DefaultRetryPolicy(60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(getActivity()).add(req);
        }
    }

    /*********
     Product NotifyMe
     *******/
    private void notifyMe(String email,String ph) {
        if (Utils.isNetConnected(getActivity())) {
            showDialog();

            HashMap<String, String> params = new HashMap<>();

            // The email and phone come from the notify dialog. productID is the product currently
            // shown.
            params.put("userID", userid);
            params.put("productID",proId);
            params.put("Email", email);
            params.put("oosContactNo", ph);

            JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, notifyUrl, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            try {

                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject jsonObject = (JSONObject) response.get(i);
                                    String responseMsg = jsonObject.getString("responseMsg");

                                    // responseCode "0" shows the server's message and stays. Any
                                    // other code shows it and opens the home screen, with Back
                                    // returning here.
                                    if (jsonObject.getString("responseCode").equals("0")) {
                                        Toast.makeText(getActivity(), responseMsg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), responseMsg, Toast.LENGTH_SHORT).show();
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).addToBackStack(null).commit();
                                    }


                                }

                            } catch (JSONException e) {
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
                    });

            req.setRetryPolicy(new DefaultRetryPolicy(60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(getActivity()).add(req);
        }
    }

    /*********
     View Cart
     *****/
    private void viewtocart() {
        if (Utils.isNetConnected(getActivity())) {
            // Posts action "0" with pack, quantity and frequency "0" and requestFrom "CART", then
            // uses the reply only to recount the cart.
            showDialog();

            HashMap<String, String> params = new HashMap<>();
            params.put("userID", userid);
            params.put("action", "0");
            params.put("couponCode", "");
            params.put("frequency", "0");
            params.put("packID", "0");
            params.put("qty", "0");
            params.put("requestFrom", "CART");
            if (promocodestore != null) {
                params.put("promoCode", promocodestore);
            } else {
                params.put("promoCode", "");
            }
            JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, addToCartUrl, new JSONObject(params),

                    new Response.Listener<JSONArray>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onResponse(JSONArray response) {
                            viewCartList = new ArrayList<>();
                            try {
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject jsonObject = (JSONObject) response.get(i);

                                    if (jsonObject.getString("responseCode").equals("1")) {

                                        // A missing item list counts as an empty cart: the stored
                                        // count becomes "0" and the badge is hidden.
                                        JSONArray jsonArray = jsonObject.optJSONArray("itemList");
                                        if (jsonArray != null) {
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                JSONObject itemObject = jsonArray.getJSONObject(j);
                                                CartModel cartItem = new CartModel();
                                                cartItem.setCart_Product_Name(itemObject.getString("prodNarration"));
                                                cartItem.setCart_Product_Price(itemObject.getString("finalPrice"));
                                                cartItem.setCart_Product_Id(itemObject.getString("productId"));
                                                cartItem.setCart_Product_Img(itemObject.getString("packLink"));
                                                cartItem.setCart_Product_Qty(itemObject.getString("qty"));
                                                cartItem.setCart_Product_packDiscount(itemObject.getString("packDIscDesc"));
                                                cartItem.setCart_Product_packid(itemObject.getString("packId"));
                                                cartItem.setCart_Product_coupancode(itemObject.getString("couponCode"));
                                                cartItem.setCart_Product_prodUnit(itemObject.getString("prodUnit"));
                                                cartItem.setCart_Product_freqid(itemObject.getString("frequency"));
                                                cartItem.setCart_Product_freqname(itemObject.getString("frequencyText"));
                                                cartItem.setCart_Product_sellingPrice(itemObject.getString("sellingPrice"));

                                                viewCartList.add(cartItem);
                                            }
                                        }

                                        // Same badge rule as addToCart: the count is stored, read
                                        // back, and drives both the badge and what the cart icon
                                        // does.
                                        counters = String.valueOf(viewCartList.size());
                                        session_counter = counters;
                                        session.createCounter(session_counter);

                                        prodcounter = session.usercounter();

                                        if (prodcounter != null && !prodcounter.equals("0")) {
                                            MainActivity.cartcounter.setVisibility(View.VISIBLE);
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

                            } catch (JSONException e) {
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

                    });

            req.setRetryPolicy(new DefaultRetryPolicy(60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(getActivity()).add(req);
        }
    }


    /** /// CustomListAdapterSize*/

    private class CustomListAdapterSize extends BaseAdapter {
        /**
         * Lists the product's sizes as check rows and applies the tapped size to the main screen.
         */
        private Context context;
        private List<ProdSizes> sizes;

        /**
         * Checkbox of the row last marked checked. A tap unchecks it directly, before the list is
         * redrawn.
         */
        private CheckBox selected = null;

        CustomListAdapterSize(Context context, List<ProdSizes> sizes) {
            this.context = context;
            this.sizes = sizes;
        }

        @Override
        public int getCount() {
            return sizes.size();
        }

        @Override
        public Object getItem(int location) {
            return sizes.get(location);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, matching the indexes used into productList.
            return position;
        }

        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            if (convertView == null) {
                // Rows are inflated once and reused. The holder saves the lookups on each rebind.
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_productsizes, null);
                holder = new ViewHolder();
                holder.txtproname = convertView.findViewById(R.id.txtproductsizenames);
                holder.txtproprice = convertView.findViewById(R.id.txtproductsizeprice);
                holder.radioBtn = convertView.findViewById(R.id.productsize_radio);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ProdSizes model = sizes.get(position);
            holder.txtproname.setText(model.getProViews_Size());
            // Example: a size with minimum price "5.99" shows "$5.99" beside its name.
            holder.txtproprice.setText("$" + model.getProViews_MinPrice());

            // The check row's own label combines the size name with the minimum price, colored
            // through font tags rendered by Html.fromHtml.
            String sizeLabel = "<font color='black'>" + model.getProViews_Size() + "</font>" + "\n"
                    + "<font color='#37A0D3'>" + " - $" + model.getProViews_MinPrice() + "</font>";


            holder.radioBtn.setText(Html.fromHtml(sizeLabel));

            // On the first bind of the selected row, its checkbox is remembered so the first tap
            // can uncheck it.
            if (position == mSelectedPosition && selected == null) {

                holder.radioBtn.setChecked(true);
                selected = holder.radioBtn;
            }
            // Each bind sets the checked state from mSelectedPosition, so a reused row never keeps
            // another position's state.
            if (position == mSelectedPosition) {
                holder.radioBtn.setChecked(true);
            } else {
                holder.radioBtn.setChecked(false);
            }

            holder.radioBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selected != null) {
                        selected.setChecked(false);
                    }

                    mSelectedPosition = position;
                    // A different size starts again at its first pack.
                    if (mSelectedPositionpack != 0) {
                        mSelectedPositionpack = 0;
                    }

                    holder.radioBtn.setChecked(true);
                    selected = holder.radioBtn;
                    ids = model.getProViews_ID();
                    sizenms = model.getProViews_Size();

                    // The size label on the main screen shows the tapped size.
                    selected_size_text.setText(productList.get(position).getProViews_Size());


                    notifyDataSetChanged();

                    // A new pack adapter starts with no checked row, so the row it binds first
                    // becomes checked.
                    packAdapter = new PackAdapter(context, model.getProPackModel());
                    rvPack.setAdapter(packAdapter);
                    packAdapter.notifyDataSetChanged();


                    // The parallel lists are rebuilt for the tapped size so pack row positions
                    // match them. packIds and the offer text lists are left as they were.
                    packStrList.clear();
                    PACK_NAME.clear();
                    PACK_PRICE.clear();
                    PACK_ELSEWHERE.clear();
                    PACK_REORDER.clear();

                    for (int k = 0; k < productList.get(position).getProPackModel().size(); k++) {
                        // Leaves packids at the size's last pack. When the new pack list binds its
                        // checked row, it sets packids to that row's pack.
                        packids = productList.get(position).getProPackModel().get(k).getProductPack_ID();
                        packStrList.add(productList.get(position).getProPackModel().get(k).getProductPack_ID());
                        PACK_NAME.add(productList.get(position).getProPackModel().get(k).getProductPack_Name());
                        PACK_PRICE.add(productList.get(position).getProPackModel().get(k).getProductPack_SP());
                        PACK_ELSEWHERE.add(productList.get(position).getProPackModel().get(k).getProductPack_ElseWhere());
                        PACK_REORDER.add(productList.get(position).getProPackModel().get(k).getProductPack_ReorderPrice());

                        proviewid = productList.get(position).getProViews_Size();
                    }
                    // The pack choice went back to this size's first pack, so its prices are used.
                    packspprice = PACK_PRICE.get(0);
                    packelseprice = PACK_ELSEWHERE.get(0);
                    packreorderprice = PACK_REORDER.get(0);


                    // The picture is reloaded when either the path or the file name is non-empty.
                    // newimgs is set from both, for the zoom screen.
                    if (!productList.get(position).getProViews_ImgLoc().equals("") || !productList.get(position).getProViews_Img().equals("")) {

                        newimgs = productList.get(position).getProViews_ImgLoc() + productList.get(position).getProViews_Img();

                        Picasso.get().load(productList.get(position).getProViews_ImgLoc() + productList.get(position).getProViews_Img())
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .into(propic);
                    }


                    // Each size carries its own favourite flag, so the heart and the next toggle
                    // follow the tapped size.
                    isfavs = productList.get(position).getProViews_isFavoritesProduct();

                    if (productList.get(position).getProViews_isFavoritesProduct().equals("0")) {
                        favouriteimg.setImageResource(R.drawable.dislike);
                    } else {
                        favouriteimg.setImageResource(R.drawable.like);
                    }
                    // The dialog closes as soon as a size is tapped.
                    dialog.dismiss();
                }

            });
            return convertView;
        }

        class ViewHolder {
            CheckBox radioBtn;
            TextView txtproname, txtproprice;
        }

    }


    /**
     * Shows one radio row per pack of a size and applies a tapped pack's prices and offer texts to
     * the main screen.
     */
    class PackAdapter extends RecyclerView.Adapter<PackAdapter.Holder> {

        private Context context;
        /**
         * Radio button of the row checked last. It is null until the first bind, which is how the
         * first bound row is chosen.
         */
        private RadioButton selected = null;
        private List<ProductPackModel> packList;

        PackAdapter(Context context, List<ProductPackModel> packList) {

            this.context = context;
            this.packList = packList;

        }

        @NonNull
        @Override
        public PackAdapter.Holder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {

            return new PackAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.row_pack, viewGroup, false));

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final PackAdapter.Holder holder, @SuppressLint("RecyclerView") final int position) {

            final ProductPackModel model = packList.get(position);

            // Label example: a pack "500 g" priced "4.20" shows "500 g - $4.20", with the name in
            // black and the price in red.
            String packLabel = "<font color='black'>" + model.getProductPack_Name() + "</font>"
                    + "<font color='red'>" + " - $" + model.getProductPack_SP() + "</font>";

            holder.rdPack.setText(Html.fromHtml(packLabel));

            // Only the checked row sets packids, so a rebind keeps the tapped pack.
            if (position == mSelectedPositionpack) {
                packids = model.getProductPack_ID();
            }

            // The first row bound after the adapter is created becomes checked and sets the
            // checked index.
            if (selected == null) {
                mSelectedPositionpack = position;
                holder.rdPack.setChecked(true);
                selected = holder.rdPack;
            }


            holder.rdPack.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onClick(View v) {

                    // The old row is unchecked directly, because only one radio button in the list
                    // should stay checked.
                    if (selected != null) {
                        selected.setChecked(false);
                    }
                    mSelectedPositionpack = position;
                    holder.rdPack.setChecked(true);
                    selected = holder.rdPack;

                    // notifyDataSetChanged rebinds the rows, so the checked row writes packids
                    // again.
                    notifyDataSetChanged();
                    // Prices are read from the parallel lists by row position, so those lists must
                    // hold the packs this adapter shows.
                    packspprice = PACK_PRICE.get(position);
                    packelseprice = PACK_ELSEWHERE.get(position);
                    packreorderprice = PACK_REORDER.get(position);
                    packelseclose = PACK_ELSEWHERE.get(position);

                    packids = packStrList.get(position);

                    // The offer lines show the tapped pack's texts.
                    txt1 = model.getProductPack_AOfferText1();
                    txt1c = model.getProductPack_AOfferText1c();
                    txt2 = model.getProductPack_AOfferText2();
                    txt2c = model.getProductPack_AOfferText2c();
                    txt11 = model.getProductPack_AOfferText11();
                    txt11c = model.getProductPack_AOfferText11c();

                    txt22 = model.getProductPack_AOfferText22();
                    txt22c = model.getProductPack_AOfferText22c();

                    SpannableStringBuilder revText = new SpannableStringBuilder();
                    SpannableString offertxt1 = new SpannableString(txt1 + " ");

                    offertxt1.setSpan(new ForegroundColorSpan(Color.parseColor(txt1c)), 0, txt1.length(), 0);
                    //Append the colored word to SpannableStringBuilder
                    revText.append(offertxt1);

                    SpannableString offertxt2 = new SpannableString(txt2);

                    offertxt2.setSpan(new ForegroundColorSpan(Color.parseColor(txt2c)), 0, txt2.length(), 0);
                    //Append the colored word to SpannableStringBuilder

                    revText.append(offertxt2);
                    prooffertext.setText(revText, TextView.BufferType.SPANNABLE);

                    SpannableStringBuilder revText1 = new SpannableStringBuilder();
                    SpannableString offertxt11 = new SpannableString(txt11 + " ");

                    offertxt11.setSpan(new ForegroundColorSpan(Color.parseColor(txt11c)), 0, txt11.length(), 0);
                    //Append the colored word to SpannableStringBuilder
                    revText1.append(offertxt11);

                    SpannableString offertxt22 = new SpannableString(txt22);

                    offertxt22.setSpan(new ForegroundColorSpan(Color.parseColor(txt22c)), 0, txt22.length(), 0);
                    //Append the colored word to SpannableStringBuilder

                    revText1.append(offertxt22);
                    prooffertext1.setText(revText1, TextView.BufferType.SPANNABLE);


                    // Same price rule as the chooser and the picker. Example: selling price "6"
                    // with mulqty 3 shows "$18.00", and an elsewhere price "8" shows "$24.00".
                    if (frequencyID.equals("0")) {

                        mulPrice = Float.parseFloat(packspprice);


                        // Same quantity rule as the frequency chooser. A quantity of 1 or less
                        // stays 1; otherwise the quantity last confirmed in qtyShow is kept.
                        if (mulqty <= 1) {
                            mulqty = 1;
                        }

                        total = mulPrice * mulqty;

                        packsp.setText("$" + String.format("%.2f%n", total));

                        mulelsePrice = Float.parseFloat(packelseprice);
                        totalelse = mulelsePrice * mulqty;
                        packelsewhere.setText("$" + String.format("%.2f%n", totalelse));


                    } else {

                        // Reorder path. Example: reorder price "5" with mulqty 2 shows "$10.00".
                        reorderPrice = Float.parseFloat(packreorderprice);

                        if (mulqty <= 1) {
                            mulqty = 1;
                        }


                        total = reorderPrice * mulqty;

                        packsp.setText("$" + String.format("%.2f%n", total));

                        mulelsePrice = Float.parseFloat(packelseprice);
                        totalelse = mulelsePrice * mulqty;
                        packelsewhere.setText("$" + String.format("%.2f%n", totalelse));

                    }


                }
            });


        }

        @Override
        public int getItemCount() {
            // Row count follows the list this adapter was given, which is one size's packs.
            return packList.size();
        }

        /**
         * Holds the row's single radio button, looked up once when the row is created.
         */
        class Holder extends RecyclerView.ViewHolder {

            RadioButton rdPack;

            Holder(@NonNull View itemView) {
                super(itemView);
                rdPack = itemView.findViewById(R.id.rdPack);
            }

        }

    }

}
