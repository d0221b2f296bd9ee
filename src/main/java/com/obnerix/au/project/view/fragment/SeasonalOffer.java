/*
 * Shows a list of seasonal-offer products fetched from the server, with a search box that the
 * activity's search icon opens and closes. When the view is created, the fragment reads the user
 * id from the session and sets the title from its arguments. It then posts the user id to the
 * offer endpoint with Volley. The response is flattened into a product list and a parallel list of
 * offer HTML strings, which CustomListAdapterClr draws row by row. Tapping a row opens
 * ProductLanding for that product, and submitting a search opens SearchResult with the typed
 * keyword.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.Html;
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
import android.widget.ListView;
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
import com.obnerix.au.project.model.ClearanceModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class SeasonalOffer extends Fragment implements AdapterView.OnItemClickListener {

    ListView rView;
    TextView offertxt;
    /**
     * Products parsed from the latest response, in response order; rebuilt on each response and
     * matched by index with ch_list.
     */
    ArrayList<ClearanceModel> clrslist;
    CustomListAdapterClr adapter;
    /**
     * Offer endpoint built on the shared Utils.api base; the request posts to it.
     */
    String url = Utils.api + "seasonalOffer/Get";
    ProgressDialog pDialog;
    SessionManager session;
    String userid;
    String searchresult, searchstatus, disptext, dispclr;
    String colors, hex, detailtext;
    ArrayList<String> color_list;
    /**
     * Offer HTML for each product, one entry per product, so index i here belongs to clrslist
     * index i; an empty string when the product has no offer text.
     */
    ArrayList<String> ch_list;
    SharedPreferences prefs;
    SharedPreferences prefscount;
    String noticounts;
    String promocodestore, prodcounter, session_counter;

    EditText searchedt;
    /**
     * Search box state shared by the icon listener: 1 means hidden, 2 means shown.
     */
    int counter;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //close keyboard
        View view = getActivity().getCurrentFocus();
        // Only a view that still holds focus has a window token to hide the soft keyboard from;
        // with nothing focused there is nothing to close.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.listview_clearancesale, container, false);

        //Passing userid to api
        session = new SessionManager(getActivity());
        userid = session.userID();

        //get promocode
        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");

        offertxt = mView.findViewById(R.id.offertitle);

        // The fragment must be created with arguments; their "header" string becomes the title,
        // and a missing key yields null text.
        assert getArguments() != null;
        offertxt.setText(getArguments().getString("header"));

        prodcounter = session.usercounter();
        assert getActivity() != null;
        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", null);

        searchedt = mView.findViewById(R.id.search_products_clearlist);
        searchedt.setVisibility(View.GONE);

        counter = 1;

        // The search icon is a static view owned by MainActivity, so this call replaces whatever
        // click listener an earlier fragment put on it.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The first tap shows the box and keyboard and sets the state to 2; the next tap
                // hides the box and toggles the keyboard again, returning the state to 1.
                if (counter == 1) {
                    searchedt.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    // The listener is reattached on every opening tap, which replaces the previous
                    // one, so only one is ever active.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the keyboard's search action navigates; returning false lets
                            // any other action keep its default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword", searchedt.getText().toString());
                                SearchResult fragment = new SearchResult();
                                fragment.setArguments(bundle);
                                // Replacing frame_container and adding to the back stack lets Back
                                // return to this list.
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    searchedt.setVisibility(View.GONE);
                    counter = 1;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });

        rView = mView.findViewById(R.id.recycler_clrlist);
        rView.setOnItemClickListener(this);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // Not cancellable, so the user waits until the response or error callback dismisses it.
        pDialog.setCancelable(false);

        // The fetch runs on every onCreateView, so coming back through the back stack reloads the
        // list.
        ClrlistParcing();

        return mView;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void ClrlistParcing() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> params = new HashMap<>();
            params.put("userID", userid);
            JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    clrslist = new ArrayList<>();
                    ch_list = new ArrayList<>();
                    color_list = new ArrayList<>();
                    try {
                        // Each top-level block carries an itemList; products from all blocks go
                        // into one list, while searchResult and searchStatus keep only the last
                        // block's values.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject block = (JSONObject) response.get(i);
                            // The value is discarded, but reading it still throws JSONException
                            // when the key is absent, which ends parsing.
                            block.getString("searchCode");
                            searchresult = block.getString("searchResult");
                            searchstatus = block.getString("searchStatus");
                            JSONArray mainarray = block.getJSONArray("itemList");
                            for (int j = 0; j < mainarray.length(); j++) {
                                JSONObject productData = mainarray.getJSONObject(j);
                                ClearanceModel prod_Data = new ClearanceModel();
                                prod_Data.setClr_Id(productData.getString("productID"));
                                prod_Data.setClr_Name(productData.getString("productName"));
                                prod_Data.setClr_Img(productData.getString("productImage"));
                                prod_Data.setClr_ImgLoc(productData.getString("productImageLoc"));
                                prod_Data.setClr_Price(productData.getString("productSP"));
                                prod_Data.setClr_pRatingtext(productData.getString("pRatingtext"));
                                prod_Data.setClr_RatingImg(productData.getString("pRatingImgName"));
                                prod_Data.setClr_RatingImgPath(productData.getString("pRatingImgPath"));
                                prod_Data.setClr_Packid(productData.getString("packID"));
                                // Offer text arrives either as the string "null" or as an array of
                                // displayText/displayColor pairs; the "null" case adds an empty
                                // entry so ch_list stays aligned with clrslist.
                                if (productData.getString("productOfferText").equals("null")) {
                                    ch_list.add("");
                                } else {
                                    JSONArray sayingarray = productData.getJSONArray("productOfferText");
                                    StringBuilder sb = new StringBuilder();
                                    for (int k = 0; k < sayingarray.length(); k++) {
                                        JSONObject sayingarraydata = sayingarray.getJSONObject(k);
                                        disptext = sayingarraydata.getString("displayText");
                                        dispclr = sayingarraydata.getString("displayColor");
                                        color_list.add(dispclr);
                                        colors = dispclr;
                                        // colour comes as "r*g*b"
                                        String splits[] = colors.split("\\*");
                                        int ru = Integer.parseInt(splits[0]);
                                        int gu = Integer.parseInt(splits[1]);
                                        int bu = Integer.parseInt(splits[2]);
                                        // Each channel is printed as two uppercase hex digits; for
                                        // example "255*0*128" splits to 255, 0 and 128 and gives
                                        // "#FF0080".
                                        hex = String.format("#%02X%02X%02X", ru, gu, bu);
                                        // Segments are appended in array order, so one product's
                                        // offer becomes a run of coloured font fragments.
                                        sb.append(addColor(disptext.trim(), hex));
                                    }
                                    detailtext = sb.toString();
                                    ch_list.add(detailtext);
                                }
                                clrslist.add(prod_Data);
                            }
                        }
                        // Built only after every block parses; if parsing throws, the catch skips
                        // this step and no partial list is set.
                        adapter = new CustomListAdapterClr(getActivity(), clrslist, ch_list);
                        rView.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after both a successful parse and a JSONException, so the dialog
                    // closes either way.
                    hidepDialog();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            // 60-second timeout with zero retries, so a failed or slow request goes straight to
            // the error listener.
            req.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(getActivity()).add(req);
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    private void showpDialog() {
        // The checks avoid showing an already visible dialog or dismissing a hidden one.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    // a literal "\n" in the text marks a line break, encoded as a leading "$"
    private String addColor(String text, String color) {
        // Example: the text "Save 20%\n" with a literal backslash-n and colour "#FF0000" gives
        // "$<font color='#FF0000'>Save 20% </font>". Every backslash-n is removed, but only one
        // "$" is added, and the trailing space separates consecutive fragments.
        String result = "";
        if (text.contains("\\n")) {
            text = text.replace("\\n", "");
            result = "$";
        }
        result += "<font color='" + color + "'>" + text + " </font>";
        return result;
    }

    /**
     * Pairs each product with the offer HTML at the same index in DispItems. DispItems therefore
     * needs at least as many entries as products.
     */
    public class CustomListAdapterClr extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater;
        private List<ClearanceModel> products;
        private List<String> DispItems;

        CustomListAdapterClr(Activity activity, List<ClearanceModel> products, ArrayList<String> DispItems) {
            this.activity = activity;
            this.products = products;
            this.DispItems = DispItems;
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
            return position;
        }

        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The inflater is fetched once from the activity and then reused for later rows.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row view is reused as is; every widget below is overwritten, so no state
            // from the previous row remains visible.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.list_item_clrncsale, null);
            ImageView image = convertView.findViewById(R.id.clr_image);
            ImageView ratings = convertView.findViewById(R.id.clr_rating);
            TextView title = convertView.findViewById(R.id.clr_title);

            TextView price1 = convertView.findViewById(R.id.clr_price);
            TextView extrat_txt = convertView.findViewById(R.id.clr_detailtext);
            TextView rating_Count = convertView.findViewById(R.id.clr_ratingcount);

            ClearanceModel m = products.get(position);

            // Image URLs are formed by joining the location prefix and the file name from the
            // response.
            String rating_Path = m.getClr_RatingImgPath() + m.getClr_RatingImg();
            Picasso.get().load(rating_Path).placeholder(R.drawable.progress_animation).into(ratings);

            String imgpath = m.getClr_ImgLoc() + m.getClr_Img();
            Picasso.get().load(imgpath).error(R.drawable.nopreview).placeholder(R.drawable.progress_animation).into(image);

            title.setText(m.getClr_Name());
            price1.setText("$" + m.getClr_Price());
            rating_Count.setText(m.getClr_pRatingtext());
            // Relies on DispItems having an entry at this position, which the parser guarantees by
            // adding one per product.
            String Dispname = DispItems.get(position);
            // Each "$" from addColor starts a new line. For example "<font..>A </font>$<font..>B
            // </font>" splits into two parts shown as A, a line break, then B. A string that
            // begins with "$" yields an empty first part, so the text starts with a line break.
            String colorStrings[] = Dispname.split("\\$");
            extrat_txt.setText(Html.fromHtml(colorStrings[0]));

            for (int i = 1; i < colorStrings.length; i++) {
                extrat_txt.append("\n");
                extrat_txt.append(Html.fromHtml(colorStrings[i]));
            }

            return convertView;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row is looked up through the adapter, so position indexes the same product list the
        // row was drawn from.
        final ClearanceModel m = (ClearanceModel) adapter.getItem(position);

        final Bundle bundle = new Bundle();
        // The product's id, name, price and pack id are passed to ProductLanding under the
        // "selpro" keys.
        bundle.putString("selproid", m.getClr_Id());
        bundle.putString("selproname", m.getClr_Name());
        bundle.putString("selproprice", m.getClr_Price());
        bundle.putString("selpropackid", m.getClr_Packid());

        ProductLanding nxtFrag = new ProductLanding();

        nxtFrag.setArguments(bundle);

        assert getActivity() != null;
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, nxtFrag).addToBackStack(null).commit();
    }
}
