/*
 * Shows the signed-in user's billing address as an editable form, fills it from the server and
 * posts the edited address back. onCreateView binds the views, reads the fragment arguments and
 * the session defaults, then calls AddressBillingGets, which loads the stored address into the
 * fields. The save button validates the form and calls RegisterUser. Country and state picks come
 * back through onActivityResult into cid, cnames, sid and snames, which take precedence over the
 * session values when posting. After a save, the "billingfromorderactivity" argument decides the
 * next step: it can open MyAccount or, for "NewRegister", chain into RegisterShipping, and all
 * three requests share one progress dialog.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.CountryList;
import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.StateList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditBilling extends Fragment implements View.OnClickListener {
    TextView cnclcont,edtcountry,edtstate;
    Button btn_save;
    String addbilling_state,addbillingcountry_code;
    ProgressDialog pDialog;
    EditText edtaddone,edtaddtwo,edtcity,edtpostalcode,edtphone,edtfirstname,edtlastname;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell the country
     * picker's result from the state picker's.
     */
    public static final int GO_FOR_EDITBILLINGCOUNTRY =71 ;
    public static final int GO_FOR_EDITBILLINGSTATE =72 ;
    /**
     * cid and cnames are set only by the country picker, and sid and snames only by the state
     * picker; while they are null, RegisterUser falls back to the session country and to the state
     * text on screen.
     */
    String cid,cnames,sid,snames;
    String userID;
    String url=Utils.api + "AddressBilling";
    String billinggeturl=Utils.api + "AddressBillingGet";
    SharedPreferences prefs,prefscount;
    String promocodestore;
    String prodcounter,counters,session_counter;
    LinearLayout search_linears;
    EditText searchedt;
    /**
     * Search bar toggle state for the toolbar icon: 1 means the bar is hidden and the next press
     * opens it, 2 means it is shown and the next press hides it.
     */
    int counter;
    String noticounts;
    ArrayList<CartModel> viewcartlist;
    /**
     * These stay empty unless the fragment was opened with "NewRegister", which is also the only
     * path that reaches RegisterShipping, where they are posted.
     */
    String Regfname ="",Reglastname ="",Regaddone="",Regaddtwo ="",Regcity ="",Regcountry="",Regcountryname="",
                  Regstate="",Regpostalcode="", Regphone="", Regaddresstype="";
    String fromorders ;
    boolean isCheckOut;
    SessionManager session;
    String fcm_id;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard for whichever view in the activity still has focus, so it does
        // not stay open over the form.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.edit_billing_address, container, false);
        search_linears = v.findViewById(R.id.search_linears);
        searchedt = v.findViewById(R.id.search_products_editbilling);
        // Starts hidden to match counter = 1, so the first press on the search icon reveals it.
        search_linears.setVisibility(View.GONE);
        edtfirstname=v.findViewById(R.id.editnewbilling_firstname);
        edtlastname=v.findViewById(R.id.editnewbilling_lastname);
        edtaddone=v.findViewById(R.id.editnewbilling_addlineone);
        edtaddtwo=v.findViewById(R.id.editnewbilling_addlinetwo);
        edtcity=v.findViewById(R.id.editnewbilling_city);
        edtpostalcode=v.findViewById(R.id.editnewbilling_postalcode);
        edtphone=v.findViewById(R.id.editnewbilling_phone);
        edtcountry=v.findViewById(R.id.editnewbilling_country);
        cnclcont=v.findViewById(R.id.editnewbilling_cancelandcontinue);
        cnclcont.setOnClickListener(this);
        edtcountry.setOnClickListener(this);
        edtstate=v.findViewById(R.id.editnewbilling_state);
        edtstate.setOnClickListener(this);
        btn_save=v.findViewById(R.id.editnewbilling_btncontinue);
        btn_save.setOnClickListener(this);
        // Null when no token has been stored; the user id is then sent as the device token.
        SharedPreferences fcm_preferences = getActivity().getSharedPreferences("FCMToken", Context.MODE_PRIVATE);
        fcm_id = fcm_preferences.getString("token",null);
        // Read without a null check, so whoever opens this fragment must put this key in its
        // arguments; its value later picks the navigation after a save.
        fromorders=getArguments().getString("billingfromorderactivity");

        // Only the registration flow hands over a shipping address, so the Reg* fields and
        // isCheckOut are read only in this case.
        if (fromorders.equalsIgnoreCase("NewRegister")){
            isCheckOut=getArguments().getBoolean("isCheckOut");
            Regfname=getArguments().getString("Regfname");
            Reglastname=getArguments().getString("Reglastname");
            Regaddone=getArguments().getString("Regaddone");
            Regaddtwo=getArguments().getString("Regaddtwo");
            Regcity=getArguments().getString("Regcity");
            Regcountry=getArguments().getString("Regcountry");
            Regcountryname=getArguments().getString("Regcountryname");
            Regstate=getArguments().getString("Regstate");
            Regpostalcode=getArguments().getString("Regpostalcode");
            Regphone=getArguments().getString("Regphone");
            Regaddresstype=getArguments().getString("Regaddresstype");
        }


        session=new SessionManager(getActivity());
        //users id
        userID=session.userID();
        // Session state and country serve as defaults until the user picks new ones; the country
        // code is also what StateList receives if no country has been picked.
        addbilling_state=session.userstate();
        addbillingcountry_code=session.usercountry();
        //get promo code
        prefs= getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");

        // One non-cancelable dialog is shared by all three requests; showpDialog and hidepDialog
        // guard it so repeated calls do nothing.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        prodcounter=session.usercounter();

        prefscount= getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts=prefscount.getString("noticount", null);

        counter=1;
        // The search icon is a static view owned by MainActivity, so each creation of this
        // fragment replaces its click listener and the icon then drives this fragment's search
        // bar.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if(counter==1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter=2;
                    if (imm != null) {
                        // toggleSoftInput flips the keyboard, so the same call opens it here and
                        // closes it in the hide branch below.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    // On the keyboard's search action, the typed keyword is passed as
                    // "search_keyword" to a new SearchResult, which replaces the container and
                    // goes on the back stack so Back returns here.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if(actionId== EditorInfo.IME_ACTION_SEARCH) {
                                Bundle arguments=new Bundle();
                                arguments.putString("search_keyword",searchedt.getText().toString());
                                Fragment fragment = new SearchResult();
                                fragment.setArguments(arguments);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                                return true;
                            }
                            return false;
                        }
                    });
                } else{
                    search_linears.setVisibility(View.GONE);
                    counter=1;
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });
        // Capitalises each word of the name fields as it is typed.
        edtfirstname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        edtlastname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        //GET BILLING
        AddressBillingGets();
        return v;
    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.editnewbilling_cancelandcontinue:
                // Cancel replaces the form with the home screen and keeps the form on the back
                // stack.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,new HomeFragments()).addToBackStack(null).commit();
                break;
            case R.id.editnewbilling_country:
                startActivityForResult(new Intent(getActivity(),CountryList.class),GO_FOR_EDITBILLINGCOUNTRY);
                break;
            case R.id.editnewbilling_state:
                Intent statelist=new Intent(getActivity(),StateList.class);
                // StateList needs a country to list states for: the picked country if there is
                // one, otherwise the session country.
                if(cid!=null) {
                    statelist.putExtra("cids",cid);
                }else{
                    statelist.putExtra("cids",addbillingcountry_code);
                }
                startActivityForResult(statelist,GO_FOR_EDITBILLINGSTATE);
                break;
            case R.id.editnewbilling_btncontinue:
                // Checks run in this order and only the first failing one shows a toast; for
                // example a filled form with postcode "300" stops at the 4-digit check, and
                // RegisterUser runs only when every check passes.
                if(edtfirstname.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Please Enter Your First Name",Toast.LENGTH_LONG).show();
                }else  if(edtlastname.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Please Enter Your Last Name",Toast.LENGTH_LONG).show();
                }else if(edtaddone.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Please Enter Address Line 1",Toast.LENGTH_LONG).show();
                }else if(edtcity.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Please Enter Suburb",Toast.LENGTH_LONG).show();
                }else if(edtstate.getText().toString().equals("Select State") || edtstate.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_LONG).show();
                }else if(edtpostalcode.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Please Enter Your Postcode",Toast.LENGTH_LONG).show();
                }else if(edtpostalcode.getText().length() < 4){
                    Toast.makeText(getActivity(), "Post Code must have at least 4 digits", Toast.LENGTH_SHORT).show();
                }else if(edtphone.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Please Enter Your Phone Number",Toast.LENGTH_SHORT).show();
                }
                else if(edtphone.getText().length()<10){
                    Toast.makeText(getActivity(),"Phone number must have at least 10 digits!",Toast.LENGTH_LONG).show();
                }
                else{
                    RegisterUser();
                }
                break;

        }
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a different result code, so the fields and picked ids stay as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){

                case GO_FOR_EDITBILLINGCOUNTRY:

                    try{
                        // The picked id and display name are read from these extras; the name
                        // replaces the country text on screen.
                        cid=data.getStringExtra("cityid");
                        cnames=data.getStringExtra("cityname");
                        edtcountry.setText(cnames);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Changing to a country other than the session one clears the state to the
                    // placeholder, which forces a new state pick before saving; picking the
                    // session country again leaves the state text unchanged.
                    if(!addbillingcountry_code.equals(cid)){
                        edtstate.setText("Select State");
                    }

                    break;
                case GO_FOR_EDITBILLINGSTATE:
                    try{
                        // The state name stored here is the value RegisterUser posts as
                        // Billing_state.
                        sid=data.getStringExtra("stateid");
                        snames=data.getStringExtra("statename");
                        edtstate.setText(snames);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    //GET ALL BILLING ADDRESS
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void AddressBillingGets(){
        // Offline, only a snackbar is shown and the fields stay empty.
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> params = new HashMap<String, String>();
            params.put("Added_By","ANDROID");
            params.put("userID",userID);
            // The device token falls back to the user id when no FCM token is stored.
            if(fcm_id!=null){
                params.put("deviceToken",fcm_id);
            }else{
                params.put("deviceToken",userID);
            }
            // The body is a JSON object built from params, and the reply is parsed as a JSON array
            // of address objects.
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, billinggeturl,new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Each element overwrites every field, so with two elements the
                                // second one's values end up on screen.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject billingObj = (JSONObject) response.get(i);
                                    String Customer_first=billingObj.getString("Customer_first");
                                    String Customer_Last=billingObj.getString("Customer_Last");
                                    String phone=billingObj.getString("phone");
                                    String billing_addr1=billingObj.getString("billing_addr1");
                                    String billing_addr2=billingObj.getString("billing_addr2");
                                    String billing_city=billingObj.getString("billing_city");
                                    String Billing_state=billingObj.getString("Billing_state");
                                    String zip_code=billingObj.getString("zip_code");
                                    String BillingCountryName=billingObj.getString("BillingCountryName");

                                    // A non-empty name from the server locks that field against
                                    // editing; its text is still read and posted by RegisterUser.
                                    if (Customer_first!=null && !Customer_first.equals("")){
                                        edtfirstname.setEnabled(false);
                                    }
                                    if (Customer_Last!=null && !Customer_Last.equals("")){
                                        edtlastname.setEnabled(false);
                                    }

                                    edtfirstname.setText(Customer_first);
                                    edtlastname.setText(Customer_Last);
                                    edtaddone.setText(billing_addr1);
                                    edtaddtwo.setText(billing_addr2);
                                    edtcity.setText(billing_city);
                                    edtpostalcode.setText(zip_code);
                                    edtphone.setText(phone);
                                    edtcountry.setText(BillingCountryName);
                                    // The stored state name is shown as text, and RegisterUser
                                    // sends this text back when no state was picked.
                                    edtstate.setText(Billing_state);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sits after the catch, so the dialog closes even when a field is
                            // missing and parsing stops early.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            // Allows a 60-second timeout and 0 retries, so each request is sent once and the
            // backoff multiplier has no effect.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued through the app-wide Controller queue with the tag "jreq".
            Controller.getInstance().addToReqQueue(jsonObjReq, "jreq");
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }
    /**
     * Posts the form as the user's billing address; it is only called after every validation in
     * onClick passes.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void RegisterUser(){
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID",userID);
            // Text fields are trimmed before sending; the state text taken from the screen below
            // is not.
            params.put("Customer_first",edtfirstname.getText().toString().trim());
            params.put("Customer_Last",edtlastname.getText().toString().trim());
            // fax and eveing_ph are always sent as empty strings, since the form has no fields for
            // them.
            params.put("fax","");
            params.put("eveing_ph","");
            params.put("phone",edtphone.getText().toString().trim());
            params.put("billing_addr1",edtaddone.getText().toString().trim());
            params.put("billing_addr2",edtaddtwo.getText().toString().trim());
            params.put("billing_city",edtcity.getText().toString().trim());
            // A picked country overrides the session country code.
            if(cid!=null) {
                params.put("country_code",cid );
            }else{
                params.put("country_code",addbillingcountry_code );
            }
            // The state name (snames), not the state id (sid), is sent. Without a pick, the
            // state shown in edtstate (loaded from the server) is sent.
            if(snames!=null) {
                params.put("Billing_state",snames);
            }else{
                params.put("Billing_state",edtstate.getText().toString());
            }
            params.put("zip_code",edtpostalcode.getText().toString().trim());
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, url,new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // If the fragment is no longer attached to an activity, it returns
                            // before touching the dialog or the fragment manager.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                // Each element's userID is read but not kept; a missing key only
                                // logs the exception, and navigation below still runs.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject billingObj = (JSONObject) response.get(i);
                                    billingObj.getString("userID");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            hidepDialog();
                            // "billingfromorderactivity" opens MyAccount flagged with
                            // "ordersuccess", and "NewRegister" saves the shipping address the
                            // registration form handed over. Any other value leaves this form on
                            // screen after saving.
                            if (fromorders.equals("billingfromorderactivity")){
                                Bundle arguments=new Bundle();
                                arguments.putString("ordersuccess","ordersuccess");
                                Fragment fragment = new MyAccount();
                                fragment.setArguments(arguments);
                                // MyAccount replaces this form and the form stays on the back
                                // stack.
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                            }else if(fromorders.equalsIgnoreCase("NewRegister")){
                                RegisterShipping();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToReqQueue(jsonObjReq, "jreq");
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    /**
     * Posts the registration form's shipping address (the Reg* arguments), then pops back to that
     * form and opens the home screen in its place, as the form's own save does.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void RegisterShipping(){
        showpDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID",userID);
        params.put("Shipping_First",Regfname);
        params.put("Shipping_last",Reglastname);
        // action and shipping_Id are sent as fixed values, and addressId carries the address type
        // handed over by the registration form.
        params.put("action","1");
        params.put("addressId",Regaddresstype);
        params.put("shipping_Id","0");
        params.put("shipping_Phn",Regphone);
        params.put("shipping_addr1",Regaddone);
        params.put("shipping_addr2",Regaddtwo);
        params.put("shipping_city",Regcity);
        params.put("shipping_country",Regcountry);
        params.put("shipping_state",Regstate);
        params.put("shipping_zip_code",Regpostalcode);
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, Utils.api + "AppShippingAddress",new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null) {
                            return;
                        }
                        hidepDialog();
                        // Pops the last back stack entry, then puts the home screen in the
                        // container without adding it to the back stack, so Back does not return
                        // to this form.
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).commit();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hidepDialog();
            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Shares the queue tag and the single-attempt, 60-second retry policy used by the other
        // two requests.
        Controller.getInstance().addToReqQueue(jsonObjReq, "jreq");
    }
}
