/*
 * Collects a new shipping address from the user and posts it to the server. On creation the screen
 * loads address types through Retrofit and makes the type label open a picker over them. The
 * country and state labels launch CountryList and StateList for a result, and onActivityResult
 * stores the returned IDs and names. The save button runs a chain of checks in order, and only
 * when all of them pass does RegisterUser send the fields as a JSON POST through Volley. A
 * non-empty reply ends the screen with RESULT_OK and an "addressadded" flag for the caller;
 * showDialog and hideDialog share one progress dialog across both network calls.
 */
package com.obnerix.au.project.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.AddressType;
import com.obnerix.au.project.model.SessionManager;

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

public class AddNewShippingAddress extends AppCompatActivity implements View.OnClickListener{

    EditText edtFName,edtLName,edtAddOne,edtAddTwo,edtCity,edtPostalCode,edtPhone;
    TextView tvCountry,tvState,tvAddType;
    /**
     * Request codes that onActivityResult uses to tell a returning country pick from a state pick.
     */
    public static final int GO_FOR_SHIPPINGCOUNTRY=18;
    public static final int GO_FOR_SHIPPINGSTATE=19;
    /**
     * IDs returned by the pickers; countryId stays null until a country is chosen, and that gates
     * opening the state list.
     */
    String countryId,stateId;
    String userId;
    Button btnSave;
    ProgressDialog pDialog;
    SessionManager session;
    String proCount,country,state,notiCount;
    SharedPreferences prefscount;
    /**
     * Selected address type ID; empty means none has been chosen yet, and the save checks refuse
     * to post while it is empty.
     */
    String addressId = "";
    private List<AddressType> addressTypeLis;
    /**
     * Endpoint that RegisterUser posts the new address to.
     */
    String url = Utils.api + "AppShippingAddress";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnew_shippingaddress);
        session = new SessionManager(getApplicationContext());
        userId = session.userID();
        proCount = session.usercounter();
        prefscount = getApplicationContext().getSharedPreferences("MyPrefcount", MODE_PRIVATE);
        notiCount = prefscount.getString("noticount", null);

        btnSave = findViewById(R.id.addnewshipping_btncontinue);
        btnSave.setOnClickListener(this);

        edtFName = findViewById(R.id.addnewshipping_firstname);
        edtLName = findViewById(R.id.addnewshipping_lastname);
        edtAddOne = findViewById(R.id.addnewshipping_addlineone);
        edtAddTwo = findViewById(R.id.addnewshipping_addlinetwo);
        edtCity = findViewById(R.id.addnewshipping_city);
        edtPostalCode = findViewById(R.id.addnewshipping_postalcode);
        edtPhone = findViewById(R.id.addnewshipping_phone);
        tvCountry = findViewById(R.id.addnewshipping_country);
        tvCountry.setOnClickListener(this);
        tvAddType = findViewById(R.id.addnewshipping_addresstype);
        tvState = findViewById(R.id.addnewshipping_state);
        tvState.setOnClickListener(this);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        edtFName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        edtLName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // Cancel goes to MainActivity and finishes without calling setResult, so a caller that
        // started this screen for a result receives RESULT_CANCELED.
        findViewById(R.id.addnewshipping_cancelandcontinue).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(AddNewShippingAddress.this,MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
        );
        // Starts the address-type load at once; until it succeeds the type label has no click
        // listener.
        getAddressType();
    }

    /**
     * Without network this does nothing and shows no message, leaving the type label without a
     * picker.
     */
    private void getAddressType() {
        if(Utils.isNetConnected(this)){
            showDialog();
            Call<ResponseBody> arrayCall = RetroConfig.api().getAddressType();
            arrayCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if(response.body() != null){
                        try{
                            // The dialog is dismissed before parsing so that it closes even when
                            // the body is not a JSON array and the catch below runs.
                            hideDialog();
                            JSONArray array = new JSONArray(response.body().string());
                            // Each array entry must have addressId and addressType; a missing key
                            // throws and aborts the whole list, so no picker is attached.
                            addressTypeLis = new ArrayList<>();
                            for(int i = 0; i<array.length(); i++){
                                JSONObject obj = array.getJSONObject(i);
                                AddressType type = new AddressType();
                                type.setAddressId(obj.getString("addressId"));
                                type.setAddressType(obj.getString("addressType"));
                                addressTypeLis.add(type);
                            }

                            // ArrayAdapter renders each AddressType through its toString in the
                            // dropdown rows.
                            final ArrayAdapter<AddressType> adapter = new ArrayAdapter<>(AddNewShippingAddress.this,
                                    android.R.layout.simple_spinner_dropdown_item,addressTypeLis);

                            // The picker is attached only here, after a successful parse; before
                            // that a tap on the label does nothing.
                            tvAddType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AlertDialog.Builder(AddNewShippingAddress.this).setTitle("Select").setAdapter(adapter, new DialogInterface.OnClickListener() {
                                        @Override
                                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Shows the picked type and keeps its ID in addressId,
                                            // which the save checks require and RegisterUser
                                            // sends.
                                            final AddressType type = adapter.getItem(which);
                                            tvAddType.setText(type.getAddressType());
                                            addressId = type.getAddressId();
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // An empty body still closes the dialog but attaches no picker.
                        hideDialog();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    hideDialog();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Checks run in order and only the first failing one shows a toast; RegisterUser runs
            // only when every check passes.
            case R.id.addnewshipping_btncontinue:
                if(edtFName.getText().toString().equals("")){
                    Toast.makeText(AddNewShippingAddress.this, "Please Enter Your First Name", Toast.LENGTH_LONG).show();
                }

                else if(edtLName.getText().toString().equals("")){
                    Toast.makeText(AddNewShippingAddress.this, "Please Enter Your Last Name", Toast.LENGTH_LONG).show();
                }

                else if(edtAddOne.getText().toString().equals("")){
                    Toast.makeText(AddNewShippingAddress.this, "Please Enter Address Line 1", Toast.LENGTH_LONG).show();
                }

                else if(edtCity.getText().toString().equals("")){
                    Toast.makeText(AddNewShippingAddress.this, "Please Enter Suburb", Toast.LENGTH_LONG).show();
                }

                else if(tvCountry.getText().toString().equalsIgnoreCase("") || tvCountry.getText().toString().equals("Select Country")){
                    Toast.makeText(AddNewShippingAddress.this, "Please Select Country", Toast.LENGTH_SHORT).show();
                }

                else if(tvState.getText().toString().equalsIgnoreCase("") || tvState.getText().toString().equals("Select State")){
                    Toast.makeText(AddNewShippingAddress.this, "Please Select State", Toast.LENGTH_SHORT).show();
                }

                else if(edtPostalCode.getText().toString().equals("")){
                    Toast.makeText(AddNewShippingAddress.this, "Please Enter Your Postcode", Toast.LENGTH_SHORT).show();
                }

                else if(edtPostalCode.getText().length()<4){
                    Toast.makeText(AddNewShippingAddress.this, "Postcode must have at least 4 digits", Toast.LENGTH_LONG).show();
                }

                else if(edtPhone.getText().toString().equals("")){
                    Toast.makeText(AddNewShippingAddress.this, "Please Enter Your Phone Address", Toast.LENGTH_SHORT).show();
                }

                else if(edtPhone.getText().length()<10){
                    Toast.makeText(AddNewShippingAddress.this, "Phone number must have at least 10 digits!", Toast.LENGTH_LONG).show();
                }

                else if(addressId.equals("")){
                    Toast.makeText(AddNewShippingAddress.this, "Please Select Address Type", Toast.LENGTH_SHORT).show();
                }

                else{
                    RegisterUser();
                }
                break;
            case R.id.addnewshipping_country:
                Intent shippingcountriesList=new Intent(AddNewShippingAddress.this,CountryList.class);
                startActivityForResult(shippingcountriesList,GO_FOR_SHIPPINGCOUNTRY);
                break;
            case R.id.addnewshipping_state:
                // StateList gets the chosen country ID under the extra "cids"; without a country
                // it is not opened.
                if(countryId!=null){
                    Intent shippingstateList=new Intent(AddNewShippingAddress.this,StateList.class);
                    shippingstateList.putExtra("cids",countryId);
                    startActivityForResult(shippingstateList,GO_FOR_SHIPPINGSTATE);
                }else{
                    Toast.makeText(AddNewShippingAddress.this, "Please Select Country First", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, such as backing out of a list, leave the labels and IDs unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GO_FOR_SHIPPINGCOUNTRY:
                    try {
                        // Reads the keys CountryList sets on a row tap; a null Intent or a null
                        // name throws here and is caught, which skips the update.
                        countryId= data.getStringExtra("cityid");
                        country= data.getStringExtra("cityname");
                        // An empty name leaves both labels alone, although countryId has already
                        // been replaced.
                        if(!country.equals("")){
                            tvCountry.setText(country);
                            // Resets the state label so the state check blocks saving until a
                            // state for the new country is picked.
                            tvState.setText("Select State");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GO_FOR_SHIPPINGSTATE:
                    try {
                        stateId  = data.getStringExtra("stateid");
                        state = data.getStringExtra("statename");
                        tvState.setText(state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Builds the request body from the form, with action "1" and shipping_Id "0" sent as fixed
     * values, and posts it to url as a JSON object, expecting a JSON array back.
     */
    public void RegisterUser() {
        if(Utils.isNetConnected(this)){
            showDialog();
            Map<String, String> postParam = new HashMap<>();
            postParam.put("Shipping_First",edtFName.getText().toString().trim());
            postParam.put("Shipping_last",edtLName.getText().toString().trim());
            postParam.put("action","1");
            postParam.put("addressId",addressId);
            postParam.put("shipping_Id","0");
            postParam.put("shipping_Phn",edtPhone.getText().toString().trim());
            postParam.put("shipping_addr1",edtAddOne.getText().toString().trim());
            postParam.put("shipping_addr2",edtAddTwo.getText().toString().trim());
            postParam.put("shipping_city",edtCity.getText().toString().trim());
            // The country is sent as its ID, while the state is sent as the picked name held in
            // state rather than stateId.
            postParam.put("shipping_country",countryId);
            postParam.put("shipping_state",state);
            postParam.put("shipping_zip_code",edtPostalCode.getText().toString().trim());
            postParam.put("userID",userId);

            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST,url,new JSONObject(postParam),
                    new com.android.volley.Response.Listener<JSONArray>() {
                        public void onResponse(JSONArray joArray) {
                            try {
                                // Any non-empty reply array counts as success: the result with
                                // "addressadded" true is set and the screen finishes. An empty
                                // array only closes the dialog and leaves the form open.
                                for (int i = 0; i < joArray.length(); i++) {
                                    Intent intent = new Intent();
                                    intent.putExtra("addressadded", true);
                                    setResult(RESULT_OK, intent);
                                    AddNewShippingAddress.this.finish();
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            hideDialog();
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideDialog();
                }
            });
            // A 60-second timeout with zero retries means a slow or failed post is not sent a
            // second time.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the Volley queue held by the Controller singleton under the tag "jreq".
            Controller.getInstance().addToReqQueue(jsonObjReq, "jreq");
        } else{
            // Without network nothing is sent, and a snackbar anchored on shipView is shown
            // instead.
            View view = findViewById(R.id.shipView);
            Utils.showSnackBar(this, view);
        }
   }

    /**
     * Both helpers check isShowing first, so overlapping calls neither show the dialog twice nor
     * dismiss one that is already hidden.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
