/*
 * Shows a list of clearance or seasonal-offer products loaded from the server, with a toggled
 * search box and a tap-through to a product page. onCreateView reads the session and the fragment
 * arguments to choose the endpoint, wires the search icon in MainActivity, and starts
 * ClrlistParcing when an endpoint was chosen. ClrlistParcing posts the user id with Volley and, on
 * response, fills two parallel lists: product models and HTML offer strings built with addColor.
 * The inner adapter pairs the two lists by position and turns the "$" markers that addColor
 * inserts into line breaks. Clicks reach onItemClick, which opens ProductLanding with the chosen
 * product's values.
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
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.obnerix.au.project.model.ClearanceModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's item click listener in onCreateView, so row taps arrive at
 * onItemClick.
 */
public class ClearanceSale extends Fragment implements AdapterView.OnItemClickListener {

    ListView rView;
    CustomListAdapterClr adapter;
    ProgressDialog pDialog;
    EditText searchedt;

    TextView offertxt;

    SessionManager session;
    /**
     * url stays null unless the "Type" argument is "Clear" or "Seasonal"; while it is null no
     * request is made and the list stays empty.
     */
    String userid, url = null;

    /**
     * Scratch values overwritten for each offer segment during parsing, so after a load they hold
     * only the last segment's text, colour and hex.
     */
    String detailtext, disptext, dispclr, colors, hex,prodcounter, session_counter, counters, noticounts;
    /**
     * clrslist and ch_list are kept the same length, so ch_list entry i is the offer HTML for
     * product i; color_list collects the raw "r*g*b" strings of every segment.
     */
    ArrayList<ClearanceModel> clrslist;
    ArrayList<String> ch_list;
    ArrayList<String> color_list;

    SharedPreferences prefs, prefscount;
    String promocodestore;
    /**
     * 1 means the search box is hidden and 2 means it is shown; the search icon's click handler
     * flips it.
     */
    int counter;

