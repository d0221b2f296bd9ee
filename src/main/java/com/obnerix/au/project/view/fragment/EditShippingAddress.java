/*
 * Edits one saved shipping address, passed in as a serialized DeliveryProductModel under
 * "editshippinglist", and posts the changed address to the shipping-address endpoint. Views are
 * prefilled from that model; the model's country id, state and address id are kept as fallbacks
 * for when the user picks no new values. Country and state are chosen in separate list activities
 * whose results come back through onActivityResult. Address types are fetched once per view
 * creation, and only then does the type field become selectable. Saving runs a chain of field
 * checks before a Volley POST, and a success swaps the delivery screen into the main frame.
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
 * Fields named bc and mc hold the model's original country id and state, while cid/cnames and
 * sid/snames hold what the pickers return. Request code and send parameters prefer the picker
 * values and fall back to the originals when no new choice was made.
 */
public class EditShippingAddress extends Fragment implements View.OnClickListener {
    EditText edtfirstname, edtlastname, edtaddone, edtaddtwo, edtcity, edtpostalcode, edtphone;
    TextView edtaddresstype, edtcountry, edtstate;
    DeliveryProductModel myMode;
    Button btn_save;
    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell the country and
     * state results apart.
     */
    public static final int GO_FOR_EDITSHIPPINGCOUNTRY = 28;
    public static final int GO_FOR_EDITSHIPPINGSTATE = 29;
    SessionManager session;
    String userid, prodcounter, shiipingid, addressID;
    SharedPreferences prefscount;
    String noticounts, cid, cnames, sid, snames, bc, mc;
    /**
     * Toggle for the search box driven by the header search icon: 1 means the box is hidden and 2
     * means it is shown.
     */
    int counter;
    EditText searchedt;
    ProgressDialog pDialog;
    String url = Utils.api + "AppShippingAddress";
    private List<AddressType> addressTypeLis;
    /**
     * Id of the chosen address type. It starts from the model and is replaced when the user picks
     * from the type dialog. Save is refused while it is empty.
     */
    String addressId = "";

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Closes any soft keyboard left open by the previous screen, but only if some view in the
        // activity currently holds focus.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_shipping_address, container, false);
        session = new SessionManager(getActivity());

        userid = session.userID();
        prodcounter = session.usercounter();
        // Reads the stored notification count. The value is kept in noticounts but not used
        // further in this fragment.
        prefscount = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount", null);

        // The fragment must be created with arguments holding the address model. Without them the
        // model lookup below fails.
        assert getArguments() != null;
        myMode = (DeliveryProductModel) getArguments().getSerializable("editshippinglist");


        edtfirstname = view.findViewById(R.id.editnewshipping_firstname);
        edtlastname = view.findViewById(R.id.editnewshipping_lastname);
        edtaddone = view.findViewById(R.id.editnewshipping_addlineone);
        edtaddtwo = view.findViewById(R.id.editnewshipping_addlinetwo);
        edtcity = view.findViewById(R.id.editnewshipping_city);
        edtpostalcode = view.findViewById(R.id.editnewshipping_postalcode);
        edtphone = view.findViewById(R.id.editnewshipping_phone);
        edtcountry = view.findViewById(R.id.editnewshipping_country);
        edtcountry.setOnClickListener(this);
        edtaddresstype = view.findViewById(R.id.editnewshipping_addresstype);
        edtstate = view.findViewById(R.id.editnewshipping_state);
        edtstate.setOnClickListener(this);

        // Capitalises each word typed into the name fields.
        edtfirstname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        edtlastname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        edtfirstname.setText(myMode.getDelPro_Shipping_First());
        edtlastname.setText(myMode.getDelPro_Shipping_last());
        edtaddone.setText(myMode.getDelPro_Shipping_add1());
        edtaddtwo.setText(myMode.getDelPro_Shipping_add2());
        edtcity.setText(myMode.getDelPro_Shipping_city());
        edtpostalcode.setText(myMode.getDelPro_Shipping_zipcode());
        edtphone.setText(myMode.getDelPro_Shipping_phone());
        edtcountry.setText(myMode.getDelPro_Shipping_countryname());
        edtstate.setText(myMode.getDelPro_Shipping_state());
        edtaddresstype.setText(myMode.getDelPro_Shipping_addressType());

