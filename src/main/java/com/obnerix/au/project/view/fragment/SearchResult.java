/*
 * Shows product search results for a keyword passed in the fragment arguments under
 * "search_keyword". onCreateView reads the session and records the search in a UTM trail in
 * SharedPreferences, then starts getSearchList. getSearchList POSTs the keyword to the SearchPost
 * endpoint through Volley, parses the JSON reply into SearchResultModel rows and binds them to the
 * list through the inner SearchAdapter. Tapping a row opens ProductLanding for that product. The
 * search icon owned by MainActivity toggles an input box whose search action replaces this
 * fragment with a new SearchResult for the typed text.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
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
import com.obnerix.au.project.model.SearchResultModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends Fragment implements AdapterView.OnItemClickListener {
/**
 * Both hold values from the most recently parsed response block, so each block overwrites them.
 */
String searchstatus,searchresult;
ArrayList<SearchResultModel> searchList;
ListView listview;
TextView searchtxt;
EditText searchedt;
/**
 * searchtexts is the keyword from the arguments; it is dereferenced in getSearchList and in the
 * UTM step, so a caller that omits "search_keyword" causes a NullPointerException.
 */
String searchtexts,prodcounter,noticounts;
/**
 * Toggle for the search box: 1 means hidden, 2 means shown.
 */
int counter;
SessionManager session;
/**
 * Built once, when the fragment instance is created, from Utils.api.
 */
String url = Utils.api + "SearchPost";
/**
 * Stays null until a response has been fully parsed; onItemClick and the response handler depend
 * on it.
 */
SearchAdapter adapter;
TextView topsellrs;
String userid;
TextView productscout;
/**
 * Created in onCreateView before getSearchList runs, because showpDialog calls isShowing on it.
 */
