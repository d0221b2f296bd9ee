/*
 * Shows the products of one category or brand, fetched from the server, in a list that can switch
 * to a two-column grid, with sorting, filtering and a search bar. onCreateView reads which kind of
 * list it is from the arguments, wires the search toggle on the activity's search icon and makes
 * the first unfiltered request. onClick starts the filter and sort screens, and onActivityResult
 * feeds their choices back into getProductList. getProductList parses the JSON reply into Product
 * objects and installs a fresh ProductAdapter, whose rows open a ProductLanding fragment. The
 * fields fid, sortBy and sortType carry the current filter and sort between these calls.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

import com.squareup.picasso.Picasso;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.Product;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.FilterListActivity;
import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.SortingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListUpdt extends Fragment implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the filter reply from the
     * sort reply by them.
     */
    public static final int GO_FOR_FILTERDATA = 910;
    public static final int GO_FOR_SORTINGDATA = 909;
    RecyclerView recyclerView;
    ProductAdapter rvAdapter;
    /**
     * True shows one product per row with listitem_productlist; false uses the two-column grid
     * with product_row_layout_list. onCreateViewHolder reads it each time a row is inflated.
     */
    boolean isViewWithCatalog = true;
    List<Product> productList;
    ImageView sortingimg,filterimg,gridimg;
    TextView procounts,pronames;
    String typename,catname,catid,noticounts,userid,prodcounter,counters,searchresult,promocodestore,session_counter;
    /**
     * flag is 0 while the grid icon is shown and 1 while the list icon is shown; counter is 1
     * while the search bar is hidden and 2 while it is visible.
     */
    int flag=0,counter,imgcounter;
    /**
     * Current sort and filter sent to the server. sortBy and sortType start at "0"; fid is empty
     * until a filter reply arrives, and becomes "0" when that reply carries an empty id.
     */
    String sortBy = "0", sortType = "0",fid="";
    ProgressDialog pDialog;
    SharedPreferences prefscount, prefs;
    SessionManager session;
    EditText searchedt;
    LinearLayout search_linears;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard if some view in the activity still has focus when this
        // fragment's activity is created.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.productlist_activity, container, false);

        // Arguments must be present. A "category" key takes precedence over "brand"; if neither is
        // set, typename, catid and catname stay null.
        assert getArguments() != null;
        if (getArguments().getString("category")!=null){
            typename = getArguments().getString("category");
            catid = getArguments().getString("subsid");
            catname = getArguments().getString("subsname");
            // typename ends as the literal kind, "category" or "brand", which is what the product
            // calls send; the value read from the bundle only served as a presence check.
            typename="category";
        }else if (getArguments().getString("brand")!=null){
            typename = getArguments().getString("brand");
            catid = getArguments().getString("brandid");
            catname = getArguments().getString("brandname");
            typename="brand";
        }


        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");

        session = new SessionManager(getActivity());
        userid = session.userID();
        prodcounter = session.usercounter();
        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", null);

        search_linears=rootView.findViewById(R.id.search_linears);
        searchedt = rootView.findViewById(R.id.search_products_productlist);
        // The search bar starts hidden, matching counter 1.
        search_linears.setVisibility(View.GONE);
        counter = 1;

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // MainActivity.imgserach is a static view owned by the activity, so this listener replaces
        // whatever listener was set on it before and refers to this fragment's views.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press shows the bar and focuses the field, the next press hides it.
                // Both branches call toggleSoftInput, which flips the keyboard's current state
                // rather than forcing it shown or hidden.
                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {


                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

                    }
                    searchedt.requestFocus();
                    // The editor listener is set again on every opening press, replacing the
                    // previous one. Only the keyboard's search action is consumed: it opens
                    // SearchResult with the typed text under "search_keyword", replacing this
                    // fragment in frame_container and adding to the back stack so Back returns
                    // here.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                            if (actionId== EditorInfo.IME_ACTION_SEARCH){

                                Bundle bundles = new Bundle();
                                bundles.putString("search_keyword",searchedt.getText().toString());
                                SearchResult fragment = new SearchResult();
                                fragment.setArguments(bundles);
                                assert getActivity() != null;
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, fragment).addToBackStack( null ).commit();


                                return true;
                            }

                            // Returning false leaves every other editor action to its default
                            // handling.
                            return false;
                        }
                    });
                } else {
                    search_linears.setVisibility(View.GONE);
                    counter = 1;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

                    }
                }

            }
        });

        sortingimg=rootView.findViewById(R.id.product_sorting);
        sortingimg.setOnClickListener(this);
        filterimg=rootView.findViewById(R.id.product_filter);
        filterimg.setOnClickListener(this);
        pronames=rootView.findViewById(R.id.product_names);
        pronames.setText(catname);
        procounts=rootView.findViewById(R.id.product_counts);

        isViewWithCatalog = true;

        gridimg=rootView.findViewById(R.id.action_list_to_grid);
        gridimg.setBackgroundResource(R.drawable.ic_grid);
        imgcounter = (R.id.action_list_to_grid);
        gridimg.setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.recycler_viewproduts);
        // Starts in single-column list mode, consistent with isViewWithCatalog being true.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user waits until hidePDialog runs in onResponse or onFailure.
        pDialog.setCancelable(false);

        // The first load is unfiltered (cnd 0), with the default sort "0"/"0" and an empty fid.
        getProductList(0,fid, typename,catid, sortBy,sortType);
        return rootView;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_list_to_grid: {

                // The icon shows the mode a press would switch to: ic_grid is shown in list mode,
                // and after the first press the list icon appears while the grid is on screen.
                if (flag==0){
                    gridimg.setBackgroundResource(R.drawable.list);
                    flag=1;
                }else if (flag==1){
                    gridimg.setBackgroundResource(R.drawable.ic_grid);
                    flag=0;
                }
                isViewWithCatalog = !isViewWithCatalog;
                recyclerView.setLayoutManager(
                        isViewWithCatalog ? new LinearLayoutManager(getActivity()) : new GridLayoutManager(getActivity(), 2)
                );
                // Setting the adapter again discards the existing row views, so rows are inflated
                // afresh with the layout for the new isViewWithCatalog. Without it, recycled rows
                // of the other layout could be reused, since every row has the same view type.
                recyclerView.setAdapter(rvAdapter);

                break;
            }

            case R.id.product_filter: {
                Intent intent = new Intent(getActivity(), FilterListActivity.class);
                intent.putExtra("typename",typename);
                intent.putExtra("catid",catid);
                // An empty fid (no filter shown yet on this list) is sent as the string "null", which
                // clears the ticks kept from another list. Otherwise the current filter id is passed
                // back so the filter screen can show it.
                if (!fid.equalsIgnoreCase("")){
                    intent.putExtra("updtfiltid",fid);
                }else {
                    intent.putExtra("updtfiltid","null");
                }

                startActivityForResult(intent, GO_FOR_FILTERDATA);
                break;
            }
            case R.id.product_sorting: {

                // The current sort is passed in so the sort screen can start from it.
                Intent intent = new Intent(getActivity(), SortingActivity.class);
                intent.putExtra("sortBy",sortBy);
                intent.putExtra("sortType",sortType);
                startActivityForResult(intent, GO_FOR_SORTINGDATA);

                break;
            }
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed return leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GO_FOR_FILTERDATA:
                    try {
                        // A non-empty "filterid" reloads through the filtered call (cnd 1). An
                        // empty one is stored as "0" and reloads unfiltered, so a later sort also
                        // stays unfiltered.
                        fid = data.getStringExtra("filterid");

                        if (!fid.equals("")) {
                            getProductList(1,fid, typename, catid,sortBy,sortType );
                        }else {
                            fid="0";
                            getProductList(0,fid, typename, catid,sortBy,sortType );
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case GO_FOR_SORTINGDATA:
                    try {
                        // A returned sortBy of "0" is sent as "1". For example, a reply of sortBy
                        // "0" and sortType "2" requests sortBy "1" with sortType "2".
                        sortType = data.getStringExtra("sortType");
                        sortBy = data.getStringExtra("sortBy");
                        if (sortBy.equals("0")){
                            sortBy="1";
                        }
                        // Sorting keeps the current filter: the filtered endpoint while one is set.
                        getProductList(fid.equals("") || fid.equals("0") ? 0 : 1,fid, typename, catid, sortBy,sortType);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Fetches and shows the product list. cnd 0 calls getProductList, and cnd 1 calls
     * getFilteredProductList with fid; any other value builds no call, so no request is made.
     * Without a network connection only a toast is shown. Retrofit runs these callbacks on
     * Android's main thread, so they can update the views directly.
     */
    private void getProductList (int cnd, String fid,String typename, String catid, String sortBy, String sortType) {
    if (Utils.isNetConnected(getActivity())) {
        // Shown before the call is built; onResponse and onFailure hide it again on every path.
        showPDialog();
        Call<ResponseBody> call = null;
        if (cnd == 0) {
            call = RetroConfig.api().getProductList(typename, catid, sortBy, sortType);
        }else if (cnd==1){
            call = RetroConfig.api().getFilteredProductList(typename, catid, fid,sortBy, sortType);
        }
        if (call != null) {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // Retrofit gives a null body for non-2xx responses, so only successful
                    // responses are parsed; otherwise the dialog is only dismissed.
                    if (response.body() != null) {
                        try {

                            // Hidden before parsing, so a parse exception still leaves the dialog
                            // closed.
                            hidePDialog();
                            // The body is a JSON array of result objects, each with a responseCode
                            // and, when that code is "1", an itemList of products.
                            JSONArray entry = new JSONArray(response.body().string());
                            for (int i = 0; i < entry.length(); i++) {
                                JSONObject js = entry.getJSONObject(i);
                                String rcode = js.getString("responseCode");
                                // A fresh list is made for each result object, so with several
                                // objects the last one whose code is "1" is the one the adapter
                                // shows.
                                productList = new ArrayList<>();
                                if (rcode.equals("1")) {
                                    JSONArray jData = js.getJSONArray("itemList");
                                    for (int j = 0; j < jData.length(); j++) {
                                        // Every key is read with getString, which throws on a
                                        // missing key. The exception skips the rest of the reply,
                                        // and the list on screen stays as before.
                                        JSONObject jset = jData.getJSONObject(j);
                                        Product post = new Product();
                                        post.setProductID(jset.getString("productID"));
                                        post.setPackID(jset.getString("packID"));
                                        post.setProductName(jset.getString("productName"));
                                        post.setProductSP(jset.getString("productSP"));
                                        post.setProductImage(jset.getString("productImage"));
                                        post.setProductSale(jset.getString("productSale"));
                                        post.setProductImageLoc(jset.getString("productImageLoc"));
                                        post.setpTypeId(jset.getString("pTypeId"));
                                        post.setpTypeName(jset.getString("pTypeName"));
                                        post.setpCatID(jset.getString("pCatID"));
                                        post.setpCatName(jset.getString("pCatName"));
                                        post.setpBrandID(jset.getString("pBrandID"));
                                        post.setpBrandName(jset.getString("pBrandName"));
                                        post.setpRating(jset.getString("pRating"));
                                        post.setProductRating(jset.getString("productRating"));
                                        post.setpRatingtext(jset.getString("pRatingtext"));
                                        post.setpRatingImgName(jset.getString("pRatingImgName"));
                                        post.setpRatingImgPath(jset.getString("pRatingImgPath"));
                                        post.setpOfferImage(jset.getString("pOfferImage"));
                                        post.setpOfferImagePath(jset.getString("pOfferImagePath"));
                                        post.setpOfferText(jset.getString("pOfferText"));
                                        post.setpOfferTextLanding(jset.getString("pOfferTextLanding"));
                                        post.setaOfferText1(jset.getString("AOfferText1"));
                                        post.setaOfferText1C(jset.getString("AOfferText1C"));
                                        post.setaOfferText2(jset.getString("AOfferText2"));
                                        post.setaOfferText2C(jset.getString("AOfferText2C"));
                                        post.setaOfferText11(jset.getString("AOfferText11"));
                                        post.setaOfferText11C(jset.getString("AOfferText11C"));
                                        post.setaOfferText22(jset.getString("AOfferText22"));
                                        post.setaOfferText22C(jset.getString("AOfferText22C"));

                                        productList.add(post);

                                    }// for j

                                    // Counts below 2 use the singular: 1 gives "1 Product", 5
                                    // gives "5 Products", and an empty list reads "0 Product".
                                    if (productList.size()<2){

                                        procounts.setText(String.valueOf(productList.size()+" Product"));

                                    }else
                                        procounts.setText(String.valueOf(productList.size()+" Products"));
                                    // A new adapter holding this call's list is installed on each
                                    // successful load; the grid toggle in onClick later reuses
                                    // this same adapter.
                                    rvAdapter = new ProductAdapter(getActivity(), productList);
                                    recyclerView.setAdapter(rvAdapter);
                                    rvAdapter.notifyDataSetChanged();


                                }
                                else {

                                    // Any result object whose code is not "1" shows a toast and
                                    // leaves the displayed list unchanged.
                                    Toast.makeText(getActivity(), "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();

                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else {
                        hidePDialog();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // Network or conversion failures only close the dialog; the previous list
                    // stays.
                    hidePDialog();
                }
            });
        }
    }else {
        Toast.makeText(getActivity(), "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();
    }


}

    /**
     * The isShowing checks make repeated show or hide calls do nothing.
     */
    private void showPDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidePDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Binds Product objects to rows. Its own productList field holds the list it was built with,
     * and row clicks index that list rather than the fragment's.
     */
    private class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.RecyclerViewHolders> {
        private Context context;
        List<Product> productList;

        ProductAdapter(Context context, List<Product> product) {
            this.context = context;
            this.productList = product;
        }

        @NonNull
        @Override
        public RecyclerViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The layout is chosen at inflation time from the fragment's isViewWithCatalog, so a
            // mode change only affects rows created after it.
            View layoutView = LayoutInflater.from(context)
                    .inflate(isViewWithCatalog ?
                            R.layout.listitem_productlist :
                            R.layout.product_row_layout_list, parent, false);
            return new RecyclerViewHolders(layoutView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolders holder, int position) {

            Product product = productList.get(position);
            holder.productName.setText(product.getProductName());
            // The price is shown as the server sends it, prefixed with "$ "; for example, "12.50"
            // shows as "$ 12.50".
            holder.productPrice.setText("$ "+ product.getProductSP());
            holder.ratingcount.setText(product.getpRatingtext());
            // An empty image name clears the row's image, which may be bound before. The URL is the
            // location followed by the file name.
            if (!product.getProductImage().equals("")) {
                String uri = product.getProductImageLoc() + product.getProductImage();
                Picasso.get()
                        .load(uri)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.nopreview)
                        .into(holder.productpic);
            } else {
                Picasso.get().cancelRequest(holder.productpic);
                holder.productpic.setImageDrawable(null);
            }
            // The offer image follows the same rule as the product image: an empty name clears the
            // view, otherwise path plus name is loaded.
            if (!product.getpOfferImage().equals("")){

                String offerurl = product.getpOfferImagePath()+product.getpOfferImage();
                Picasso.get()
                        .load(offerurl)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.nopreview)
                        .into(holder.offerpic);
            } else {
                Picasso.get().cancelRequest(holder.offerpic);
                holder.offerpic.setImageDrawable(null);
            }

            String data1 = product.getaOfferText1();
            String color1 = product.getaOfferText1C();
            String data2 = product.getaOfferText2();
            String color2 = product.getaOfferText2C();

            String data11 = product.getaOfferText11();
            String color11 = product.getaOfferText11C();
            String data22 = product.getaOfferText22();
            String color22 = product.getaOfferText22C();
            SpannableStringBuilder line1=new SpannableStringBuilder();


            // Each detail line joins two server-coloured texts with a space, and the span covers
            // only the first text, not the added space. For example, data1 "Save" and data2 "20%"
            // give "Save 20%", with "Save" in color1 and "20%" in color2. Color.parseColor accepts
            // "#RRGGBB", "#AARRGGBB" or a known colour name and throws IllegalArgumentException
            // otherwise.
            SpannableString part1 = new SpannableString(data1+" ");
            part1.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), 0, data1.length(), 0);
            line1.append(part1);
            SpannableString part2 = new SpannableString(data2);
            part2.setSpan(new ForegroundColorSpan(Color.parseColor(color2)), 0, data2.length(), 0);
            line1.append(part2);
            holder.dettext1.setText(line1, TextView.BufferType.SPANNABLE);



            SpannableStringBuilder line2=new SpannableStringBuilder();


            SpannableString part11 = new SpannableString(data11+" ");
            part11.setSpan(new ForegroundColorSpan(Color.parseColor(color11)), 0, data11.length(), 0);
            line2.append(part11);
            SpannableString part22 = new SpannableString(data22);
            part22.setSpan(new ForegroundColorSpan(Color.parseColor(color22)), 0, data22.length(), 0);
            line2.append(part22);
            holder.dettext2.setText(line2, TextView.BufferType.SPANNABLE);

            // The rating image uses the same empty-name rule as the other images.
            if (!product.getpRatingImgName().equals(""))
            {

                String uris = product.getpRatingImgPath() + product.getpRatingImgName();
                Picasso.get()
                        .load(uris)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.nopreview)
                        .into(holder.ratingiv);
            } else {
                Picasso.get().cancelRequest(holder.ratingiv);
                holder.ratingiv.setImageDrawable(null);
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows.
            return this.productList != null ? this.productList.size() : 0;
        }


        class RecyclerViewHolders extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            TextView productName, productPrice,ratingcount,dettext1,dettext2;
            ImageView ratingiv, productpic,offerpic;
            CardView cv;

            RecyclerViewHolders(View itemView) {
                super(itemView);
                // The whole row is the click target.
                itemView.setOnClickListener(this);
                cv = itemView.findViewById(R.id.card_view_prolist);
                productName =itemView.findViewById(R.id.productlist_title);
                productPrice = itemView.findViewById(R.id.productlist_price);
                ratingiv = itemView.findViewById(R.id.productlist_rating);
                productpic = itemView.findViewById(R.id.productlist_image);
                offerpic = itemView.findViewById(R.id.offrimgs);
                dettext2 = itemView.findViewById(R.id.productlist_detailtext2);
                dettext1 = itemView.findViewById(R.id.productlist_detailtext1);
                ratingcount = itemView.findViewById(R.id.productlist_ratingcount);
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // The adapter position indexes this adapter's list. The clicked product's id, name
                // and price go to ProductLanding, which replaces this fragment in frame_container
                // and can be left with Back.
                final int position = getAdapterPosition();
                Bundle bundle = new Bundle();
                bundle.putString("selproid", productList.get(position).getProductID());
                bundle.putString("selproname", productList.get(position).getProductName());
                bundle.putString("selproprice", productList.get(position).getProductSP());
                Fragment fragment = new ProductLanding();
                fragment.setArguments(bundle);
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, fragment).addToBackStack( null ).commit();
            }
        } // ViewHolder

    } // ProductAdapter


} // Product List
