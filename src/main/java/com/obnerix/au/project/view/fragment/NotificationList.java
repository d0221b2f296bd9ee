/*
 * Shows the user's notifications in a list and sends a tapped notification to a matching screen.
 * onCreateView reads session and shared-preference values, wires the search toggle and the
 * read-all text, then calls getNotificationList. That method fetches the list through Retrofit,
 * stores the unread count, updates the shared badge view on MainActivity and rebuilds the adapter.
 * Tapping a row stores its UTM fields in the UTMData preferences, posts a read mark through
 * setNotification where its branch calls for it, and opens a fragment chosen by the row's read
 * status and screen id. setNotification and NotiBadgeReadall post to the same badge endpoint with
 * Volley, and only the read-all path reloads the list when its post succeeds.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.Gravity;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.DeviceInfo;
import com.obnerix.au.project.model.Notification;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Acts as the list's own item-click listener, so row taps arrive in onItemClick. Rows exist only
 * once getNotificationList has set an adapter, and onItemClick reads rows through that adapter.
 */
public class NotificationList extends Fragment implements AdapterView.OnItemClickListener{

    EditText searchedt;
    LinearLayout search_linears;

    /**
     * Replaced by a new instance for each parsed response element; onItemClick looks rows up
     * through it by position.
     */
    NotificationAdapter adapter;
    List<Notification> notificationList;
    String url = Utils.api + "NotificationsGet/BadgeCount";
    /**
     * Both setNotification and NotiBadgeReadall post to this endpoint; they differ only in the
     * detailsID they send.
     */
    String notibadgeurl = Utils.api + "NotificationBadge";
    ListView listview;
    /**
     * detaisid is written at the top of onItemClick, before any setNotification call in its
     * branches. setNotification sends whatever value the field holds at that moment, so that order
     * must hold.
     */
    String searchresult,counters,session_counter,prodcounter,detaisid,deviceId;
    TextView readalltxt,messageView;
    AlertDialog dialog;
    ProgressDialog pDialog;
    SharedPreferences prefs,prefscount,pref;
    /**
     * counter set to 1 means the search bar is hidden and the next tap on the search icon opens
     * it; 2 means it is open and the next tap closes it.
     */
    int counter;
    /**
     * unReadCount holds the badge text, first from the MyPrefcount preferences and then from each
     * response element.
     */
    String userid,unReadCount,promocodestore;
    List<CartModel> viewcartlist;
    SessionManager session;
    /**
     * Built in onCreateView before the first load. The UTM check in getNotificationList formats
     * and parses with it, so it must exist before that call.
     */
    java.text.SimpleDateFormat dateFormat;
    String curDate;
    Date dtCurrent;


