/*
 * Lets the user edit one saved shipping address. A DeliveryProductModel passed in the fragment
 * arguments fills the form. Address types are fetched with Retrofit to feed a picker dialog.
 * Country and state come back from the CountryList and StateList activities through
 * onActivityResult. The save button checks the fields in a fixed order and then POSTs them with
 * Volley. The newly picked values (cid, snames, addressId) live in shared fields, and the save
 * falls back to the model's original values (bc, mc) when nothing new was picked. The shared
 * ProgressDialog is shown and hidden around both network calls.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.AddressType;
import com.obnerix.au.project.model.DeliveryProductModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.CountryList;
import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.StateList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the click listener for the country field, the state field and the save button;
 * onClick tells them apart by view id.
 */
public class EditShipping extends Fragment  implements View.OnClickListener{

    String userid,noticounts;
    SharedPreferences prefscount;
    SessionManager session;
    EditText edtfirstname,edtlastname,edtaddone,edtaddtwo,edtcity,edtpostalcode,edtphone;
    Button btn_save;
/**
 * Set to 1 in onCreateView to match the hidden search field, then flipped between 1 and 2 by the
 * search icon listener.
 */
int counter;
    /**
     * Country id returned by CountryList; it stays null until the user picks a country, and null
     * means "use bc".
     */
    String cid;
    /**
     * snames is the state name returned by StateList; when non-null it replaces mc in the saved
     * request.
     */
    String cnames,sid,snames;
    /**
     * Starts as "" and is overwritten from the model, then by the address type dialog; the save
     * check rejects an empty value.
     */
    String shiipingid,addressId="";
    /**
     * Request codes that onActivityResult uses to tell the country result from the state result.
     */
    public static final int GO_FOR_EDITSHIPPINGCOUNTRY=28,GO_FOR_EDITSHIPPINGSTATE=29;
    ProgressDialog pDialog;

String prodcounter;
    EditText searchedt;

    TextView edtaddresstype,edtcountry,edtstate;
    DeliveryProductModel model;
    private List<AddressType> addressTypeLis;
    /**
     * Country id and state name as loaded from the model, kept as fallbacks for when the user
     * picks nothing new.
     */
    String bc,mc;

