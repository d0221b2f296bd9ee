/*
 * Drives the checkout screens end to end under Robolectric: the cart, delivery addresses, order
 * summary, payment methods and the success or failure screens. Each test puts shop data in place
 * through the static state of Accounts, Orders and ShopServer or through the cart API, then taps
 * real views. It waits with ShopHost.until for answers that arrive later, and follows each started
 * activity with ShopHost.next. The helpers build on one another: checkoutAsJane reaches the
 * delivery list, deliverHere the order summary, and toPayment the payment screen with express
 * delivery chosen. Static switches such as Orders.cardPaid and PayPalStandIn.paid are set only for
 * one step and reset in a finally block, so a failing assertion cannot carry them into later
 * tests.
 */
package com.obnerix.au.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnerix.au.project.common.RetroConfig;
import com.obnerix.au.project.model.CartAdd;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.LoginActivity;
import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.PaymentActivity;
import com.obnerix.au.project.view.activity.PaypalPayment;
import com.obnerix.au.project.view.fragment.DelieveringProduct;
import com.obnerix.au.project.view.fragment.EditBillingAddress;
import com.obnerix.au.project.view.fragment.EditShippingAddress;
import com.obnerix.au.project.view.fragment.HomeFragments;
import com.obnerix.au.project.view.fragment.MyCart;
import com.obnerix.au.project.view.fragment.OrderSummeryActivity;
import com.obnerix.au.project.view.fragment.PaymentFailure;
import com.obnerix.au.project.view.fragment.PaymentSuccessful;
import com.obnerix.au.project.view.fragment.PlaceOrderActivity;
import com.obnerix.au.project.view.fragment.ReviewDescription;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import host.ShopHost;
import stub.pay.PayPalStandIn;
import stub.shop.Accounts;
import stub.shop.Orders;
import stub.shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, the delivery address, the order summary, paying and the result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CheckoutJobsTest {

    /**
     * The id of the account signIn logs into; the Accounts and Orders maps are keyed by it when
     * the tests read server-side state after sign-in.
     */
    private static final String JANE = "1001";
    /** The guest id SplashActivity makes from ShopHost.ANDROID_ID. */
    private static final String GUEST = "-9732184056";

    @Before
    public void device() {
        ShopHost.device();
    }

    @After
    public void settle() {
        // Runs after every test, which is the same call tests use mid-flow to let pending work
        // finish before they count or compare.
        ShopHost.settle();
    }

    @Test
    public void cartChangesQuantityFrequencyAndCouponRemovesAndAGuestSignsInToCheckOut() {
        // The guest session is created before launch, so the items added next through the API
        // belong to GUEST and the cart shows them on its first open.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(GUEST);
        addToCart(GUEST, "1031", 2);
        addToCart(GUEST, "1011", 1);
        addToCart(GUEST, "1021", 1);
        // The token is stored before MainActivity starts so the cart can read it when it registers
        // the device; the check two steps on expects exactly this value on the server under GUEST.
        RuntimeEnvironment.getApplication().getSharedPreferences("FCMToken", 0).edit().putString("token", "push-token-1").commit();
        MainActivity main = ShopHost.launch(MainActivity.class);
        openCart(main);
        // Every total in this test fits unit prices of $8.50 for 1031, $24.95 for 1011 and $19.95
        // for 1021: 2 × 8.50 + 24.95 + 19.95 = 61.90.
        assertEquals("$61.90", text(main, R.id.listview_buynow_subtotal));
        // the cart registers the device's push token, not the user id
        assertTrue(ShopHost.until(() -> "push-token-1".equals(Accounts.tokens.get(GUEST))));

        // Row 1 is the 1031 line: raising its quantity from 2 to 3 adds exactly one $8.50, so
        // 61.90 + 8.50 = 70.40.
        row(main, R.id.recycler_viewbuynow, 1).findViewById(R.id.linqty).performClick();
        // The quantity dialog's custom view is a NumberPicker; the value is sent only when the
        // positive button is pressed, and the subtotal changes only once the shop answers, hence
        // the polling.
        AlertDialog qty = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(qty).getView()).setValue(3);
        qty.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShopHost.until(() -> "$70.40".equals(text(main, R.id.listview_buynow_subtotal))));

        // an auto delivery is charged at the reorder price
        row(main, R.id.recycler_viewbuynow, 1).findViewById(R.id.linfreq).performClick();
        // Item 2 of the frequency list is the one shown as "Every 4 weeks". The line for 3 × $8.50
        // = $25.50 drops to $22.95, a cut of $2.55, so the subtotal goes from 70.40 to 67.85.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(ShopHost.until(() -> "Every 4 weeks".equals(rowText(main, R.id.recycler_viewbuynow, 1, R.id.listitem_buynow_freq))));
        // Read without polling, right after the frequency label changed, so the label, the
        // subtotal and the row price are expected to come from the same refresh.
        assertEquals("$67.85", text(main, R.id.listview_buynow_subtotal));
        assertEquals("$22.95", rowText(main, R.id.recycler_viewbuynow, 1, R.id.listitem_buynow_price));

        ((EditText) row(main, R.id.recycler_viewbuynow, 2).findViewById(R.id.listitem_buynow_coupan)).setText("PUPPY15");
        // The coupon goes on row 2, the 1011 line: 15% off $24.95 is $21.2075, shown rounded as
        // $21.21.
        row(main, R.id.recycler_viewbuynow, 2).findViewById(R.id.listitem_buynow_gocoupan).performClick();
        assertTrue(ShopHost.until(() -> rowText(main, R.id.recycler_viewbuynow, 2, R.id.listitem_buynow_discountstring).contains("15% off")));
        assertEquals("$21.21", rowText(main, R.id.recycler_viewbuynow, 2, R.id.listitem_buynow_price));

        ((EditText) row(main, R.id.recycler_viewbuynow, 3).findViewById(R.id.listitem_buynow_coupan)).setText("NOPE");
        // An unknown code on row 3 only adds a "not valid" message; the 1021 price stays at
        // $19.95.
        row(main, R.id.recycler_viewbuynow, 3).findViewById(R.id.listitem_buynow_gocoupan).performClick();
        assertTrue(ShopHost.until(() -> rowText(main, R.id.recycler_viewbuynow, 3, R.id.listitem_buynow_discountstring).contains("not valid")));
        assertEquals("$19.95", rowText(main, R.id.recycler_viewbuynow, 3, R.id.listitem_buynow_price));

        // Remove asks for confirmation first; nothing is removed until its positive button is
        // pressed, after which the shop's cart for GUEST holds two lines.
        row(main, R.id.recycler_viewbuynow, 3).findViewById(R.id.listitem_buynow_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShopHost.until(() -> "Product Removed Successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, Orders.cartCount(GUEST));

        // Proceed to checkout while the session is a guest opens LoginActivity instead of the
        // delivery screen.
        main.findViewById(R.id.header_proceedtocheckout).performClick();
        Activity login = ShopHost.next(main);
        assertTrue(login instanceof LoginActivity);
        // Signing in here leads to the delivery addresses, and the two remaining lines move from
        // the guest's cart to Jane's, leaving GUEST's cart empty.
        MainActivity signedIn = signIn(login);
        assertTrue(ShopHost.until(() -> ShopHost.fragment(signedIn, R.id.frame_container) instanceof DelieveringProduct));
        assertEquals(2, Orders.cartCount(JANE));
        assertEquals(0, Orders.cartCount(GUEST));
    }

    @Test
    public void removingTheLastItemEmptiesTheCartAndGoesHome() {
        // A cart with a single line, so removing it leaves the cart empty.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(GUEST);
        addToCart(GUEST, "1021", 1);
        MainActivity main = ShopHost.launch(MainActivity.class);
        openCart(main);

        row(main, R.id.recycler_viewbuynow, 1).findViewById(R.id.listitem_buynow_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An emptied cart sends the user to the home fragment with a toast, and the cart badge on
        // MainActivity is hidden.
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof HomeFragments));
        assertEquals("Your Shopping Cart is Empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Orders.cartCount(GUEST));
        assertEquals(View.GONE, MainActivity.cartcounter.getVisibility());
    }

    @Test
    public void openingTheCartAgainChangingAndRemovingStartNoNewRequestQueues() {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(GUEST);
        addToCart(GUEST, "1031", 2);
        addToCart(GUEST, "1011", 1);
        MainActivity main = ShopHost.launch(MainActivity.class);
        openCart(main);
        // The baseline is taken after the first open, once the cart's request queue exists; two
        // more opens, a quantity change and a removal must leave the count of live dispatcher
        // threads unchanged.
        long dispatchers = dispatchers();
        openCart(main);
        openCart(main);

        String subtotal = text(main, R.id.listview_buynow_subtotal);
        row(main, R.id.recycler_viewbuynow, 1).findViewById(R.id.linqty).performClick();
        AlertDialog qty = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(qty).getView()).setValue(3);
        qty.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Compares against the captured subtotal instead of a figure, so any change in the total
        // counts as the answer having arrived.
        assertTrue(ShopHost.until(() -> !subtotal.equals(text(main, R.id.listview_buynow_subtotal))));
        row(main, R.id.recycler_viewbuynow, 2).findViewById(R.id.listitem_buynow_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShopHost.until(() -> "Product Removed Successfully".equals(ShadowToast.getTextOfLatestToast())));
        // Lets the removal's follow-up requests finish before the threads are counted again.
        ShopHost.settle();
        assertEquals(dispatchers, dispatchers());
    }

    @Test
    public void deliveryAddressIsAddedEditedAndDeleted() {
        // checkoutAsJane leaves Jane on the delivery list, where her one stored address is row 0.
        MainActivity main = checkoutAsJane("1021");
        assertTrue(ShopHost.until(() -> "Jane Sample".equals(rowText(main, R.id.recycler_viewdeliveringprod, 0, R.id.listitem_delpro_username))));

        main.findViewById(R.id.delievering_product_addnew).performClick();
        // Add new starts a separate activity for a result; forResult drives that activity and
        // hands its result back, after which the list shows the new address as row 1.
        forResult(main, add -> {
            set(add, R.id.addnewshipping_firstname, "Sam");
            set(add, R.id.addnewshipping_lastname, "Sample");
            set(add, R.id.addnewshipping_addlineone, "5 Harbour Road");
            set(add, R.id.addnewshipping_city, "Ponsonby");
            set(add, R.id.addnewshipping_postalcode, "1011");
            set(add, R.id.addnewshipping_phone, "0211234567");
            // Country and state are picked in their own list activities, each started for a result
            // from the add form, hence the nested forResult calls.
            add.findViewById(R.id.addnewshipping_country).performClick();
            forResult(add, list -> pick(list, R.id.listview_countries, "New Zealand"));
            add.findViewById(R.id.addnewshipping_state).performClick();
            forResult(add, list -> pick(list, R.id.listview_states, "Auckland"));
            // The address-type field gets its click listener only after the types have loaded; a
            // tap before then would open no dialog.
            assertTrue(ShopHost.until(() -> add.findViewById(R.id.addnewshipping_addresstype).hasOnClickListeners()));
            add.findViewById(R.id.addnewshipping_addresstype).performClick();
            // Item 1 of the type dialog is the one the server record below reads back as "Work".
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            add.findViewById(R.id.addnewshipping_btncontinue).performClick();
            // Continue saves the address and closes the form; polling on isFinishing waits for the
            // save to complete.
            assertTrue(ShopHost.until(add::isFinishing));
        });
        assertTrue(ShopHost.until(() -> "Sam Sample".equals(rowText(main, R.id.recycler_viewdeliveringprod, 1, R.id.listitem_delpro_username))));
        assertEquals("Auckland, 1011", rowText(main, R.id.recycler_viewdeliveringprod, 1, R.id.listitem_delpro_statezipcode));
        // Reads Jane's address records as the shop holds them; position 1 is the address just
        // added, matching row 1 of the list.
        JsonObject added = Accounts.addresses.get(JANE).get(1).getAsJsonObject();
        assertEquals("30", added.get("shipping_country").getAsString());
        assertEquals("Work", added.get("addressType").getAsString());

        // Row 0 is the chosen address by default, so row 1 is chosen with its radio before its
        // edit button is used.
        row(main, R.id.recycler_viewdeliveringprod, 1).findViewById(R.id.deliveryproduct_radio).performClick();
        row(main, R.id.recycler_viewdeliveringprod, 1).findViewById(R.id.listitem_delpro_editbutton).performClick();
        // Edit, unlike Add new, swaps EditShippingAddress into MainActivity's frame_container, so
        // the form's fields are found on main itself.
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof EditShippingAddress));
        set(main, R.id.editnewshipping_city, "Grey Lynn");
        main.findViewById(R.id.editnewshipping_btncontinue).performClick();
        assertTrue(ShopHost.until(() -> "Grey Lynn".equals(rowText(main, R.id.recycler_viewdeliveringprod, 1, R.id.listitem_delpro_city))));
        // Saving with only the city changed keeps the stored type as "Work".
        assertEquals("Work", added.get("addressType").getAsString());
        // a type picked in the form wins
        row(main, R.id.recycler_viewdeliveringprod, 1).findViewById(R.id.deliveryproduct_radio).performClick();
        row(main, R.id.recycler_viewdeliveringprod, 1).findViewById(R.id.listitem_delpro_editbutton).performClick();
        // Waits for the reopened form to exist and for its type field to have its listener, which
        // is attached only once the types have loaded.
        assertTrue(ShopHost.until(() -> main.findViewById(R.id.editnewshipping_addresstype) != null
                && main.findViewById(R.id.editnewshipping_addresstype).hasOnClickListeners()));
        main.findViewById(R.id.editnewshipping_addresstype).performClick();
        // Item 0 of the type dialog is stored as "Home"; the poll below waits for the type and the
        // edited city together.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        main.findViewById(R.id.editnewshipping_btncontinue).performClick();
        assertTrue(ShopHost.until(() -> "Home".equals(added.get("addressType").getAsString())
                && "Grey Lynn".equals(rowText(main, R.id.recycler_viewdeliveringprod, 1, R.id.listitem_delpro_city))));

        row(main, R.id.recycler_viewdeliveringprod, 1).findViewById(R.id.deliveryproduct_radio).performClick();
        // Deletion is confirmed on both sides: the shop's list for Jane and the adapter must each
        // drop to one address.
        row(main, R.id.recycler_viewdeliveringprod, 1).findViewById(R.id.listitem_delpro_deletebutton).performClick();
        assertTrue(ShopHost.until(() -> Accounts.addresses.get(JANE).size() == 1
                && ((RecyclerView) main.findViewById(R.id.recycler_viewdeliveringprod)).getAdapter().getItemCount() == 1));

        // the last address can't be deleted
        row(main, R.id.recycler_viewdeliveringprod, 0).findViewById(R.id.listitem_delpro_deletebutton).performClick();
        // Lets any request the tap sent finish, so the count below reflects the shop's answer and
        // not a pending one.
        ShopHost.settle();
        assertEquals(1, Accounts.addresses.get(JANE).size());

        // Cancel on the add form opens the home page
        main.findViewById(R.id.delievering_product_addnew).performClick();
        // Add new starts the add activity again; its cancel button starts MainActivity anew, which
        // opens the home fragment.
        Activity add = ShopHost.next(main);
        add.findViewById(R.id.addnewshipping_cancelandcontinue).performClick();
        MainActivity home = (MainActivity) ShopHost.next(add);
        assertTrue(ShopHost.until(() -> ShopHost.fragment(home, R.id.frame_container) instanceof HomeFragments));
    }

    @Test
    public void addressRowsShowOnlyTheirOwnAddress() {
        // Jane's stored addresses are changed in place before she signs in, so the list loads
        // seven entries: her address plus six copies with shipping_Id 901 to 906.
        JsonArray addresses = Accounts.addresses.get(JANE);
        for (int i = 1; i < 7; i++) {
            JsonObject copy = addresses.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("shipping_Id", String.valueOf(900 + i));
            addresses.add(copy);
        }
        // the second address has no street, suburb or state yet
        JsonObject bare = addresses.get(1).getAsJsonObject();
        bare.addProperty("shipping_addr1", "");
        bare.addProperty("shipping_city", "");
        bare.addProperty("shipping_state", "");
        MainActivity main = checkoutAsJane("1021");
        // Row 2 is an untouched copy of the first address, so its "Sydney" shows that the list has
        // been bound.
        assertTrue(ShopHost.until(() -> "Sydney".equals(rowText(main, R.id.recycler_viewdeliveringprod, 2, R.id.listitem_delpro_city))));

        // choosing an address binds every row again, on the holders other rows had
        row(main, R.id.recycler_viewdeliveringprod, 0).findViewById(R.id.deliveryproduct_radio).performClick();
        ShopHost.settle();
        assertEquals("", rowText(main, R.id.recycler_viewdeliveringprod, 1, R.id.listitem_delpro_add12));
        assertEquals("", rowText(main, R.id.recycler_viewdeliveringprod, 1, R.id.listitem_delpro_city));
        assertEquals("", rowText(main, R.id.recycler_viewdeliveringprod, 1, R.id.listitem_delpro_statezipcode));
    }

    @Test
    public void addressFormsDoNotStayBlockedWhenTheAddressTypesFail() {
        MainActivity main = checkoutAsJane("1021");
        // The address-type request is made to fail with status 500 before the add form opens.
        ShopServer.fail("AddressType", 500);
        main.findViewById(R.id.delievering_product_addnew).performClick();
        Activity add = ShopHost.next(main);
        // The form's progress dialog must still close after the failure; back then returns to the
        // delivery list to try the edit form the same way.
        assertTrue(ShopHost.until(() -> !blocked()));
        add.onBackPressed();

        row(main, R.id.recycler_viewdeliveringprod, 0).findViewById(R.id.listitem_delpro_editbutton).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof EditShippingAddress));
        assertTrue(ShopHost.until(() -> !blocked()));
    }

    @Test
    public void orderSummaryTakesShippingMethodAndPromotionCode() throws Exception {
        // Two single adds of 1011, so the grand total before shipping is 2 × $24.95 = $49.90.
        MainActivity main = checkoutAsJane("1011", "1011");
        deliverHere(main);
        assertTrue(ShopHost.until(() -> "$49.90".equals(text(main, R.id.ordersummary_grandtotal))));

        // Continue before a shipping method is picked shows a toast and stays on the order
        // summary.
        main.findViewById(R.id.ordersummary_btncontinue).performClick();
        assertEquals("Please select shipping method first", ShadowToast.getTextOfLatestToast());
        assertTrue(ShopHost.fragment(main, R.id.frame_container) instanceof OrderSummeryActivity);

        set(main, R.id.ordersummary_edtpromocode, "NOPE");
        main.findViewById(R.id.ordersummary_btnpromocode).performClick();
        assertTrue(ShopHost.until(() -> "Promo code NOPE is not valid".equals(text(main, R.id.ordersummary_discountMsgone))));
        assertTrue(main.findViewById(R.id.ordersummary_discountMsgone).isShown());
        assertEquals("$0.00", text(main, R.id.ordersummary_discount));

        // Tapping the promotion message applies it: a $4.99 discount, 10% of $49.90, so 49.90 −
        // 4.99 = 44.91.
        main.findViewById(R.id.promomsg).performClick();
        assertTrue(ShopHost.until(() -> "$44.91".equals(text(main, R.id.ordersummary_grandtotal))));
        assertEquals("$4.99", text(main, R.id.ordersummary_discount));

        // Row 1 of the shipping methods is express delivery at $19.95: 44.91 + 19.95 = 64.86.
        row(main, R.id.recycler_viewordersummry, 1).findViewById(R.id.ship_radio).performClick();
        assertTrue(ShopHost.until(() -> "$64.86".equals(text(main, R.id.ordersummary_grandtotal))));
        assertEquals("$19.95", text(main, R.id.ordersummary_shipping));

        // The place-order screen carries the grand total and the shipping method over, and
        // tvDiscount holds the bank-transfer text sent by the shop.
        main.findViewById(R.id.ordersummary_btncontinue).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof PlaceOrderActivity));
        assertEquals("$64.86", text(main, R.id.placeorder_grandtotal));
        assertEquals("Express Delivery", text(main, R.id.placeorder_shippingmeth));
        assertTrue(text(main, R.id.tvDiscount).contains("BSB 062-000"));

        // the bank transfer's information icon opens the shop's page about it
        ShopHost.settle();
        main.findViewById(R.id.ivInformation).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof ReviewDescription));
        // Downloads the page the web view loaded and checks that it carries the same bank-transfer
        // text as the payment screen.
        assertTrue(fetch(shadowOf((WebView) main.findViewById(R.id.webviewproduct_description)).getLastLoadedUrl()).contains("BSB 062-000"));
    }

    @Test
    public void orderSummaryShowsTotalsWithoutAPromotionAndKeepsTheUserWhenARecalculationFails() {
        Orders.promotionalMsg = "";
        // One 1021 with no shipping chosen yet, so the grand total is the item alone, $19.95.
        MainActivity main = checkoutAsJane("1021");
        deliverHere(main);
        assertTrue(ShopHost.until(() -> "$19.95".equals(text(main, R.id.ordersummary_grandtotal))));

        // With the total recalculation failing, choosing express shows the network toast and is
        // not kept: Continue still asks for a shipping method.
        ShopServer.fail("CalcTotal", 500);
        row(main, R.id.recycler_viewordersummry, 1).findViewById(R.id.ship_radio).performClick();
        assertTrue(ShopHost.until(() -> "Please check your network connection".equals(ShadowToast.getTextOfLatestToast())));
        main.findViewById(R.id.ordersummary_btncontinue).performClick();
        assertEquals("Please select shipping method first", ShadowToast.getTextOfLatestToast());
        assertTrue(ShopHost.fragment(main, R.id.frame_container) instanceof OrderSummeryActivity);
    }

    @Test
    public void bankTransferPlacesTheOrderAwaitingPaymentAndAsksForARating() {
        // toPayment buys one 1021 with express delivery, a total of 19.95 + 19.95 = $39.90.
        MainActivity main = toPayment("1021");
        main.findViewById(R.id.btnBankTransfer).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof PaymentSuccessful));
        // The first order the shop creates has id 5001; a bank transfer leaves it awaiting payment
        // but still empties Jane's cart.
        assertEquals("5001", text(main, R.id.placeorder_orderid));
        assertEquals("Order placed: awaiting your bank transfer", text(main, R.id.tvPaymentStatus));
        assertTrue(text(main, R.id.tvBankTransfer).contains("BSB 062-000"));
        assertEquals("Awaiting Payment", Orders.orders.get("5001").get("orderStatus").getAsString());
        assertEquals(0, Orders.cartCount(JANE));

        // Runs ShopHost for 5000 before waiting for the rating dialog titled "Enjoying the app?".
        ShopHost.run(5000);
        assertTrue(ShopHost.until(() -> "Enjoying the app?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        // The rating dialog's neutral button starts an ACTION_VIEW intent.
        review.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(ShopHost.until(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void cardNeedsNameNumberAndCvvTakesTheExpiryAndPlacesThePaidOrder() {
        MainActivity main = toPayment("1021");
        // Each press reports only the first empty field, in the order name, card number, cvv; the
        // expiry is not asked for before the cvv.
        main.findViewById(R.id.btnCardPlaceOrder).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        set(main, R.id.placeorder_cardholdername, "Jane Sample");
        main.findViewById(R.id.btnCardPlaceOrder).performClick();
        assertEquals("Please enter card number", ShadowToast.getTextOfLatestToast());
        set(main, R.id.placeorder_cardnumber, "4111111111111111");
        main.findViewById(R.id.btnCardPlaceOrder).performClick();
        assertEquals("Please enter cvv", ShadowToast.getTextOfLatestToast());

        // The date field opens a support-library AlertDialog; accepting it unchanged sets the
        // current month and year. Calendar.MONTH counts from 0, hence the + 1, and the month is
        // padded to two digits.
        main.findViewById(R.id.placeorder_date).performClick();
        ShopHost.settle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopHost.settle();
        Calendar now = Calendar.getInstance();
        assertEquals(String.format(Locale.US, "%02d/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)), text(main, R.id.placeorder_date));

        set(main, R.id.placeorder_cvvv, "123");
        // While cardPaid is set the shop reports the card as charged; the finally block clears it
        // so later tests, such as unpaidCardFailsAndKeepsTheCart, see an unpaid card.
        Orders.cardPaid = true;
        try {
            main.findViewById(R.id.btnCardPlaceOrder).performClick();
            assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof PaymentSuccessful));
        } finally {
            Orders.cardPaid = false;
        }
        // After a successful payment the card number field shows only the last four digits.
        assertEquals("XXXX-XXXX-XXXX-1111", text(main, R.id.placeorder_cardnumber));
        assertEquals("Processing", Orders.orders.get("5001").get("orderStatus").getAsString());
        assertEquals(0, Orders.cartCount(JANE));
    }

    @Test
    public void unpaidCardFailsAndKeepsTheCart() {
        MainActivity main = toPayment("1021");
        // Without cardPaid the card is declined: the failure screen shows, no order is stored and
        // Jane's one cart line stays.
        payByCard(main);
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof PaymentFailure));
        assertEquals("Payment declined: your card was not charged", text(main, R.id.tvPayMsg));
        assertTrue(Orders.orders.isEmpty());
        assertEquals(1, Orders.cartCount(JANE));

        // Try again is made to fail with status 500; its progress dialog must still go.
        ShopServer.fail("TryAgain", 500);
        main.findViewById(R.id.failure_tryagain).performClick();
        assertTrue(ShopHost.until(() -> !blocked()));
    }

    @Test
    public void hostedCardPageCancelsOrFailsUnpaid() throws Exception {
        MainActivity main = toPayment("1021");
        // The hosted page is fetched from the URL the web view loaded; its HTML must show the
        // total and wire its buttons to the app bridge with order 5001 and to btnCancel.
        PaymentActivity page = hostedPage(main);
        String html = fetch(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(html.contains("$39.90") && html.contains("app.checkPaymentStatus('5001')") && html.contains("btnCancel.performClick()"));

        // The cancel button returns to MainActivity on the place-order screen with express
        // delivery still chosen.
        MainActivity back = (MainActivity) js(page, "btnCancel", "performClick");
        assertTrue(ShopHost.until(() -> ShopHost.fragment(back, R.id.frame_container) instanceof PlaceOrderActivity));
        assertEquals("Express Delivery", text(back, R.id.placeorder_shippingmeth));

        // A fresh hosted page paid while cardPaid is unset leads to the failure screen.
        MainActivity failed = pay(hostedPage(back));
        assertTrue(ShopHost.until(() -> ShopHost.fragment(failed, R.id.frame_container) instanceof PaymentFailure));
        assertEquals("Payment declined: your card was not charged", text(failed, R.id.tvPayMsg));
    }

    @Test
    public void hostedCardPageLoadsNoForeignLinkAndLeavingItDoesNotBlockWhenTheRetryFails() {
        PaymentActivity page = hostedPage(toPayment("1021"));
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // A link to another host is not followed, so the last loaded URL stays the same; the
        // page's own URL with an extra parameter is loaded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("https://elsewhere.example/pay?OrderId=5001"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(url + "&step=2"));
        assertEquals(url + "&step=2", shadowOf(web).getLastLoadedUrl());

        // leaving the page while the shop answers the retry with an error status, then with no answer
        ShopServer.fail("TryAgain", 500);
        leave(page);
        ShopServer.fail("TryAgain", 200);
        leave(page);
    }

    @Test
    public void unreachableHostedCardPageKeepsThePaymentScreen() {
        MainActivity main = toPayment("1021");
        // With gatewayDown set, paying by card shows an alert; the fragment is captured first to
        // check that OK puts a new one in its place.
        Orders.gatewayDown = true;
        Object before = ShopHost.fragment(main, R.id.frame_container);
        main.findViewById(R.id.tvPayUsingCard).performClick();
        assertTrue(ShopHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Payment gateway is unreachable at this moment. Please try again"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new payment screen must be visible again with the same total and shipping method as
        // before.
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) != before
                && main.findViewById(R.id.mainView).getVisibility() == View.VISIBLE));
        assertEquals("$39.90", text(main, R.id.placeorder_grandtotal));
        assertEquals("Express Delivery", text(main, R.id.placeorder_shippingmeth));
        ShopHost.settle();

        // The payment request is made to fail with status 0 and then with status 500; the first
        // shows the generic toast, and both must clear the progress dialog.
        ShopServer.fail("prepayment/initPaymentRequest", 0);
        main.findViewById(R.id.tvPayUsingCard).performClick();
        assertTrue(ShopHost.until(() -> !blocked()));
        assertEquals("Something's went wrong. Please try again later!", ShadowToast.getTextOfLatestToast());
        ShopServer.fail("prepayment/initPaymentRequest", 500);
        main.findViewById(R.id.tvPayUsingCard).performClick();
        assertTrue(ShopHost.until(() -> !blocked()));
    }

    @Test
    public void hostedCardPagePlacesThePaidOrder() throws Exception {
        PaymentActivity paying = hostedPage(toPayment("1021"));
        Orders.cardPaid = true;
        try {
            MainActivity paid = pay(paying);
            assertTrue(ShopHost.until(() -> ShopHost.fragment(paid, R.id.frame_container) instanceof PaymentSuccessful));
            assertEquals("5001", text(paid, R.id.placeorder_orderid));
        } finally {
            Orders.cardPaid = false;
        }
        assertEquals("Processing", Orders.orders.get("5001").get("orderStatus").getAsString());
        assertEquals(0, Orders.cartCount(JANE));
    }

    @Test
    public void payPalUnpaidFailsAndTryAgainPaysAndPlacesTheOrder() {
        MainActivity main = toPayment("1021");
        // The PayPal icon starts PaypalPayment, which starts MainActivity on its own once the
        // payment ends; unpaid, this shows the failure screen with $39.90 and stores no order.
        main.findViewById(R.id.ivPayPal).performClick();
        Activity paypal = ShopHost.next(main);
        assertTrue(paypal instanceof PaypalPayment);
        assertTrue(ShopHost.until(() -> shadowOf(paypal).peekNextStartedActivity() != null));
        MainActivity failed = (MainActivity) ShopHost.next(paypal);
        assertTrue(ShopHost.until(() -> ShopHost.fragment(failed, R.id.frame_container) instanceof PaymentFailure));
        assertEquals("$39.90", text(failed, R.id.placeorder_sectotal_failure));
        assertTrue(Orders.orders.isEmpty());

        // Try again returns to the place-order screen with the total and shipping method kept.
        failed.findViewById(R.id.failure_tryagain).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(failed, R.id.frame_container) instanceof PlaceOrderActivity
                && failed.findViewById(R.id.mainView).getVisibility() == View.VISIBLE));
        assertEquals("$39.90", text(failed, R.id.placeorder_grandtotal));
        assertEquals("Express Delivery", text(failed, R.id.placeorder_shippingmeth));
        // While PayPalStandIn.paid is set the PayPal payment succeeds; the finally block clears
        // it.
        PayPalStandIn.paid = true;
        try {
            failed.findViewById(R.id.ivPayPal).performClick();
            Activity paying = ShopHost.next(failed);
            assertTrue(ShopHost.until(() -> shadowOf(paying).peekNextStartedActivity() != null));
            MainActivity paid = (MainActivity) ShopHost.next(paying);
            assertTrue(ShopHost.until(() -> ShopHost.fragment(paid, R.id.frame_container) instanceof PaymentSuccessful));
        } finally {
            PayPalStandIn.paid = false;
        }
        // The order id is not fixed here, so the single stored order is read.
        JsonObject order = Orders.orders.values().iterator().next();
        assertEquals("Processing", order.get("orderStatus").getAsString());
        assertEquals(0, Orders.cartCount(JANE));
    }

    @Test
    public void billingAddressIsFixedFromCheckout() {
        MainActivity main = toPayment("1021");
        // The billing form loads Jane's stored city; saving a new city and postcode returns to the
        // place-order screen, keeping the state, shipping method and total.
        main.findViewById(R.id.edit_biilingadress).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof EditBillingAddress
                && "Sydney".equals(text(main, R.id.editnewbilling_city))));
        set(main, R.id.editnewbilling_city, "Parramatta");
        set(main, R.id.editnewbilling_postalcode, "2150");
        main.findViewById(R.id.editnewbilling_btncontinue).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof PlaceOrderActivity
                && "Parramatta".equals(text(main, R.id.placeorder_city))));
        assertEquals("New South Wales, 2150", text(main, R.id.placeorder_statepin));
        assertEquals("Express Delivery", text(main, R.id.placeorder_shippingmeth));
        assertEquals("$39.90", text(main, R.id.placeorder_grandtotal));

        // a state picked once stays when the address is fixed again without picking it
        editBilling(main, "Parramatta", edit -> {
            main.findViewById(R.id.editnewbilling_state).performClick();
            forResult(main, list -> pick(list, R.id.listview_states, "Victoria"));
            set(main, R.id.editnewbilling_city, "Melbourne");
        });
        assertEquals("Victoria, 2150", text(main, R.id.placeorder_statepin));
        editBilling(main, "Melbourne", edit -> set(main, R.id.editnewbilling_city, "Carlton"));
        assertEquals("Victoria, 2150", text(main, R.id.placeorder_statepin));
    }

    /** Edit on the payment screen's billing address: the form loads with this city, the user changes it, Save. */
    private static void editBilling(MainActivity main, String city, Consumer<MainActivity> user) {
        main.findViewById(R.id.edit_biilingadress).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof EditBillingAddress
                && city.equals(text(main, R.id.editnewbilling_city))));
        ShopHost.settle();
        user.accept(main);
        String changed = text(main, R.id.editnewbilling_city);
        main.findViewById(R.id.editnewbilling_btncontinue).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof PlaceOrderActivity
                && changed.equals(text(main, R.id.placeorder_city))));
    }

    @Test
    public void billingAddressSavedAsTheScreenTurnsIsKept() {
        MainActivity main = toPayment("1021");
        main.findViewById(R.id.edit_biilingadress).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof EditBillingAddress
                && "Sydney".equals(text(main, R.id.editnewbilling_city))));
        ShopHost.settle();
        set(main, R.id.editnewbilling_city, "Parramatta");
        // the shop answers the save only once the screen has turned (the stand-in answers under its class lock)
        synchronized (ShopServer.class) {
            main.findViewById(R.id.editnewbilling_btncontinue).performClick();
            main.recreate();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShopHost.settle();
        assertEquals("Parramatta", Accounts.users.get(JANE).get("billing_city").getAsString());
    }

    /** A guest with these packs in the cart signs in at checkout, as MyCart's Proceed opens LoginActivity. */
    private static MainActivity checkoutAsJane(String... packs) {
        // Each pack is added once, as a separate add; listing a pack twice gives two adds of it.
        for (String pack : packs) {
            addToCart(GUEST, pack, 1);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("proceedtocheckoutid", GUEST);
        intent.putExtra("isCheckOut", true);
        // LoginActivity is built directly with the extras the cart would pass, so sign-in leads
        // straight to the delivery list.
        MainActivity main = signIn(Robolectric.buildActivity(LoginActivity.class, intent).setup().get());
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof DelieveringProduct));
        return main;
    }

    /** Signs in as jane on LoginActivity and opens the MainActivity it starts. */
    private static MainActivity signIn(Activity login) {
        set(login, R.id.login_email, "jane@example.com");
        set(login, R.id.login_password, "secret123");
        // Sign-in answers later, so the test waits for LoginActivity to start its next activity
        // before following it.
        login.findViewById(R.id.login_btnsignin).performClick();
        assertTrue(ShopHost.until(() -> shadowOf(login).peekNextStartedActivity() != null));
        return (MainActivity) ShopHost.next(login);
    }

    /** On the delivery addresses: Deliver here on the first (chosen) address. */
    private static void deliverHere(MainActivity main) {
        // Deliver here on row 0 moves to the order summary for that address.
        row(main, R.id.recycler_viewdeliveringprod, 0).findViewById(R.id.listitem_delpro_btndeliver).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof OrderSummeryActivity));
    }

    /** Jane checks these packs out with express delivery up to the payment screen. */
    private static MainActivity toPayment(String... packs) {
        MainActivity main = checkoutAsJane(packs);
        deliverHere(main);
        // Row 1 is express delivery; the wait for $19.95 ensures the shipping charge has been
        // recalculated before Continue, which is refused without it.
        row(main, R.id.recycler_viewordersummry, 1).findViewById(R.id.ship_radio).performClick();
        assertTrue(ShopHost.until(() -> "$19.95".equals(text(main, R.id.ordersummary_shipping))));
        main.findViewById(R.id.ordersummary_btncontinue).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof PlaceOrderActivity
                && main.findViewById(R.id.mainView).getVisibility() == View.VISIBLE));
        // Lets the payment screen finish loading so callers start from a quiet state.
        ShopHost.settle();
        return main;
    }

    private static void payByCard(MainActivity main) {
        set(main, R.id.placeorder_cardholdername, "Jane Sample");
        set(main, R.id.placeorder_cardnumber, "4111111111111111");
        set(main, R.id.placeorder_cvvv, "123");
        // Name, number and cvv are filled in; the expiry is left as the form has it.
        main.findViewById(R.id.btnCardPlaceOrder).performClick();
    }

    /** Pay using card on the payment screen opens the hosted card page. */
    private static PaymentActivity hostedPage(MainActivity main) {
        // Pay using card starts PaymentActivity only once the shop answers, hence the wait for the
        // started activity.
        main.findViewById(R.id.tvPayUsingCard).performClick();
        assertTrue(ShopHost.until(() -> shadowOf(main).peekNextStartedActivity() != null));
        return (PaymentActivity) ShopHost.next(main);
    }

    /** What a button of the hosted page does: calls the page's JavaScript bridge; returns the activity that opens. */
    private static Activity js(Activity page, String bridge, String method, String... args) throws Exception {
        // Looks up the object the web view registered under this name and the method by name, with
        // no parameters or one String depending on whether arguments are given.
        Object target = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface(bridge);
        Method m = target.getClass().getMethod(method, args.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class});
        // setAccessible lets the call go through even when the bridge object's class is not
        // public.
        m.setAccessible(true);
        m.invoke(target, (Object[]) args);
        // Returns whatever activity the bridge call started from the page.
        return ShopHost.next(page);
    }

    /** The hosted page's Pay button: app.checkPaymentStatus with the page's order id. */
    private static MainActivity pay(PaymentActivity page) throws Exception {
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The order id comes from the OrderId parameter of the loaded page URL, 5001 in these
        // tests.
        return (MainActivity) js(page, "app", "checkPaymentStatus", Uri.parse(url).getQueryParameter("OrderId"));
    }

    /** A tap on a link of the page, as the web view hands it to its client. */
    private static WebResourceRequest link(String url) {
        // Answers as a user's tap in the main frame would: no redirect, with a gesture, GET and no
        // headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    /** Back on the hosted page, Leave this page: the retry's progress dialog goes once the shop answers. */
    private static void leave(PaymentActivity page) {
        // Back on the hosted page shows a support-library AlertDialog; its positive button leaves
        // the page, which starts the retry whose progress dialog must close.
        page.onBackPressed();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShopHost.until(() -> !blocked()));
    }

    /** Whether a progress dialog still covers the screen. */
    private static boolean blocked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked: the screen counts as blocked when it is a
        // ProgressDialog that is still showing.
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /** Live Volley network dispatcher threads: four for each request queue started. */
    private static long dispatchers() {
        // Counts every thread in the JVM that is alive and whose class is exactly Volley's
        // NetworkDispatcher.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body as UTF-8; the stream is closed even when reading throws.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the product page's Add to cart sends. */
    private static void addToCart(String user, String pack, int qty) {
        try {
            // Sends the request synchronously with execute() before any screen starts; an
            // IOException is rethrown unchecked so callers need no throws clause.
            RetroConfig.api().cartAdd(new CartAdd(user, "1", "", "0", pack, String.valueOf(qty), "LANDING", "")).execute();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void openCart(MainActivity main) {
        // The cart badge becomes visible once MainActivity knows the cart is not empty; the cart
        // button is tapped only after that, and settle lets the cart finish loading.
        assertTrue(ShopHost.until(() -> MainActivity.cartcounter.getVisibility() == View.VISIBLE));
        MainActivity.imageButton.performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof MyCart));
        ShopHost.settle();
    }

    /** Opens the activity that `from` started for a result, lets the user act in it, and hands its result back. */
    private static void forResult(Activity from, Consumer<Activity> user) {
        // The intent is peeked before next follows it, so receiveResult can name the request the
        // result answers.
        Intent asked = shadowOf(from).peekNextStartedActivity();
        Activity child = ShopHost.next(from);
        user.accept(child);
        // The child's result code and intent go back to the starting activity, and settle lets its
        // result handling and any reload finish.
        shadowOf(from).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShopHost.settle();
    }

    /** Taps the row of a loaded list (CountryList, StateList) that shows the name. */
    private static void pick(Activity activity, int listId, String name) {
        ListView list = activity.findViewById(listId);
        // Waits for the list to load, then builds each row with getView and matches on any text in
        // it; the row's position is also passed as its id. A missing name fails the test.
        assertTrue(ShopHost.until(() -> list.getAdapter().getCount() > 0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (ShopHost.texts(view).contains(name)) {
                list.performItemClick(view, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolling first makes the row be laid out, so a holder exists for the position before
        // its view is returned.
        list.scrollToPosition(position);
        assertTrue(ShopHost.until(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity activity, int listId, int position, int id) {
        RecyclerView list = activity.findViewById(listId);
        // An absent list or a position with no bound holder reads as an empty string, the same as
        // an empty field.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        // A view not present on the current screen reads as an empty string, which lets polls run
        // while screens are still changing.
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
