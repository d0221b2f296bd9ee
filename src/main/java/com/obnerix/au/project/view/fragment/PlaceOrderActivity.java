/*
 * Shows the checkout summary and places the order through card details, bank transfer, a hosted
 * card page or PayPal. onCreateView reads the totals and payment-method flags from the fragment
 * arguments, starts the customer-details and device-token requests, and shows or hides each
 * payment control by its "0"/"1" flag. The customer-details response then decides the next step. A
 * complete billing address reveals the order form and refreshes the cart; an incomplete one sends
 * the user to edit it. The click handlers pass the same arguments on to the next screen or post
 * them to the server, and the order response routes to a success or a failure fragment.
 */
package com.obnerix.au.project.view.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obnerix.au.project.custom.DateDisplayUtils;
import com.obnerix.au.project.custom.SimpleDatePickerDialog;
import com.obnerix.au.project.custom.SimpleDatePickerDialogFragment;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.DeviceInfo;
import com.obnerix.au.project.model.Payment;
import com.obnerix.au.project.model.PlaceOrderModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.PaymentActivity;
import com.obnerix.au.project.view.activity.PaypalPayment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment shown inside the container with id frame_container. It handles its own view clicks and
 * the month/year picks from the expiry picker, and keeps the order inputs in fields so that each
 * click handler can forward them.
 */
@SuppressWarnings("ALL")
public class PlaceOrderActivity extends Fragment implements View.OnClickListener, SimpleDatePickerDialog.OnDateSetListener {

    TextView txtusernm, txtaddress, txtcity, txtstatepin, txtcountry, txtsubtotal, txtdiscount, txtshippingvalue, txtgrandtotal, txtshipmeth;
    TextView txtdiscper, tvPayUsingCard, tvDiscount;
    Button btnCardPlaceOrder, btnBankTransfer;
    TextView txteditbill, addcancel, txtdt;
    EditText edtcardholdername, edtcarnum, edtcvv, edtnotes;
    LinearLayout linplaceorder;
    LinearLayout multiple;
    /**
     * Cart endpoint built from Utils.api; getCart posts to it.
     */
    String cartAdd = Utils.api + "CartAdd";
    /**
     * "1" while the multiple-orders checkbox is ticked, otherwise "0"; placeOrder and
     * payThroughCWB both send it as confirmOrder.
     */
    String confirmOrder = "0";
    String subtotals;
    /**
     * Set only from a placeOrder response; until one arrives it is null, and it is passed to
     * PayPal as it stands.
     */
    String orderid;
    /**
     * Shared by every request in this fragment: each request shows it before sending, and
     * whichever response or error arrives first dismisses it.
     */
    ProgressDialog pDialog;
    SessionManager session;
    LinearLayout search_linears;
    EditText searchedt;
    /**
     * Search-bar toggle state: 1 means the bar is hidden and the next tap opens it, 2 means it is
     * open and the next tap closes it.
     */
    int counter;
    SharedPreferences prefs;
    /**
     * months and years hold the card expiry parts set by onDateSet and stay null until a date is
     * picked; promocodestore is the stored "promovalue" or an empty string; userid comes from the
     * session.
     */
    String months, years, promocodestore, userid;
    CheckBox chkMultiple;
    String shippingvalue;
    String grandtotal;
    String prodcounter;
    String shipmethod, shipid, shippingMethod, multipleOrders;
    String discounts, shiptype;
    ImageView ivPayPal, ivInformation;
    String versionName;
    public static final int GO_FOR_PAYPALS = 520;
    LinearLayout layCard, layDelivery, linBankTransfer;
    LinearLayout mainView;
    /**
     * Flags and texts received as fragment arguments. For each "is...Active" flag, "1" shows its
     * payment control, "0" hides it, and any other value leaves the layout's own visibility.
     */
    String isDeliveryNoteVisible, isPaypalActive, isCWBActive, isBankTransferActive, isCardInfoActive, bankTransferText, bankTransferLink;
    /**
     * First non-loopback address found by getLocalIpAddress, sent as User_IP; stays null if no
     * such address is found.
     */
    String ip;
    /**
     * Distinct from userid: it is filled only from the getUserDetails response and sent as the
     * user ID by both payment requests, so it is null until that response has been parsed.
     */
    String userId;
    String AddDeviceTokenInfo = Utils.api + "AddDeviceTokenInfo";
    /**
     * Built in onCreateView and posted by DeviceInformation as deviceInfo.
     */
    String DEVICE_INFORMATION;
    String fcm_id;

    /**
     * placeOrder posts the order itself to this URL, and the response carries the order result,
     * totals and addresses.
     */
    String getPayments = Utils.api + "Payments/getPayments";
    String session_counter, counters;

    public PlaceOrderActivity() {
    }


