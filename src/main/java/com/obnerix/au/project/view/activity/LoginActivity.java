/*
 * Signs a user in by e-mail and password, Facebook or Google, then returns them to MainActivity on
 * a route chosen by how this screen was opened. E-mail sign-in posts to CxLogin through Volley;
 * Facebook and Google each produce a provider account that socialLogin posts through Retrofit.
 * Both answers pass through loginAnswer, which stores the session and calls userDetails; that
 * fetches the billing details from AddressBillingGet and then calls openMain, which starts
 * MainActivity and finishes. The extras read in onCreate and the stored push token decide which
 * guest id is sent and which route is taken.
 */
package com.obnerix.au.project.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.obnerix.au.project.Controller;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.model.SocialLogin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Sign-in by e-mail and password (CxLogin), Facebook or Google (FBLogin). The guest id goes along so
 * the server can move the guest cart to the account. Opened by MyCart ("proceedtocheckoutid",
 * "isCheckOut"), the drawer ("Type"="MyOrder"), the drawer header and SkipActivity (no extras).
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the Google sign-in screen; onActivityResult hands every other code to
     * Facebook's callback manager.
     */
    public static final int RC_SIGN_IN = 9001;
    EditText etEmail, etPassword;
    ProgressDialog pDialog;
    SessionManager session;
    CallbackManager callbackManager;
    GoogleSignInClient googleSignInClient;
    /**
     * proccedid is the id MyCart passes at checkout, type is the "Type" extra ("MyOrder" from the
     * drawer), and fcm_id is the stored push token.
     */
    String proccedid, type, fcm_id;
    boolean ischekouts;
    String url = Utils.api + "CxLogin";
    String billinggeturl = Utils.api + "AddressBillingGet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK and callbackManager are set up before the login callback is registered further
        // down, because that registration needs both.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.login_activity);
        session = new SessionManager(getApplicationContext());
        // Stays "" until the token service has stored a token, and that empty string is then sent
        // as deviceToken.
        fcm_id = getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token", "");
        // With no extras, ischekouts stays false and proccedid and type stay null, which sends
        // openMain to its ForOrderActivity branch.
        if (getIntent().getExtras() != null) {
            proccedid = getIntent().getStringExtra("proceedtocheckoutid");
            ischekouts = getIntent().getBooleanExtra("isCheckOut", false);
            type = getIntent().getStringExtra("Type");
        }
        etEmail = findViewById(R.id.login_email);
        etPassword = findViewById(R.id.login_password);
        // The e-mail of the account that last logged out here.
        etEmail.setText(getSharedPreferences("Mylogout", Context.MODE_PRIVATE).getString("logoutmailid", ""));
        findViewById(R.id.login_btnsignin).setOnClickListener(this);
        findViewById(R.id.login_facebook).setOnClickListener(this);
        findViewById(R.id.login_google).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // requestEmail makes the account's e-mail available to socialLogin.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Registered once here; Facebook's results reach it through
        // callbackManager.onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After a successful login, a Graph "me" call fetches the id, name and e-mail, and
                // the picture URL is built from the id.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // If the Graph call gives no object, nothing happens and no progress
                        // dialog is shown.
                        if (object != null) {
                            String id = object.optString("id");
                            socialLogin(id, object.optString("name"), object.optString("email"),
                                    "https://graph.facebook.com/" + id + "/picture?type=large");
                        }
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btnsignin:
                // Checks run in order (empty e-mail, e-mail that does not match after trimming,
                // empty password), and only the first failure shows a toast.
                if (TextUtils.isEmpty(etEmail.getText().toString())) {
                    Toast.makeText(this, "Please Enter Your Email Address", Toast.LENGTH_SHORT).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
                    Toast.makeText(this, "Please Enter Valid Email Address", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    Toast.makeText(this, "Please Enter Your Password", Toast.LENGTH_LONG).show();
                } else {
                    login();
                }
                break;
            case R.id.login_facebook:
                // The email permission is asked for so that the Graph call can return the e-mail.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.login_google:
                startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
                break;
            case R.id.login_register:
                // Registration receives the checkout id and flag under keys ending in "Login".
                Intent intent = new Intent(this, Registration.class);
                intent.putExtra("proceedtocheckoutidLogin", proccedid);
                intent.putExtra("isCheckOutLogin", ischekouts);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Reads the account from the Google result; getResult throws ApiException when sign-in
            // was cancelled or failed.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                socialLogin(account.getId(), account.getDisplayName(), account.getEmail(),
                        account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
            } catch (ApiException e) {
                Toast.makeText(this, "Google sign-in failed", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Facebook's login screen returns through this branch.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The id the session holds now (the guest), or the one MyCart passed at checkout.
     */
    private String guestId() {
        // At checkout this returns MyCart's id even if the session holds a different one.
        return ischekouts ? proccedid : session.userID();
    }

    public void login() {
        if (Utils.isNetConnected(this)) {
            showpDialog();
            Map<String, String> params = new HashMap<>();
            params.put("email", etEmail.getText().toString().trim());
            params.put("password", etPassword.getText().toString());
            params.put("userID", guestId());
            // fcm_id may be "", as read in onCreate.
            params.put("deviceToken", fcm_id);
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, url, new JSONObject(params),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            hidepDialog();
                            // true marks an e-mail sign-in, which loginAnswer counts as already
                            // having an address.
                            loginAnswer(response, true);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            // 60-second timeout and no retries, so the credentials are posted only once.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToReqQueue(jsonObjReq, "jreq");
        } else {
            // When offline, a snackbar is anchored on the login layout instead of sending a
            // request.
            Utils.showSnackBar(this, findViewById(R.id.login));
        }
    }

    /**
     * Signs in with the account Facebook or Google answered (socialID = that provider's user id).
     */
    public void socialLogin(String socialID, String name, String email, String pictureUrl) {
        // The dialog stays open until onResponse or onFailure closes it.
        showpDialog();
        // Sends the guest id, "ANDROID", the push token, the e-mail, the provider's user id, the
        // name and the picture URL, with empty strings in the remaining slots.
        SocialLogin socialLogin = new SocialLogin(guestId(), "ANDROID", fcm_id, "", email, socialID, "", "", name, pictureUrl);
        RetroConfig.api().socialLogin(socialLogin).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                hidepDialog();
                // Retrofit gives a null body for an unsuccessful HTTP status, so such an answer
                // only closes the dialog.
                if (response.body() != null) {
                    try {
                        // false marks a social sign-in, so the answer's isAddressAdded decides
                        // whether the address form comes first.
                        loginAnswer(new JSONArray(response.body().string()), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hidepDialog();
            }
        });
    }

    /**
     * [{userMsg, userID}] (FBLogin adds isAddressAdded "0"/"1"); userID "-1" means refused.
     */
    private void loginAnswer(JSONArray response, boolean normalLogin) {
        try {
            // Every element is handled in turn; each accepted one starts its own userDetails call.
            for (int i = 0; i < response.length(); i++) {
                JSONObject obj = response.getJSONObject(i);
                String user_id = obj.getString("userID");
                // A refused sign-in shows the server's message and leaves the session unchanged.
                if (user_id.equals("-1")) {
                    Toast.makeText(getApplicationContext(), obj.getString("userMsg"), Toast.LENGTH_SHORT).show();
                } else {
                    // For an e-mail sign-in the OR short-circuits, so isAddressAdded is never
                    // read. A social answer without that key throws a JSONException, which is
                    // caught below, and then nothing is stored.
                    boolean hasAddress = normalLogin || obj.getString("isAddressAdded").equals("1");
                    // The session holds the account's id from here on, before the details arrive.
                    session.createLoginSession(user_id);
                    getSharedPreferences("LoginPref", Context.MODE_PRIVATE).edit().putString("Login", "True").apply();
                    // MyAccount offers "Change password" only after an e-mail/password sign-in.
                    getSharedPreferences("Normallogin", Context.MODE_PRIVATE).edit().putBoolean("logintrue", normalLogin).apply();
                    // Uses the account's id, not the guest id sent with the sign-in.
                    userDetails(user_id, hasAddress);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the account's details in the session, then opens MainActivity.
     */
    private void userDetails(String userId, final boolean hasAddress) {
        // loginAnswer runs after the dialog was closed, so it is opened again for this second
        // request.
        showpDialog();
        Map<String, String> params = new HashMap<>();
        params.put("Added_By", "ANDROID");
        params.put("userID", userId);
        params.put("deviceToken", fcm_id);
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.POST, billinggeturl, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Each element overwrites the stored details, so the last one wins.
                            // getString throws on a missing key, which ends the copy, but the
                            // screen still moves on after the catch.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject details = response.getJSONObject(i);
                                // As FBGoogleBilling: the country slot holds country_code.
                                session.createLoginSessionDetails(details.getString("Customer_first"), details.getString("Customer_Last"),
                                        details.getString("billing_addr1"), details.getString("billing_addr2"), details.getString("billing_city"),
                                        details.getString("Billing_state"), details.getString("zip_code"), details.getString("country_code"),
                                        details.getString("phone"), details.getString("Email"), details.getString("BillingCountryName"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hidepDialog();
                        // Runs even for an empty array or after a parse failure, so MainActivity
                        // opens in every answered case.
                        openMain(hasAddress);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On an error the dialog closes and the user stays here, although the session was
                // already created in loginAnswer.
                hidepDialog();
            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToReqQueue(jsonObjReq, "jreq");
    }

    /**
     * Back to where sign-in was asked for: checkout, My Orders, or My Account; a social account
     * without an address first gets the address form.
     */
    private void openMain(boolean hasAddress) {
        Intent intent = new Intent(this, MainActivity.class);
        // Branches are checked in priority order: missing address, then checkout, then Type, then
        // the default. A Google user whose answer has isAddressAdded "0" at checkout gets
        // ForFBGOOGLE with isCheckOutLogin true.
        if (!hasAddress) {
            intent.putExtra("ForFBGOOGLE", true);
            // The session's id is the account id at this point; it is passed under the checkout-id
            // key.
            intent.putExtra("proceedtocheckoutidLogin", session.userID());
            intent.putExtra("isCheckOutLogin", ischekouts);
        } else if (ischekouts) {
            intent.putExtra("ForDelieveringProduct", true);
        } else if (type != null) {
            intent.putExtra("Type", type);
        } else {
            intent.putExtra("ForOrderActivity", true);
        }
        // CLEAR_TOP removes any activities above an existing MainActivity, and finish takes this
        // screen off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showpDialog() {
        // Both the success and error paths call hide, so show and hide each check the dialog's
        // state first.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
