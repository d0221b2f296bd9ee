/*
 * Hosts a web checkout page in a WebView and turns the page's outcome into a return to
 * MainActivity. The order id comes from the OrderId query parameter of the paymentURL extra, while
 * the payment-option extras are only held here and passed on when the page reports progress
 * through the "app" bridge. The page can also cancel through the "btnCancel" bridge. The back key,
 * the back image and the cancel button all ask for confirmation. Leaving calls tryAgain, which
 * posts the order id and returns to MainActivity as cancelled only when a response entry carries a
 * non-zero responseCode.
 */
package com.obnerix.au.project.view.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.CartAdd;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentActivity extends AppCompatActivity {

    ImageView ivBack;
    WebView webView;
    Button btnCancel;
    /**
     * All of these except orderId are overwritten from the extras in onCreate and become null when
     * an extra is absent.
     */
    String isDeliveryNoteVisible = "",isPaypalActive="",isCWBActive="",isBankTransferActive="",isCardInfoActive="",bankTransferText="",bankTransferLink="", orderId;
    ProgressDialog pDialog;
    /**
     * Firebase default Analytics Function
     */
    FirebaseAnalytics mFirebaseAnalytics;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        btnCancel = findViewById(R.id.btnCancel);
        webView = findViewById(R.id.webView);
        ivBack = findViewById(R.id.ivBack);
        String paymentUrl = getIntent().getStringExtra("paymentURL");
        isDeliveryNoteVisible = getIntent().getStringExtra("isDeliveryNoteVisible");
        isPaypalActive = getIntent().getStringExtra("isPaypalActive");
        isCWBActive = getIntent().getStringExtra("isCWBActive");
        isBankTransferActive = getIntent().getStringExtra("isBankTransferActive");
        isCardInfoActive = getIntent().getStringExtra("isCardInfoActive");
        bankTransferText = getIntent().getStringExtra("bankTransferText");
        bankTransferLink = getIntent().getStringExtra("bankTransferLink");
        // Not cancellable by the user; only tryAgain shows and dismisses it.
        pDialog = new ProgressDialog(PaymentActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        /**
         *  Sample Firebase Analytics initializing Part.
         */
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs a select_content event with these fixed values every time the screen is created.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "btn_click");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Next Activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent("select_content", bundle);
        mFirebaseAnalytics.setCurrentScreen(this, "PaymentActivity", null);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        final AlertDialog alertDialog = new AlertDialog.Builder(PaymentActivity.this).create();
        // A second dialog, separate from pDialog, shown at once and dismissed when the first page
        // finishes.
        final ProgressDialog progressBar = ProgressDialog.show(PaymentActivity.this, "PetShop", "Please Wait...");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        Uri myUri = Uri.parse(paymentUrl);
        // orderId is null when the URL has no OrderId parameter, and then the leave buttons do
        // nothing.
        orderId = myUri.getQueryParameter("OrderId");
        webView.setWebViewClient(new WebViewClient()
        {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Always returns true, so the WebView never navigates by itself: links to the
                // payment URL's host are loaded here, and links to any other host are dropped.
                // Only this API 21 overload is overridden, so older platforms use the default
                // string-based handling.
                if (myUri.getHost() != null && myUri.getHost().equals(request.getUrl().getHost())) {
                    view.loadUrl(request.getUrl().toString());
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finished page dismisses it; later pages find it already closed.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.show();
            }
        });
        webView.loadUrl(paymentUrl);

        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookies are enabled only on API 21 and above; older versions keep the
            // default.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // The page cancels by calling btnCancel.performClick() in JavaScript, which returns to
        // MainActivity with Status "CancelRequest".
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick() {
                Toast.makeText(PaymentActivity.this, "Order request has been Cancelled!!!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(PaymentActivity.this, MainActivity.class);
                intent.putExtra("Type", "Payment");
                intent.putExtra("Status", "CancelRequest");
                startActivity(intent);
                finish();
            }
        }, "btnCancel");

        // Same confirmation as the cancel button and onBackPressed, so a text change must be made
        // in all three places.
        ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(PaymentActivity.this)
                        .setTitle("Are you sure?")
                        .setMessage("To complete the payment you should stay on this page")
                        .setNegativeButton("STAY ON THIS PAGE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("LEAVE THIS PAGE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Without an orderId, choosing leave only closes the dialog and
                                // the page stays open.
                                if (orderId != null) {
                                    tryAgain(orderId);
                                }
                            }
                        })
                        .show();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(PaymentActivity.this)
                        .setTitle("Are you sure?")
                        .setMessage("To complete the payment you should stay on this page")
                        .setNegativeButton("STAY ON THIS PAGE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("LEAVE THIS PAGE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (orderId != null) {
                                    tryAgain(orderId);
                                }
                            }
                        })
                        .show();
            }
        });

        // The page calls app.checkPaymentStatus(id); the id it passes is sent on as orderID, not
        // the orderId parsed from the URL.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void checkPaymentStatus(String ordered) {
                Intent intent = new Intent(PaymentActivity.this, MainActivity.class);
                intent.putExtra("Type", "Payment");
                intent.putExtra("Status", "Proceed");
                intent.putExtra("isDeliveryNoteVisible",isDeliveryNoteVisible);
                intent.putExtra("bankTransferText",bankTransferText);
                intent.putExtra("bankTransferLink",bankTransferLink);
                intent.putExtra("isPaypalActive",isPaypalActive);
                intent.putExtra("isCWBActive",isCWBActive);
                intent.putExtra("isBankTransferActive",isBankTransferActive);
                intent.putExtra("isCardInfoActive",isCardInfoActive);
                intent.putExtra("orderID", ordered);
                startActivity(intent);
                finish();
            }
        },"app");
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Does nothing while offline, not even showing the dialog, so the user stays on the page.
     */
    private void tryAgain(String order_id){
        if (Utils.isNetConnected(this)) {
            if (pDialog!=null) {
                pDialog.show();
            }
            Call<ResponseBody> payment = RetroConfig.api().tryAgain(new CartAdd(order_id));
            payment.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.body() != null) {
                        try {
                            // The body is read once as text and parsed as a JSON array; a parse or
                            // read failure falls to the catch, which only dismisses the dialog.
                            JSONArray jsonArray = new JSONArray(response.body().string());
                            if (pDialog!=null) {
                                pDialog.dismiss();
                            }
                            for (int i=0;i<jsonArray.length();i++) {
                                // "0" keeps the user on the page and any other code leaves. For
                                // example, [{"responseCode":"0"}] keeps the activity open, while
                                // [{"responseCode":"1"}] goes to MainActivity with
                                // "CancelRequest".
                                if (!jsonArray.getJSONObject(i).getString("responseCode").equals("0")) {
                                    Intent intent = new Intent(PaymentActivity.this, MainActivity.class);
                                    intent.putExtra("Type", "Payment");
                                    intent.putExtra("Status", "CancelRequest");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pDialog!=null) {
                                pDialog.dismiss();
                            }
                        }
                    } else if (pDialog!=null) {
                        pDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // A network failure only dismisses the dialog, and the page stays open.
                    if (pDialog!=null) {
                        pDialog.dismiss();
                    }
                }
            });
        }
    }
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; leaving goes
        // through tryAgain.
        new AlertDialog.Builder(PaymentActivity.this)
                .setTitle("Are you sure?")
                .setMessage("To complete the payment you should stay on this page")
                .setNegativeButton("STAY ON THIS PAGE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("LEAVE THIS PAGE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (orderId != null) {
                            tryAgain(orderId);
                        }
                    }
                })
                .show();
    }
}