        // Snapshots the original values so a save still sends a country and state when the pickers
        // were never opened.
        bc = myMode.getDelPro_Shipping_countryid();
        mc = myMode.getDelPro_Shipping_state();
        shiipingid = myMode.getDelPro_shippingID();
        addressId = myMode.getDelPro_Shipping_addressID();

        btn_save = view.findViewById(R.id.editnewshipping_btncontinue);
        btn_save.setOnClickListener(this);

        searchedt = view.findViewById(R.id.search_products_editshipping);
        // The search box starts hidden, which matches counter = 1 below.
        searchedt.setVisibility(View.GONE);
        counter = 1;

        // One non-cancelable progress dialog is shared by the address-type fetch and the save
        // request.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // Starts the asynchronous type fetch. Until it succeeds, the address-type field has no
        // click listener and tapping it does nothing.
        getAddressType();

        view.findViewById(R.id.editnewshipping_cancelandcontinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel discards the edits by replacing the frame with the home fragment. It is
                // put on the back stack so Back returns to this form.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).addToBackStack(null).commit();
            }
        });

        // Takes over the click listener of the activity's static search icon each time this view
        // is created, so the icon toggles this fragment's search box.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (counter == 1) {
                    searchedt.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (imm != null) {
                        // toggleSoftInput flips the keyboard state rather than forcing it, so the
                        // same call shows the keyboard on open and hides it on close.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the keyboard's search action opens results, passing the typed
                            // text as "search_keyword". Other editor actions return false and are
                            // left to the default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle args = new Bundle();
                                args.putString("search_keyword", searchedt.getText().toString());
                                Fragment fragobj = new SearchResult();
                                fragobj.setArguments(args);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragobj).addToBackStack(null).commit();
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


        return view;
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editnewshipping_btncontinue:


                // Checks run in form order and stop at the first failure, so only one toast
                // appears per tap. The state check also rejects the "Select State" placeholder set
                // after a country change. The postcode and phone checks count characters, so a
                // 3-character postcode such as "200" or a 9-character phone fails.
                if (edtfirstname.getText().toString().equals(""))
                    Toast.makeText(getActivity(), "Please Enter Your First Name", Toast.LENGTH_LONG).show();
                else if (edtlastname.getText().toString().equals(""))
                    Toast.makeText(getActivity(), "Please Enter Your Last Name", Toast.LENGTH_LONG).show();
                else if (edtaddone.getText().toString().equals(""))
                    Toast.makeText(getActivity(), "Please Enter Address Line 1", Toast.LENGTH_LONG).show();
                else if (edtcity.getText().toString().equals(""))
                    Toast.makeText(getActivity(), "Please Enter Suburb", Toast.LENGTH_LONG).show();
                else if (edtcountry.getText().toString().equals(""))
                    Toast.makeText(getActivity(), "Please Select Country", Toast.LENGTH_SHORT).show();
                else if (edtstate.getText().toString().equals("Select State") || edtstate.getText().toString().equals(""))
                    Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_LONG).show();
                else if (edtpostalcode.getText().toString().equals(""))
                    Toast.makeText(getActivity(), "Please Enter Your Postcode", Toast.LENGTH_SHORT).show();
                else if (edtpostalcode.getText().length() < 4)
                    Toast.makeText(getActivity(), "Postcode must have at least 4 digits", Toast.LENGTH_LONG).show();
                else if (edtphone.getText().toString().isEmpty())
                    Toast.makeText(getActivity(), "Please Enter Your Phone Number", Toast.LENGTH_SHORT).show();
                else if (edtphone.getText().length() < 10)
                    Toast.makeText(getActivity(), "Phone Number must have at least 10 digits", Toast.LENGTH_SHORT).show();
                else if (addressId.equals(""))
                    Toast.makeText(getActivity(), "Please Select Address Type", Toast.LENGTH_SHORT).show();
                else
                    RegisterUser();
                break;

            case R.id.editnewshipping_country:
                Intent countryIntent = new Intent(getActivity(), CountryList.class);
                startActivityForResult(countryIntent, GO_FOR_EDITSHIPPINGCOUNTRY);

                break;

            case R.id.editnewshipping_state:

                Intent stateIntent = new Intent(getActivity(), StateList.class);
                // The state list is filtered by country. A newly picked country id takes priority,
                // otherwise the original id from the model is sent.
                if (cid != null) {
                    stateIntent.putExtra("cids", cid);
                } else {
                    stateIntent.putExtra("cids", bc);
                }
                startActivityForResult(stateIntent, GO_FOR_EDITSHIPPINGSTATE);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Results returned as cancelled, or with any other non-OK code, leave the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case GO_FOR_EDITSHIPPINGCOUNTRY:

                    try {
                        // The country list returns its id and name under the "cityid" and
                        // "cityname" extras.
                        cid = data.getStringExtra("cityid");
                        cnames = data.getStringExtra("cityname");
                        edtcountry.setText(cnames);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A different country invalidates the previously chosen state
                    if (!bc.equals(cid)) {
                        edtstate.setText("Select State");
                    }
                    break;
                case GO_FOR_EDITSHIPPINGSTATE:

                    try {
                        // The state name, not sid, is what the save request sends as
                        // shipping_state.
                        sid = data.getStringExtra("stateid");
                        snames = data.getStringExtra("statename");

                        edtstate.setText(snames);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


            }
        }
    }



    /**
     * Loads address types through Retrofit on a background call, then wires a chooser dialog to
     * the address-type field. Nothing is requested, and no dialog is shown, when the device is
     * offline.
     */
    private void getAddressType() {

        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Call<ResponseBody> call = RetroConfig.api().getAddressType();
            call.enqueue(new Callback<ResponseBody>() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            // The progress dialog is hidden before parsing, so a malformed body
                            // still closes it. The parse exception is only printed, and the type
                            // field stays unselectable.
                            hidepDialog();
                            String jsonData = response.body().string();

                            // Expects a JSON array of objects, each with string keys "addressId"
                            // and "addressType". A missing key throws and ends the parsing.
                            JSONArray array = new JSONArray(jsonData);

                            addressTypeLis = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                AddressType addressType = new AddressType();

                                addressType.setAddressId(object.getString("addressId"));
                                addressType.setAddressType(object.getString("addressType"));
                                addressTypeLis.add(addressType);
                            }
                            assert getActivity() != null;
                            // The adapter renders each AddressType through the default
                            // ArrayAdapter text. Picking row `which` in the dialog maps back to
                            // the same list position.
                            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, addressTypeLis);
                            edtaddresstype.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Select")
                                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    AddressType item = (AddressType) adapter.getItem(which);
                                                    edtaddresstype.setText(item.getAddressType());
                                                    // Stores the picked id, which later passes the
                                                    // non-empty check in onClick and is sent as the
                                                    // "addressId" parameter.
                                                    addressId = item.getAddressId();
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                }
                            });


                        } else {
                            hidepDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    hidepDialog();
                }
            });
        }

    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void RegisterUser() {
        if (Utils.isNetConnected(getActivity())) {

            showpDialog();

            Map<String, String> params = new HashMap<>();
            params.put("Shipping_First", edtfirstname.getText().toString().trim());
            params.put("Shipping_last", edtlastname.getText().toString().trim());
            params.put("action", "2");
            params.put("addressId", addressId);
            params.put("shipping_Id", shiipingid);
            params.put("shipping_Phn", edtphone.getText().toString().trim());
            params.put("shipping_addr1", edtaddone.getText().toString().trim());
            params.put("shipping_addr2", edtaddtwo.getText().toString().trim());
            params.put("shipping_city", edtcity.getText().toString().trim());
            // Same priority as the state picker: a country picked in this session replaces the
            // model's original id.
            if (cid != null) {
                params.put("shipping_country", cid);
            } else {
                params.put("shipping_country", bc);
            }
            // A state picked in this session replaces the model's original state text mc.
            if (snames != null) {
                params.put("shipping_state", snames);
            } else {
                params.put("shipping_state", mc);
            }
            params.put("shipping_zip_code", edtpostalcode.getText().toString().trim());
            params.put("userID", userid);

            JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(params), new com.android.volley.Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    hidepDialog();
                    // On success the delivery-product fragment replaces this one. The transaction
                    // is added to the back stack.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new DelieveringProduct()).addToBackStack(null).commit();

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();

                }
            });
            // Waits up to 60000 ms for a reply and makes no retries, since the retry count is 0,
            // so a slow save is not sent twice.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new Volley request queue is built for every save rather than reused across calls.
            RequestQueue rQueue = Volley.newRequestQueue(getActivity());
            rQueue.add(jsonObjectRequest);
        } else {
            // When offline, no request is built and the shared snackbar helper is shown on the
            // activity's main layout instead.
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless, for example when several
     * responses arrive.
     */
    private void showpDialog() {

        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }


    }


}
