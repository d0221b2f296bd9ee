/*
 * Shows a list of products fetched from a server endpoint that is chosen by the "Type" argument,
 * and lets the user search or open a product. onCreateView reads the user ID from the session,
 * wires the views and the shared search icon, picks the URL and calls getData. getData posts the
 * user ID, plus a product ID for brands, through Volley and parses the JSON array into offersList.
 * It then sets the banner and title and attaches an OfferAdapter to the list. Tapping a row
 * replaces this fragment with ProductLanding, and a search submits to SearchResult; both go on the
 * back stack.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obnerix.au.project.model.OfferListModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the list's item click listener in onCreateView, so row taps arrive in
 * onItemClick below.
 */
public class OffersMix extends Fragment implements AdapterView.OnItemClickListener {
    ListView listview;

    ProgressDialog pDialog;
    /**
     * Rebuilt from scratch on every successful response and handed by reference to the adapter.
     */
    ArrayList<OfferListModel> offersList;
    OfferAdapter adapter;
    /**
     * url stays empty unless "Type" matches a known value; userid is read from SessionManager in
     * onCreateView before any request is made.
     */
    String url = "", userid;
    /**
     * Remains null for every type except Brand, and getData leaves "productID" out of the request
     * body while it is null.
     */
    String productId = null;
    TextView offertxt;
    LinearLayout search_linears;
    EditText searchedt;
    ImageView imgBanner;
    /**
     * Tracks the search bar: 1 means hidden and 2 means shown, flipped by each tap on the search
     * icon.
     */
    int counter;
    /**
     * Overwritten for each element of the response array, so after parsing they hold the last
     * element's values.
     */
    String searchstatus, searchresult;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // If a view still has focus when the activity is ready, the soft keyboard is hidden;
        // requireNonNull throws if the fragment is no longer attached to an activity.
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.listview_offerlist, container, false);
        SessionManager sm = new SessionManager(getActivity());
        userid = sm.userID();

        offertxt = rootView.findViewById(R.id.offertitle);
        search_linears = rootView.findViewById(R.id.search_linears);
        searchedt = rootView.findViewById(R.id.search_products_offerlist);
        imgBanner = rootView.findViewById(R.id.imgBanner);
        // The bar starts hidden, which matches counter starting at 1.
        search_linears.setVisibility(View.GONE);
        counter = 1;


        // imgserach is a static view on MainActivity, so each newly created view of this fragment
        // replaces the click listener and the latest instance handles the taps.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentActivity activity = getActivity();
                Objects.requireNonNull(activity);
                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                // The first tap shows the bar and the next hides it. toggleSoftInput is called in
                // both branches, so the keyboard opens with the bar and closes with it while the
                // two stay in step.
                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (mgr != null) {
                        mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }

                    searchedt.requestFocus();
                    // Installed again each time the bar opens, replacing the previous listener on
                    // the same EditText.
                    searchedt.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the keyboard's search action navigates; returning false for
                            // other actions leaves their default handling in place.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH
                            ) {
                                Bundle bundle = new Bundle();
                                // The current text goes to SearchResult under "search_keyword",
                                // including an empty string if nothing was typed.
                                bundle.putString("search_keyword", searchedt.getText().toString());
                                SearchResult searchResult = new SearchResult();
                                searchResult.setArguments(bundle);

                                // addToBackStack lets Back return to this list.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, searchResult).addToBackStack(null)
                                        .commit();
                                return true;
                            }

                            return false;
                        }
                    });
                } else {
                    search_linears.setVisibility(View.GONE);
                    counter = 1;
                    if (mgr != null) {
                        mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });

        listview = rootView.findViewById(R.id.listview_offrslist);
        listview.setOnItemClickListener(this);

        // Created before getData runs below, because showDialog and hideDialog use it; it is not
        // cancelable, so it stays up until a response or an error dismisses it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);


        final Bundle bundle = getArguments();
        if (bundle != null) {


            // A missing or unknown type sends no request and leaves the list empty. Matching
            // ignores case, so "deal" and "Deal" both load the day's deals endpoint.
            String offerType=bundle.getString("Type");
            if(offerType !=null) {
                if (offerType.equalsIgnoreCase("Offer")) {
                    url = Utils.api + "Offer";
                    getData(url, productId);
                } else if (offerType.equalsIgnoreCase("Deal")) {
                    url = Utils.api + "dealoftheday";
                    getData(url, productId);
                } else if (offerType.equalsIgnoreCase("Brand")) {
                    // Brand is the only type that reads "productId" from the arguments, so only
                    // brand requests carry a product ID.
                    productId = bundle.getString("productId");
                    url = Utils.api + "brand";
                    getData(url, productId);
                } else if (offerType.equalsIgnoreCase("Search")) {
                    url = Utils.api + "searchNotification";
                    getData(url, productId);
                } else if (offerType.equalsIgnoreCase("VetLine")) {
                    url = Utils.api + "expectedProducts/topVetLine";
                    getData(url, productId);
                } else if (offerType.equalsIgnoreCase("FoodLine")) {
                    url = Utils.api + "expectedProducts/topFoodLine";
                    getData(url, productId);
                }
            }
        }
        return rootView;
    }

    //Adapter
    public class OfferAdapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater;
        private List<OfferListModel> products;

        OfferAdapter(Activity activity, List<OfferListModel> products) {
            this.activity = activity;
            this.products = products;
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int location) {
            return products.get(location);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID; no stable IDs come from the data.
            return position;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The inflater is fetched once from the activity on the first getView call and then
            // reused.
            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = convertView;
            // Recycled rows reuse convertView, so every field below is set again for the current
            // item.
            if (convertView == null) {
                assert inflater != null;
                v = inflater.inflate(R.layout.list_item_offer, null);
            }

            ImageView offerImage = v.findViewById(R.id.offer_image);
            ImageView offerRating = v.findViewById(R.id.offer_rating);
            final TextView offerRatecount = v.findViewById(R.id.offer_ratecount);
            final TextView offerPrice = v.findViewById(R.id.offer_price);
            final TextView offerTitle = v.findViewById(R.id.offer_title);
            final TextView detailText2 = v.findViewById(R.id.offer_detailtext2);
            final TextView detailText1 = v.findViewById(R.id.offer_detailtext1);

            OfferListModel listItem = products.get(position);
            offerTitle.setText(listItem.getOfferList_Name());

            if (listItem.getOfferList_Price() != null)
                offerPrice.setText("$" + listItem.getOfferList_Price());
            offerRatecount.setText(listItem.getOfferList_ratecount());

            // The rating image URL is the path and the file name joined directly, with no
            // separator added.
            Picasso.get()
                    .load(listItem.getOfferList_RatingImgPath() + listItem.getOfferList_RatingImg())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.nopreview)
                    .into(offerRating);

            Picasso.get()
                    .load(listItem.getOfferList_ImgLoc() + listItem.getOfferList_Img())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.nopreview)
                    .into(offerImage);

            String AOfferText1 = listItem.getOfferList_AOfferText1();
            String AOfferText1C = listItem.getOfferList_AOfferText1c();
            String AOfferText2 = listItem.getOfferList_AOfferText2();
            String AOfferText2C = listItem.getOfferList_AOfferText2c();

            String AOfferText11 = listItem.getOfferList_AOfferText11();
            String AOfferText11C = listItem.getOfferList_AOfferText11c();
            String AOfferText22 = listItem.getOfferList_AOfferText22();
            String AOfferText22C = listItem.getOfferList_AOfferText22c();

            // Each detail line is shown only when both of its texts are present
            if (!AOfferText1.equalsIgnoreCase("") && !AOfferText2.equalsIgnoreCase(""))
                detailText1.setVisibility(View.VISIBLE);
            else
                detailText1.setVisibility(View.GONE);

            if (!AOfferText11.equalsIgnoreCase("") && !AOfferText22.equalsIgnoreCase(""))
                detailText2.setVisibility(View.VISIBLE);
            else
                detailText2.setVisibility(View.GONE);

            // The first detail line joins the two texts, each in its own color. For example,
            // "Save" in "#FF0000" and "20%" in "#000000" give "Save 20%", with red on characters 0
            // to 4 and black on "20%". Color.parseColor throws IllegalArgumentException for a
            // color string it cannot parse.
            SpannableStringBuilder AOfIText1 = new SpannableStringBuilder();

            if (!AOfferText1.equalsIgnoreCase("")) {
                SpannableString spannableString = new SpannableString(AOfferText1 + " ");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(AOfferText1C));
                // The span ends at the text's length, so the appended space is left uncolored.
                spannableString.setSpan(foregroundColorSpan, 0, AOfferText1.length(), 0);
                AOfIText1.append(spannableString);
            }

            if (!AOfferText2.equalsIgnoreCase("")) {
                SpannableString spannableString = new SpannableString(AOfferText2);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(AOfferText2C));
                spannableString.setSpan(foregroundColorSpan, 0, AOfferText2.length(), 0);
                AOfIText1.append(spannableString);
            }
            // SPANNABLE keeps the color spans attached when the text is set.
            detailText1.setText(AOfIText1, TextView.BufferType.SPANNABLE);

            // The second detail line is built the same way from the "11" and "22" texts and their
            // colors.
            SpannableStringBuilder AOfIText2 = new SpannableStringBuilder();

            if (!AOfferText11.equalsIgnoreCase("")) {
                SpannableString spannableString = new SpannableString(AOfferText11 + " ");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(AOfferText11C));
                spannableString.setSpan(foregroundColorSpan, 0, AOfferText11.length(), 0);
                AOfIText2.append(spannableString);
            }

            if (!AOfferText22.equalsIgnoreCase("")) {
                SpannableString spannableString = new SpannableString(AOfferText22);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(AOfferText22C));
                spannableString.setSpan(foregroundColorSpan, 0, AOfferText22.length(), 0);
                AOfIText2.append(spannableString);
            }

            detailText2.setText(AOfIText2, TextView.BufferType.SPANNABLE);

            return v;
        }
    }

    //Get the offer products from the web
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getData(String url, String prodid) {
        // Without a network connection, no request is sent and no dialog or message is shown.
        if (Utils.isNetConnected(getActivity())) {
            showDialog();

            {

                // The request body becomes a JSON object such as {"userID":"42","productID":"7"},
                // with productID only when prodid is non-null.
                final Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("userID", userid);
                if (prodid != null) {
                    jsonParams.put("productID", prodid);
                }

                // The request is sent as a POST with a JSON object body, but it expects a JSON
                // array back.
                JsonArrayRequest serviceCall = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(jsonParams),
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                offersList = new ArrayList<>();

                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject object = response.getJSONObject(i);

                                        // The value is discarded, but getString throws
                                        // JSONException when the key is absent. A response element
                                        // without "searchCode" therefore stops parsing and lands
                                        // in the catch block.
                                        object.getString("searchCode");

                                        String imageBanner, offerTitle;
                                        offerTitle = object.getString("offerTitle");
                                        imageBanner = object.getString("productBanner");
                                        // The banner is loaded only when its URL is non-empty. The
                                        // title and search fields are set for each element, so the
                                        // last element's values remain.
                                        if (!imageBanner.equals("")) {
                                            imgBanner.setVisibility(View.VISIBLE);
                                            Picasso.get()
                                                    .load(imageBanner)
                                                    .placeholder(R.drawable.nopreview)
                                                    .into(imgBanner);

                                        }
                                        offertxt.setText(offerTitle);
                                        searchresult = object.getString("searchResult");
                                        searchstatus = object.getString("searchStatus");

                                        JSONArray items = object.getJSONArray("itemList");

                                        // Each item needs every key read below; one missing key
                                        // throws and skips the rest of parsing, and the adapter is
                                        // then never set.
                                        for (int j = 0; j < items.length(); j++) {
                                            JSONObject innerObj = items.getJSONObject(j);
                                            OfferListModel lstModel = new OfferListModel();
                                            lstModel.setOfferList_Id(innerObj.getString("productID"));
                                            lstModel.setOfferList_Name(innerObj.getString("productName"));
                                            lstModel.setOfferList_Img(innerObj.getString("productImage"));
                                            lstModel.setOfferList_ImgLoc(innerObj.getString("productImageLoc"));
                                            lstModel.setOfferList_Price(innerObj.getString("productSP"));
                                            lstModel.setOfferList_ratecount(innerObj.getString("pRatingtext"));
                                            lstModel.setOfferList_RatingImg(innerObj.getString("pRatingImgName"));
                                            lstModel.setOfferList_RatingImgPath(innerObj.getString("pRatingImgPath"));

                                            lstModel.setOfferList_AOfferText1((innerObj.getString("AOfferText1")));
                                            lstModel.setOfferList_AOfferText1c((innerObj.getString("AOfferText1C")));
                                            lstModel.setOfferList_AOfferText2((innerObj.getString("AOfferText2")));
                                            lstModel.setOfferList_AOfferText2c((innerObj.getString("AOfferText2C")));

                                            lstModel.setOfferList_AOfferText11((innerObj.getString("AOfferText11")));
                                            lstModel.setOfferList_AOfferText11c((innerObj.getString("AOfferText11C")));
                                            lstModel.setOfferList_AOfferText22((innerObj.getString("AOfferText22")));
                                            lstModel.setOfferList_AOfferText22c((innerObj.getString("AOfferText22C")));

                                            offersList.add(lstModel);
                                        }
                                    }

                                    // The adapter is replaced only when there is at least one
                                    // product; for example, three items show the message "3
                                    // Products". An empty result leaves any earlier adapter and
                                    // rows in place.
                                    if (offersList.size() > 0) {
                                        Toast.makeText(getActivity(), String.valueOf(offersList.size()) + " Products", Toast.LENGTH_SHORT).show();
                                        adapter = new OfferAdapter(getActivity(), offersList);
                                        listview.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();

                                    }

                                } catch (Exception e) {
                                    // Parse errors are only printed; hideDialog still runs after
                                    // the catch, so the dialog is dismissed either way.
                                    e.printStackTrace();
                                }
                                hideDialog();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A response that arrives after the fragment is detached has no activity
                        // to show the message in, so it returns at once.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
                        hideDialog();

                    }
                });

                // The timeout is 60000 ms with zero retries, so the POST is sent only once.
                serviceCall.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // The request is queued through the app's shared Controller under the tag "jreq".
                Controller.getInstance().addToReqQueue(serviceCall, "jreq");

            }
        }
    }

    private void showDialog() {
        // Checking isShowing keeps repeated calls from showing the dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismissing only when showing lets the success and error paths both call this without
        // harm.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list shows the adapter's items in order, so the clicked position indexes the same
        // product. Rows exist only after an adapter has been set, so adapter is non-null here.
        String selproid = ((OfferListModel) adapter.getItem(position)).getOfferList_Id();
        Bundle bundle = new Bundle();

        bundle.putString("selproid", selproid);

        ProductLanding productLanding = new ProductLanding();
        productLanding.setArguments(bundle);
        // The product screen replaces this fragment in frame_container and goes on the back stack,
        // so Back returns to the list.
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, productLanding).addToBackStack(null)
                .commit();
    }
}
