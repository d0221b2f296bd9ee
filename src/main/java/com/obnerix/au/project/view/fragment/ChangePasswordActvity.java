/*
 * Lets the signed-in user change their password, and adds the same search bar toggle on the host's
 * search icon used by the other fragments. onClick checks the three fields in a fixed order and
 * calls Changepwd only when every check passes. Changepwd posts the user id with the old and new
 * passwords as a JSON object and reads "responseCode" from each element of the reply. "0" means
 * the change failed; any other value shows a success message and opens MyAccount. A progress
 * dialog that the user cannot cancel covers the request and is hidden on both success and error.
 */
package com.obnerix.au.project.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActvity extends Fragment implements View.OnClickListener {
    EditText edtcurrent,edtnewpwd,edtconfirmpwd;
    Button btnsave;
    ProgressDialog pDialog;
    LinearLayout mRoot;
    /**
     * Built from Utils.api when the fragment object is created.
     */
    String url = Utils.api + "ChangePasswd";
    String promocodestore,userid,prodcounter,session_counter,counters,noticounts;
    SessionManager session;
    EditText searchedt;
    LinearLayout search_linears;
    /**
     * 1 means the search bar is hidden and 2 means it is shown, the same meaning as in the other
     * fragments that share the search icon.
     */
    int counter;
    ArrayList<CartModel> viewcartlist;
    SharedPreferences prefs,prefscount;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.change_password, container, false);
        // The root layout is the anchor view for every validation Snackbar.
        mRoot = rootView.findViewById(R.id.mainrl);

        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        promocodestore = prefs.getString("promovalue", "");

        session = new SessionManager(getActivity());
        userid = session.userID();
        prodcounter = session.usercounter();

        prefscount  = getActivity().getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
        noticounts = prefscount.getString("noticount",null);

         /* Search Button */
        search_linears = rootView.findViewById(R.id.search_linears);
        searchedt= rootView.findViewById(R.id.search_products_changepwd);
        /* Search Button */

        search_linears.setVisibility(View.GONE);
        counter = 1;


        // The search icon's listener is replaced here, so taps on the shared icon drive this
        // fragment's search bar while it is the newest fragment.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(counter==1){

                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;

                    if (keyboard != null) {
                        keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }

                    searchedt.requestFocus();
                    searchedt.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle bundle = new Bundle();
                                bundle.putString("search_keyword", searchedt.getText().toString());
                                Fragment searchresult = new SearchResult();
                                searchresult.setArguments(bundle);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.frame_container,searchresult)
                                        .addToBackStack(null)
                                        .commit();
                                return true;
                            }
                            return false;
                        }
                    });
                }
                else {
                    search_linears.setVisibility(View.GONE);
                    counter=1;
                    if (keyboard != null) {
                        keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });



        edtcurrent=rootView.findViewById(R.id.currentpwd);
        edtnewpwd=rootView.findViewById(R.id.newpwd);
        edtconfirmpwd=rootView.findViewById(R.id.confirmpwd);

        btnsave=rootView.findViewById(R.id.change_btnsubmit);
        // The fragment itself handles the click, and onClick filters by view id.
        btnsave.setOnClickListener(this);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // The dialog cannot be cancelled, so the user can close it only through hidepDialog, which
        // both Volley callbacks call.
        pDialog.setCancelable(false);

        return rootView;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onClick(View v) {
        if (v.getId() == R.id.change_btnsubmit) {
            // The checks run in order, and the first one that fails shows its message and stops.
            // Example: current "abc", new "abc", confirm empty gives "Please Enter Different
            // Password", because that check comes before the empty-confirm check.
            if(edtcurrent.getText().toString().equals("")){
                Snackbar snackbar = Snackbar.make(mRoot, "Please Enter Your Old Password", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }else if(edtnewpwd.getText().toString().equals("")){
                Snackbar snackbar = Snackbar.make(mRoot, "Please Enter New Password", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }else if(edtcurrent.getText().toString().equals(edtnewpwd.getText().toString())){
                Snackbar snackbar = Snackbar.make(mRoot, "Please Enter Different Password", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }else if(edtconfirmpwd.getText().toString().equals("")){
                Snackbar snackbar = Snackbar.make(mRoot, "Please Enter Confirm Password", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }else if(!edtnewpwd.getText().toString().equals(edtconfirmpwd.getText().toString())){
                Snackbar snackbar = Snackbar.make(mRoot, "New Password and Confirm Password Should Match", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }else {
                // Reached only when every check above has passed.
                Changepwd();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void Changepwd() {
        // With no network, nothing is sent, no dialog appears and no message is shown.
        if(Utils.isNetConnected(getActivity())) {
            showpDialog();
        // These keys become the fields of the JSON body that is posted.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userid);
        params.put("newPasswd", edtnewpwd.getText().toString());
        params.put("oldPasswd", edtcurrent.getText().toString());
        // A POST with a JSONObject body that expects a JSON array in reply.
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST,
                url, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Every element is handled, so a reply with several elements gives one
                            // toast, and possibly one navigation, for each.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject result = (JSONObject) response.get(i);
                                String status = result.getString("responseCode");

                                // Only "0" counts as failure; any other code, including an
                                // unexpected one, is treated as success.
                                if (status.equals("0")) {
                                    Toast.makeText(getActivity(), "Password not updated", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(getActivity(), "Password Changed Successfully", Toast.LENGTH_SHORT).show();

                                    // MyAccount replaces this form and is added to the back stack.
                                    getActivity().getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.frame_container,new MyAccount())
                                            .addToBackStack(null)
                                            .commit();

                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only logged, and hidepDialog still runs because it
                            // comes after the try block.
                            e.printStackTrace();
                        }
                        hidepDialog();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog closes and no message tells the user
                // what happened.
                hidepDialog();
                }


        });

        int socketTimeout = 60000;
        // A 60000 ms timeout with 0 retries means a slow server fails once after a minute, and the
        // POST is not sent again.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        Controller.getInstance().addToReqQueue(req, "jreq");
    }
    }

    private void showpDialog() {
        // Calls show only when the dialog is hidden, so showing it twice does nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        // Calls dismiss only when the dialog is showing, so calling this again does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
