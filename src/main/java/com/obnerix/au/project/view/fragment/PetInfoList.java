/*
 * Fetches the session user's pets from the PetDetails/Set endpoint, lists them, lets the user mark
 * one as default with a radio button, and opens the pet detail screen to add or edit a pet.
 * onCreateView reads session and preference values, wires the add buttons and the activity's
 * search icon, sets up the RecyclerView, then calls GetPetTypelist. GetPetTypelist posts an action
 * "0" request and builds the adapter from the nested itemList and petDetails arrays in the reply.
 * A radio tap copies that pet's fields into the sel* fields and calls UpdatePetTypelist, which
 * posts them with action "2" and rebuilds the adapter from its reply. The adapter also writes the
 * default pet's name and image into MainActivity's static header views and the "MyPrefs"
 * preferences, and both requests share one ProgressDialog.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.obnerix.au.project.model.PetInfoListModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment holding the pet list, its search bar toggle and the two network calls; the inner
 * adapter reaches back into its fields and methods.
 */
public class PetInfoList extends Fragment {

    /**
     * Both the list read and the default update post to this one URL; only the "action" value and
     * the pet fields differ between them.
     */
    String petdetail_url = Utils.api + "PetDetails/Set";
    /**
     * Shared by both requests; showpDialog and hidepDialog check isShowing, so overlapping calls
     * neither show it twice nor dismiss a dialog that is not showing.
     */
    ProgressDialog pDialog;
    RecyclerView rView;
    RecyclerViewAdapterMyPetlist rcAdapter;
    /**
     * Replaced by a fresh list at the start of each response, and the new adapter takes this same
     * list object.
     */
    ArrayList<PetInfoListModel> pettypelist;
    SessionManager session;
    /**
     * The sel* fields are filled by a radio tap just before UpdatePetTypelist reads them;
     * noticounts, prodcounter and promocodestore are only assigned in onCreateView.
     */
    String userid,selpetid,selbreed,selpettypeid,selpetname,selpetsexid,selpetheight,selpetweight,selpetage,selpetnote,
            selpetisactive,selpetimg,selpetdefault,noticounts,prodcounter,promocodestore;
    LinearLayout search_linears;
    EditText searchedt;
    // 1 while the search bar is hidden, 2 while it is shown
    int counter;