    /**
     * Hides a soft keyboard left open by an earlier screen. getCurrentFocus returns null when
     * nothing has focus, and then there is no window token to hide against, so the step is
     * skipped.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        View v= getActivity().getCurrentFocus();
        if(v != null){
            InputMethodManager imm=  (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(@NonNull LayoutInflater
                                     inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.list_view_notification, container, false);


        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");


        // The device token comes from the FCMToken preferences, defaulting to an empty string when
        // none is saved. It identifies the device in every request this class sends.
        SharedPreferences token = getActivity().getSharedPreferences("FCMToken", Context.MODE_PRIVATE);
        deviceId = token.getString("token", "");
        // userid comes from SessionManager and is the fallback deviceToken when deviceId is null.
        session = new SessionManager(getActivity());
        userid =session.userID();
        prodcounter = session.usercounter();
        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        // This is the last count stored by getNotificationList, or null before any load, so the
        // badge shows the earlier value until a new response arrives.
        unReadCount = prefscount.getString("noticount",  null);

        // The badge shows only for a stored count other than "0"; null or "0" hides it. The text
        // gets a space on each side of the number.
        if(unReadCount!=null && !unReadCount.equals("0")){
            MainActivity.noticounter.setVisibility(View.VISIBLE);
            MainActivity.noticounter.setText(" "+unReadCount+" ");}
        else { MainActivity.noticounter.setVisibility(View.GONE);}


        // Read-all posts detailsID "0" and reloads the list once that post succeeds.
        readalltxt = v.findViewById(R.id.txt_readall);
        readalltxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NotiBadgeReadall();

            }
        });

        search_linears = v.findViewById(R.id.search_linears);
        searchedt = v.findViewById(R.id.search_products_notification);

        // The search bar starts hidden, which matches counter = 1 set below.
        search_linears.setVisibility(View.GONE);

        counter = 1;

        // The search icon belongs to MainActivity and is shared, so each time this view is
        // created, setOnClickListener swaps in this fragment's listener for whatever was set
        // before.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // Opening the bar: make it visible, flip counter to 2, toggle the keyboard and
                // focus the field.
                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter=2;

                    //show the keyboard.
                    if (imgr != null)
                        imgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    searchedt.requestFocus();

                    //map the search button in keyboard
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                            // A new listener is attached on every open, replacing the last one.
                            // Only the keyboard's search action is handled: it opens SearchResult
                            // with the typed text under search_keyword and returns true to consume
                            // the event. Any other action returns false, so the default handling
                            // runs.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword", searchedt.getText().toString());

                                Fragment fragment = new SearchResult();
                                fragment.setArguments(bundle);

                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container, fragment).addToBackStack(null).commit();

                                return true;
                            }

                            return false;
                        }
                    });

                } else {
                    // Closing the bar: hide it and reset counter to 1. toggleSoftInput flips the
                    // keyboard state, so the same call that showed the keyboard on open hides it
                    // here if it is still up.
                    search_linears.setVisibility(View.GONE);
                    counter=1;
                    if (imgr != null)
                        imgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }

        });

        listview = v.findViewById(R.id.listview_notification);
        // Row taps go to onItemClick below.
        listview.setOnItemClickListener(this);

        // The dialog is not cancelable, so back can't dismiss it while a request runs; showpDialog
        // and hidepDialog control it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // UTMData holds the UTM fields written by onItemClick, which the UTM check in
        // getNotificationList reads or clears. It must be set before the first load.
        pref = getActivity().getSharedPreferences("UTMData", Context.MODE_PRIVATE);

        dateFormat = new java.text.SimpleDateFormat("dd/MM/yyyy");

        // Today's date as dd/MM/yyyy text, kept in curDate.
        Calendar c = Calendar.getInstance();
        dtCurrent = c.getTime();
        curDate  = dateFormat.format(dtCurrent);

        // Argument 0 means reload only; 1 would also replace the screen with HomeFragments once
        // the response is parsed.
        getNotificationList(0);

        return v;
    }

    /**
     * Posts a read mark for the notification whose id is in detaisid. It shows the progress dialog
     * and hides it on either reply. The reply is not parsed and the list is not reloaded, so a
     * row's read look changes only on a later load. Nothing is sent when Utils.isNetConnected
     * reports no connection.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setNotification(){

        if (Utils.isNetConnected(getActivity())) {
            showpDialog();

            Map<String, String> postParam= new HashMap<>();
            postParam.put("detailsID", detaisid);

            // deviceToken falls back to the user id when no device token is held.
            if (deviceId!=null)
                postParam.put("deviceToken",deviceId);
            else
                postParam.put("deviceToken",userid);

            // JsonArrayRequest sends the map as a JSON object body and expects a JSON array back;
            // a reply that is not an array goes to the error listener. The retry policy set below
            // gives a 60000 ms timeout with 0 retries, so there is one attempt that fails after a
            // minute with no reply.
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST,
                    notibadgeurl,new JSONObject(postParam),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            hidepDialog();

                        }}, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();

                }
            });

            // Adding request to request queue
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Volley.newRequestQueue builds and starts a new queue just for this request.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsonObjReq);
        }
    }

    /**
     * Posts detailsID "0" to the badge endpoint, using the same token fallback as setNotification.
     * On success it hides the dialog and reloads with getNotificationList(0), which also refreshes
     * the badge. On error it only hides the dialog, so the rows keep their old state.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void NotiBadgeReadall() {

        if(Utils.isNetConnected(getActivity())) {
            showpDialog();

            Map<String, String> postParam = new HashMap<>();
            postParam.put("detailsID","0");

            if(deviceId!=null)
                postParam.put("deviceToken",deviceId);
            else
                postParam.put("deviceToken",userid);

            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, notibadgeurl,
                    new JSONObject(postParam),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            hidepDialog();
                            // The reload shows the progress dialog again right after it was
                            // hidden.
                            getNotificationList(0);


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();

                }
            });

            // Adding request to request queue
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsonObjReq);
        }
    }

    /**
     * Fetches the list through Retrofit for this user id, device token and the platform text
     * "Android", and parses the body as a JSON array. For each element it saves and shows the
     * unread count, runs the UTM check, and replaces the old list and adapter with new ones, so
     * with several elements only the last one's list stays on screen. With no connection nothing
     * is requested and the list stays as it is.
     */
    @SuppressLint("SimpleDateFormat")
    private void getNotificationList(final int responses) {

        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            RetroConfig.api()
                    .getNotification(new DeviceInfo(userid,deviceId,"Android"))
                    .enqueue(new Callback<ResponseBody>() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call,
                                               @NonNull retrofit2.Response<ResponseBody> response) {

                            // check user status and response
                            if (response.body() != null) {
                                try {

                                    // The dialog is hidden before parsing, so a parse failure
                                    // caught below still leaves it closed.
                                    hidepDialog();

                                    // string() reads the whole body. A body that isn't a JSON
                                    // array throws into the catch, which leaves the previous list
                                    // in place.
                                    JSONArray jsonarray = new JSONArray(response.body().string());

                                    for (int j = 0; j < jsonarray.length(); j++) {

                                        JSONObject detailobj = jsonarray.getJSONObject(j);
                                        unReadCount = detailobj.getString("unReadCount");

                                        // The count is saved to MyPrefcount so onCreateView can
                                        // show it next time before the fetch returns; apply writes
                                        // in the background.
                                        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editorcount = prefscount.edit();
                                        editorcount.putString("noticount", unReadCount); // Storing the unread count
                                        editorcount.apply();

                                        // getString throws when the key is missing, which ends
                                        // parsing of this response at that point.
                                        String utmTime = detailobj.getString("utmTime");

                                        if (utmTime!=null && !utmTime.equals("null")) {
                                            // A JSON null (the text "null") sets no UTM window.
                                            // Other non-numeric text makes parseInt throw. That
                                            // skips the list rebuild for this element and leaves
                                            // the old list shown.
                                            int days = Integer.parseInt(utmTime);
                                            // utmTime is a day count; zero or a negative value
                                            // skips the check.
                                            if (days > 0){

                                                // Worked case: days = 3 gives the calendar date
                                                // three days after today, which is formatted as
                                                // dd/MM/yyyy into finalUTMDate.
                                                Calendar c = Calendar.getInstance();
                                                c.add(Calendar.DATE, days);
                                                Date utmDate = c.getTime();

                                                String finalUTMDate = dateFormat.format(utmDate);
                                                // The stored utmCampaign value is the one
                                                // onItemClick copies from a tapped notification. An
                                                // empty string means nothing is stored, and the
                                                // check stops there.
                                                String existUTMDate = pref.getString("utmCampaign", "");

                                                if (!existUTMDate.equalsIgnoreCase("")) {
                                                    // Only an exact, case-insensitive text match with
                                                    // finalUTMDate goes on. The parsed date is midnight
                                                    // at the start of that day, and the whole UTMData
                                                    // file is cleared only when the current moment is
                                                    // after it.
                                                    if (existUTMDate.equalsIgnoreCase(finalUTMDate)) {
                                                        Date exDate = dateFormat.parse(finalUTMDate);
                                                        Date currentDate = new Date();

                                                        if (currentDate.after(exDate))
                                                            pref.edit().clear().apply(); //clear UTM data after days finish
                                                    }
                                                }
                                            }
                                        }

                                        // Unlike the check in onCreateView, this one also treats
                                        // the text "null" as no unread items.
                                        if(unReadCount!=null && !unReadCount.equals("0")&& !unReadCount.equals("null")){
                                            MainActivity.noticounter.setVisibility(View.VISIBLE);
                                            MainActivity.noticounter.setText(" "+unReadCount+" ");
                                        }
                                        else {
                                            MainActivity.noticounter.setVisibility(View.GONE);
                                        }


                                        // searchresult keeps the response message text.
                                        searchresult = detailobj.getString("responseMsg");

                                        // Every row field below is read with getString, so a row
                                        // missing any of these keys throws. The catch then leaves
                                        // the previous adapter showing.
                                        notificationList = new ArrayList<>();
                                        JSONArray notificationarr = detailobj.getJSONArray("notificationList");

                                        for (int i = 0; i < notificationarr.length(); i++) {
                                            JSONObject vch = notificationarr.getJSONObject(i);
                                            Notification note = new Notification();
                                            note.setDetails_ID(vch.getString("detailsID"));
                                            note.setMsg_Title(vch.getString("msgTitle"));
                                            note.setMsg(vch.getString("msg"));
                                            note.setScreen_Id(vch.getString("screenId"));
                                            note.setNoti_Img(vch.getString("notificationImage"));
                                            note.setCreated_Dt(vch.getString("createdDate"));
                                            note.setRead_code(vch.getString("readCode"));
                                            note.setRead_Status(vch.getString("readStatus"));
                                            note.setOrderID(vch.getString("orderID"));
                                            note.setProductID(vch.getString("productID"));

                                            note.setUtmSource(vch.getString("utm_source"));
                                            note.setUtmMedium(vch.getString("utm_Medium"));
                                            note.setUtmCampaign(vch.getString("utm_Campaign"));
                                            note.setSearchText(vch.getString("searchText"));

                                            notificationList.add(note);
                                        }

                                        // Only the OK button of a screen-id "0" dialog in
                                        // onItemClick passes 1. It sends the user to
                                        // HomeFragments, and the adapter below is still rebuilt
                                        // for this fragment's list.
                                        if(responses==1){

                                            getActivity().getSupportFragmentManager().beginTransaction()
                                                    .replace(R.id.frame_container, new HomeFragments())
                                                    .addToBackStack(null).commit();
                                        }

                                        // A new adapter over the new list; onItemClick reads rows
                                        // through this field.
                                        adapter = new NotificationAdapter(getActivity(), notificationList);
                                        listview.setAdapter(adapter);


                                    }
                                }  catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Retrofit leaves body null for a non-2xx reply, and in that case
                                // only the dialog is closed.
                                hidepDialog();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                            // A network or conversion failure also only closes the dialog; the
                            // list and badge keep their last values.
                            hidepDialog();
                        }
                    });
        }
    }


    /**
     * The isShowing guard stops overlapping calls, such as a reload started inside a response,
     * from showing the dialog twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded the same way, so hiding an already closed dialog does nothing.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Reads the tapped row, stores its UTM fields, then branches on its read status ("Read" or
     * "Unread") and its screen id "0" to "9". Screen id "0" shows the message in a dialog; the
     * other ids replace frame_container with a target fragment and add the step to the back stack.
     * Any other status or id stores the UTM fields and does nothing more.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {

        //Converting the object
        Notification notification = (Notification) adapter.getItem(position);

        String msgtitle = notification.getMsg_Title();
         // Must be set before setNotification is called below, because that method sends this
         // field.
         detaisid = notification.getDetails_ID();
        // The branch goes by the read status, not the read code.
        final String readcode = notification.getRead_Status();
        String mess =notification.getMsg();
        String orderids = notification.getOrderID();
        String screenid = notification.getScreen_Id();
        String utmmedia = notification.getUtmMedium();
        String utmcam = notification.getUtmCampaign();

        Fragment fragment;
        FragmentTransaction ft;

        // UtmFrom is set to "Notify" on every tap, whatever branch follows. The campaign value
        // goes under the key that the UTM check in getNotificationList compares against.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("UtmFrom", "Notify");
        editor.putString("utmMedium", utmmedia);
        editor.putString("utmCampaign", utmcam);
        editor.apply(); // Storing all String UTMData


        // For read rows, screen id "0" shows the dialog without posting a read mark and case "1"
        // also skips setNotification; cases "2" to "9" post it before navigating.
        if (readcode.equals("Read")) {

            if (screenid.equals("0")) {
                // The title goes in a custom centred red TextView in place of the plain dialog
                // title.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                TextView textView = new TextView(getActivity());
                textView.setText(msgtitle);
                textView.setPadding(10,10,10,0);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.RED);
                textView.setTextSize(18);
                alertDialog.setCustomTitle(textView);
                alertDialog.setMessage(mess);
                alertDialog.setPositiveButton("OK", new  DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // OK reloads with 1, which after parsing also opens HomeFragments; Cancel
                        // below reloads with 0 and stays on this screen.
                        getNotificationList(1);
                    }
                });
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        getNotificationList(0);
                    }
                });
                dialog = alertDialog.show();

                // Must call show() prior to fetching text view

                messageView = dialog.findViewById(android.R.id.message);

                dialog.show();
            }

                else {

                    switch (screenid) {
                        case "1":

                            // Unlike the unread path, this one also passes the title under
                            // msgtitles.
                            fragment = new OffersMix();
                            ft = getActivity().getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putString("msgtitles", msgtitle);
                            bundle.putString("Type", "Offer");
                            fragment.setArguments(bundle);
                            ft.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                            break;

                        case "2":
                            //My order view

                            setNotification();

                            Bundle bundleorder = new Bundle();
                            Fragment truefragment = new MyOrderDetails();
                            // MyOrderDetails gets the row's order id under orderids.
                            bundleorder.putString("orderids", orderids);
                            truefragment.setArguments(bundleorder);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, truefragment).addToBackStack(null).commit();

                            break;

                        case "3":

                            setNotification();

                            Bundle onbundle = new Bundle();
                            // ClearanceSale serves both case "3" and case "6"; the two differ only
                            // in the Type and header values they pass.
                            Fragment onfragment = new ClearanceSale();
                            onbundle.putString("Type","Clear");
                            onbundle.putString("header", "Clearance Sale");
                            onfragment.setArguments(onbundle);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, onfragment).addToBackStack(null).commit();

                            break;

                        case "4":

                            setNotification();

                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, new FavouriteList()).addToBackStack(null).commit();

                            break;

                        case "5":

                            // The product id is read before setNotification, and ProductLanding
                            // gets it under selproid.
                            String productid = notification.getProductID();
                            setNotification();

                            fragment = new ProductLanding();
                            ft = getActivity().getSupportFragmentManager().beginTransaction();
                            Bundle bundlepro = new Bundle();
                            bundlepro.putString("selproid", productid);
                            fragment.setArguments(bundlepro);
                            ft.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                            break;

                        case "6":

                            setNotification();

                            Bundle seasonbundle = new Bundle();
                            Fragment season = new ClearanceSale();
                            seasonbundle.putString("Type","Seasonal");
                            seasonbundle.putString("header", "Seasonal Offer");
                            season.setArguments(seasonbundle);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, season).addToBackStack(null).commit();


                            break;
                        case "7":

                            setNotification();

                            Bundle ofbundle = new Bundle();
                            Fragment morefragment = new OffersMix();
                            // Case "7" passes only Type "Deal", with no title or id.
                            ofbundle.putString("Type","Deal");

                            morefragment.setArguments(ofbundle);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, morefragment).addToBackStack(null).commit();
                            break;

                        case "8":

                            setNotification();

                            Bundle bundle1 = new Bundle();
                            Fragment brandfragment = new OffersMix();
                            bundle1.putString("Type","Brand");
                            // Both paths pass the product id to the Brand offers screen.
                            bundle1.putString("productId", notification.getProductID());

                            brandfragment.setArguments(bundle1);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, brandfragment).addToBackStack(null).commit();

                            break;

                        case "9":

                            setNotification();

                            Bundle searchBundle = new Bundle();
                            Fragment searchFragment = new SearchResult();
                            // Opens SearchResult with the row's search text under the same key the
                            // search bar uses.
                            searchBundle.putString("search_keyword", notification.getSearchText());

                            searchFragment.setArguments(searchBundle);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, searchFragment).addToBackStack(null).commit();

                            break;


                    }


                }
            }
        else if(readcode.equals("Unread")) {
            // For unread rows, every case posts a read mark first.
            switch (screenid) {

                case "0":

                    // The read mark is posted before the dialog opens, so it is sent whichever
                    // button is pressed; both buttons then reload the list.
                    setNotification();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    TextView textView = new TextView(getActivity());
                    textView.setText(msgtitle);
                    textView.setPadding(10,10,10,0);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.RED);
                    textView.setTextSize(18);
                    alertDialog.setCustomTitle(textView);
                    alertDialog.setMessage(mess);
                    alertDialog.setPositiveButton("OK", new  DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            getNotificationList(1);
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            getNotificationList(0);
                        }
                    });
                    dialog = alertDialog.show();

                    // Must call show() prior to fetching text view

                    messageView = dialog.findViewById(android.R.id.message);

                    dialog.show();
                    break;

                case "1":

                    setNotification();
                    // Case "1" here also starts a list reload right away, before the fragment
                    // replaces this one; the two requests run on their own.
                    getNotificationList(0);

                    fragment = new OffersMix();
                    ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    // No msgtitles is passed on this path.
                    bundle.putString("Type", "Offer");
                    fragment.setArguments(bundle);
                    ft.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                    break;

                case "2":
                    //My order view

                    setNotification();

                    Bundle bundleorder = new Bundle();
                    Fragment truefragment = new MyOrderDetails();
                    bundleorder.putString("orderids", orderids);
                    truefragment.setArguments(bundleorder);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, truefragment).addToBackStack(null).commit();

                    break;

                case "3":

                    setNotification();

                    Bundle onbundle = new Bundle();
                    Fragment onfragment = new ClearanceSale();
                    onbundle.putString("Type", "Clear");
                    onbundle.putString("header", "Clearance Sale");
                    onfragment.setArguments(onbundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, onfragment).addToBackStack(null).commit();

                    break;

                case "4":

                    setNotification();

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, new FavouriteList()).addToBackStack(null).commit();

                    break;

                case "5":

                    String productid = notification.getProductID();
                    setNotification();

                    fragment = new ProductLanding();
                    ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle bundlepro = new Bundle();
                    bundlepro.putString("selproid", productid);
                    fragment.setArguments(bundlepro);
                    ft.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                    break;

                case "6":

                    setNotification();

                    Bundle seasonbundle = new Bundle();
                    Fragment season = new ClearanceSale();
                    seasonbundle.putString("Type", "Seasonal");
                    seasonbundle.putString("header", "Seasonal Offer");
                    season.setArguments(seasonbundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, season).addToBackStack(null).commit();


                    break;
                case "7":

                    setNotification();

                    Bundle ofbundle = new Bundle();
                    Fragment morefragment = new OffersMix();
                    ofbundle.putString("Type", "Deal");

                    morefragment.setArguments(ofbundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, morefragment).addToBackStack(null).commit();
                    break;

                case "8":

                    setNotification();

                    Bundle bundle1 = new Bundle();
                    Fragment brandfragment = new OffersMix();
                    bundle1.putString("Type", "Brand");
                    bundle1.putString("productId", notification.getProductID());

                    brandfragment.setArguments(bundle1);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, brandfragment).addToBackStack(null).commit();

                    break;

                case "9":

                    setNotification();

                    Bundle searchBundle = new Bundle();
                    Fragment searchFragment = new SearchResult();
                    searchBundle.putString("search_keyword", notification.getSearchText());

                    searchFragment.setArguments(searchBundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, searchFragment).addToBackStack(null).commit();

                    break;
            }
        }
    }

    /**
     * Binds a list of Notification rows to the list view. It holds the list reference it is given,
     * and getNotificationList builds a new adapter for each new list.
     */
    public class NotificationAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater;
        private List<Notification> notificationList;


        /**
         * The inflater is not taken here; getView gets it from the activity on first use.
         */
        NotificationAdapter(Activity activity, List<Notification> notificationList) {
            this.activity = activity;
            this.notificationList = notificationList;
        }

        @Override
        public int getCount() {
            // The count is the list's size, so an empty list shows no rows.
            return notificationList.size();
        }

        @Override
        public Object getItem(int location) {
            return notificationList.get(location);
        }

        /**
         * Ids are just positions, so they carry no meaning across loads.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Fetched once per adapter and reused for later rows.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled rows are reused, and only a null convertView is inflated. It is inflated
            // with no parent, so the root's layout params from the XML are not applied.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.list_item_notification, null);

            ImageView thumbnail = convertView.findViewById(R.id.notification_image);
            ImageView read = convertView.findViewById(R.id.ivRead);
            CardView cardView = convertView.findViewById(R.id.card_view_notification);
            TextView title = convertView.findViewById(R.id.notification_title);
            TextView msg = convertView.findViewById(R.id.notification_msg);
            TextView dt = convertView.findViewById(R.id.notification_dt);

            // getting notification data for the row
            Notification m = notificationList.get(position);

            // read state
            if(m.getRead_Status().equals("Read")){
                // A read row gets a white card, a hidden marker (INVISIBLE keeps its space) and a
                // normal-weight title.
                cardView.setBackgroundColor(Color.WHITE);
                read.setVisibility(View.INVISIBLE);
                title.setTypeface(null, Typeface.NORMAL);
            }
            else {
                // Any status other than "Read" counts as unread here: the marker shows and the
                // title is bold.
                read.setVisibility(View.VISIBLE);
                title.setTypeface(null, Typeface.BOLD);
            }

            // Picasso loads the image URL asynchronously into the thumbnail. It shows the progress
            // drawable meanwhile and the nopreview drawable if loading fails.
            Picasso.get()
                    .load(m.getNoti_Img())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.nopreview)
                    .into(thumbnail);

            // title
            title.setText(m.getMsg_Title());

            // msg
            msg.setText(m.getMsg());

            // Date
            dt.setText(m.getCreated_Dt());


            // Returns the same view, recycled or new, now filled for this position.
            return convertView;
        }

    }
}