    /**
     * Built once when the fragment object is constructed, from the base URL in Utils.api.
     */
    String url = Utils.api + "AppShippingAddress";

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides the soft keyboard for whatever view holds focus when the fragment is attached, so
        // the form does not open with the keyboard up.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form, prefills it from the arguments model, starts the address type fetch
        // and takes over the activity's search icon.
        View rootView = inflater.inflate(R.layout.edit_shipping_address, container, false);
        session=new SessionManager(getActivity());
        userid=session.userID();
        prodcounter=session.usercounter();
        // Cancel discards the edits and shows HomeFragments; the transaction is added to the back
        // stack, so Back returns here.
        rootView.findViewById(R.id.editnewshipping_cancelandcontinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_container, new HomeFragments()).addToBackStack(null).commit();
            }
        });
        // Not cancelable, so the user cannot dismiss it while a request is still running; only
        // hidepDialog closes it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts=prefscount.getString("noticount", null);
        Bundle mArgs = getArguments();
        // The fragment must be created with a bundle holding a DeliveryProductModel under
        // "editshippinglist", because the prefill below dereferences model directly.
        model=(DeliveryProductModel)mArgs.getSerializable("editshippinglist");
        edtfirstname=rootView.findViewById(R.id.editnewshipping_firstname);
        edtlastname=rootView.findViewById(R.id.editnewshipping_lastname);
        edtaddone=rootView.findViewById(R.id.editnewshipping_addlineone);
        edtaddtwo=rootView.findViewById(R.id.editnewshipping_addlinetwo);
        edtcity=rootView.findViewById(R.id.editnewshipping_city);
        edtpostalcode=rootView.findViewById(R.id.editnewshipping_postalcode);
        edtphone=rootView.findViewById(R.id.editnewshipping_phone);
        edtcountry=rootView.findViewById(R.id.editnewshipping_country);
        edtcountry.setOnClickListener(this);
        edtaddresstype=rootView.findViewById(R.id.editnewshipping_addresstype);
        edtstate=rootView.findViewById(R.id.editnewshipping_state);
        edtstate.setOnClickListener(this);
        edtfirstname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        edtlastname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        edtfirstname.setText(model.getDelPro_Shipping_First());
        edtlastname.setText(model.getDelPro_Shipping_last());
        edtaddone.setText(model.getDelPro_Shipping_add1());
        edtaddtwo.setText(model.getDelPro_Shipping_add2());
        edtcity.setText(model.getDelPro_Shipping_city());
        edtpostalcode.setText(model.getDelPro_Shipping_zipcode());
        edtphone.setText(model.getDelPro_Shipping_phone());
        edtcountry.setText(model.getDelPro_Shipping_countryname());
        edtstate.setText(model.getDelPro_Shipping_state());
        edtaddresstype.setText(model.getDelPro_Shipping_addressType());
        // Keeps the original country id and state name so that a save made without picking again
        // resends the existing values.
        bc=model.getDelPro_Shipping_countryid();
        mc=model.getDelPro_Shipping_state();
        shiipingid=model.getDelPro_shippingID();
        addressId=model.getDelPro_Shipping_addressID();
        btn_save=rootView.findViewById(R.id.editnewshipping_btncontinue);
        btn_save .setOnClickListener(this);
        searchedt=rootView.findViewById(R.id.search_products_editshipping);
        searchedt.setVisibility(View.GONE);
        counter=1;

         // Fires the address type request; until it succeeds, the address type field has no click
         // listener.
         getAddressType();
        // Replaces any listener on the static search icon in MainActivity, so the icon toggles
        // this fragment's search field while it is shown.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {



                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        // counter 1: search field hidden, 2: search field shown
                        if(counter==1) {
                            searchedt.setVisibility(View.VISIBLE);
                            counter = 2;
                            if (imm != null) {
                                // toggleSoftInput flips the keyboard's current state, which is why
                                // the same call appears both when showing and when hiding the
                                // field.
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            }
                            searchedt.requestFocus();
                            // A fresh listener is attached each time the field is shown. Only the
                            // search action opens SearchResult with the typed keyword; other
                            // actions return false so the default handling still runs.
                            searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                        Bundle b = new Bundle();
                                        b.putString("search_keyword", searchedt.getText().toString());
                                        Fragment fragobj = new SearchResult();
                                        fragobj.setArguments(b);
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragobj).addToBackStack(null).commit();
                                        return true;
                                    }
                                    return false;
                                }
                            });
                        } else {

                            searchedt.setVisibility(View.GONE);
                            counter=1;
                            if(imm!= null) {
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            }
                        }

                    }

                });


        return rootView;
    }

    /**
     * Loads the address type list and wires the picker dialog to it. When there is no network,
     * nothing is requested and no dialog is shown.
     */
    private void getAddressType() {
        if (Utils.isNetConnected(getActivity())) {

            showpDialog();
            Call<ResponseBody> responseCall = RetroConfig.api().getAddressType();
            responseCall.enqueue(new Callback<ResponseBody>() {
                                     @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                     @Override
                                     public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                         if (response.body() != null) {

                                             try {
                                                 // The dialog is dismissed before parsing, so a
                                                 // malformed body still closes it; the exception is
                                                 // only printed.
                                                 hidepDialog();

                                                 // The body stream can be read only once, so it is
                                                 // turned into a string a single time and then parsed
                                                 // as a JSON array.
                                                 String postResponse = response.body().string();
                                                 JSONArray jsonArray = new JSONArray(postResponse);
                                                 // Each element must have "addressId" and
                                                 // "addressType" strings; if one is missing,
                                                 // getString throws and the catch below skips the
                                                 // picker setup.
                                                 addressTypeLis = new ArrayList<>();
                                                 for (int index = 0; index < jsonArray.length(); index++) {
                                                     JSONObject jsonObject = jsonArray.getJSONObject(index);
                                                     AddressType addressType = new AddressType();
                                                     addressType.setAddressId(jsonObject.getString("addressId"));
                                                     addressType.setAddressType(jsonObject.getString("addressType"));
                                                     addressTypeLis.add(addressType);

                                                 }
                                                 // ArrayAdapter shows each row using
                                                 // AddressType.toString().
                                                 final ArrayAdapter<AddressType> adapter = new ArrayAdapter<AddressType>(getActivity(), android.R.layout.simple_spinner_dropdown_item,addressTypeLis);
                                                 // The click listener is set only after a successful
                                                 // load, so the picker always opens on a filled list.
                                                 edtaddresstype.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view) {

                                                         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                         builder.setTitle("Select")
                                                                 .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                                                     @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                                                     @Override
                                                                     public void onClick(DialogInterface dialog, int position) {
                                                                         AddressType addressType = adapter.getItem(position);
                                                                         edtaddresstype.setText(addressType.getAddressType());
                                                                         // Stores the chosen id that setShippingAddress
                                                                         // sends; the field shows only the type name.
                                                                         addressId = addressType.getAddressId();
                                                                         dialog.dismiss();
                                                                     }
                                                                 }).create().show();
                                                     }
                                                 });
                                             } catch (Exception e) {
                                                 e.printStackTrace();
                                             }
                                         } else {
                                             // With a null body, the dialog is closed and the
                                             // address type picker stays without a listener.
                                             hidepDialog();
                                         }
                                     }

                                     @Override
                                     public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                         // On a network failure, the dialog is closed and the old
                                         // address type remains.
                                         hidepDialog();
                                     }

                                 }

            );

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        // Dispatches the three click sources registered in onCreateView.
        switch (view.getId()) {

            case R.id.editnewshipping_country:
                Intent countryIntent = new Intent(getActivity(), CountryList.class);
                startActivityForResult(countryIntent, GO_FOR_EDITSHIPPINGCOUNTRY);
                    break;

            case R.id.editnewshipping_state:
                Intent stateIntent = new Intent(getActivity(), StateList.class);
                // StateList gets the newly picked country id if there is one, otherwise the
                // model's original bc; for example, with no country pick, the states shown are for
                // the saved country.
                if(cid!=null) {
                    stateIntent.putExtra("cids", cid);
                }
                    else {
                        stateIntent.putExtra("cids", bc);
                }
                startActivityForResult(stateIntent, GO_FOR_EDITSHIPPINGSTATE);
                    break;

                    case R.id.editnewshipping_btncontinue:

                                // The checks run top to bottom, and only the first failure shows a
                                // toast; setShippingAddress runs only when every check passes.
                                if (edtfirstname.getText().toString().equals("")) {
                                    Toast.makeText(getActivity(), "Please Enter Your First Name", Toast.LENGTH_LONG).show();
                                } else if (edtlastname.getText().toString().equals("")) {
                                    Toast.makeText(getActivity(), "Please Enter Your Last Name", Toast.LENGTH_LONG).show();
                                } else if (edtaddone.getText().toString().equals("")) {
                                    Toast.makeText(getActivity(), "Please Enter Address Line 1", Toast.LENGTH_LONG).show();
                                } else if (edtcity.getText().toString().equals("")) {
                                    Toast.makeText(getActivity(), "Please Enter Suburb", Toast.LENGTH_LONG).show();
                                } else if (edtstate.getText().toString().equals("Select State") || edtstate.getText().toString().equalsIgnoreCase("")) {
                                    Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_LONG).show();
                                } else if (edtpostalcode.getText().toString().equals("")) {
                                    Toast.makeText(getActivity(), "Please Enter Your Postcode", Toast.LENGTH_SHORT).show();
                                } else if (edtpostalcode.getText().length() < 4) {
                                    Toast.makeText(getActivity(), "Postcode must have at least 4 digits", Toast.LENGTH_LONG).show();
                                } else if (edtphone.getText().toString().isEmpty()) {
                                    Toast.makeText(getActivity(), "Please Enter Your Phone Number", Toast.LENGTH_SHORT).show();
                                } else if (edtphone.getText().length() < 10) {
                                    Toast.makeText(getActivity(), "Phone Number must have at least 10 digits", Toast.LENGTH_SHORT).show();
                                }else if (addressId.equals("")) {
                                    Toast.makeText(getActivity(), "Please Select Address Type", Toast.LENGTH_SHORT).show();
                                }else {
                                    setShippingAddress();

                                }

                    break;
                }

        }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the two pick results by request code; results other than RESULT_OK leave the
        // fields unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case GO_FOR_EDITSHIPPINGCOUNTRY:

                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The country pick comes back in extras named "cityid" and "cityname"; a
                        // null data intent is caught and only printed.
                        cid = data.getStringExtra("cityid");
                        cnames= data.getStringExtra("cityname");
                        edtcountry.setText(cnames);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // a different country invalidates the previously chosen state
                    if(!bc.equals(cid)){
                        edtstate.setText("Select State");
                    }
                }
                break;


            case GO_FOR_EDITSHIPPINGSTATE:

                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // sid is stored but the save sends the state name, snames.
                        sid = data.getStringExtra("stateid");
                        snames= data.getStringExtra("statename");
                        edtstate.setText(snames);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;


                }
    }

    /**
     * Sends the edited address as a JSON object and then shows DeliveringPRo; when offline, a
     * snackbar appears instead and no request is made.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setShippingAddress() {
         if (Utils.isNetConnected(getActivity())) {
             showpDialog();
        // The request body's field names are fixed here; trimmed text from each EditText is sent.
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("Shipping_First",edtfirstname.getText().toString().trim());
        jsonParams.put("Shipping_last",edtlastname.getText().toString().trim());
        jsonParams.put("action","2");
        jsonParams.put("addressId",addressId);
        jsonParams.put("shipping_Id",shiipingid);
        jsonParams.put("shipping_Phn",edtphone.getText().toString().trim());
        jsonParams.put("shipping_addr1",edtaddone.getText().toString().trim());
        jsonParams.put("shipping_addr2",edtaddtwo.getText().toString().trim());
        jsonParams.put("shipping_city",edtcity.getText().toString().trim());
        // Country falls back to the model's original id when the user made no pick this session.
        if (cid!=null) {
            jsonParams.put("shipping_country", cid);
        }else {
            jsonParams.put("shipping_country",bc);
        }

        // State is sent by name; with no new pick, the name loaded from the model is resent.
        if (snames!=null) {
            jsonParams.put("shipping_state", snames);
        }else {
            jsonParams.put("shipping_state",mc);
        }
        jsonParams.put("shipping_zip_code",edtpostalcode.getText().toString().trim());
        jsonParams.put("userID", userid);

        // Volley expects a JSON array in reply. On success, the dialog closes and DeliveringPRo
        // replaces this fragment without a back stack entry.
        JsonArrayRequest jsArrRequest = new JsonArrayRequest
                (Request.Method.POST, url, new JSONObject(jsonParams),new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        hidepDialog();
                        android.support.v4.app.FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
                        fr.replace(R.id.frame_container, new DeliveringPRo()).commit();
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any error the dialog closes and the user stays on the form with the entered
                // values.
                hidepDialog();
            }
        });
        // Sets a 60 second timeout with zero retries, so a slow save is not POSTed a second time.
        jsArrRequest.setRetryPolicy(new DefaultRetryPolicy( 60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for every save.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(jsArrRequest);
    }else {
             Utils.showSnackBar(getActivity(),getActivity().findViewById(R.id.mainLayout));
         }
    }

    /**
     * Shows the shared dialog only if it is not already visible, so overlapping calls do not show
     * it twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Dismisses only a visible dialog, so the repeated hide calls in the callbacks do nothing when
     * it is already closed.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }



}