    /**
     * Three preference files are used here: "MyPref", "MyPrefcount" and, through the adapter,
     * "MyPrefs".
     */
    SharedPreferences prefs,prefscount;
    /**
     * Assigned while binding the default row, which then writes the header image and name.
     */
    SharedPreferences.Editor editor;
    /**
     * Hides any soft keyboard attached to the focused view when the fragment's activity is ready;
     * HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
     */
    @RequiresApi(api = 19)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager iInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            iInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    @RequiresApi(api = 19)
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.listview_petinfo, container, false);

        // The promo value defaults to an empty string when the key is absent.
        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue","");

        session = new SessionManager(getActivity());
        userid = session.userID();

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // Read from the session and stored on the fragment.
        prodcounter = session.usercounter();
        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        // Null when the count key was never written.
        noticounts = prefscount.getString("noticount", null);

        // Opens the detail screen with no arguments; addToBackStack lets the back button return to
        // this list.
        rootView.findViewById(R.id.addnew_petinfolist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,
                        new PetsDetailActivity()).addToBackStack(null).commit();
            }
        });

        // The no-pets message opens the same empty detail screen as the add button.
        rootView.findViewById(R.id.tvNoPet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,
                        new PetsDetailActivity()).addToBackStack(null).commit();
            }
        });

        search_linears = rootView.findViewById(R.id.search_linears);
        searchedt = rootView.findViewById(R.id.search_products_petinfolist);
        // The search bar starts hidden, which matches the counter value set next.
        search_linears.setVisibility(View.GONE);

        counter = 1;

        // MainActivity.imgserach is a static view, so this replaces whatever click listener was
        // set on it before this fragment was created.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Both branches call toggleSoftInput with the same flag, because a toggle shows a
                // hidden keyboard and hides a shown one; opening and closing the bar therefore
                // rely on the keyboard starting in the opposite state.
                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    // The editor listener is set again on every opening, and each call replaces
                    // the previous one, so one search fires per action.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the keyboard's search action starts a search; returning false
                            // for other actions leaves them to the default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle b = new Bundle();
                                // The text is passed as typed, so an empty field still opens
                                // SearchResult with an empty keyword.
                                b.putString("search_keyword", searchedt.getText().toString());
                                Fragment searchResult = new SearchResult();
                                searchResult.setArguments(b);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,
                                        searchResult).addToBackStack(null).commit();
                                return true;
                            } else {
                                return false;
                            }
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

        // The list stays empty until GetPetTypelist's response sets an adapter.
        rView = rootView.findViewById(R.id.recycler_viewpetinfo);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The root view is passed so the response callback can toggle the layView and tvNoPet
        // views.
        GetPetTypelist(rootView);

        return rootView;
    }

    /**
     * Expects a reply array of objects, each with an itemList array whose entries may carry a
     * petDetails array; for example [{itemList:[{petDetails:[a,b]},{petDetails:[c]}]}] yields
     * three pets in order a, b, c.
     */
    @RequiresApi(api = 19)
    public void GetPetTypelist(final View view){

        showpDialog();

        HashMap<String, String> params = new HashMap<>();
        // Action "0" is the read call; the other pet fields go out with fixed values, and only
        // userID comes from the session.
        params.put("action","0");
        params.put("petID","0");
        params.put("userID",userid);
        params.put("breed","");
        params.put("petTypeID","0");
        params.put("petName","");
        params.put("sexID","1");
        params.put("height","");
        params.put("weight","");
        params.put("age","");
        params.put("note","");
        params.put("isActive","1");
        params.put("petImage","");
        params.put("isDefault","1");

        // The map becomes the JSON request body, and the reply is parsed as a JSON array.
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, petdetail_url, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @RequiresApi(api = 19)
                    @Override
                    public void onResponse(JSONArray response) {
                        // A new list per reply, so pets from an earlier load are not carried over.
                        pettypelist = new ArrayList<>();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                // A non-object element throws here, and the catch below ends the
                                // parse for the rest of the reply.
                                JSONObject jsonObject = (JSONObject) response.get(i);
                                // optJSONArray returns null when the key is missing; calling
                                // length on that throws, and the catch below stops the parse.
                                JSONArray itemList = jsonObject.optJSONArray("itemList");
                                for (int k=0;k<itemList.length();k++) {
                                    JSONObject itemobj = itemList.getJSONObject(k);
                                    JSONArray petDetails = itemobj.optJSONArray("petDetails");
                                    // The presence of petDetails picks between showing the list
                                    // and showing the no-pets state.
                                    if (petDetails!=null) {
                                        for (int j = 0; j < petDetails.length(); j++) {
                                            JSONObject innerobj = petDetails.getJSONObject(j);
                                            PetInfoListModel spm = new PetInfoListModel();
                                            spm.setPetList_Id(innerobj.getString("petID"));
                                            spm.setPetList_Name(innerobj.getString("petName"));
                                            spm.setPetList_breed(innerobj.getString("breed"));
                                            spm.setPetList_typeid(innerobj.getString("petTypeID"));
                                            spm.setPetList_type(innerobj.getString("petType"));
                                            spm.setPetList_sexid(innerobj.getString("sexID"));
                                            spm.setPetList_sexnm(innerobj.getString("sexPet"));
                                            spm.setPetList_height(innerobj.getString("height"));
                                            spm.setPetList_weight(innerobj.getString("weight"));
                                            spm.setPetList_age(innerobj.getString("age"));
                                            spm.setPetList_Img(innerobj.getString("petImage"));
                                            spm.setPetList_isdefalt(innerobj.getString("isDefault"));
                                            spm.setPetList_notes(innerobj.getString("note"));
                                            spm.setPetList_isactive(innerobj.getString("isActive"));
                                            pettypelist.add(spm);
                                        }
                                        // The adapter is rebuilt after each petDetails array with
                                        // the list so far, so in the three-pet example it is first
                                        // set with a and b, then replaced with a, b and c.
                                        if (pettypelist != null) {
                                            rcAdapter = new RecyclerViewAdapterMyPetlist(getActivity(), pettypelist);
                                            rView.setAdapter(rcAdapter);
                                            rView.setVisibility(View.VISIBLE);
                                            view.findViewById(R.id.layView).setVisibility(View.VISIBLE);
                                            view.findViewById(R.id.tvNoPet).setVisibility(View.GONE);
                                        }
                                    } else{
                                        // When an entry has no petDetails, the stored default pet
                                        // image and name in "MyPrefs" are erased and the header
                                        // goes back to the generic account title and icon.
                                        getActivity().getSharedPreferences("MyPrefs",Context.MODE_PRIVATE).edit().clear().apply();
                                        MainActivity.headertxt.setText("My Account");
                                        MainActivity.headerimg.setImageResource(R.drawable.user);
                                        // Visibility follows the last itemList entry processed, so
                                        // an entry without petDetails that comes after one with
                                        // pets still hides the list.
                                        rView.setVisibility(View.GONE);
                                        view.findViewById(R.id.tvNoPet).setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.layView).setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Placed after the try block so the dialog closes even when parsing
                        // throws.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                // On a network or server error only the dialog closes; the list area keeps its
                // current state.
                hidepDialog();
            }
        });

        // One attempt with a 60 second timeout: zero retries means the backoff multiplier never
        // applies.
        req.setRetryPolicy(new DefaultRetryPolicy(
        60000,
        0,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call creates its own request queue from the activity.
        Volley.newRequestQueue(getActivity()).add(req);
    }

    /**
     * An inner, non-static class, so it can set the fragment's sel* fields and editor and call
     * UpdatePetTypelist and getActivity.
     */
    public class RecyclerViewAdapterMyPetlist extends RecyclerView.Adapter<RecyclerViewAdapterMyPetlist.RecyclerViewHolders> {
        private Context context;
        private ArrayList<PetInfoListModel> childlistData;
        /**
         * Starts at row 0, while mSelectedRB stays null until the first radio tap.
         */
        private int mSelectedPosition = 0;
        private RadioButton mSelectedRB;

        RecyclerViewAdapterMyPetlist(Context context, ArrayList<PetInfoListModel> childlistData) {
            this.context = context;
            this.childlistData = childlistData;
        }

        @NonNull
        @Override
        public RecyclerViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.listitem_petinfolist, parent, false);
            return new RecyclerViewHolders(v);
        }

        @Override
        @SuppressLint("SetTextI18n")
        @RequiresApi(api = 19)
        public void onBindViewHolder(@NonNull final RecyclerViewHolders holder, @SuppressLint("RecyclerView") final int position) {
            // Name, type and sex text come straight from the model at this position.
            holder.pettname.setText(childlistData.get(position).getPetList_Name());
            holder.pettypess.setText(childlistData.get(position).getPetList_type());
            holder.petsex.setText(childlistData.get(position).getPetList_sexnm());
            holder.petradio.setTag(childlistData.get(position));

            final PetInfoListModel m = childlistData.get(position);
            // Only "0" clears the radio; any other value marks the row as default and pushes its
            // data into the shared header.
            if (m.getPetList_isdefalt().equals("0")){
                holder.petradio.setChecked(false);
            } else {
                holder.petradio.setChecked(true);
                // If several rows are marked default, each binding overwrites the header and the
                // stored values, so the last row bound wins.
                String imgs = childlistData.get(position).getPetList_Img();
                String nmss = childlistData.get(position).getPetList_Name();
                // A null or empty image falls back to the bundled user drawable instead of passing
                // it to Picasso.
                if (imgs!=null && !imgs.equals("")){
                    Picasso.get().load(imgs)
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.nopreview).into(MainActivity.headerimg);
                } else {
                    Picasso.get().load(R.drawable.user)
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.nopreview).into(MainActivity.headerimg);
                }
                // A null name falls back to "My Account", but an empty name passes through and
                // leaves the header text blank.
                if (nmss!=null){
                    MainActivity.headertxt.setText(nmss);
                } else {
                    MainActivity.headertxt.setText("My Account");
                }

                // Stores the default pet's image and name under "MyPrefs"; GetPetTypelist clears
                // this file when a reply entry has no petDetails.
                editor = getActivity().getSharedPreferences("MyPrefs",Context.MODE_PRIVATE).edit();
                editor.putString("prefimgg", imgs);
                editor.putString("prefnmss", nmss);
                editor.apply();

            }

            // The listener keeps the position this row was bound with, not the holder's current
            // position.
            holder.petradio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // notifyDataSetChanged rebinds every row, and binding sets each radio from its
                    // model's isDefault value, so the visible check follows the list data until
                    // the update reply rebuilds the adapter.
                    if (position != mSelectedPosition && mSelectedRB != null) {
                        mSelectedRB.setChecked(false);
                        notifyDataSetChanged();
                    }

                    mSelectedPosition = position;
                    mSelectedRB = (RadioButton) v;
                    notifyDataSetChanged();

                    // Copies every field of the tapped pet, including its current isDefault value,
                    // into the fragment for the update request.
                    selpetid = m.getPetList_Id();
                    selbreed = childlistData.get(position).getPetList_breed();
                    selpettypeid = childlistData.get(position).getPetList_typeid();
                    selpetname = childlistData.get(position).getPetList_Name();
                    selpetsexid = childlistData.get(position).getPetList_sexid();
                    selpetheight = childlistData.get(position).getPetList_height();
                    selpetweight = childlistData.get(position).getPetList_weight();
                    selpetage = childlistData.get(position).getPetList_age();
                    selpetnote = childlistData.get(position).getPetList_notes();
                    selpetisactive = childlistData.get(position).getPetList_isactive();
                    selpetimg = childlistData.get(position).getPetList_Img();
                    selpetdefault = childlistData.get(position).getPetList_isdefalt();

                    // Sends the update at once; there is no confirmation step.
                    UpdatePetTypelist();
                }
            });

            // Every row with a photo loads it. The default row also loads its image into the
            // shared header above.
            if (!childlistData.get(position).getPetList_Img().equals(""))
                Picasso.get().load(childlistData.get(position).getPetList_Img())
                        .error(R.drawable.nopreview)
                        .placeholder(R.drawable.progress_animation)
                        .into(holder.proPhoto);
        }

        @Override
        public int getItemCount() {
            // Row count is the size of the list given to the constructor.
            return this.childlistData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Giving each position its own view type means RecyclerView only recycles a holder
            // into the same position, so each row keeps its own inflated view.
            return position;
        }

        /**
         * A tap on the whole row opens the detail screen, while the radio inside it has its own
         * listener set in onBindViewHolder.
         */
        class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView pettname, pettypess, petsex;
            CircleImageView proPhoto;
            RadioButton petradio;

            RecyclerViewHolders(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                pettname = itemView.findViewById(R.id.listitem_petinfolist_title);
                pettypess = itemView.findViewById(R.id.listitem_petinfolist_orderid);
                petsex = itemView.findViewById(R.id.listitem_petinfolist_orderdate);
                proPhoto = itemView.findViewById(R.id.listitem_petinfolist_image);
                petradio = itemView.findViewById(R.id.listitem_petinfolist_radio);
            }
            @RequiresApi(api = 19)
            @Override
            public void onClick(View view) {
                // Reads the position at tap time, so it follows the holder's place in the current
                // list.
                int position = getAdapterPosition();

                String petids = childlistData.get(position).getPetList_Id();
                String breedd = childlistData.get(position).getPetList_breed();
                String typeidd = childlistData.get(position).getPetList_typeid();
                String typess = childlistData.get(position).getPetList_type();
                String names = childlistData.get(position).getPetList_Name();
                String sexids = childlistData.get(position).getPetList_sexid();
                String heights = childlistData.get(position).getPetList_height();
                String weights = childlistData.get(position).getPetList_weight();
                String ages = childlistData.get(position).getPetList_age();
                String notes = childlistData.get(position).getPetList_notes();
                String actives = childlistData.get(position).getPetList_isactive();
                String imgs = childlistData.get(position).getPetList_Img();
                String defs = childlistData.get(position).getPetList_isdefalt();

                Bundle b = new Bundle();
                // The "redbull" flag is only set on this path; the add button and the no-pets
                // message open the detail screen with no arguments.
                b.putBoolean("redbull", true);
                b.putString("petids", petids);
                b.putString("breedd", breedd);
                b.putString("typeidd", typeidd);
                b.putString("typess", typess);
                b.putString("names", names);
                b.putString("sexids", sexids);
                b.putString("heights", heights);
                b.putString("weights", weights);
                b.putString("ages", ages);
                b.putString("notes", notes);
                b.putString("actives", actives);
                b.putString("imgs", imgs);
                b.putString("defs", defs);
                // Every model field, including type name and default flag, goes to the detail
                // screen under its own key.
                Fragment petDetail = new PetsDetailActivity();
                petDetail.setArguments(b);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,
                        petDetail).addToBackStack(null).commit();
            }
        }
    }

    /**
     * Posts action "2" with the sel* fields, so it must run after a radio tap has filled them; the
     * reply is parsed in the same nested shape as GetPetTypelist.
     */
    @RequiresApi(api = 19)
    public void UpdatePetTypelist(){

        showpDialog();

        HashMap<String, String> params = new HashMap<>();
        // Action "2" with the tapped pet's full field set; isDefault carries the value the pet had
        // before the tap.
        params.put("action","2");
        params.put("petID",selpetid);
        params.put("userID",userid);
        params.put("breed",selbreed);
        params.put("petTypeID",selpettypeid);
        params.put("petName",selpetname);
        params.put("sexID",selpetsexid);
        params.put("height",selpetheight);
        params.put("weight",selpetweight);
        params.put("age",selpetage);
        params.put("note",selpetnote);
        params.put("isActive",selpetisactive);
        params.put("petImage",selpetimg);
        params.put("isDefault",selpetdefault);

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, petdetail_url, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Starts a new list, while the adapter from the earlier load stays
                        // attached until a rebuild below.
                        pettypelist = new ArrayList<>();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                JSONArray itemList = jsonObject.optJSONArray("itemList");
                                for (int k=0;k<itemList.length();k++) {
                                    JSONObject itemobj = itemList.getJSONObject(k);
                                    JSONArray petDetails = itemobj.optJSONArray("petDetails");
                                    // Unlike GetPetTypelist there is no null check here, so no
                                    // empty-state views are shown on this path.
                                    for (int j = 0; j < petDetails.length(); j++) {
                                        JSONObject innerobj = petDetails.getJSONObject(j);
                                        PetInfoListModel spm = new PetInfoListModel();
                                        spm.setPetList_Id(innerobj.getString("petID"));
                                        spm.setPetList_Name(innerobj.getString("petName"));
                                        spm.setPetList_breed(innerobj.getString("breed"));
                                        spm.setPetList_typeid(innerobj.getString("petTypeID"));
                                        spm.setPetList_type(innerobj.getString("petType"));
                                        spm.setPetList_sexid(innerobj.getString("sexID"));
                                        spm.setPetList_sexnm(innerobj.getString("sexPet"));
                                        spm.setPetList_height(innerobj.getString("height"));
                                        spm.setPetList_weight(innerobj.getString("weight"));
                                        spm.setPetList_age(innerobj.getString("age"));
                                        spm.setPetList_Img(innerobj.getString("petImage"));
                                        spm.setPetList_isdefalt(innerobj.getString("isDefault"));
                                        spm.setPetList_notes(innerobj.getString("note"));
                                        spm.setPetList_isactive(innerobj.getString("isActive"));
                                        pettypelist.add(spm);
                                    }
                                }
                                // Rebuilt once per outer reply element; the list's visibility is
                                // not changed, so a list hidden by the empty state stays hidden.
                                rcAdapter = new RecyclerViewAdapterMyPetlist(getActivity(), pettypelist);
                                rView.setAdapter(rcAdapter);
                            }
                        } catch (Exception e) {
                            // As in GetPetTypelist, a missing itemList or petDetails array ends
                            // the parse here and leaves the list as it was.
                            e.printStackTrace();
                        }

                        // Runs after the try block, so the dialog closes on parse failures as
                        // well.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                // A failed update only closes the dialog; the list keeps its previous adapter and
                // radio states.
                hidepDialog();
            }
        });

        req.setRetryPolicy(new DefaultRetryPolicy(
        60000,
        0,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getActivity()).add(req);
    }

    /**
     * Guarded so that starting a second request while the dialog is up does not call show again.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so that a late response after the dialog closed does not call dismiss again.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
