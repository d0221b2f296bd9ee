/*
 * Hosts one fragment container under a toolbar and an expandable navigation drawer, and routes the
 * launch intent's extras to the first matching screen. onCreate wires the views and reads the
 * session and shared preferences. It then starts three network loads: the drawer menu, the unread
 * notification badge and, from onResume, the cart count. All three share one progress dialog.
 * Drawer group and child taps map the server's type ids to fragments, and some entries also append
 * a step to stored UTM tracking data. A payment check turns the server's order record into
 * arguments for a success or failure screen, and logout clears stored sign-in state, switches to a
 * negative guest id derived from the device id and restarts at SkipActivity.
 */
package com.obnerix.au.project.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.Twitter;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.OnBackPressedListener;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.BadgeCount;
import com.obnerix.au.project.model.CartAdd;
import com.obnerix.au.project.model.CartModel;
import com.obnerix.au.project.model.Child;
import com.obnerix.au.project.model.Group;
import com.obnerix.au.project.model.Payment;
import com.obnerix.au.project.model.PlaceOrderModel;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.adapter.ExpandListAdapter;
import com.obnerix.au.project.view.fragment.AddressNewRegister;
import com.obnerix.au.project.view.fragment.ClearanceSale;
import com.obnerix.au.project.view.fragment.ContactUs;
import com.obnerix.au.project.view.fragment.DelieveringProduct;
import com.obnerix.au.project.view.fragment.FBGoogleAddress;
import com.obnerix.au.project.view.fragment.FavouriteList;
import com.obnerix.au.project.view.fragment.HomeFragments;
import com.obnerix.au.project.view.fragment.InformationActivity;
import com.obnerix.au.project.view.fragment.MyAccount;
import com.obnerix.au.project.view.fragment.MyCart;
import com.obnerix.au.project.view.fragment.MyOrderDetails;
import com.obnerix.au.project.view.fragment.MyOrderList;
import com.obnerix.au.project.view.fragment.NotificationList;
import com.obnerix.au.project.view.fragment.OffersMix;
import com.obnerix.au.project.view.fragment.PaymentFailure;
import com.obnerix.au.project.view.fragment.PaymentSuccessful;
import com.obnerix.au.project.view.fragment.PlaceOrderActivity;
import com.obnerix.au.project.view.fragment.ProductLanding;
import com.obnerix.au.project.view.fragment.ProductListUpdt;
import com.obnerix.au.project.view.fragment.SearchResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * The lint suppression covers the public static view fields below, which keep references to this
 * activity's views for as long as the class is loaded.
 */
@SuppressLint("StaticFieldLeak")
public class MainActivity extends AppCompatActivity {

	/**
	 * Static, so any class can reach the toolbar badges without an instance; each onCreate
	 * overwrites them, so they point at the views of the most recently created MainActivity.
	 */
	public static TextView cartcounter, noticounter;
	public static Toolbar toolbar;
	FirebaseAnalytics mFirebaseAnalytics;

	public static ImageView imageButton;
	/**
	 * One progress dialog serves every request in this class; the first response that hides it
	 * hides it for all calls still in flight.
	 */
	ProgressDialog pDialog;
	/**
	 * Drawer groups built by getDrawerData; the group and child click listeners index into it by
	 * position at tap time, so it has to match what the adapter shows.
	 */
	ArrayList<Group> list;
	ArrayList<Child> ch_list;
	/**
	 * homedetais and gru are scratch values reused for each drawer entry while parsing; afterwards
	 * they hold only the last entry.
	 */
	JSONObject homedetais;
	ExpandListAdapter expAdapter;
	Group gru;
	ExpandableListView ExpandList;
	DrawerLayout mDrawerLayout;
	ActionBarDrawerToggle mDrawerToggle;
	LinearLayout drawer;
	String mActivityTitle;
	public static TextView headertxt;
	public static ImageView imgserach, ivNotification;
	/**
	 * Most of these strings only carry values from the launch extras into fragment arguments;
	 * prodcounter mirrors the session's cached cart count and is what the drawer's cart entry
	 * tests.
	 */
	String counters, session_counter, session_id, userid, android_id, promocodestore, prodcounter,
			unReadCount, appoffertext, prefimmg, promotionaBanner, prefnmms, discount, fcmId,
			shipfname, shiplname, shipadd1, shipadd2, shipcity, shipstate, shipcountry, shipzip, shipphone,
			billfirstname, billlname, billadd1, billadd2, billcity, billstate, billcountry, billzip, billphone,
			cardNumber, total, subtotal, shippingMethod, shipVal, paidAmount, orderid, orderdate, shipid, shiptype;
	/**
	 * Filled by getCartData; its size becomes the cart count stored in the session.
	 */
	ArrayList<CartModel> viewcartlist;
	/**
	 * listOrderDetails is built by checkPayment, and placeorderlists is read from the extras of
	 * the payment result branches.
	 */
	ArrayList<PlaceOrderModel> listOrderDetails, placeorderlists;
	CallbackManager callbackManager;
	/**
	 * Parsed user id: greater than zero is a signed-in user and negative is the guest id written
	 * by logout; the header click and the drawer menu both branch on its sign.
	 */
	Long userd;
	public static ImageView headerimg;
	SessionManager session;
	GoogleSignInClient googleSignInClient;
	/**
	 * MyPrefs, kept as a field so logout can clear the header picture and name it holds.
	 */
	SharedPreferences prefss;
	SharedPreferences loginPref;
	OnBackPressedListener onBackPressedListener;
	/**
	 * Set to 1 once the drawer menu has parsed and to 0 when getDrawerData finds no connection;
	 * the failure callbacks leave it as it was.
	 */
	int internetFlag = 0;