ProgressDialog pDialog;
SharedPreferences prefscount;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard for whichever view has focus, such as the input box used to
        // start this search.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @SuppressLint("SimpleDateFormat")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_view_searchresult, container, false);
        session = new SessionManager(getActivity());
        userid = session.userID();
        prodcounter = session.usercounter();
        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount",null);
        // getString returns null for a missing key, which later fails on replace, so callers must
        // always supply the keyword.
        Bundle b = getArguments();
        searchtexts = b.getString("search_keyword");
        listview = view.findViewById(R.id.listview_search);
        searchtxt= view.findViewById(R.id.searched_keyword);
        topsellrs = view.findViewById(R.id.topsellers);
        productscout= view.findViewById(R.id.allproducts);
        topsellrs.setVisibility(View.GONE);
        listview.setOnItemClickListener(this);
        // The dialog must exist before getSearchList, which shows it right away.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        // The request is asynchronous and its reply is delivered later, so searchedt and counter
        // are set before any response code runs.
        getSearchList();
        searchedt = view.findViewById(R.id.search_products_searchlist);
        searchedt.setVisibility(View.GONE);
        counter =1;
        SharedPreferences utmpref = getActivity().getSharedPreferences("UTMData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = utmpref.edit();
        // The trail grows with each search. For example, a stored "utm_home" and the keyword "red
        // shoes" become "utm_home>utm_search_red_shoes". An empty or missing value starts the
        // trail with "utm_search_red_shoes".
        if (!utmpref.getString("utmMedium","").equals("")) {
            editor.putString("utmMedium", utmpref.getString("utmMedium","") + ">utm_search_" + searchtexts.replace(" ", "_"));
        }
        else {
            editor.putString("utmMedium", "utm_search_" + searchtexts.replace(" ", "_"));
        }
        // The campaign value is overwritten with today's date as dd/MM/yyyy on every search.
        editor.putString("utmCampaign", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
        // apply writes the preferences in the background without blocking the UI.
        editor.apply();
        // The icon is a static view on MainActivity, so each new SearchResult view re-registers
        // the listener, and the newest fragment controls it.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Taps alternate: the first shows the box and the keyboard, the next hides the
                // box.
                if (counter==1){
                    searchedt.setVisibility(View.VISIBLE);
                    counter=2;
                    if (imm != null) {
                        // toggleSoftInput flips the current keyboard state, which is why the same
                        // call is used in both branches.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    // The listener is set again each time the box opens, replacing the one set
                    // before.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the keyboard search action starts a new search; other actions
                            // return false so the default handling still runs.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                // The typed text is passed as-is, even when empty. The back stack
                                // entry lets Back return to this result list.
                                Fragment f = new SearchResult();
                                Bundle b = new Bundle();
                                b.putString("search_keyword",searchedt.getText().toString());
                                f.setArguments(b);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, f).addToBackStack(null).commit();
                                return true;
                            }
                            return false;
                        }
                    });

                }
                else{
                    searchedt.setVisibility(View.GONE);
                    counter=1;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }

            }
        });

        return view;
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getSearchList(){

        // With no connection nothing happens: no dialog, no request, and adapter stays null.
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> msgMap = new HashMap<>();
            msgMap.put("userID", userid);
            // Spaces are sent as %20 inside the JSON body; the searchResult text echoed by the
            // server is decoded back at display time.
            msgMap.put("search", searchtexts.replaceAll(" ", "%20"));
            JSONObject jobjs = new JSONObject(msgMap);
            JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, url, jobjs,
                    new Response.Listener<JSONArray>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onResponse(JSONArray response) {
                            // A fresh list per response, so rows from an earlier response never
                            // mix in.
                            searchList = new ArrayList<>();
                            try {
                                // Header fields are overwritten by each block, so the last block
                                // wins, while items from all blocks accumulate in searchList.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject block =(JSONObject) response.get(i);
                                    block.getString("searchCode");
                                    searchresult = block.getString("searchResult");
                                    searchtxt.setText(searchresult.replace("%20"," "));
                                    searchstatus = block.getString("searchStatus");
                                    // A searchCode of "0" shows the status message in the
                                    // top-sellers label. Any other code hides the label and clears
                                    // it.
                                    if (block.getString("searchCode").equals("0")) {
                                        topsellrs.setVisibility(View.VISIBLE);
                                        topsellrs.setText(searchstatus);
                                    }
                                  else{
                                        topsellrs.setVisibility(View.GONE);
                                        topsellrs.setText("");
                                    }
                                    JSONArray items = block.getJSONArray("itemList");
                                    for (int j = 0; j < items.length(); j++) {
                                        JSONObject singleitem = items.getJSONObject(j);
                                        SearchResultModel g = new SearchResultModel();
                                        g.setSearch_Id(singleitem.getString("productID"));
                                        g.setPackId(singleitem.getString("packID"));
                                        g.setSearch_Name(singleitem.getString("productName"));
                                        g.setSearch_Img(singleitem.getString("productImage"));
                                        g.setSearch_ImgLoc(singleitem.getString("productImageLoc"));
                                        g.setSearch_Price(singleitem.getString("productSP"));
                                        g.setSearch_pRatingtext(singleitem.getString("pRatingtext"));
                                        g.setSearch_RatingImg(singleitem.getString("pRatingImgName"));
                                        g.setSearch_RatingImgPath(singleitem.getString("pRatingImgPath"));
                                        g.setSearch_AOfferText1(singleitem.getString("AOfferText1"));
                                        g.setSearch_AOfferText1c(singleitem.getString("AOfferText1C"));
                                        g.setSearch_AOfferText2(singleitem.getString("AOfferText2"));
                                        g.setSearch_AOfferText2c(singleitem.getString("AOfferText2C"));
                                        g.setSearch_AOfferText11(singleitem.getString("AOfferText11"));
                                        g.setSearch_AOfferText11c(singleitem.getString("AOfferText11C"));
                                        g.setSearch_AOfferText22(singleitem.getString("AOfferText22"));
                                        g.setSearch_AOfferText22c(singleitem.getString("AOfferText22C"));
                                        searchList.add(g);
                                       // The count is rewritten after each item: 1 gives "1
                                       // Product" and 3 gives "3 Products". With no items the
                                       // label keeps its previous text.
                                       String cout= String.valueOf(searchList.size());
                                       if (searchList.size()<2){
                                           productscout.setText(cout +" Product");
                                       }
                                       else{
                                           productscout.setText(cout +" Products");
                                       }

                                    }

                                }
                                // Reached only if the whole response parsed. A JSONException skips
                                // it, so the list keeps whatever adapter it had, which is none on
                                // first load.
                                adapter = new SearchAdapter(getActivity(), searchList);
                                listview.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs on both the success and the parse-failure paths, so the dialog
                            // is always dismissed once a response arrives.
                            hidepDialog();
                            // adapter stays unset when parsing failed before it was created
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // When the fragment is no longer attached there is no Context for the Toast,
                    // so the handler returns without doing anything.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Something went Wrong!", Toast.LENGTH_LONG).show();
                    hidepDialog();
                }
            });
            // Sets a 60-second timeout with zero retries, so the 1.0 backoff multiplier never
            // takes effect.
            req.setRetryPolicy(new DefaultRetryPolicy(60000,
                    0,
                    (float) 1.0));
            // The request is queued under the tag "jreq" through the app-wide Controller.
            Controller.getInstance().addToReqQueue(req, "jreq");
        }

    }
    /**
     * The guard keeps repeated calls from showing the dialog twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    /**
     * The guard makes dismissing safe to call when the dialog is already hidden.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows can only be clicked once an adapter is bound, so adapter is set here. The position
        // indexes the product list directly.
        SearchResultModel g=(SearchResultModel) adapter.getItem(position);
        Fragment f = new ProductLanding();
        Bundle b = new Bundle();
        // Only the product id, name, price and pack id are passed on, under the sel* keys.
        b.putString("selproid",g.getSearch_Id());
        b.putString("selproname",g.getSearch_Name());
        b.putString("selproprice",g.getSearch_Price());
        b.putString("selpropackid",g.getPackId());
        f.setArguments(b);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, f).addToBackStack(null).commit();
    }
    /**
     * Binds SearchResultModel rows to list_item_searchresult views. It keeps the list it was given
     * by reference, not a copy.
     */
    public class SearchAdapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater;
        private List<SearchResultModel> products;
        SearchAdapter(Activity activity, List<SearchResultModel> products) {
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
            return position;
        }
        @SuppressLint("SetTextI18n")
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is fetched on the first getView call and reused after that.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows are reused. Every widget is set again below so that a recycled row
            // never shows another product's data.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.list_item_searchresult, null);
            ImageView image = convertView.findViewById(R.id.search_image);
            ImageView rating = convertView.findViewById(R.id.search_rating);
            TextView name = convertView.findViewById(R.id.search_title);
            TextView price = convertView.findViewById(R.id.search_price);
            TextView dealtext2 = convertView.findViewById(R.id.search_detailtext2);
            TextView dealtext1 = convertView.findViewById(R.id.search_detailtext1);
            TextView tex = convertView.findViewById(R.id.search_ratingcount);
            // getting product data for the row
            SearchResultModel m = products.get(position);
            // Image URLs are the path field followed by the file name. The rating image has no
            // error drawable, only a placeholder.
            Picasso.get().load(m.getSearch_RatingImgPath()+m.getSearch_RatingImg()).placeholder(R.drawable.progress_animation).into(rating);
            Picasso.get().load(m.getSearch_ImgLoc()+m.getSearch_Img()).error(R.drawable.nopreview).placeholder(R.drawable.progress_animation).into(image);
            String search_AOfferText1 = m.getSearch_AOfferText1();
            String search_AOfferText1c = m.getSearch_AOfferText1c();
            String search_AOfferText2 = m.getSearch_AOfferText2();
            String search_AOfferText2c = m.getSearch_AOfferText2c();
            String search_AOfferText11 = m.getSearch_AOfferText11();
            String search_AOfferText11c = m.getSearch_AOfferText11c();
            String search_AOfferText22 = m.getSearch_AOfferText22();
            String search_AOfferText22c = m.getSearch_AOfferText22c();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Each offer line is two coloured parts. The first part has a trailing space that its
            // span leaves uncoloured. For example, "Save" with "#FF0000" colours 4 characters red,
            // then the second text follows in its own colour. Color.parseColor throws
            // IllegalArgumentException for a colour string it cannot parse.
            SpannableString s1= new SpannableString(search_AOfferText1+" ");
            s1.setSpan(new ForegroundColorSpan(Color.parseColor(search_AOfferText1c)), 0, search_AOfferText1.length(), 0);
            builder.append(s1);
            SpannableString s2= new SpannableString(search_AOfferText2);
            s2.setSpan(new ForegroundColorSpan(Color.parseColor(search_AOfferText2c)), 0, search_AOfferText2.length(), 0);
            builder.append(s2);
            dealtext1.setText(builder, TextView.BufferType.SPANNABLE);
            SpannableStringBuilder builder1 = new SpannableStringBuilder();
            // The second offer line follows the same two-part pattern, using the 11 and 22 fields.
            SpannableString ss1= new SpannableString(search_AOfferText11+" ");
            ss1.setSpan(new ForegroundColorSpan(Color.parseColor(search_AOfferText11c)), 0, search_AOfferText11.length(), 0);
            builder1.append(ss1);
            SpannableString ss2= new SpannableString(search_AOfferText22);
            ss2.setSpan(new ForegroundColorSpan(Color.parseColor(search_AOfferText22c)), 0, search_AOfferText22.length(), 0);
            builder1.append(ss2);
            dealtext2.setText(builder1, TextView.BufferType.SPANNABLE);
                name.setText(m.getSearch_Name());
           // The price string from the server is shown with a "$" prefix and no reformatting.
           price.setText("$" +m.getSearch_Price());
            tex.setText(m.getSearch_pRatingtext());

            return convertView;
        }
    }
}