    /**
     * Hides a soft keyboard left open by the previous screen. This only happens if some view in
     * the activity still has focus, because without a focused view there is no window token to
     * hide from.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Inflates the layout, fills the summary from the arguments and starts two network requests.
     * pDialog and session must exist before getUserDetails and DeviceInformation run, since both
     * call showpDialog and read userid. Their callbacks arrive later on the main thread, after the
     * argument fields below are assigned, so the responses can forward those fields.
     */
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.palce_order, container, false);

        // Fills ip before any payment request can need it.
        getLocalIpAddress();

        // The "MyPref" file holds the promo code; it is a separate file from "UTMData", which
        // placeOrder clears after a successful order.
        prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // An empty string when no promo code was stored; sent as promoCode by both the cart
        // request and the order request.
        promocodestore = prefs.getString("promovalue", "");

        session = new SessionManager(getActivity());
        userid = session.userID();
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hidepDialog closes it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        txtusernm = view.findViewById(R.id.placeorder_username);
        txteditbill = view.findViewById(R.id.edit_biilingadress);
        txteditbill.setOnClickListener(this);
        txtaddress = view.findViewById(R.id.placeorder_add12);
        txtcity = view.findViewById(R.id.placeorder_city);
        txtstatepin = view.findViewById(R.id.placeorder_statepin);
        txtcountry = view.findViewById(R.id.placeorder_country);
        linplaceorder = view.findViewById(R.id.linplaceorder);
        txtdiscper = view.findViewById(R.id.placeorder_discper);
        txtdt = view.findViewById(R.id.placeorder_date);
        txtdt.setOnClickListener(this);
        edtcardholdername = view.findViewById(R.id.placeorder_cardholdername);
        edtcarnum = view.findViewById(R.id.placeorder_cardnumber);
        // Inserts a dash after every group of four characters as the user types a card number.
        edtcarnum.addTextChangedListener(new TextWatcher() {
                                             int len = 0;

                                             @Override
                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                 String str = edtcarnum.getText().toString();
                                                 len = str.length();
                                             }

                                             @Override
                                             public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                 String str = s.toString().replace("-", "");

                                             }

                                             @Override
                                             public void afterTextChanged(Editable s) {
                                                 // Trace: typing the fifth digit gives "12345", which
                                                 // has length 5 and one group, so a dash goes before
                                                 // the last digit, giving "1234-5". At length 10,
                                                 // "1234-56789" becomes "1234-5678-9". The insert
                                                 // re-enters this method with a length of 6 or 11,
                                                 // which is not a multiple of five, so the nesting
                                                 // stops there. Once the text holds five groups,
                                                 // split returns more than four parts and no further
                                                 // dashes are added.
                                                 if (s.length() > 0 && (s.length() % 5) == 0) {
                                                     final char c = s.charAt(s.length() - 1);
                                                     if (Character.isDigit(c) && TextUtils.split(s.toString(), "-").length <= 4) {
                                                         s.insert(s.length() - 1, "-");
                                                     }
                                                 }

                                             }
                                         }

        );
        edtcvv = view.findViewById(R.id.placeorder_cvvv);
        edtnotes = view.findViewById(R.id.placeorder_deliverynote);
        txtsubtotal = view.findViewById(R.id.placeorder_subtotal);
        txtdiscount = view.findViewById(R.id.placeorder_discount);
        txtshippingvalue = view.findViewById(R.id.placeorder_shipping);
        txtgrandtotal = view.findViewById(R.id.placeorder_grandtotal);

        layCard = view.findViewById(R.id.layCard);
        btnCardPlaceOrder = view.findViewById(R.id.btnCardPlaceOrder);
        btnCardPlaceOrder.setOnClickListener(this);

        tvPayUsingCard = view.findViewById(R.id.tvPayUsingCard);
        tvPayUsingCard.setOnClickListener(this);

        ivPayPal = view.findViewById(R.id.ivPayPal);
        ivPayPal.setOnClickListener(this);

        linBankTransfer = view.findViewById(R.id.linBankTransfer);
        tvDiscount = view.findViewById(R.id.tvDiscount);
        btnBankTransfer = view.findViewById(R.id.btnBankTransfer);
        btnBankTransfer.setOnClickListener(this);
        ivInformation = view.findViewById(R.id.ivInformation);
        ivInformation.setOnClickListener(this);
        txtshipmeth = view.findViewById(R.id.placeorder_shippingmeth);
        search_linears = view.findViewById(R.id.search_linears);
        multiple = view.findViewById(R.id.multiple);
        chkMultiple = view.findViewById(R.id.chkMultiple);
        searchedt = view.findViewById(R.id.search_products_productplaceorder);
        // The search bar starts hidden, which matches counter starting at 1 further down.
        search_linears.setVisibility(View.GONE);
        addcancel = view.findViewById(R.id.placeorder_cancel);
        layDelivery = view.findViewById(R.id.layDelivery);

        mainView = view.findViewById(R.id.mainView);
        // The form stays hidden until getUserDetails confirms a complete billing address.
        mainView.setVisibility(View.GONE);

        // Asynchronous; its response reads subtotals and the other fields assigned below, which
        // are set by the time it runs.
        getUserDetails();

        Bundle bundle = getArguments();
        assert bundle != null;
        // Chooses between two near-identical readings of the arguments. Only this true branch
        // reads multipleOrders and hides the delivery-note layout for values other than "0" and
        // "1". Only the other branch reads shippingMethod.
        boolean myBoolean = bundle.getBoolean("BOOLEAN_VALUE");
        if (myBoolean) {
            subtotals = getArguments().getString("subtotal");
            isDeliveryNoteVisible = getArguments().getString("isDeliveryNoteVisible");
            isPaypalActive = getArguments().getString("isPaypalActive");
            isCWBActive = getArguments().getString("isCWBActive");
            isBankTransferActive = getArguments().getString("isBankTransferActive");
            isCardInfoActive = getArguments().getString("isCardInfoActive");
            bankTransferText = getArguments().getString("bankTransferText");
            bankTransferLink = getArguments().getString("bankTransferLink");

            if (isDeliveryNoteVisible != null) {
                if (isDeliveryNoteVisible.equalsIgnoreCase("0")) {
                    layDelivery.setVisibility(View.GONE);
                } else if (isDeliveryNoteVisible.equalsIgnoreCase("1")) {
                    layDelivery.setVisibility(View.VISIBLE);
                } else {
                    layDelivery.setVisibility(View.GONE);
                }
            }

            shippingvalue = getArguments().getString("shippingvalue");
            grandtotal = getArguments().getString("grandtotal");
            shipid = getArguments().getString("shipid");
            multipleOrders = getArguments().getString("multipleOrders");

            // A non-empty multipleOrders text becomes the checkbox label and makes the checkbox
            // visible; from then on the check state is copied into confirmOrder.
            if (multipleOrders != null) {
                if (!multipleOrders.equalsIgnoreCase("")) {
                    multiple.setVisibility(View.VISIBLE);
                    chkMultiple.setText(multipleOrders);
                    chkMultiple.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                confirmOrder = "1";
                            } else {
                                confirmOrder = "0";
                            }
                        }
                    });
                }
            }
            discounts = getArguments().getString("discount");
            shiptype = getArguments().getString("shiptypes");
            // shiptypes is split at each "-", and the second part, trimmed, is shown as the
            // shipping method; for example "A - B" shows "B". With no shiptypes the array stays
            // empty, the loop does not run and shipmethod stays null.
            String[] separated = new String[0];

            if (shiptype != null)
                separated = shiptype.split("-");
            for (String sep : separated) {

                shipmethod = separated[1].trim();
            }

            // Only the exact text "0.00" hides the discount row; "5.00", for example, shows it as
            // "$5.00". All totals are displayed as received, with only a "$" prefix added.
            if (discounts.equals("0.00")) {
                linplaceorder.setVisibility(View.GONE);
            } else {
                linplaceorder.setVisibility(View.VISIBLE);
                txtdiscper.setText("$" + discounts);
            }
            txtdiscount.setText("$" + discounts);
            txtshippingvalue.setText("$" + shippingvalue);
            txtgrandtotal.setText("$" + grandtotal);
            txtshipmeth.setText(shipmethod);
            txtsubtotal.setText("$" + subtotals);
        } else {
            subtotals = getArguments().getString("subtotal");
            isDeliveryNoteVisible = getArguments().getString("isDeliveryNoteVisible");
            isPaypalActive = getArguments().getString("isPaypalActive");
            isCWBActive = getArguments().getString("isCWBActive");
            isBankTransferActive = getArguments().getString("isBankTransferActive");
            isCardInfoActive = getArguments().getString("isCardInfoActive");
            bankTransferText = getArguments().getString("bankTransferText");
            bankTransferLink = getArguments().getString("bankTransferLink");

            // Unlike the true branch, a value other than "0" or "1" leaves the delivery layout as
            // it was inflated.
            if (isDeliveryNoteVisible != null) {
                if (isDeliveryNoteVisible.equalsIgnoreCase("0")) {
                    layDelivery.setVisibility(View.GONE);
                } else if (isDeliveryNoteVisible.equalsIgnoreCase("1")) {
                    layDelivery.setVisibility(View.VISIBLE);
                }
            }

            shippingvalue = getArguments().getString("shippingvalue");
            grandtotal = getArguments().getString("grandtotal");
            shipid = getArguments().getString("shipid");
            discounts = getArguments().getString("discount");
            shiptype = getArguments().getString("shiptypes");
            shippingMethod = getArguments().getString("shippingMethod");
            String[] separated = new String[0];

            if (shiptype != null)
                separated = shiptype.split("-");
            for (String sep : separated) {
                shipmethod = separated[1].trim();
            }

            if (discounts.equals("0.00")) {
                linplaceorder.setVisibility(View.GONE);
            } else {
                linplaceorder.setVisibility(View.VISIBLE);
                txtdiscper.setText("$" + discounts);
            }
            txtdiscount.setText("$" + discounts);
            txtshippingvalue.setText("$" + shippingvalue);
            txtgrandtotal.setText("$" + grandtotal);
            txtshipmeth.setText(shipmethod);
            txtsubtotal.setText("$" + subtotals);
        }

        //if Paypal is Active
        if (isPaypalActive != null) {
            if (isPaypalActive.equals("0")) {
                ivPayPal.setVisibility(View.GONE);
            } else if (isPaypalActive.equals("1")) {
                ivPayPal.setVisibility(View.VISIBLE);
            }
        }

        //If Card Enabled
        if (isCardInfoActive != null) {
            // The card-detail fields and their place-order button are shown or hidden together.
            if (isCardInfoActive.equals("1")) {
                layCard.setVisibility(View.VISIBLE);
                btnCardPlaceOrder.setVisibility(View.VISIBLE);
            } else if (isCardInfoActive.equals("0")) {
                layCard.setVisibility(View.GONE);
                btnCardPlaceOrder.setVisibility(View.GONE);
            }
        }

        //If Credit Card Button Enabled
        if (isCWBActive != null) {
            if (isCWBActive.equals("0")) {
                tvPayUsingCard.setVisibility(View.GONE);
            } else if (isCWBActive.equals("1")) {
                tvPayUsingCard.setVisibility(View.VISIBLE);
            }
        }

        //If Bank Transfer Enabled
        if (isBankTransferActive != null) {
            if (isBankTransferActive.equals("0")) {
                linBankTransfer.setVisibility(View.GONE);
            } else if (isBankTransferActive.equals("1")) {
                linBankTransfer.setVisibility(View.VISIBLE);

                // bankTransferText is rendered as HTML; an empty text leaves tvDiscount at its
                // layout visibility.
                if (!bankTransferText.equalsIgnoreCase("")) {
                    tvDiscount.setVisibility(View.VISIBLE);
                    tvDiscount.setText(Html.fromHtml(bankTransferText));

                }
                // Replaces the listener that onCreateView set to this fragment on ivInformation
                // with one that opens the link directly. Both routes show bankTransferLink in
                // ReviewDescription.
                if (!bankTransferLink.equalsIgnoreCase("")) {
                    ivInformation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putString("review_url", bankTransferLink);
                            Fragment reviewDescription = new ReviewDescription();
                            reviewDescription.setArguments(args);
                            getActivity().getSupportFragmentManager().
                                    beginTransaction().replace(R.id.frame_container,
                                    reviewDescription).addToBackStack(null).commit();
                        }
                    });

                }


            }
        }
        // prodcounter is read from the session here and read again by getCart after it updates the
        // count.
        prodcounter = session.usercounter();
        counter = 1;
        // MainActivity.imgserach is a static toolbar view shared across screens. This listener
        // replaces any earlier one, and each tap toggles the search bar according to counter.
        MainActivity.imgserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (counter == 1) {
                    search_linears.setVisibility(View.VISIBLE);
                    counter = 2;
                    if (mgr != null) {
                        mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                    searchedt.requestFocus();
                    // Pressing the keyboard's search action opens SearchResult with the typed
                    // keyword and keeps this screen on the back stack; other actions are not
                    // consumed.
                    searchedt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Bundle args = new Bundle();
                                args.putString("search_keyword", searchedt.getText().toString());
                                Fragment searchresult = new SearchResult();
                                searchresult.setArguments(args);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, searchresult).addToBackStack(null).commit();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    search_linears.setVisibility(View.GONE);
                    counter = 1;
                    if (mgr != null) {
                        // toggleSoftInput flips the keyboard state, so this same call hides the
                        // keyboard that the opening tap showed.
                        mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }
        });
        addcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel replaces this screen with HomeFragments, and no back-stack entry is added
                // for that transaction.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).commit();
            }
        });

        // Build fields describing this device, combined below with the stored IMEIs and the app
        // version into one text.
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        int version = android.os.Build.VERSION.SDK_INT;
        String versionRelease = android.os.Build.VERSION.RELEASE;
        try {
            // If the package lookup fails, versionName stays null and the text ends in "AppVersion
            // null".
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("VERSIONS", "Exception Version Name: " + e.getLocalizedMessage());
        }
        SharedPreferences prefs = getActivity().getSharedPreferences("deviceIMEI", Context.MODE_PRIVATE);
        String imei1 = prefs.getString("imei1", "");
        String imei2 = prefs.getString("imei2", "");

        String imei;
        // Two stored IMEIs are joined as "a, b"; with only the first stored, it is used alone, and
        // with neither stored the value is empty.
        if (imei2.equals(""))
            imei = imei1;
        else
            imei = imei1 + ", " + imei2;

        // Example result: "manufacturer M ,model X ,version 30 ,versionRelease 11,Imei a,
        // b,AppVersion 1.0".
        DEVICE_INFORMATION = "manufacturer " + manufacturer
                + " ," + "model " + model
                + " ," + "version " + version
                + " ," + "versionRelease " + versionRelease
                + "," + "Imei " + imei
                + "," + "AppVersion " + versionName;

        SharedPreferences mPrefs = getActivity().getSharedPreferences("FCMToken", Context.MODE_PRIVATE);
        // An empty string when no token is stored; DeviceInformation sends it as deviceToken.
        fcm_id = mPrefs.getString("token", "");

        // Info icon for the CVV field; the dialog shows R.string.cvv, and its OK button only
        // closes it.
        view.findViewById(R.id.imgInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Shop.example");
                alertDialog.setCancelable(true);
                alertDialog.setMessage(R.string.cvv);
                alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });

        // Started last so that DEVICE_INFORMATION and fcm_id are already set. It runs alongside
        // getUserDetails and shares pDialog with it.
        DeviceInformation();

        return view;
    }

    /**
     * Called by the month/year picker. The formatted text is displayed and then split at "/". The
     * part before the slash goes to months and the part after goes to years, and the card path
     * sends them as Exp_Month and Exp_Year. The loop assigns the same two values on every pass.
     */
    public void onDateSet(int monthOfYear, int year) {
        txtdt.setText(DateDisplayUtils.formatMonthYear(monthOfYear, year));
        String s = DateDisplayUtils.formatMonthYear(monthOfYear, year);
        String[] separated = s.split("/");
        for (String sep : separated) {
            months = separated[0].trim();
            years = separated[1].trim();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void displaySimpleDatePickerDialogFragment() {
        // Opens the picker at the current year and month (Calendar.MONTH counts from 0). This
        // fragment is the listener, so the chosen month and year arrive in onDateSet.
        final Calendar calendar = Calendar.getInstance(Locale.getDefault());
        SimpleDatePickerDialogFragment sdpdf = SimpleDatePickerDialogFragment.getInstance(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH));
        sdpdf.setOnDateSetListener(this);
        sdpdf.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Single click handler for every view registered with this fragment. Delivery notes are read
     * first on every click and passed to whichever payment path runs; blank input stays "".
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        String notes = "";

        if (!TextUtils.isEmpty(edtnotes.getText().toString()))
            notes = edtnotes.getText().toString();

        switch (v.getId()) {

            case R.id.placeorder_date:
                displaySimpleDatePickerDialogFragment();
                break;
            case R.id.edit_biilingadress:

                // Opens EditBillingAddress with the totals and flags, so that screen has what it
                // needs to come back here. multipleOrders and shippingMethod are not included in
                // the bundle.
                Bundle args = new Bundle();
                args.putString("billingfromplaceorder", "billingfromplaceorder");
                args.putString("isDeliveryNoteVisible", isDeliveryNoteVisible);
                args.putString("isPaypalActive", isPaypalActive);
                args.putString("isCWBActive", isCWBActive);
                args.putString("isBankTransferActive", isBankTransferActive);
                args.putString("isCardInfoActive", isCardInfoActive);
                args.putString("bankTransferText", bankTransferText);
                args.putString("bankTransferLink", bankTransferLink);
                args.putString("subtotal", subtotals);
                args.putString("discount", discounts);
                args.putString("shippingvalue", shippingvalue);
                args.putString("grandtotal", grandtotal);
                args.putString("shipid", shipid);
                args.putString("shiptypes", shiptype);
                Fragment fragment = new EditBillingAddress();
                fragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                break;

            case R.id.tvPayUsingCard:
                // Hosted card-page route; see payThroughCWB.
                payThroughCWB(notes);
                break;

            case R.id.ivPayPal:
                // PayPal runs in a separate activity and receives the total, flags, shipping data
                // and notes. orderid is whatever the last placeOrder response set, or null if
                // there has been none.
                Intent intent = new Intent(getActivity(), PaypalPayment.class);
                intent.putExtra("total", grandtotal);
                intent.putExtra("isDeliveryNoteVisible", isDeliveryNoteVisible);
                intent.putExtra("isPaypalActive", isPaypalActive);
                intent.putExtra("isCWBActive", isCWBActive);
                intent.putExtra("isBankTransferActive", isBankTransferActive);
                intent.putExtra("isCardInfoActive", isCardInfoActive);
                intent.putExtra("bankTransferText", bankTransferText);
                intent.putExtra("bankTransferLink", bankTransferLink);
                intent.putExtra("orderid", orderid);
                intent.putExtra("shipidpaypal", shipid);
                intent.putExtra("shiptypes", shiptype);
                intent.putExtra("deliveryNotes", notes);

                startActivity(intent);
                break;

            case R.id.btnCardPlaceOrder:
                // Fields are checked in the order name, card number, CVV; the first empty one is
                // reported and nothing is sent. The card number is sent without its display
                // dashes, so "1234-5678-9012-3456" becomes "1234567890123456". Expiry comes from
                // the last picker selection.
                if (edtcardholdername.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please enter name", Toast.LENGTH_LONG).show();
                } else if (edtcarnum.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please enter card number", Toast.LENGTH_LONG).show();
                } else if (edtcvv.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please enter cvv", Toast.LENGTH_LONG).show();
                } else {
                    placeOrder("1", edtcardholdername.getText().toString(),
                            edtcarnum.getText().toString().replace("-", ""), months, years,
                            edtcvv.getText().toString(), notes);
                }
                break;

            case R.id.btnBankTransfer:
                // Bank transfer uses gateway "2" with all card fields empty; only the notes vary.
                placeOrder("2", "", "", "", "", "",
                        notes);
                break;

            case R.id.ivInformation:
                // Reached while ivInformation still has this fragment as its listener; a null or
                // empty link does nothing.
                if (bankTransferLink != null) {
                    if (!bankTransferLink.equalsIgnoreCase("")) {
                        Bundle args1 = new Bundle();
                        args1.putString("review_url", bankTransferLink);
                        Fragment reviewDescription = new ReviewDescription();
                        reviewDescription.setArguments(args1);
                        getActivity().getSupportFragmentManager().
                                beginTransaction().replace(R.id.frame_container,
                                reviewDescription).addToBackStack(null).commit();
                    }
                }
                break;
        }
    }

    /**
     * Asks the server for a hosted payment page and opens it in PaymentActivity. UTM values
     * default to "" when none are stored. Without a network connection nothing is shown or sent. A
     * responseCode of "1" with a non-empty paymentURL stores the checkout state and then starts
     * PaymentActivity.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void payThroughCWB(String notes) {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UTMData", Context.MODE_PRIVATE);
        String utmMedium = sharedPreferences.getString("utmMedium", "");
        String utmCampaign = sharedPreferences.getString("utmCampaign", "");

        // The network check has no else branch, so offline taps give no feedback here.
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            // Payment receives, in order: promocodestore, shipid, two "0" values, confirmOrder,
            // notes, two "ANDROID" values, the UTM medium and campaign, and userId.
            RetroConfig.api().initPaymentRequest(new Payment(promocodestore, shipid, "0", "0", confirmOrder, notes, "ANDROID", "ANDROID", utmMedium, utmCampaign, userId)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.body() != null) {
                        try {
                            // The dialog is dismissed before parsing, so a JSON error caught below
                            // leaves no spinner; that error is only printed.
                            hidepDialog();
                            JSONObject object = new JSONObject(response.body().string());
                            String responseCode = object.getString("responseCode");
                            if (responseCode.equalsIgnoreCase("1")) {
                                String paymentUrl = object.getString("paymentURL");
                                if (paymentUrl != null && !paymentUrl.equals("")) {

                                    // Written before PaymentActivity starts. The keys mirror the
                                    // arguments this fragment reads in onCreateView, including
                                    // multipleOrders, with BOOLEAN_VALUE set to true.
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("OrderDetails", Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("BOOLEAN_VALUE", true);
                                    editor.putString("subtotal", subtotals);
                                    editor.putString("isDeliveryNoteVisible", isDeliveryNoteVisible);
                                    editor.putString("isPaypalActive", isPaypalActive);
                                    editor.putString("isCWBActive", isCWBActive);
                                    editor.putString("isBankTransferActive", isBankTransferActive);
                                    editor.putString("isCardInfoActive", isCardInfoActive);
                                    editor.putString("bankTransferText", bankTransferText);
                                    editor.putString("bankTransferLink", bankTransferLink);
                                    editor.putString("shippingvalue", shippingvalue);
                                    editor.putString("grandtotal", grandtotal);
                                    editor.putString("shipid", shipid);
                                    editor.putString("discount", discounts);
                                    editor.putString("shiptypes", shiptype);
                                    editor.putString("multipleOrders", multipleOrders);
                                    editor.apply();

                                    // PaymentActivity gets only the URL and the payment flags; the
                                    // totals travel through the "OrderDetails" preferences written
                                    // above.
                                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                                    intent.putExtra("paymentURL", paymentUrl);
                                    intent.putExtra("isDeliveryNoteVisible", isDeliveryNoteVisible);
                                    intent.putExtra("bankTransferText", bankTransferText);
                                    intent.putExtra("bankTransferLink", bankTransferLink);
                                    intent.putExtra("isPaypalActive", isPaypalActive);
                                    intent.putExtra("isCWBActive", isCWBActive);
                                    intent.putExtra("isBankTransferActive", isBankTransferActive);
                                    intent.putExtra("isCardInfoActive", isCardInfoActive);
                                    startActivity(intent);
                                } else {
                                    // An empty or missing paymentURL keeps the user in the app.
                                    // Pressing OK replaces the screen with a new
                                    // PlaceOrderActivity with this one's arguments.
                                    new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("Alert")
                                            .setMessage("Payment gateway is unreachable at this moment. Please try again")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Fragment fragment = new PlaceOrderActivity();
                                                    fragment.setArguments(getArguments());
                                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,
                                                            fragment).commit();
                                                }
                                            }).show();
                                }
                            } else {
                                // Any responseCode other than "1" gets the same generic toast.
                                Toast.makeText(getActivity(), "Something's went wrong. Please try again later!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Retrofit returns a null body for unsuccessful HTTP responses, so server
                        // errors also end up here.
                        hidepDialog();
                        Toast.makeText(getActivity(), "Something's went wrong. Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // on Failure
                    hidepDialog();
                    Toast.makeText(getActivity(), "Something's went wrong. Please try again later!", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Walks every network interface and each of its addresses, stopping at the first address that
     * is not loopback. That address is written into ip in dotted form by passing its hashCode to
     * Formatter.formatIpAddress. If enumeration throws, the error is logged and ip stays null.
     */
    private void getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = Formatter.formatIpAddress(inetAddress.hashCode());
                        return;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("TE", ex.toString());
        }
    }

    /**
     * Items from the last order response, built fresh for each response and handed to the result
     * fragment as a Serializable.
     */
    ArrayList<PlaceOrderModel> placeorderlist;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void placeOrder(String paymentGateway, String cardHolderName, String cardNumber, String expMonth, String expYear, String cvv, String deliveryNotes) {
        // This local prefs is the "UTMData" file and hides the field of the same name, so the
        // clear() on success wipes the UTM values, not the "MyPref" promo data.
        SharedPreferences prefs = getActivity().getSharedPreferences("UTMData", Context.MODE_PRIVATE);
        String utmMedium = prefs.getString("utmMedium", "");
        String utmCampaign = prefs.getString("utmCampaign", "");
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> params = new HashMap<>();
            params.put("Added_By", "ANDROID");
            params.put("paymentGateway", paymentGateway);
            params.put("Card_No", cardNumber);
            params.put("Cvv", cvv.trim());
            params.put("Exp_Month", expMonth);
            params.put("Exp_Year", expYear);
            params.put("User_IP", ip);
            params.put("card_holder_name", cardHolderName.trim());
            params.put("confirmOrder", confirmOrder);
            params.put("deliveryNotes", deliveryNotes.trim());
            params.put("foodDisc", "0");
            params.put("orderHistory", "0");
            params.put("promoCode", promocodestore);
            params.put("shipID", shipid);
            params.put("shipVal", "0");
            params.put("userID", userId);
            params.put("utm_source", "ANDROID");
            // UTM values are sent only when both are non-empty, while utm_source is always
            // "ANDROID".
            if (!utmCampaign.equalsIgnoreCase("") && !utmMedium.equalsIgnoreCase("")) {
                params.put("utm_Medium", utmMedium);
                params.put("utm_Campaign", utmCampaign);
            }

            // Volley sends params as a JSON request body and expects a JSON array back; its
            // listeners run on the main thread.
            JsonArrayRequest jsonobj = new JsonArrayRequest(Request.Method.POST, getPayments, new JSONObject(params), new com.android.volley.Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray array) {
                    String orderdate, total, subtotal, discount, shippingMethod, shipVal, paidAmount, orderCardNumber;
                    String fname, lname, billadd1, billadd2, billcity, billstate, billzip, billphone, billcountry;
                    String sfname, slname, shipadd1, shipadd2, shipcity, shipstate, shipzip, shipphone, shipcountry;

                    // Recreated for each response; if the array holds several objects, every pass
                    // appends its items to this same list and starts its own navigation.
                    placeorderlist = new ArrayList();

                    try {
                        for (int x = 0; x < array.length(); x++) {

                            JSONObject obj = (JSONObject) array.get(x);

                            String responseMsg = obj.getString("responseMsg");
                            String orderStatus = obj.getString("orderStatus");
                            // Written to the field so that a later PayPal tap forwards the
                            // server's order ID.
                            orderid = obj.getString("orderId");
                            orderdate = obj.getString("orderDate");
                            // total and paidAmount are both read from the "paidAmount" key.
                            total = obj.getString("paidAmount");
                            subtotal = obj.getString("subTotal");
                            discount = obj.getString("discount");
                            shipVal = obj.getString("shipVal");
                            shippingMethod = obj.getString("shippingMethod");
                            paidAmount = obj.getString("paidAmount");
                            orderCardNumber = obj.getString("cardNumber");
                            String paymentMsg = obj.getString("paymentMsg");
                            // This local hides the field of the same name: the success screen gets
                            // the server's text, while the failure branch passes the field's value
                            // through PlaceOrderActivity.this.
                            String bankTransferText = obj.getString("bankTransferText");

                            JSONArray orderDetails = obj.getJSONArray("orderDetails");

                            //For Billing Address
                            JSONObject userBillAdd = obj.getJSONObject("billAddress");
                            fname = userBillAdd.getString("firstName");
                            lname = userBillAdd.getString("lastName");
                            billadd1 = userBillAdd.getString("addLine1");
                            billadd2 = userBillAdd.getString("addLine2");
                            billcity = userBillAdd.getString("city");
                            billstate = userBillAdd.getString("state");
                            billcountry = userBillAdd.getString("country");
                            billzip = userBillAdd.getString("zip");
                            billphone = userBillAdd.getString("phone");

                            //For Shipping Address
                            JSONObject userShipAdd = obj.getJSONObject("shipAddress");
                            sfname = userShipAdd.getString("firstName");
                            slname = userShipAdd.getString("lastName");
                            shipadd1 = userShipAdd.getString("addLine1");
                            shipadd2 = userShipAdd.getString("addLine2");
                            shipcity = userShipAdd.getString("city");
                            shipstate = userShipAdd.getString("state");
                            shipcountry = userShipAdd.getString("country");
                            shipzip = userShipAdd.getString("zip");
                            shipphone = userShipAdd.getString("phone");

                            // Each orderDetails entry becomes one PlaceOrderModel line in the
                            // order summary.
                            for (int j = 0; j < orderDetails.length(); j++) {
                                JSONObject item = orderDetails.getJSONObject(j);
                                PlaceOrderModel model = new PlaceOrderModel();
                                model.setPlaceOrder_Product_Name(item.getString("packDesc"));
                                model.setPlaceOrder_Product_Price(item.getString("packAmount"));
                                model.setPlaceOrder_Product_packqty(item.getString("pack_qty"));
                                model.setPlaceOrder_Product_Qty(item.getString("Quantity"));
                                model.setPlaceOrder_Product_Img(item.getString("packImagePath"));
                                model.setPlaceOrder_Product_Freq(item.getString("frequency"));
                                model.setPlaceOrder_Product_Sellingprice(item.getString("sellingPrice"));
                                placeorderlist.add(model);
                            }

                            if (obj.getString("responseMsg").toLowerCase().equals("success")) {
                                // The UTM data and the stored ship methods are cleared only after
                                // a successful order.
                                prefs.edit().clear().apply();
                                //Clear ship methods
                                getActivity().
                                        getSharedPreferences("ShipMethods", Context.MODE_PRIVATE)
                                        .edit().clear().apply();

                                Bundle args = new Bundle();
                                args.putSerializable("placeorderitems", placeorderlist);
                                args.putString("orderid", orderid);
                                args.putString("orderdate", orderdate);
                                args.putString("total", total);
                                args.putString("subtotal", subtotal);
                                args.putString("discount", discount);
                                args.putString("shippingMethod", shippingMethod);
                                args.putString("shipVal", shipVal);
                                args.putString("paidAmount", paidAmount);
                                args.putString("cardNumber", orderCardNumber);
                                args.putString("billfname", fname);
                                args.putString("billlname", lname);
                                args.putString("billadd1", billadd1);
                                args.putString("billadd2", billadd2);
                                args.putString("billcity", billcity);
                                args.putString("billstate", billstate);
                                args.putString("billcountry", billcountry);
                                args.putString("billzip", billzip);
                                args.putString("billphone", billphone);

                                args.putString("shipfname", sfname);
                                args.putString("shiplname", slname);
                                args.putString("shipadd1", shipadd1);
                                args.putString("shipadd2", shipadd2);
                                args.putString("shipcity", shipcity);
                                args.putString("shipstate", shipstate);
                                args.putString("shipcountry", shipcountry);
                                args.putString("shipzip", shipzip);
                                args.putString("shipphone", shipphone);
                                args.putString("bankTransferText", bankTransferText);
                                args.putString("paymentMsg", paymentMsg);

                                Fragment fragment = new PaymentSuccessful();
                                fragment.setArguments(args);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

                            } else {
                                // The failure screen receives the flags, the server's totals, the
                                // shipping inputs and paymentMsg; after navigating, the session's
                                // cart counter is removed.
                                Bundle args1 = new Bundle();
                                args1.putSerializable("placeorderitems", placeorderlist);
                                args1.putString("isDeliveryNoteVisible", isDeliveryNoteVisible);
                                args1.putString("isPaypalActive", isPaypalActive);
                                args1.putString("isCWBActive", isCWBActive);
                                args1.putString("isBankTransferActive", isBankTransferActive);
                                args1.putString("isCardInfoActive", isCardInfoActive);
                                args1.putString("bankTransferText", PlaceOrderActivity.this.bankTransferText);
                                args1.putString("bankTransferLink", bankTransferLink);
                                args1.putString("subtotal", subtotal);
                                args1.putString("discount", discount);
                                args1.putString("shipVal", shipVal);
                                args1.putString("paidAmount", paidAmount);
                                args1.putString("orderid", orderid);
                                args1.putString("shippingMethod", shippingMethod);
                                args1.putString("shipid", shipid);
                                args1.putString("shiptypes", shiptype);
                                args1.putString("paymentMsg", paymentMsg);

                                Fragment fragment = new PaymentFailure();
                                fragment.setArguments(args1);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

                                session.removeCounter();
                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException ends the loop early, but the dialog is still hidden
                        // below; no message is shown to the user.
                        e.printStackTrace();
                    }
                    hidepDialog();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            // 60-second timeout and no retries; with zero retries the backoff multiplier of 1.0
            // has no effect. A new RequestQueue is created on every call.
            jsonobj.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsonobj);
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    /**
     * Cart lines from the last getCart response; only the list's size is used here.
     */
    ArrayList<CartModel> viewcartlist;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getCart() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> params = new HashMap<>();
            params.put("userID", userid);
            params.put("action", "0");
            params.put("couponCode", "");
            params.put("frequency", "0");
            params.put("packID", "0");
            params.put("qty", "0");
            params.put("requestFrom", "CART");
            params.put("promoCode", promocodestore);

            JsonArrayRequest jsonobj = new JsonArrayRequest(Request.Method.POST, cartAdd, new JSONObject(params), new com.android.volley.Response.Listener<JSONArray>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(JSONArray array) {

                    viewcartlist = new ArrayList();

                    try {
                        for (int x = 0; x < array.length(); x++) {
                            JSONObject obj = (JSONObject) array.get(x);

                            String responseCode = obj.getString("responseCode");
                            // Only objects whose responseCode is "1" are processed; others are
                            // skipped without a message.
                            if (responseCode.equals("1")) {
                                JSONArray orderDetails = obj.optJSONArray("itemList");
                                // With no itemList the user is sent home. The counter code below
                                // still runs on the empty list, storing "0" and hiding the badge.
                                if (orderDetails == null) {
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,
                                            new HomeFragments()).addToBackStack(null).commit();
                                } else {
                                    for (int j = 0; j < orderDetails.length(); j++) {
                                        JSONObject item = orderDetails.getJSONObject(j);

                                        CartModel model = new CartModel();
                                        model.setCart_Product_Name(item.getString("prodNarration"));
                                        model.setCart_Product_Price(item.getString("finalPrice"));
                                        model.setCart_Product_Id(item.getString("productId"));
                                        model.setCart_Product_Img(item.getString("packLink"));
                                        model.setCart_Product_Qty(item.getString("qty"));
                                        model.setCart_Product_packDiscount(item.getString("packDIscDesc"));
                                        model.setCart_Product_packid(item.getString("packId"));
                                        model.setCart_Product_coupancode(item.getString("couponCode"));
                                        model.setCart_Product_prodUnit(item.getString("prodUnit"));
                                        model.setCart_Product_freqid(item.getString("frequency"));
                                        model.setCart_Product_freqname(item.getString("frequencyText"));
                                        viewcartlist.add(model);
                                    }
                                }
                                //For Session
                                counters = String.valueOf(viewcartlist.size());
                                session_counter = counters;
                                session.createCounter(session_counter);

                                prodcounter = session.usercounter();
                                // A null or "0" counter hides the badge, and tapping it only
                                // toasts that the cart is empty; otherwise a tap opens MyCart.
                                if (prodcounter != null && !prodcounter.equals("0")) {
                                    MainActivity.cartcounter.setVisibility(View.VISIBLE);
                                    MainActivity.cartcounter.setText(" " + prodcounter + " ");
                                    MainActivity.cartcounter.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,
                                                    new MyCart()).addToBackStack(null).commit();
                                        }
                                    });
                                } else {
                                    MainActivity.cartcounter.setVisibility(View.GONE);
                                    MainActivity.cartcounter.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(getActivity(), "Your Shopping Cart is Empty", Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hidepDialog();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            jsonobj.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsonobj);
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void DeviceInformation() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            Map<String, String> params = new HashMap<>();
            params.put("userID", userid);
            if (fcm_id != null)
                params.put("deviceToken", fcm_id);
            else
                params.put("deviceToken", userid);
            params.put("deviceName", "ANDROID");
            params.put("deviceInfo", DEVICE_INFORMATION);

            JsonArrayRequest jsonobj = new JsonArrayRequest(Request.Method.POST, AddDeviceTokenInfo, new JSONObject(params), new com.android.volley.Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray array) {
                    hidepDialog();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hidepDialog();
                }
            });
            jsonobj.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(jsonobj);
        } else {
            Utils.showSnackBar(getActivity(), getActivity().findViewById(R.id.mainLayout));
        }
    }

    /**
     * Shows ProgressDialog .
     */
    private void showpDialog() {
        // Overlapping requests call this repeatedly; the check shows the dialog only when it is
        // not already visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Hides ProgressDialog .
     */
    private void hidepDialog() {
        // Because the dialog is shared, the first request to finish dismisses it even while
        // another is still pending.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Fetches the customer record through Retrofit. For each returned object it stores userId,
     * shows the name and billing address, and decides how checkout continues. Without a network
     * connection nothing is sent and the form stays hidden.
     */
    private void getUserDetails() {
        if (Utils.isNetConnected(getActivity())) {
            showpDialog();
            // Retrofit delivers this callback on the main thread, so the views and fragment
            // transactions below can be used directly.
            RetroConfig.api().customerDetailsPost("ANDROID", new DeviceInfo(userid)).enqueue(new Callback<ResponseBody>() {
                @SuppressLint("SetTextI18n")
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.body() != null) {
                        try {
                            // Dismissed before parsing, so a parse error caught below leaves no
                            // spinner behind.
                            hidepDialog();
                            JSONArray array = new JSONArray(response.body().string());
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject object = array.getJSONObject(i);
                                    // Each object overwrites userId; if there are several objects,
                                    // the last one wins, and each one repeats the navigation
                                    // decision below.
                                    userId = object.getString("userID");
                                    String customer_names = object.getString("Customer_first");
                                    String customer_lastnames = object.getString("Customer_Last");
                                    String customer_billadd1 = object.getString("billing_addr1");
                                    String customer_billadd2 = object.getString("billing_addr2");
                                    String customer_bilcity = object.getString("billing_city");
                                    String customer_bilstate = object.getString("Billing_state");
                                    String customer_bilzip = object.getString("zip_code");
                                    String customer_bilcountry = object.getString("BillingCountryName");
                                    object.getString("Email");

                                    // An incomplete billing address has to be edited before ordering
                                    if (customer_billadd1.equals("") || customer_billadd1.equals(" ") || customer_bilcity.equals("") ||
                                            customer_bilcity.equals(" ") || customer_bilstate.equals("Select State") || customer_bilstate.equals("") ||
                                            customer_bilstate.equals(" ") || customer_bilzip.equals("") || customer_bilzip.equals(" ")) {
                                        // A state of "Select State", or an address line, city or
                                        // zip that is "" or a single space, counts as incomplete.
                                        // For example, a zip of " " hides the form and opens
                                        // EditBillingAddress with the checkout arguments, while a
                                        // full address reveals the form and loads the cart.
                                        mainView.setVisibility(View.GONE);
                                        Bundle args = new Bundle();
                                        args.putString("billingfromplaceorder", "billingfromplaceorder");
                                        args.putString("subtotal", subtotals);
                                        args.putString("isDeliveryNoteVisible", isDeliveryNoteVisible);
                                        args.putString("isBankTransferActive", isBankTransferActive);
                                        args.putString("bankTransferText", bankTransferText);
                                        args.putString("bankTransferLink", bankTransferLink);
                                        args.putString("isCardInfoActive", isCardInfoActive);
                                        args.putString("isPaypalActive", isPaypalActive);
                                        args.putString("isCWBActive", isCWBActive);
                                        args.putString("discount", discounts);
                                        args.putString("shippingvalue", shippingvalue);
                                        args.putString("grandtotal", grandtotal);
                                        args.putString("shipid", shipid);
                                        args.putString("shiptypes", shiptype);
                                        Fragment fragment = new EditBillingAddress();
                                        fragment.setArguments(args);
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                                    } else {
                                        // getCart starts only on the complete-address path, so the
                                        // cart badge is refreshed only then.
                                        getCart();
                                        mainView.setVisibility(View.VISIBLE);
                                    }
                                    // The labels are filled on both paths, even when this screen
                                    // is being replaced.
                                    txtusernm.setText(customer_names + " " + customer_lastnames);
                                    txtaddress.setText(customer_billadd1 + ", " + customer_billadd2);
                                    txtcity.setText(customer_bilcity);
                                    txtstatepin.setText(customer_bilstate + ", " + customer_bilzip);
                                    txtcountry.setText(customer_bilcountry);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // on Failure
                }
            });
        }
    }
}