	@SuppressLint("SetTextI18n")
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Facebook SDK is initialised before any of its classes are touched, including the
		// access token that logout checks later.
		FacebookSdk.sdkInitialize(MainActivity.this);
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.activity_main);
		// Keeps the soft keyboard closed when the activity opens, even if a field takes focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ExpandList = findViewById(R.id.navList);
		drawer = findViewById(R.id.drawer);
		toolbar = findViewById(R.id.toolbar);
		mDrawerLayout = findViewById(R.id.drawer_layout);
		// The cart and notification badges and their buttons live inside the toolbar layout, so
		// they are looked up from it.
		cartcounter = toolbar.findViewById(R.id.textOne);
		noticounter = toolbar.findViewById(R.id.texttwo);
		imgserach = toolbar.findViewById(R.id.imagesearch);
		imageButton = toolbar.findViewById(R.id.imageButton);
		ivNotification = toolbar.findViewById(R.id.myButton);
		// Created once and not cancelable, so only hidepDialog takes it off screen.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);

		// The push token defaults to an empty string when none is stored; getNotification and
		// logout send it together with the user id.
		SharedPreferences fcmPrefs = getSharedPreferences("FCMToken", Context.MODE_PRIVATE);
		fcmId = fcmPrefs.getString("token", "");

		session = new SessionManager(getApplicationContext());
		// The cart count is first taken from the session cache so the badge can show before
		// getCartData refreshes it.
		prodcounter = session.usercounter();


		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Tapping the title returns to the home screen; this replace adds no back-stack entry, so
		// older entries stay beneath it.
		findViewById(R.id.title_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).commit();
				mDrawerLayout.closeDrawer(drawer);
			}
		});

		// Logs one select-content event tagged with fixed item values.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "btn_click");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Next Activity");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
		// Both values are in milliseconds: a session must last 20 s to be counted and ends after
		// 0.5 s of inactivity.
		mFirebaseAnalytics.setMinimumSessionDuration(20000);
		mFirebaseAnalytics.setSessionTimeoutDuration(500);


		// userid must be a numeric string, since it is parsed into userd below; a null or
		// non-numeric value makes Long.parseLong throw during onCreate.
		userid = session.userID();


		LinearLayout layShare = findViewById(R.id.layShare);
		// Builds a plain-text share sheet with fixed promotional text and a store link made from
		// this package name; any exception while starting it is only logged.
		layShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					intent.putExtra(Intent.EXTRA_TEXT, "Hi, I'm using PawCart App to buy all my pet supplies online. They supply all the leading brands of flea, tick and food products at the cheapest price online. They have great offers and provide free shipping Australia wide on every order."
							+ "\n" + "Check their App at: https://play.google.com/store/apps/details?id=" + getPackageName());
					startActivity(Intent.createChooser(intent, "Share via"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		LinearLayout layRate = findViewById(R.id.layRate);
		layRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Opens the store listing for this package through a plain view intent.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				startActivity(intent);

			}
		});

		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent because addHeaderView attaches it to the list; the same view
		// later gets its own click listener.
		@SuppressLint("InflateParams") View header = inflater.inflate(R.layout.nav_header, null, false);
		headerimg = header.findViewById(R.id.filmIcon);
		headertxt = header.findViewById(R.id.website);
		ExpandList.addHeaderView(header);


		///////////////////// header page ///////////////////////////////////////////////////
		userd = Long.parseLong(userid);
		// Under MyPrefs, prefimgg holds the header picture URL and prefnmss the display name.
		prefss = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		// Both values default to null. A null or empty image loads the default user drawable, and a
		// null name shows "MY ACCOUNT".
		prefimmg = prefss.getString("prefimgg", null);
		prefnmms = prefss.getString("prefnmss", null);

		// A stored URL loads through Picasso with the animated placeholder, falling back to the
		// no-preview image on error; an empty string follows the same path as null and shows the
		// bundled user image.
		if (prefimmg != null && !prefimmg.equals("")) {
			Picasso.get().load(prefimmg).placeholder(R.drawable.progress_animation)
					.error(R.drawable.nopreview)
					.into(headerimg);
		} else {
			Picasso.get().load(R.drawable.user)
					.placeholder(R.drawable.progress_animation)
					.error(R.drawable.nopreview)
					.into(headerimg);
		}

		if (prefnmms != null) {
			// The stored name is shown upper-cased, for example a stored "sam" appears as "SAM".
			headertxt.setText(prefnmms.toUpperCase());
		} else {
			headertxt.setText("MY ACCOUNT");
		}


		// A null or "0" count hides the badge and leaves the cart button without a listener until
		// getCartData sets one. Any other count, for example "3", shows " 3 " padded with spaces
		// and makes the button open MyCart.
		if (prodcounter == null || prodcounter.equals("0")) {
			cartcounter.setVisibility(View.GONE);
		} else {
			cartcounter.setVisibility(View.VISIBLE);
			cartcounter.setText(" " + prodcounter + " ");
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyCart()).addToBackStack(null).commit();
				}
			});
		}

		// The toolbar must become the action bar before getSupportActionBar is called below and
		// before setupDrawer builds the toggle.
		setSupportActionBar(toolbar);
		mActivityTitle = getTitle().toString();

		// Runs on every layout pass, so the group arrow follows the list's size; with the list at
		// left 0 and width 600, getRight is 600 and the indicator spans 560 to 600.
		ExpandList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ExpandList.setIndicatorBounds(ExpandList.getRight() - 40, ExpandList.getWidth());
			}
		});

		// Shows the home affordance that the drawer toggle draws as its menu icon and uses to open
		// the drawer.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
		// Kept so logout can sign this Google client out before leaving.
		googleSignInClient = GoogleSignIn.getClient(this, gso);

		// Order matters: getDrawerData only starts an async request, addDrawerItems attaches
		// listeners that read list when tapped, and setupDrawer creates mDrawerToggle, which
		// onPostCreate and onOptionsItemSelected use.
		getDrawerData();
		addDrawerItems();
		setupDrawer();

		//header click
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a positive id opens MyAccount; a guest's negative id or zero starts
				// LoginActivity on top of this activity instead.
				if (userd > 0) {
					getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyAccount()).addToBackStack(null).commit();
					mDrawerLayout.closeDrawer(drawer);
				} else {
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// Started right after the drawer request, so both may be in flight while the shared dialog
		// shows.
		getNotification();

		// The flags are tested in a fixed order and the first true one wins; an intent carrying
		// both NewRegister and Notify opens only AddressNewRegister. With no extras, or when no
		// flag or Type branch matches, a fresh start adds the home screen.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			final String type = extras.getString("Type");

			// A new registration opens the address form with Source set to NewRegister.
			if (extras.getBoolean("NewRegister")) {
				Bundle fbundle = new Bundle();
				fbundle.putString("Source", "NewRegister");
				AddressNewRegister addressNewRegister = new AddressNewRegister();
				addressNewRegister.setArguments(fbundle);

				getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, addressNewRegister).addToBackStack(null).commit();
			} else if (extras.getBoolean("ForFBGOOGLE")) {
				FBGoogleAddress fbGoogleAddress = new FBGoogleAddress();
				// FBGoogleAddress receives the whole extras bundle, so every value the sender put
				// in the intent reaches it.
				fbGoogleAddress.setArguments(extras);
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fbGoogleAddress).addToBackStack(null).commit();
			} else if (extras.getBoolean("ForDelieveringProduct")) {
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new DelieveringProduct()).addToBackStack(null).commit();
			} else if (extras.getBoolean("ForOrderActivity")) {
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyAccount()).addToBackStack(null).commit();
			} else if (extras.getBoolean("fromskips")) {
				// Unlike the fresh-start path below, the skip route adds home with a back-stack
				// entry, so Back first pops it before finishing.
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).addToBackStack(null).commit();
			} else if (type != null && type.equalsIgnoreCase("MyOrder")) {
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyOrderList()).addToBackStack(null).commit();
			} else if (type != null && type.equalsIgnoreCase("Payment")) {
				String status = extras.getString("Status");

				// A cancelled payment rebuilds the order screen from what was saved under
				// OrderDetails; missing strings come back empty and BOOLEAN_VALUE comes back true.
				if (status != null && status.equalsIgnoreCase("CancelRequest")) {
					SharedPreferences prefpo = getSharedPreferences("OrderDetails", Context.MODE_PRIVATE);
					//retrieve values
					boolean boolval = prefpo.getBoolean("BOOLEAN_VALUE", true);//true is the default value
					String subt = prefpo.getString("subtotal", "");
					String isDeliveryNoteVisible = prefpo.getString("isDeliveryNoteVisible", "");
					String isPaypalActive = prefpo.getString("isPaypalActive", "");
					String isCWBActive = prefpo.getString("isCWBActive", "");
					String isBankTransferActive = prefpo.getString("isBankTransferActive", "");
					String isCardInfoActive = prefpo.getString("isCardInfoActive", "");
					String bankTransferText = prefpo.getString("bankTransferText", "");
					String bankTransferLink = prefpo.getString("bankTransferLink", "");
					String shippingvalue = prefpo.getString("shippingvalue", "");
					String grandtotal = prefpo.getString("grandtotal", "");
					String shipid = prefpo.getString("shipid", "");
					String multipleOrders = prefpo.getString("multipleOrders", "");
					String discount = prefpo.getString("discount", "");
					String shiptypes = prefpo.getString("shiptypes", "");



					Fragment plceOrder = new PlaceOrderActivity();

					Bundle fbundle = new Bundle();
					fbundle.putBoolean("BOOLEAN_VALUE", boolval);
					fbundle.putString("subtotal", subt);
					fbundle.putString("isDeliveryNoteVisible", isDeliveryNoteVisible);
					fbundle.putString("isPaypalActive", isPaypalActive);
					fbundle.putString("isCWBActive", isCWBActive);
					fbundle.putString("isBankTransferActive", isBankTransferActive);
					fbundle.putString("isCardInfoActive", isCardInfoActive);
					fbundle.putString("bankTransferText", bankTransferText);
					fbundle.putString("bankTransferLink", bankTransferLink);
					fbundle.putString("shippingvalue", shippingvalue);
					fbundle.putString("grandtotal", grandtotal);
					fbundle.putString("shipid", shipid);
					fbundle.putString("multipleOrders", multipleOrders);
					fbundle.putString("discount", discount);
					fbundle.putString("shiptypes", shiptypes);
					plceOrder.setArguments(fbundle);
					getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, plceOrder).addToBackStack(null).commit();
				} else if (status != null && status.equalsIgnoreCase("Proceed")) {
					String orderId = extras.getString("orderID");
					String isDeliveryNoteVisible = extras.getString("isDeliveryNoteVisible");
					String isPaypalActive = extras.getString("isPaypalActive");
					String isCWBActive = extras.getString("isCWBActive");
					String isBankTransferActive = extras.getString("isBankTransferActive");
					String isCardInfoActive = extras.getString("isCardInfoActive");
					String bankTransferText = extras.getString("bankTransferText", "");
					String bankTransferLink = extras.getString("bankTransferLink", "");

					// checkPayment places a result fragment only when online and the server
					// answers with a parsable record.
					checkPayment(orderId, isDeliveryNoteVisible, isPaypalActive, isCWBActive, isBankTransferActive, isCardInfoActive, bankTransferText, bankTransferLink);
				}
			} else if (extras.getBoolean("forfailure")) {
				// The failure extras are copied into fields and then into a fresh bundle for
				// PaymentFailure; the intent's shiptypes value is held in the field shiptype on
				// the way.
				placeorderlists = (ArrayList<PlaceOrderModel>) extras.getSerializable("placeorderitems");
				//other items
				subtotal = extras.getString("subtotal");
				discount = extras.getString("discount");
				shipVal = extras.getString("shipVal");
				shippingMethod = extras.getString("shippingMethod");
				paidAmount = extras.getString("paidAmount");
				orderid = extras.getString("orderid");
				shipid = extras.getString("shipid");
				shiptype = extras.getString("shiptypes");


				Bundle fbundle = new Bundle();
				fbundle.putSerializable("placeorderitems", placeorderlists);
				fbundle.putString("subtotal", subtotal);
				fbundle.putString("discount", discount);

				fbundle.putString("shipVal", shipVal);
				fbundle.putString("paidAmount", paidAmount);
				fbundle.putString("orderid", orderid);
				fbundle.putString("shippingMethod", shippingMethod);
				fbundle.putString("shipid", shipid);
				fbundle.putString("shiptypes", shiptype);
				Fragment paymentfailure = new PaymentFailure();
				paymentfailure.setArguments(fbundle);
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, paymentfailure).addToBackStack(null).commit();

			} else if (extras.getBoolean(" ")) {
				placeorderlists = (ArrayList<PlaceOrderModel>) extras.getSerializable("placeorderitems");
				//other items
				orderid = extras.getString("orderid");
				orderdate = extras.getString("orderdate");
				total = extras.getString("total");
				subtotal = extras.getString("subtotal");
				discount = extras.getString("discount");
				shipVal = extras.getString("shipVal");
				shippingMethod = extras.getString("shippingMethod");
				paidAmount = extras.getString("paidAmount");
				cardNumber = extras.getString("cardNumber");
				//billing details
				billfirstname = extras.getString("billfname");
				billlname = extras.getString("billlname");
				billadd1 = extras.getString("billadd1");
				billadd2 = extras.getString("billadd2");
				billcity = extras.getString("billcity");
				billstate = extras.getString("billstate");
				billcountry = extras.getString("billcountry");
				billzip = extras.getString("billzip");
				billphone = extras.getString("billphone");
				//shipping details
				shipfname = extras.getString("shipfname");
				shiplname = extras.getString("shiplname");
				shipadd1 = extras.getString("shipadd1");
				shipadd2 = extras.getString("shipadd2");
				shipcity = extras.getString("shipcity");
				shipstate = extras.getString("shipstate");
				shipcountry = extras.getString("shipcountry");
				shipzip = extras.getString("shipzip");
				shipphone = extras.getString("shipphone");


				Bundle fbundle = new Bundle();
				fbundle.putSerializable("placeorderitems", placeorderlists);
				fbundle.putString("orderid", orderid);
				fbundle.putString("orderdate", orderdate);
				fbundle.putString("total", total);
				fbundle.putString("subtotal", subtotal);
				fbundle.putString("discount", discount);
				fbundle.putString("shippingMethod", shippingMethod);
				fbundle.putString("shipVal", shipVal);
				fbundle.putString("paidAmount", paidAmount);
				//card details
				fbundle.putString("cardNumber", cardNumber);
				//billing details
				fbundle.putString("billfname", billfirstname);
				fbundle.putString("billlname", billlname);
				fbundle.putString("billadd1", billadd1);
				fbundle.putString("billadd2", billadd2);
				fbundle.putString("billcity", billcity);
				fbundle.putString("billstate", billstate);
				fbundle.putString("billcountry", billcountry);
				fbundle.putString("billzip", billzip);
				fbundle.putString("billphone", billphone);
				//shipping details
				fbundle.putString("shipfname", shipfname);
				fbundle.putString("shiplname", shiplname);
				fbundle.putString("shipadd1", shipadd1);
				fbundle.putString("shipadd2", shipadd2);
				fbundle.putString("shipcity", shipcity);
				fbundle.putString("shipstate", shipstate);
				fbundle.putString("shipcountry", shipcountry);
				fbundle.putString("shipzip", shipzip);
				fbundle.putString("shipphone", shipphone);
				Fragment paymentsuccessfull = new PaymentSuccessful();
				paymentsuccessfull.setArguments(fbundle);
				getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, paymentsuccessfull).addToBackStack(null).commit();
			} else if (extras.getBoolean("Notify")) {
				// Removes the notification posted with id 0 before opening the screen it points
				// to.
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				assert mNotificationManager != null;
				mNotificationManager.cancel(0);

				// These locals shadow the fields of the same names, so the order fields stay
				// untouched. productID is reused: it is the order id for screen 2 and a product id
				// for screens 5 and 8.
				String orderid, screenid, screenname, searchtext;

				orderid = extras.getString("productID");
				extras.getString("productName");
				screenid = extras.getString("screenID");
				screenname = extras.getString("screenName");
				searchtext = extras.getString("searchText");

				// screenID picks the screen: 1 offers, 2 order details, 3 clearance, 4 favourites,
				// 5 product page, 6 seasonal, 7 deals, 8 brand offers, 9 search. Any other value
				// opens the notification list, and a missing one opens nothing.
				if (screenid != null) {
					switch (screenid) {
						case "1":
							Fragment offerpage = new OffersMix();
							// Each case writes its keys into extras itself and passes it on, so
							// the fragment also sees the original notification keys.
							extras.putString("msgtitles", screenname);
							extras.putString("Type", "Offer");
							offerpage.setArguments(extras);
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, offerpage).addToBackStack(null).commit();
							break;
						case "2":
							Fragment myorderdetails = new MyOrderDetails();
							extras.putString("orderids", orderid);
							myorderdetails.setArguments(extras);
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myorderdetails).addToBackStack(null).commit();
							break;
						case "3":
							Fragment clear = new ClearanceSale();
							extras.putString("Type", "Clear");
							extras.putString("header", "Clearance Sale");
							clear.setArguments(extras);
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, clear).addToBackStack(null).commit();
							break;
						case "4":
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new FavouriteList()).addToBackStack(null).commit();
							break;
						case "5":
							Fragment landing = new ProductLanding();
							extras.putString("selproid", orderid);
							landing.setArguments(extras);
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, landing).addToBackStack(null).commit();
							break;
						case "6":
							Fragment seasonaloffer = new ClearanceSale();
							extras.putString("Type", "Seasonal");
							extras.putString("header", "Seasonal Offer");
							seasonaloffer.setArguments(extras);
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, seasonaloffer).addToBackStack(null).commit();
							break;
						case "7":
							Fragment dealoffer = new OffersMix();
							extras.putString("Type", "Deal");
							dealoffer.setArguments(extras);
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, dealoffer).addToBackStack(null).commit();
							break;
						case "8":
							Fragment brandoffer = new OffersMix();
							extras.putString("Type", "Brand");
							extras.putString("productId", orderid);
							brandoffer.setArguments(extras);
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, brandoffer).addToBackStack(null).commit();
							break;
						case "9":
							Fragment search = new SearchResult();
							extras.putString("search_keyword", searchtext);
							search.setArguments(extras);
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, search).addToBackStack(null).commit();
							break;
						default:
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new NotificationList()).addToBackStack(null).commit();
							break;
					}
				}
			} else if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction().add(R.id.frame_container, new HomeFragments()).commit();
			}
		} else if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.frame_container, new HomeFragments()).commit();
		}
	}

	/**
	 * Receives the payment flags from the intent so a failed payment can return the user to
	 * checkout with the same options.
	 */
	private void checkPayment(String orderId, String isDeliveryNoteVisible, String isPaypalActive, String isCWBActive, String isBankTransferActive, String isCardInfoActive, String bankTransferText, String bankTransferLink) {
		if (Utils.isNetConnected(this)) {
			showpDialog();

			// Offline, nothing is requested and no message is shown, unlike the other loaders in
			// this class.
			Call<ResponseBody> call = RetroConfig.api().checkPayment(new Payment(orderId));
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
					if (response.body() != null) {
						try {
							// The body is a JSON array in which each object is one order result
							// and places its own fragment, so the last object processed decides
							// what stays on screen.
							JSONArray jsonArray = new JSONArray(response.body().string());
							hidepDialog();

							// One list collects the items of every order object, so with several
							// objects each later fragment also receives the items of the earlier
							// ones.
							listOrderDetails = new ArrayList<>();
							PlaceOrderModel order;

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								jsonObject.getString("responseMsg");
								String message = jsonObject.getString("paymentMsg");
								String ordid = jsonObject.getString("orderId");
								String orderdate = jsonObject.getString("orderDate");
								String paidAmount = jsonObject.getString("paidAmount");
								String subtotal = jsonObject.getString("subTotal");
								String discount = jsonObject.getString("discount");
								String shipVal = jsonObject.getString("shipVal");
								String shippingMethod = jsonObject.getString("shippingMethod");
								String paymentMode = jsonObject.getString("paidAmount");
								String cardNumber = jsonObject.getString("cardNumber");
								jsonObject.getString("orderStatus");
								String shipId = jsonObject.getString("shipId");
								//get order array
								JSONArray jorderdetails = jsonObject.getJSONArray("orderDetails");
								//get billing address
								JSONObject jbillobject = jsonObject.getJSONObject("billAddress");
								String fistname = jbillobject.getString("firstName");
								String lastname = jbillobject.getString("lastName");
								String add1 = jbillobject.getString("addLine1");
								String add2 = jbillobject.getString("addLine2");
								String billcity = jbillobject.getString("city");
								String billstate = jbillobject.getString("state");
								String billcountry = jbillobject.getString("country");
								String billpostal = jbillobject.getString("zip");
								String billphone = jbillobject.getString("phone");
								//get shipping address
								JSONObject jshipobject = jsonObject.getJSONObject("shipAddress");
								String shipfistname = jshipobject.getString("firstName");
								String shiplastname = jshipobject.getString("lastName");
								String shipadd1 = jshipobject.getString("addLine1");
								String shipadd2 = jshipobject.getString("addLine2");
								String shipcity = jshipobject.getString("city");
								String shipstate = jshipobject.getString("state");
								String shipcountry = jshipobject.getString("country");
								String shippostal = jshipobject.getString("zip");
								String shipphone = jshipobject.getString("phone");

								// Each orderDetails entry becomes one PlaceOrderModel; a missing
								// key throws, the catch below logs it and no fragment is placed
								// for that response.
								for (int j = 0; j < jorderdetails.length(); j++) {
									JSONObject item = jorderdetails.getJSONObject(j);

									order = new PlaceOrderModel();

									order.setPlaceOrder_Product_Name(item.getString("packDesc"));
									order.setPlaceOrder_Product_Price(item.getString("packAmount"));
									order.setPlaceOrder_Product_packqty(item.getString("pack_qty"));
									order.setPlaceOrder_Product_Qty(item.getString("Quantity"));
									order.setPlaceOrder_Product_Img(item.getString("packImagePath"));
									order.setPlaceOrder_Product_Freq(item.getString("frequency"));
									order.setPlaceOrder_Product_Sellingprice(item.getString("sellingPrice"));

									listOrderDetails.add(order);

								}
								// The message is lower-cased before comparing, so "Payment
								// Successful" also matches; any other wording leads to
								// PaymentFailure.
								if (message.toLowerCase().equals("payment successful")) {
									// A completed payment clears the stored UTM tracking and the
									// shipping-method choices.
									SharedPreferences pref = getSharedPreferences("UTMData", Context.MODE_PRIVATE);
									pref.edit().clear().apply();
									SharedPreferences shipprefs = getSharedPreferences("ShipMethods", Context.MODE_PRIVATE);
									shipprefs.edit().clear().apply();
									Bundle bundle = new Bundle();
									bundle.putSerializable("placeorderitems", listOrderDetails);
									//other items
									bundle.putString("orderid", ordid);
									bundle.putString("orderdate", orderdate);
									bundle.putString("total", paidAmount);
									bundle.putString("paymentMsg", message);
									bundle.putString("subtotal", subtotal);
									bundle.putString("discount", discount);
									bundle.putString("shippingMethod", shippingMethod);
									bundle.putString("shipVal", shipVal);
									bundle.putString("paidAmount", paymentMode);
									//card details
									bundle.putString("cardNumber", cardNumber);
									//billing details
									bundle.putString("billfname", fistname);
									bundle.putString("billlname", lastname);
									bundle.putString("billadd1", add1);
									bundle.putString("billadd2", add2);
									bundle.putString("billcity", billcity);
									bundle.putString("billstate", billstate);
									bundle.putString("billcountry", billcountry);
									bundle.putString("billzip", billpostal);
									bundle.putString("billphone", billphone);
									//shipping details
									bundle.putString("shipfname", shipfistname);
									bundle.putString("shiplname", shiplastname);
									bundle.putString("shipadd1", shipadd1);
									bundle.putString("shipadd2", shipadd2);
									bundle.putString("shipcity", shipcity);
									bundle.putString("shipstate", shipstate);
									bundle.putString("shipcountry", shipcountry);
									bundle.putString("shipzip", shippostal);
									bundle.putString("shipphone", shipphone);
									Fragment paymentsuccessfull = new PaymentSuccessful();
									paymentsuccessfull.setArguments(bundle);
									// Committed without addToBackStack, so Back does not return to
									// the screen this result replaced.
									getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, paymentsuccessfull).commit();
								} else {
									Bundle bundle = new Bundle();
									bundle.putSerializable("placeorderitems", listOrderDetails);

									//other items
									bundle.putString("isDeliveryNoteVisible", isDeliveryNoteVisible);
									bundle.putString("isPaypalActive", isPaypalActive);
									bundle.putString("isCWBActive", isCWBActive);
									bundle.putString("isBankTransferActive", isBankTransferActive);
									bundle.putString("isCardInfoActive", isCardInfoActive);
									bundle.putString("bankTransferText", bankTransferText);
									bundle.putString("bankTransferLink", bankTransferLink);
									bundle.putString("subtotal", subtotal);
									bundle.putString("paymentMsg", message);
									bundle.putString("discount", discount);
									bundle.putString("shipVal", shipVal);
									bundle.putString("paidAmount", paidAmount);
									bundle.putString("orderid", ordid);
									bundle.putString("shippingMethod", shippingMethod);
									bundle.putString("shipid", shipId);
									// Ship types come from the OrderDetails preferences rather
									// than from the response; an absent value is sent as an empty
									// string.
									bundle.putString("shiptypes", getSharedPreferences("OrderDetails", Context.MODE_PRIVATE).getString("shiptypes", ""));


									Fragment paymentFailure = new PaymentFailure();
									paymentFailure.setArguments(bundle);
									getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, paymentFailure).commit();
									// The failure path also drops the session's cached cart count.
									session.removeCounter();
								}
							}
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


	}

	private void getNotification() {
		if (Utils.isNetConnected(this)) {
			showpDialog();
			// If no token value is held, the user id is sent in its place.
			if (fcmId == null) {
				fcmId = userid;
			}

			Call<ResponseBody> call = RetroConfig.api().badgeCount(new BadgeCount(userid, fcmId));
			call.enqueue(new Callback<ResponseBody>() {
				@SuppressLint("SetTextI18n")
				@Override
				public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
					if (response.body() != null) {
						hidepDialog();
						try {
							JSONArray jsonArray = new JSONArray(response.body().string());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);

								// Each object overwrites unReadCount, so the last one decides the
								// badge, and its value is also saved under noticount in
								// MyPrefcount.
								unReadCount = jsonObject.getString("unReadCount");

								SharedPreferences prefs = getSharedPreferences("MyPrefcount", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("noticount", unReadCount);
								editor.apply();

								// "null" is checked as text because org.json's getString renders a
								// JSON null that way; a count of "0" or null hides the badge,
								// while "5" shows " 5 ".
								if (unReadCount == null || unReadCount.equals("0") || unReadCount.equals("null")) {
									noticounter.setVisibility(View.GONE);
									// Both branches attach the same listener to the bell icon;
									// only the badge differs.
									ivNotification.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new NotificationList()).addToBackStack(null).commit();
										}
									});
								} else {
									noticounter.setVisibility(View.VISIBLE);
									noticounter.setText(" " + unReadCount + " ");

									ivNotification.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new NotificationList()).addToBackStack(null).commit();
										}
									});

								}
							}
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
		} else {
			// Offline, the badge keeps its previous state and the bell icon gets no listener from
			// here.
			Utils.showSnackBar(MainActivity.this, findViewById(R.id.mainLayout));
		}
	}

	private void getDrawerData() {
		if (Utils.isNetConnected(this)) {
			showpDialog();

			// Fetches the drawer menu; each object in the response carries the offer text, the
			// banner and the menu entries under catDetails.
			Call<ResponseBody> call = RetroConfig.api().allCategory("0");
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
					if (response.body() != null) {
						// A fresh group list is started for every response body.
						list = new ArrayList<>();
						try {
							JSONArray jsonArray = new JSONArray(response.body().string());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								hidepDialog();
								appoffertext = jsonObject.getString("appOfferText");
								promotionaBanner = jsonObject.getString("promotionaBanner");
								// A guest with 8 entries sees 7 and anyone else sees 8; for an
								// empty array a guest's count is -1 and the loop does not run. A
								// missing catDetails makes jarray null, and the length call throws
								// into the catch below.
								JSONArray jarray = jsonObject.optJSONArray("catDetails");
								// guest users (negative id) don't get the last menu entry
								int entryCount = userd < 0 ? jarray.length() - 1 : jarray.length();
								for (int j = 0; j < entryCount; j++) {
									// A new child list for each entry; category children and
									// static page children go into the same list, categories
									// first, so one group can hold both kinds.
									ch_list = new ArrayList<>();
									homedetais = jarray.getJSONObject(j);
									String id = homedetais.getString("typeID");
									String name = homedetais.getString("typeName");
									String typenm = homedetais.getString("type");
									String pimage = homedetais.getString("leftMenuImage");

									gru = new Group();
									gru.setName(name);
									gru.setParentimage(pimage);
									gru.setTypeid(id);
									gru.setTypenm(typenm);
									//categories
									if (!homedetais.getString("catDetails").equals("null")) {
										JSONArray secondarray = homedetais.optJSONArray("catDetails");
										for (int k = 0; k < secondarray.length(); k++) {
											JSONObject secondobject = secondarray.getJSONObject(k);
											String categoryID = secondobject.getString("categoryID");
											String categoryName = secondobject.getString("categoryName");

											Child categoryitem = new Child();
											categoryitem.setChild_Id(categoryID);
											categoryitem.setName(categoryName);

											ch_list.add(categoryitem);
										}

										gru.setItems(ch_list);
									}

									if (!homedetais.getString("staticDetails").equals("null")) {
										JSONArray staticoarray = homedetais.optJSONArray("staticDetails");
										for (int k = 0; k < staticoarray.length(); k++) {
											JSONObject object = staticoarray.getJSONObject(k);
											String weblink = object.getString("contentFile");
											String menuname = object.getString("menuName");

											Child webitem = new Child();
											webitem.setWeburl(weblink);
											webitem.setName(menuname);

											ch_list.add(webitem);
										}

										gru.setItems(ch_list);
									}

									list.add(gru);
								}
							}
							// Reached only after every entry parses; the adapter is then rebuilt
							// around the new list.
							internetFlag = 1;
							expAdapter = new ExpandListAdapter(MainActivity.this, list);
							ExpandList.setAdapter(expAdapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A null body shows the connection message and closes the dialog.
						Utils.showSnackBar(MainActivity.this, findViewById(R.id.mainLayout));
						hidepDialog();
					}
				}

				@Override
				public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
					Utils.showSnackBar(MainActivity.this, findViewById(R.id.mainLayout));
					hidepDialog();
				}

			});
		} else {

			internetFlag = 0;
			Utils.showSnackBar(MainActivity.this, findViewById(R.id.mainLayout));

		}
	}

	/**
	 * The state checks keep overlapping calls from showing or dismissing the shared dialog twice.
	 */
	private void showpDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * The listeners read list at tap time, so they act on whatever getDrawerData stored last.
	 */
	private void addDrawerItems() {

		ExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@SuppressLint({"HardwareIds", "SimpleDateFormat"})
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// The login preference is read again on each tap so the order entry sees the
				// current sign-in state.
				loginPref = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
				// The group's type id decides the action; most come in a positive and a negative
				// form that act the same. Ids not listed here only expand or collapse the group.
				switch (list.get(groupPosition).getTypeid()) {
					case "-4":
						getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new ContactUs()).addToBackStack(null).commit();
						ExpandList.setItemChecked(groupPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
					case "10014":
					case "-10014":
						// utmMedium grows as a trail joined by '>': a stored "utm_offer" becomes
						// "utm_offer>utm_vet_line" and an empty one becomes "utm_vet_line". The
						// campaign is overwritten with today's date formatted dd/MM/yyyy.
						SharedPreferences pref = getSharedPreferences("UTMData", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						String sMedium = pref.getString("utmMedium", "");
						if (!sMedium.equals("")) {
							edit.putString("utmMedium", pref.getString("utmMedium", "") + ">utm_vet_line");
						} else {
							edit.putString("utmMedium", "utm_vet_line");
						}
						String sCode = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
						edit.putString("utmCampaign", sCode);
						edit.apply();
						Fragment vetline = new OffersMix();
						Bundle bundle = new Bundle();
						bundle.putString("Type", "VetLine");
						bundle.putString("Code", "10014");
						vetline.setArguments(bundle);
						getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, vetline).addToBackStack(null).commit();
						ExpandList.setItemChecked(groupPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
					case "10015":
					case "-10015":
						// Same trail update as the vet line entry, appending utm_food_line
						// instead.
						SharedPreferences spref = getSharedPreferences("UTMData", Context.MODE_PRIVATE);
						SharedPreferences.Editor sedit = spref.edit();
						String smedium = spref.getString("utmMedium", "");
						if (!smedium.equals("")) {
							sedit.putString("utmMedium", spref.getString("utmMedium", "") + ">utm_food_line");
						} else {
							sedit.putString("utmMedium", "utm_food_line");
						}
						String scode = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
						sedit.putString("utmCampaign", scode);
						sedit.apply();
						Fragment foodline = new OffersMix();
						Bundle bundles = new Bundle();
						bundles.putString("Type", "FoodLine");
						bundles.putString("Code", "10015");
						foodline.setArguments(bundles);
						getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, foodline).addToBackStack(null).commit();
						ExpandList.setItemChecked(groupPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
					case "-3":
						// prodcounter is refreshed from the session each time the drawer opens, so
						// this check uses the count at that moment.
						if (prodcounter == null || prodcounter.equals("0")) {
							Toast.makeText(MainActivity.this, "Your Shopping Cart is Empty", Toast.LENGTH_SHORT).show();
							mDrawerLayout.closeDrawer(drawer);
						} else {
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyCart()).addToBackStack(null).commit();
							ExpandList.setItemChecked(groupPosition, true);
							mDrawerLayout.closeDrawer(drawer);
						}
						break;
					case "-6":
						getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new NotificationList()).addToBackStack(null).commit();
						ExpandList.setItemChecked(groupPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
					case "-5":
						// The logout confirmation sits at the bottom at full width; only yes calls
						// logout, and the drawer closes straight away whatever the choice.
						final Dialog mBottomSheetDialog = new Dialog(MainActivity.this, R.style.MaterialDialog);
						mBottomSheetDialog.setContentView(R.layout.logout);
						mBottomSheetDialog.setCancelable(true);
						mBottomSheetDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
						mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
						mBottomSheetDialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								logout(mBottomSheetDialog);
							}
						});

						mBottomSheetDialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								mBottomSheetDialog.dismiss();
							}
						});


						mBottomSheetDialog.show();

						ExpandList.setItemChecked(groupPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
					case "-1":
						getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragments()).addToBackStack(null).commit();
						ExpandList.setItemChecked(groupPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
					case "10005":
					case "-10005":
						// Appends utm_seasonal to the trail and restamps the campaign date before
						// opening the seasonal list.
						SharedPreferences mpref = getSharedPreferences("UTMData", Context.MODE_PRIVATE);
						SharedPreferences.Editor medit = mpref.edit();
						String mMedium = mpref.getString("utmMedium", "");
						if (!mMedium.equals("")) {
							medit.putString("utmMedium", mpref.getString("utmMedium", "") + ">utm_seasonal");
						} else {
							medit.putString("utmMedium", "utm_seasonal");
						}
						String mCode = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
						medit.putString("utmCampaign", mCode);
						medit.apply();
						Fragment seasonalsale = new ClearanceSale();
						Bundle seasonalBundle = new Bundle();
						seasonalBundle.putString("Type", "Seasonal");
						// The header shows the tapped group's own name rather than a fixed title.
						seasonalBundle.putString("header", list.get(groupPosition).getName());
						seasonalsale.setArguments(seasonalBundle);
						getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, seasonalsale).addToBackStack(null).commit();
						ExpandList.setItemChecked(groupPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
					case "10004":
					case "-10004":
						// Appends utm_offer to the trail and restamps the campaign date before
						// opening the offers screen.
						SharedPreferences statpref = getSharedPreferences("UTMData", Context.MODE_PRIVATE);
						SharedPreferences.Editor statedit = statpref.edit();
						String statMedium = statpref.getString("utmMedium", "");
						if (!statMedium.equals(""))
							statedit.putString("utmMedium", statpref.getString("utmMedium", "") + ">utm_offer");
						else
							statedit.putString("utmMedium", "utm_offer");
						String statCode = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
						statedit.putString("utmCampaign", statCode);
						statedit.apply();
						Fragment fragment = new OffersMix();
						Bundle modifyData = new Bundle();
						modifyData.putString("Type", "Offer");
						fragment.setArguments(modifyData);
						getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
						ExpandList.setItemChecked(groupPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
					case "10002":
					case "-10002":
						// Appends utm_cls to the trail and restamps the campaign date before
						// opening the clearance list.
						SharedPreferences stpref = getSharedPreferences("UTMData", Context.MODE_PRIVATE);
						SharedPreferences.Editor stedit = stpref.edit();
						String suMedium = stpref.getString("utmMedium", "");
						if (!suMedium.equals("")) {
							stedit.putString("utmMedium", stpref.getString("utmMedium", "") + ">utm_cls");
						} else {
							stedit.putString("utmMedium", "utm_cls");
						}
						String suCode = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
						stedit.putString("utmCampaign", suCode);
						stedit.apply();
						Fragment clearsale = new ClearanceSale();
						Bundle clearBundle = new Bundle();
						clearBundle.putString("Type", "Clear");
						clearBundle.putString("header", list.get(groupPosition).getName());
						clearsale.setArguments(clearBundle);
						getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, clearsale).addToBackStack(null).commit();
						ExpandList.setItemChecked(groupPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
					case "10003":
					case "-10003":
						// Appends utm_favourite to the trail and restamps the campaign date before
						// opening favourites.
						SharedPreferences fpref = getSharedPreferences("UTMData", Context.MODE_PRIVATE);
						SharedPreferences.Editor fedit = fpref.edit();
						String funMedium = fpref.getString("utmMedium", "");
						if (!funMedium.equals("")) {
							fedit.putString("utmMedium", fpref.getString("utmMedium", "") + ">utm_favourite");
						} else {
							fedit.putString("utmMedium", "utm_favourite");
						}
						String funCode = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
						fedit.putString("utmCampaign", funCode);
						fedit.apply();
						Fragment favouites = new FavouriteList();
						getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, favouites).addToBackStack(null).commit();
						ExpandList.setItemChecked(groupPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
					case "-10012":
						// With no stored Login value the tap only toggles the group; "False" sends
						// the user to LoginActivity with Type set to MyOrder.
						if (loginPref.getString("Login", "").equalsIgnoreCase("")) {
							break;
						} else if (loginPref.getString("Login", "").equalsIgnoreCase("True")) {
							getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyOrderList()).addToBackStack(null).commit();
							ExpandList.setItemChecked(groupPosition, true);
							mDrawerLayout.closeDrawer(drawer);
						} else if (loginPref.getString("Login", "").equalsIgnoreCase("False")) {
							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							intent.putExtra("Type", "MyOrder");
							startActivity(intent);
						}
						break;

				}

				// Every group tap also toggles its expansion, and returning true keeps the list's
				// own toggle from undoing that.
				if (ExpandList.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition);
				}
				return true;
			}
		});

		// Keeps at most one group open: expanding group 5 after group 2 collapses 2. previousGroup
		// starts at -1 before any group has been expanded.
		ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			int previousGroup = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != previousGroup)
					ExpandList.collapseGroup(previousGroup);
				previousGroup = groupPosition;
			}
		});

		ExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Children act only under the listed category group ids and the "-1000" static
				// pages group; under any other group a child tap does nothing here.
				switch (list.get(groupPosition).getTypeid()) {
					case "200":
					case "105":
					case "104":
					case "103":
					case "108":
					case "109":
					case "2":
					case "1":
					case "202":
						Bundle bundle = new Bundle();
						// The child's id and name become the product list's subcategory arguments.
						bundle.putString("subsid", list.get(groupPosition).getItems().get(childPosition).getChild_Id());
						bundle.putString("subsname", list.get(groupPosition).getItems().get(childPosition).getName());
						bundle.putString("category", "from category");
						Fragment fragment = new ProductListUpdt();
						fragment.setArguments(bundle);
						getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
						ExpandList.setItemChecked(childPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
					case "-1000":
						Bundle webbundle = new Bundle();
						webbundle.putString("weburl", list.get(groupPosition).getItems().get(childPosition).getWeburl());
						Fragment webpage = new InformationActivity();
						webpage.setArguments(webbundle);
						getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, webpage).addToBackStack(null).commit();
						ExpandList.setItemChecked(childPosition, true);
						mDrawerLayout.closeDrawer(drawer);
						break;
				}

				// Returning false leaves the list's default child click handling in place.
				return false;
			}
		});

	}

	private void setupDrawer() {
		// Both callbacks reset the title and rebuild the options menu; opening also re-reads the
		// cart count that the drawer's cart entry tests.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle(mActivityTitle);
				invalidateOptionsMenu();
				prodcounter = session.usercounter();
			}

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getSupportActionBar().setTitle(mActivityTitle);
				invalidateOptionsMenu();
			}
		};
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		// setDrawerListener replaces any earlier listener, so this toggle is the only drawer
		// listener.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Passing the change on lets the toggle reload its icon for the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		// Runs on each resume, so returning from another activity refreshes the cart badge.
		super.onResume();

		getCartData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toggle consumes the home button to open or close the drawer; any other item goes to
		// the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
		this.onBackPressedListener = onBackPressedListener;
	}

	@Override
	public void onBackPressed() {

		// Back pops one fragment transaction at a time and finishes the activity only when none
		// are left.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}

	public void getCartData() {
		if (Utils.isNetConnected(this)) {
			showpDialog();
			// A promo code that was never set is sent as an empty string.
			if (promocodestore == null) {
				promocodestore = "";
			}

			// Requests the current cart by sending the CART action with zero or empty product
			// fields for this user's id.
			Call<ResponseBody> call = RetroConfig.api().cartAdd(new CartAdd(userid, "0", "", "0", "0", "0", "CART", promocodestore));
			call.enqueue(new Callback<ResponseBody>() {
				@SuppressLint("SetTextI18n")
				@Override
				public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
					if (response.body() != null) {
						// One list gathers items across all array objects, so the count is the
						// total number of items in every successful object.
						viewcartlist = new ArrayList<>();
						try {
							JSONArray jsonArray = new JSONArray(response.body().string());
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// Only responseCode "1" updates the count: an itemList of 3 stores
								// "3", shows " 3 " and makes the cart button open MyCart, while a
								// missing itemList stores "0", hides the badge and makes the
								// button show the empty-cart toast.
								if (jsonObject.getString("responseCode").equals("1")) {
									JSONArray jarray = jsonObject.optJSONArray("itemList");
									if (jarray != null) {
										for (int j = 0; j < jarray.length(); j++) {

											JSONObject obj = jarray.getJSONObject(j);

											CartModel cart = new CartModel();

											cart.setCart_Product_Name(obj.getString("prodNarration"));
											cart.setCart_Product_Price(obj.getString("finalPrice"));
											cart.setCart_Product_Id(obj.getString("productId"));
											cart.setCart_Product_Img(obj.getString("packLink"));
											cart.setCart_Product_Qty(obj.getString("qty"));
											cart.setCart_Product_packDiscount(obj.getString("packDIscDesc"));
											cart.setCart_Product_packid(obj.getString("packId"));
											cart.setCart_Product_coupancode(obj.getString("couponCode"));
											cart.setCart_Product_prodUnit(obj.getString("prodUnit"));
											cart.setCart_Product_freqid(obj.getString("frequency"));
											cart.setCart_Product_freqname(obj.getString("frequencyText"));

											viewcartlist.add(cart);
										}
									}
									counters = String.valueOf(viewcartlist.size());
									session_counter = counters;
									// The count is written to the session so other readers of
									// usercounter see it, and prodcounter is read back from there.
									session.createCounter(session_counter);
									prodcounter = session.usercounter();
									if (prodcounter == null || prodcounter.equals("0")) {
										cartcounter.setVisibility(View.GONE);
										imageButton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												Toast.makeText(MainActivity.this, "Your Shopping Cart is Empty", Toast.LENGTH_SHORT).show();
											}
										});
									} else {
										cartcounter.setVisibility(View.VISIBLE);
										cartcounter.setText(" " + prodcounter + " ");
										imageButton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MyCart()).addToBackStack(null).commit();
											}
										});
									}

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The dialog closes after parsing, even when parsing threw.
						hidepDialog();
					}
				}

				@Override
				public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
					hidepDialog();
				}
			});
		} else {
			// Offline, the badge and the cart button keep whatever state they had.
			Utils.showSnackBar(MainActivity.this, findViewById(R.id.mainLayout));
		}

	}

	/**
	 * The given dialog is the logout confirmation; it is dismissed only after the server confirms
	 * the logout.
	 */
	public void logout(final Dialog dialog) {
		if (Utils.isNetConnected(this)) {
			showpDialog();
			if (fcmId == null) {
				fcmId = userid;
			}
			Call<ResponseBody> call = RetroConfig.api().logout(new BadgeCount(userid, fcmId));
			call.enqueue(new Callback<ResponseBody>() {
				@SuppressLint("HardwareIds")
				@Override
				public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
					if (response.body() != null) {
						try {
							JSONArray jsonArray = new JSONArray(response.body().string());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// On responseCode "1" every local sign-in trace is removed:
								// session, social logins, UTM and login preferences, cookies and
								// the header profile.
								if (jsonObject.getString("responseCode").equals("1")) {
									SharedPreferences pref = getSharedPreferences("Mylogout", Context.MODE_PRIVATE);
									// Creating an Editor object to edit(write to the file)
									SharedPreferences.Editor editor = pref.edit();
									// The email is copied into Mylogout before logoutUser runs.
									editor.putString("logoutmailid", session.useremail());
									editor.apply();
									session.logoutUser();
									disconnectFromFacebook();
									dialog.dismiss();
									SharedPreferences preferences = getSharedPreferences("UTMData", Context.MODE_PRIVATE);
									preferences.edit().clear().apply();
									SharedPreferences loginPrefs = getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
									loginPrefs.edit().clear().apply();
									// The sync manager is created before the cookie manager is
									// fetched; removeSessionCookie drops only session cookies.
									CookieSyncManager.createInstance(MainActivity.this);
									CookieManager cookieManager = CookieManager.getInstance();
									cookieManager.removeSessionCookie();
									//for twitter
									Twitter.getSessionManager().clearActiveSession();
									Twitter.logOut();
									Context context = MainActivity.this;
									//guest user
									android_id = Settings.Secure.getString(context.getContentResolver(),
											Settings.Secure.ANDROID_ID);
									// Keeps only digits and dots from the device id before
									// parsing, and the next line negates the result. For example
									// "9a3f12" becomes "9312", then a guest id of -9312. The
									// negative sign is what marks a guest elsewhere (userd < 0 or
									// not > 0). An id with no digits but zeros would give no
									// negative id, so the digits of its hash stand in.
									if (android_id.replaceAll("[^1-9]", "").isEmpty()) {
										// Masking with Integer.MAX_VALUE clears the sign bit and
										// adding 1 keeps the value at least 1, so it contains a
										// nonzero digit; a hash of 0 gives "1" and a guest id of
										// -1.
										android_id = String.valueOf((android_id.hashCode() & Integer.MAX_VALUE) + 1L);
									}
									android_id = android_id.replaceAll("[^\\d.]", "");
									long devid = Long.parseLong(android_id);
									devid = devid * -1;
									session_id = String.valueOf(devid);
									// The guest id becomes the session user id and userd, so the
									// header and drawer treat the user as a guest from here on.
									session.createLoginSession(session_id);
									userd = Long.parseLong(session_id);

									// Clears the drawer header's stored picture and name so the
									// default image and "MY ACCOUNT" show next time.
									prefss.edit().clear().apply();

									// SkipActivity is opened as soon as this response is handled,
									// and again once the Google sign-out task completes.
									googleSignInClient.signOut()
											.addOnCompleteListener(MainActivity.this, new OnCompleteListener<Void>() {
												@Override
												public void onComplete(@NonNull Task<Void> task) {
													Intent intent = new Intent(getApplicationContext(), SkipActivity.class);
													startActivity(intent);
													finish();
												}
											});

									Intent intent = new Intent(getApplicationContext(), SkipActivity.class);
									startActivity(intent);
									finish();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						hidepDialog();
					}
				}

				@Override
				public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
					hidepDialog();
				}
			});
		} else {
			Utils.showSnackBar(MainActivity.this, findViewById(R.id.mainLayout));
		}

	}

	public void disconnectFromFacebook() {

		if (AccessToken.getCurrentAccessToken() == null) {
			return; // already logged out
		}

		// Revokes this app's permissions with a DELETE on /me/permissions, then logs the
		// LoginManager out when the request completes, whether or not it succeeded.
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
				.Callback() {
			@Override
			public void onCompleted(GraphResponse graphResponse) {
				LoginManager.getInstance().logOut();
			}
		}).executeAsync();
	}

}