    /**
     * Set from each element of the response array, so after parsing they hold the last element's
     * values.
     */
    String searchresult, searchstatus;


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override  //added for hiding keyboard on load
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard only if some view in the activity currently has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {       //Method to inflate the clearance list layout
        View rootView = inflater.inflate(R.layout.listview_clearancesale, container, false);

        session = new SessionManager(getActivity());
        userid = session.userID();
        prodcounter = session.usercounter();

        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");

        offertxt = rootView.findViewById(R.id.offertitle);

        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount",null);

        searchedt = rootView.findViewById(R.id.search_products_clearlist);
        searchedt.setVisibility(View.GONE);
        // Starts at 1 to match the search box hidden just above.
        counter=1;

        Bundle bundle = getArguments();

        if (null != bundle) {

            String types = bundle.getString("Type");
            final String headings = bundle.getString("header");

            // The "header" argument is shown in upper case as the page title.
            offertxt.setText(headings.toUpperCase());

            // Type is compared ignoring case, so "clear" and "CLEAR" both pick the clearance
            // endpoint.
            if (null != types) {
                if (types.equalsIgnoreCase("Clear")) {
                    url = Utils.api + "ProductListClearanceSale/Get";
                } else if (types.equalsIgnoreCase("Seasonal")) {
                    url = Utils.api + "seasonalOffer/Get";
                }
            }
        }

        // The search icon is a static view in MainActivity; setting its listener here makes it act
        // on this fragment's search box.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // First click shows the box, focuses it and toggles the keyboard up; the next
                // click hides the box and, since toggleSoftInput flips the state, toggles the
                // keyboard back down.
                if(counter==1) {
                    searchedt.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                searchedt.requestFocus();

                    // Attached each time the box is opened; each call replaces the previous
                    // listener rather than adding another.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the keyboard's search action navigates: the typed text goes to
                            // SearchResult as "search_keyword", and the back stack entry lets Back
                            // return to this list.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword", searchedt.getText().toString());

                                Fragment fragment = new SearchResult();
                                fragment.setArguments(bundle);

                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                                return true;
                            } else {

                                return false;
                            }
                        }
                    });
                }else{
                    searchedt.setVisibility(View.GONE);
                    counter=1;
                    if(imm !=null){
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                    }
                }
            }
        });


        rView = rootView.findViewById(R.id.recycler_clrlist);
        rView.setOnItemClickListener(this);

        // Not cancelable, so the user cannot dismiss it while a load is running; showDialog and
        // hideDialog open and close it.
        pDialog = new ProgressDialog(getActivity());    // Showing progress dialog before making http request
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);


        // Skips loading when no known Type was passed.
        if (null != url) {
            ClrlistParcing();     // Loads the list from the server
        }

        return rootView;    // Returning the layout file after inflating
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void ClrlistParcing() {

        // Sixty seconds per attempt; the retry policy below allows no retries.
        int MY_SOCKET_TIMEOUT_MS = 60000;
        // Without a connection only a snackbar is shown and no request is sent.
        if (Utils.isNetConnected(getActivity())) {                   //Code to parse JSON and display the data in listview format below this line

            showDialog();       //Refers to progress dialog box to be dispplayed

            Map<String, String> params = new HashMap<>();
            // The request body is a JSON object with the single key "userID", taken from the
            // session in onCreateView.
            params.put("userID", userid);

        // Sends a JSON object but expects a JSON array back, one element per result group, each
        // holding an "itemList" of products.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url,new JSONObject(params), new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray jsonArray) {          //Parsing data in JSON format

                // Fresh lists on every response, so a reload replaces the previous products
                // instead of appending to them.
                clrslist = new ArrayList<>();   //List of products
                ch_list = new ArrayList<>();
                color_list = new ArrayList<>();

                try {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jobj = (JSONObject) jsonArray.get(i);
                        jobj.getString("searchCode");
                         searchresult = jobj.getString("searchResult");
                         searchstatus = jobj.getString("searchStatus");
                        JSONArray itlist = jobj.getJSONArray("itemList");

                        if (null != itlist) {
                            for (int j = 0; j < itlist.length(); j++) {     //Command to get the individual products

                                JSONObject obj = itlist.getJSONObject(j);

                                ClearanceModel model = new ClearanceModel();

                                model.setClr_Id(obj.getString("productID"));
                                model.setClr_Name(obj.getString("productName"));
                                model.setClr_Img(obj.getString("productImage"));
                                model.setClr_ImgLoc(obj.getString("productImageLoc"));
                                model.setClr_Price(obj.getString("productSP"));
                                model.setClr_pRatingtext(obj.getString("pRatingtext"));
                                model.setClr_RatingImg(obj.getString("pRatingImgName"));
                                model.setClr_RatingImgPath(obj.getString("pRatingImgPath"));
                                model.setClr_Packid(obj.getString("packID"));

                                // A JSON null offer comes back from getString as the text "null";
                                // adding an empty string keeps ch_list aligned with clrslist.
                                if(obj.getString("productOfferText").equals("null")){
                                    ch_list.add("");
                                }else {

                                    JSONArray array = obj.getJSONArray("productOfferText");

                                    StringBuilder builder = new StringBuilder();

                                    // Each offer segment becomes one font-tagged span and all
                                    // spans for a product are joined into a single string.
                                    for (int d = 0; d < array.length(); d++) {
                                        JSONObject jsonObject = array.getJSONObject(d);

                                        disptext = jsonObject.getString("displayText");
                                        dispclr = jsonObject.getString("displayColor");
                                        color_list.add(dispclr);


                                        colors = dispclr;
                                        // colour comes as "r*g*b"
                                        String[] str = colors.split("\\*");
                                        // For example "255*128*0" splits into 255, 128 and 0,
                                        // which format as "#FF8000".
                                        int r = Integer.parseInt(str[0]);
                                        int g = Integer.parseInt(str[1]);
                                        int b = Integer.parseInt(str[2]);
                                        // %02X pads each channel to two upper-case hex digits, so
                                        // 10 becomes "0A".
                                        hex = String.format("#%02X%02X%02X", r, g, b);

                                        String trimtxt = disptext.trim();
                                        // Text is trimmed before wrapping, so only a literal "\n"
                                        // inside it can add a line break.
                                        builder.append(addColor(trimtxt, hex));
                                    }

                                    detailtext = builder.toString();
                                    ch_list.add(detailtext);
                                }

                                clrslist.add(model);        //Plotting details into an array
                        }

                    }
                }

                    // The count toast and the new adapter appear only when at least one product
                    // parsed; otherwise the list keeps whatever adapter it had.
                    if (clrslist.size() > 0) {
                        Toast.makeText(getActivity(), String.valueOf(clrslist.size())+" Products",Toast.LENGTH_SHORT).show();
                        adapter = new CustomListAdapterClr(getActivity(), clrslist,ch_list);
                        rView.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    // A parse error skips setting the adapter; products read before the error are
                    // not shown.
                    e.printStackTrace();
                }

                    // Reached after success or a parse error, so the dialog never stays open after
                    // a response.
                    hideDialog();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {         // Method to handle the error in loading data
                    // Network or server errors only close the dialog; nothing is shown to the
                    // user.
                    hideDialog();
            }
        });

            // Zero retries: a request that times out fails once, after sixty seconds.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            Controller.getInstance().addToReqQueue(jsonArrayRequest, "jreq");
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }

    }

    // Method for the progress dialog to be displayed
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    // Method for the progress dialog to be hidden
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    // Wraps text in a font tag; a literal "\n" marks a new line with a leading "$"
    private String addColor(String s, String hex) {
        // Example: the text "Sale\n", with a literal backslash-n, and "#FF0000" give "$<font
        // color='#FF0000'>Sale </font>"; the leading "$" tells getView to start a new line before
        // this span.
        String prefix="";
        if(s.contains("\\n")) {
            prefix="$";
            s = s.replace("\\n", "");

        }

        // Each span ends with a space inside the tag, so joined segments on the same line stay
        // apart.
        String fontTag = "<font color='"+hex+"'>"+s+" </font>";

        return prefix+fontTag;
    }
    /**
     * Row adapter for the product list; it indexes the product list and the offer-string list by
     * the same position.
     */
    public class CustomListAdapterClr extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater;
        private List<ClearanceModel> products;
        private List<String> DispItems;

        /**
         * Keeps the given lists themselves, so notifyDataSetChanged reflects later changes to
         * them.
         */
        CustomListAdapterClr(Activity activity, List<ClearanceModel> products, ArrayList<String> ch_list) {
            this.activity = activity;
            this.products = products;
            this.DispItems = ch_list;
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
            // The row position doubles as its id.
            return position;
        }
        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The inflater is fetched once, on the first getView call, and reused for later rows.
            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows are reused; every view below is set again so no values carry over from
            // another product.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.list_item_clrncsale, null);

            ImageView prImg=  convertView.findViewById(R.id.clr_image);
            ImageView prRtimg=  convertView.findViewById(R.id.clr_rating);
            TextView prName=  convertView.findViewById(R.id.clr_title);
            TextView prPrice=  convertView.findViewById(R.id.clr_price);
            TextView prAvailcolor=  convertView.findViewById(R.id.clr_detailtext);
            TextView pRaitingtext=  convertView.findViewById(R.id.clr_ratingcount);

            ClearanceModel m = products.get(position);


            // Each image URL is the path and the file name joined with no separator, so the path
            // must end with its own slash.
            Picasso.get().load(m.getClr_RatingImgPath()+m.getClr_RatingImg())
                    .placeholder(R.drawable.progress_animation)
                    .into(prRtimg);

            Picasso.get().load(m.getClr_ImgLoc()+m.getClr_Img())
                    .error(R.drawable.nopreview)
                    .placeholder(R.drawable.progress_animation)
                    .into(prImg);

            prName.setText(m.getClr_Name());
            prPrice.setText("$"+m.getClr_Price());
            pRaitingtext.setText(m.getClr_pRatingtext());

        // Example: "<a>$<b>" splits into "<a>" and "<b>", shown on two lines; a string starting
        // with "$" gives an empty first block, so the text starts with a blank line.
        String[] blocks = DispItems.get(position).split("\\$");     //Command to text in desired color
        prAvailcolor.setText(Html.fromHtml(blocks[0]));
        for (int x = 1; x < blocks.length; x++) {
            prAvailcolor.append("\n");
            prAvailcolor.append(Html.fromHtml(blocks[x]));
        }


            return convertView;                 // Returning the layout file after inflating
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position matches the index in clrslist, since the adapter serves that list in order.
        ClearanceModel model = (ClearanceModel) adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("selproid", model.getClr_Id());
        bundle.putString("selproname", model.getClr_Name());
        bundle.putString("selproprice", model.getClr_Price());
        // ProductLanding receives the product's id, name, price and pack id under these keys.
        bundle.putString("selpropackid", model.getClr_Packid());

        Fragment fragment = new ProductLanding();
        fragment.setArguments(bundle);

        // Replaces this fragment in the frame container and records it on the back stack, so Back
        // returns to the list.
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment).addToBackStack(null).commit();
    }
}
