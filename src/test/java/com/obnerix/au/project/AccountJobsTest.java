/*
 * Robolectric tests that drive the account flows end to end. They cover the start through the
 * splash, the guest, sign-in and register choice, e-mail and social sign-in, sign-up with billing,
 * the first shipping address, and logout. Each test walks the real activities and fragments
 * through ShopHost. It then checks the session, the shared preferences, and the records that
 * Accounts and Orders hold for the shop server. ShopServer.fail and ShopHost.offline make chosen
 * calls fail, so the tests can check that wait dialogs close. Most tests begin with choice(),
 * which records the guest id and push token in fields that later assertions compare against.
 */
package com.obnerix.au.project;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.obnerix.au.project.model.Group;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.AddBillingAddress;
import com.obnerix.au.project.view.activity.CountryList;
import com.obnerix.au.project.view.activity.LoginActivity;
import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.Registration;
import com.obnerix.au.project.view.activity.SkipActivity;
import com.obnerix.au.project.view.activity.SplashActivity;
import com.obnerix.au.project.view.fragment.AddressNewRegister;
import com.obnerix.au.project.view.fragment.DelieveringProduct;
import com.obnerix.au.project.view.fragment.EditBilling;
import com.obnerix.au.project.view.fragment.EditShippingAddress;
import com.obnerix.au.project.view.fragment.FBGoogleAddress;
import com.obnerix.au.project.view.fragment.FBGoogleBilling;
import com.obnerix.au.project.view.fragment.HomeFragments;
import com.obnerix.au.project.view.fragment.MyAccount;
import com.obnerix.au.project.view.fragment.MyOrderList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.ShopHost;
import stub.shop.Accounts;
import stub.shop.Orders;
import stub.shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, the guest / sign in / register choice, sign in to my account, sign up, first address, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Set by choice(), so tests that compare against these fields must call it first.
     */
    private String guest, token;

    @Before
    public void device() {
        // Each test prepares the device through ShopHost before any activity starts.
        ShopHost.device();
    }

    @After
    public void settle() {
        // Each test ends with ShopHost.settle().
        ShopHost.settle();
    }

    // The other branch of the start: a signed-in user goes straight to the shop.
    @Test
    public void signedInStartOpensTheShopAndTiesTheTokenToTheAccount() {
        // The session is signed in before the splash starts, so the splash skips the choice
        // screen.
        session().createLoginSession("1001");
        Activity splash = ShopHost.launch(SplashActivity.class);
        ShopHost.run(2500);
        Activity main = ShopHost.next(splash);
        assertTrue(main instanceof MainActivity);
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof HomeFragments));
        // The push token saved on the device must end up bound to account 1001 on the server.
        // until() is used because the binding comes from a request.
        String token = prefs("FCMToken").getString("token", "");
        assertTrue(ShopHost.until(() -> token.equals(Accounts.tokens.get("1001"))));
    }

    // Continue as guest opens the shop, and the next start skips the choice.
    @Test
    public void theChoiceOpensSignInRegisterOrTheShopAsGuest() {
        Activity skip = choice();
        assertTrue(ShopHost.texts(skip.getWindow().getDecorView()).containsAll(Arrays.asList("Sign in", "Register", "Continue as guest")));
        // SkipActivity stays open after each button, so the same screen can start sign-in, then
        // register, then the shop.
        click(skip, R.id.skip_signin);
        assertTrue(ShopHost.next(skip) instanceof LoginActivity);
        click(skip, R.id.skip_register);
        assertTrue(ShopHost.next(skip) instanceof Registration);

        click(skip, R.id.skip_continue);
        Activity main = ShopHost.next(skip);
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof HomeFragments));
        // "False" under Login marks a guest who chose to continue.
        assertEquals("False", prefs("LoginPref").getString("Login", ""));

        // A second start skips the choice screen and keeps the same guest id.
        Activity splash = ShopHost.launch(SplashActivity.class);
        ShopHost.run(2500);
        assertTrue(ShopHost.next(splash) instanceof MainActivity);
        assertEquals(guest, session().userID());
    }

    // E-mail sign-in from the choice screen opens My Account; the guest's cart and device token go to the account.
    @Test
    public void signInByEmailOpensMyAccountWithTheGuestCart() {
        Activity skip = choice();
        // A guest cart line added before signing in lets the test see it move: afterwards the
        // account has one line and the guest has none.
        cartAdd(guest, "1011", 2);
        click(skip, R.id.skip_signin);
        Activity main = signIn(ShopHost.next(skip), "jane@example.com", "secret123");
        assertTrue(ShopHost.until(() -> shown(main).contains("jane@example.com")));
        assertTrue(ShopHost.fragment(main, R.id.frame_container) instanceof MyAccount);
        // Change Password is shown for an e-mail account; the social sign-in test expects it to be
        // absent.
        assertTrue(shown(main).contains("Change Password"));

        assertEquals("1001", session().userID());
        assertEquals("True", prefs("LoginPref").getString("Login", ""));
        // The device token recorded by choice() is now bound to the account.
        assertEquals(token, Accounts.tokens.get("1001"));
        assertEquals(1, Orders.cartCount("1001"));
        assertEquals(0, Orders.cartCount(guest));
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() {
        Activity skip = choice();
        click(skip, R.id.skip_signin);
        Activity login = ShopHost.next(skip);
        // Empty e-mail, malformed e-mail and empty password are each refused with a toast that is
        // read right after the click, with no waiting.
        click(login, R.id.login_btnsignin);
        assertEquals("Please Enter Your Email Address", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_email, "jane@");
        click(login, R.id.login_btnsignin);
        assertEquals("Please Enter Valid Email Address", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_email, "jane@example.com");
        click(login, R.id.login_btnsignin);
        assertEquals("Please Enter Your Password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_btnsignin);
        // A wrong password is refused by the server's answer, so the test waits for the toast.
        assertTrue(ShopHost.until(() -> "Invalid e-mail address or password".equals(ShadowToast.getTextOfLatestToast())));
        // After settling, the checks below see the end state: the login screen stays open, the
        // guest session stays, and no token is bound.
        ShopHost.settle();
        assertFalse(login.isFinishing());
        assertEquals(guest, session().userID());
        assertEquals(null, Accounts.tokens.get("1001"));
    }

    // The extras LoginActivity was opened with decide where it goes: the cart's checkout, or the drawer's My Orders.
    @Test
    public void signInReturnsToTheCheckoutOrMyOrdersItWasOpenedFor() {
        choice();
        cartAdd(guest, "1011", 1);
        // LoginActivity is built directly with the extras the cart passes: the guest id for
        // checkout and the isCheckOut flag.
        Intent fromCart = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        fromCart.putExtra("proceedtocheckoutid", guest);
        fromCart.putExtra("isCheckOut", true);
        Activity main = signIn(Robolectric.buildActivity(LoginActivity.class, fromCart).setup().get(),
                "jane@example.com", "secret123");
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof DelieveringProduct));
        // The delivery screen lists the account's saved address line.
        assertTrue(ShopHost.until(() -> shown(main).contains("1 Sample Street,")));
        assertEquals(1, Orders.cartCount("1001"));

        // The second half needs a guest in the shop, because My Orders from the drawer sends a
        // guest to sign in with Type "MyOrder".
        Activity fromDrawer = guestInShop();
        clickGroup(fromDrawer, "My Orders");
        Activity login = ShopHost.next(fromDrawer);
        assertEquals("MyOrder", login.getIntent().getStringExtra("Type"));
        Activity orders = signIn(login, "jane@example.com", "secret123");
        assertTrue(ShopHost.until(() -> ShopHost.fragment(orders, R.id.frame_container) instanceof MyOrderList));
    }

    // Facebook / Google: what the SDK answered signs in to the account with that e-mail.
    @Test
    public void socialSignInOfAKnownAddressOpensMyAccount() {
        Activity skip = choice();
        cartAdd(guest, "1011", 1);
        click(skip, R.id.skip_signin);
        LoginActivity login = (LoginActivity) ShopHost.next(skip);
        // socialLogin is called with the values the sign-in SDK would hand back, so no SDK runs in
        // the test.
        login.socialLogin("10203040", "Jane Sample", "jane@example.com", "https://graph.facebook.com/10203040/picture?type=large");
        assertTrue(ShopHost.until(login::isFinishing));
        Activity main = ShopHost.next(login);
        assertTrue(ShopHost.until(() -> shown(main).contains("jane@example.com")));
        assertTrue(ShopHost.fragment(main, R.id.frame_container) instanceof MyAccount);
        // Unlike an e-mail account, a social account shows no Change Password entry.
        assertFalse(shown(main).contains("Change Password"));
        assertEquals("1001", session().userID());
        assertEquals(1, Orders.cartCount("1001"));
    }

    // Sign-up with a billing address, the pickers, the guest cart moved; then the first-address screen.
    @Test
    public void registrationCreatesTheAccountWithItsBillingAndTheGuestCart() {
        Activity skip = choice();
        // A quantity of 2 still makes one cart line, which is what cartCount counts here.
        cartAdd(guest, "1011", 2);
        click(skip, R.id.skip_register);
        Activity reg = ShopHost.next(skip);
        account(reg, "sam@example.com");

        click(reg, R.id.register_billingview);
        Activity bill = ShopHost.next(reg);
        assertTrue(bill instanceof AddBillingAddress);
        type(bill, R.id.addbilling_firstname, "Sam");
        type(bill, R.id.addbilling_lastname, "Tester");
        type(bill, R.id.addbilling_addlineone, "9 Collins Street");
        type(bill, R.id.addbilling_city, "Melbourne");
        type(bill, R.id.addbilling_postalcode, "3000");
        type(bill, R.id.addbilling_phone, "0400111222");
        // The country is picked before the state, and pick() delivers each picker's result back to
        // the billing screen.
        click(bill, R.id.addbilling_country);
        pick(bill, "Australia");
        click(bill, R.id.addbilling_state);
        pick(bill, "Victoria");
        assertEquals("Victoria", ((TextView) bill.findViewById(R.id.addbilling_state)).getText().toString());
        click(bill, R.id.addbilling_btnsubmit);
        assertTrue(ShopHost.until(bill::isFinishing));
        assertEquals("Billing address saved", ShadowToast.getTextOfLatestToast());

        // register() ticks the same-as-shipping box so that Continue registers.
        Activity main = register(reg);
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof AddressNewRegister));
        String id = session().userID();
        // Registered ids are positive, whereas choice() checks that guest ids are negative.
        assertTrue(Long.parseLong(id) > 0);
        JsonObject user = Accounts.users.get(id);
        assertEquals("sam@example.com", user.get("Email").getAsString());
        assertEquals("9 Collins Street", user.get("billing_addr1").getAsString());
        assertEquals("Victoria", user.get("Billing_state").getAsString());
        // country_code holds the code that the country pick produced.
        assertEquals("28", user.get("country_code").getAsString());
        assertEquals(token, Accounts.tokens.get(id));
        assertEquals(1, Orders.cartCount(id));
        assertEquals(0, Orders.cartCount(guest));
    }

    @Test
    public void registrationRefusesAnEmptyFieldAndATakenEmail() {
        Activity skip = choice();
        click(skip, R.id.skip_register);
        Activity reg = ShopHost.next(skip);
        ((CheckBox) reg.findViewById(R.id.chkSelected)).setChecked(true);
        // With the box ticked, Continue registers, and the first empty field, the first name, is
        // refused.
        click(reg, R.id.register_btncontinue);
        assertEquals("Please Enter Your First Name", ShadowToast.getTextOfLatestToast());
        account(reg, "jane@example.com");
        // A four-digit phone number is refused by the ten-digit minimum.
        type(reg, R.id.etPhone, "0400");
        click(reg, R.id.register_btncontinue);
        assertEquals("Phone number must have at least 10 digits", ShadowToast.getTextOfLatestToast());

        // The user count is taken before the request, so the test can show that a taken e-mail
        // creates no account.
        int users = Accounts.users.size();
        type(reg, R.id.etPhone, "0400111222");
        click(reg, R.id.register_btncontinue);
        assertTrue(ShopHost.until(() -> "This e-mail address is already registered. Please sign in."
                .equals(ShadowToast.getTextOfLatestToast())));
        ShopHost.settle();
        assertFalse(reg.isFinishing());
        assertEquals(guest, session().userID());
        assertEquals(users, Accounts.users.size());
    }

    // Sign-up from a checkout sign-in: the cart's id travels through LoginActivity's register link, and checkout follows.
    @Test
    public void registrationFromACheckoutSignInGoesOnToTheCheckout() {
        choice();
        cartAdd(guest, "1011", 1);
        Intent fromCart = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        fromCart.putExtra("proceedtocheckoutid", guest);
        fromCart.putExtra("isCheckOut", true);
        Activity login = Robolectric.buildActivity(LoginActivity.class, fromCart).setup().get();
        click(login, R.id.login_register);
        Activity reg = ShopHost.next(login);
        // The checkout id reaches Registration under the extra name proceedtocheckoutidLogin.
        assertEquals(guest, reg.getIntent().getStringExtra("proceedtocheckoutidLogin"));
        account(reg, "kim@example.com");
        Activity main = register(reg);
        // Checkout opens the blank address sign-up made in the address editor.
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof EditShippingAddress));
        // The guest's cart line has moved to the new account.
        assertEquals(1, Orders.cartCount(session().userID()));
    }

    // The first address after sign-up, the same address for billing.
    @Test
    public void firstAddressAfterSignUpIsSavedForShippingAndBilling() {
        MainActivity main = signedUp("ann@example.com");
        Fragment form = ShopHost.fragment(main, R.id.frame_container);
        // The postcode is left empty so the first Save is refused.
        address(main, form.getView(), "5 Harbour Road", "Brisbane", "", "Queensland");
        ((CheckBox) form.getView().findViewById(R.id.chkSelected)).setChecked(true);
        form.getView().findViewById(R.id.register_btncontinue).performClick();
        assertEquals("Please Enter Your Postcode", ShadowToast.getTextOfLatestToast());
        // Save sends what the form holds when it is tapped
        type(form.getView(), R.id.register_postalcode, "4000");
        form.getView().findViewById(R.id.register_btncontinue).performClick();
        // The app goes to the background before the billing answer; the answer still opens the shop.
        shippingSaved(ShadowDialog.getLatestDialog());
        // callActivityOnSaveInstanceState saves the activity's state while the billing answer is
        // still queued, yet the switch to the home screen must still happen.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof HomeFragments));

        String id = session().userID();
        // Exactly one address is stored. Its postcode appears both in the address and in the
        // user's zip_code, and its line is copied to billing.
        assertEquals(1, Accounts.addresses.get(id).size());
        JsonObject shipping = last(id);
        assertEquals("5 Harbour Road", shipping.get("shipping_addr1").getAsString());
        assertEquals("4000", shipping.get("shipping_zip_code").getAsString());
        assertEquals("4000", Accounts.users.get(id).get("zip_code").getAsString());
        assertEquals("Queensland", shipping.get("shipping_state").getAsString());
        assertEquals("Home", shipping.get("addressType").getAsString());
        assertEquals("5 Harbour Road", Accounts.users.get(id).get("billing_addr1").getAsString());
        // The session keeps the address's city.
        assertEquals("Brisbane", session().usercity());
    }

    // The billing row: EditBilling saves a billing address of its own, then the form's shipping address.
    @Test
    public void firstAddressBillingRowSavesBillingInEditBilling() {
        MainActivity main = signedUp("ann@example.com");
        View shipping = ShopHost.fragment(main, R.id.frame_container).getView();
        address(main, shipping, "5 Harbour Road", "Brisbane", "4000", "Queensland");
        // The billing row opens EditBilling instead of copying the shipping address.
        shipping.findViewById(R.id.register_billingview).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof EditBilling));
        View form = ShopHost.fragment(main, R.id.frame_container).getView();
        // EditBilling is filled from the account, so the test waits for the first name to appear.
        assertTrue(ShopHost.until(() -> "Ann".equals(text(form, R.id.editnewbilling_firstname))));
        type(form, R.id.editnewbilling_addlineone, "2 Queen Street");
        type(form, R.id.editnewbilling_city, "Perth");
        type(form, R.id.editnewbilling_postalcode, "6000");
        type(form, R.id.editnewbilling_phone, "0400555666");
        form.findViewById(R.id.editnewbilling_country).performClick();
        pick(main, "Australia");
        form.findViewById(R.id.editnewbilling_state).performClick();
        pick(main, "Western Australia");
        form.findViewById(R.id.editnewbilling_btncontinue).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof HomeFragments));

        // Both records are checked: the shipping line from the first form, and the billing fields
        // from EditBilling.
        assertEquals("5 Harbour Road", last(session().userID()).get("shipping_addr1").getAsString());
        assertEquals("Home", last(session().userID()).get("addressType").getAsString());
        JsonObject user = Accounts.users.get(session().userID());
        assertEquals("2 Queen Street", user.get("billing_addr1").getAsString());
        assertEquals("Western Australia", user.get("Billing_state").getAsString());
        assertEquals("28", user.get("country_code").getAsString());
    }

    // A new social account gives its address, then a separate billing address, and goes on to delivery.
    @Test
    public void socialAccountCompletesItsAddressAndBilling() {
        Activity main = socialSignedUp();
        String id = session().userID();
        // A new social account takes its first name from the first word of the display name passed
        // to socialLogin.
        assertEquals("Lee", Accounts.users.get(id).get("Customer_first").getAsString());

        View form = ShopHost.fragment(main, R.id.frame_container).getView();
        address(main, form, "7 Beach Road", "Auckland", "1010", "Auckland");
        form.findViewById(R.id.register_billingview).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof FBGoogleBilling));
        View bill = ShopHost.fragment(main, R.id.frame_container).getView();
        type(bill, R.id.addbilling_firstname, "Lee");
        type(bill, R.id.addbilling_lastname, "Social");
        type(bill, R.id.addbilling_addlineone, "1 Office Park");
        type(bill, R.id.addbilling_city, "Wellington");
        type(bill, R.id.addbilling_postalcode, "6011");
        type(bill, R.id.addbilling_phone, "0211234567");
        // Submitting with no country, and then with no state, checks the two refusals in that
        // order.
        bill.findViewById(R.id.addbilling_btnsubmit).performClick();
        assertEquals("Please select country", ShadowToast.getTextOfLatestToast());
        bill.findViewById(R.id.addbilling_country).performClick();
        pick(main, "New Zealand");
        bill.findViewById(R.id.addbilling_btnsubmit).performClick();
        assertEquals("Please select state", ShadowToast.getTextOfLatestToast());
        bill.findViewById(R.id.addbilling_state).performClick();
        pick(main, "Wellington");
        bill.findViewById(R.id.addbilling_btnsubmit).performClick();
        // The app goes to the background once the shipping address is saved, before the billing answer.
        shippingSaved(ShadowDialog.getLatestDialog());
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        // The answer still opens the delivery screen, which shows the new shipping line.
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof DelieveringProduct));
        assertTrue(shown(main).toString(), ShopHost.until(() -> shown(main).contains("7 Beach Road,")));

        assertEquals("7 Beach Road", last(id).get("shipping_addr1").getAsString());
        // shipping_country holds the code that the country pick produced.
        assertEquals("30", last(id).get("shipping_country").getAsString());
        assertEquals("1 Office Park", Accounts.users.get(id).get("billing_addr1").getAsString());
        assertEquals("Wellington", Accounts.users.get(id).get("Billing_state").getAsString());
    }

    // The same address for billing, ticked before the form is filled: Continue sends what the form holds,
    // and leaving the screen before the billing answer arrives is no crash.
    @Test
    public void socialAccountSameAddressSendsTheFilledFormAndMayBeLeft() {
        Activity main = socialSignedUp();
        String id = session().userID();
        View form = ShopHost.fragment(main, R.id.frame_container).getView();
        ((CheckBox) form.findViewById(R.id.chkSelected)).setChecked(true);
        address(main, form, "7 Beach Road", "Auckland", "1010", "Auckland");
        // The box was ticked before the fields were filled, so this checks that Continue sends the
        // values present at tap time.
        form.findViewById(R.id.register_btncontinue).performClick();
        shippingSaved(ShadowDialog.getLatestDialog());
        // Back is pressed while the billing answer is pending, and executePendingTransactions
        // makes the pop happen at once.
        main.onBackPressed();
        ((MainActivity) main).getSupportFragmentManager().executePendingTransactions();
        // The billing request still completes on the server, with the shipping line copied into
        // billing.
        assertTrue(ShopHost.until(() -> Accounts.users.get(id).get("billing_addr1").getAsString().equals("7 Beach Road")));
        ShopHost.settle();

        assertEquals("7 Beach Road", last(id).get("shipping_addr1").getAsString());
        assertEquals("1010", last(id).get("shipping_zip_code").getAsString());
        assertEquals("Home", last(id).get("addressType").getAsString());
    }

    // The address screens close their wait dialog when the address types can't be had.
    @Test
    public void socialAddressClosesItsWaitDialogOnAnAddressTypeError() {
        // The address types fail with status 500 here and with 0 in the next test. In both cases
        // the address screen must close its wait dialog.
        ShopServer.fail("AddressType", 500);
        Activity main = socialSignedUp();
        ShopHost.settle();
        assertFalse(waiting());
    }

    @Test
    public void firstAddressClosesItsWaitDialogWhenTheAddressTypesFail() {
        ShopServer.fail("AddressType", 0);
        MainActivity main = signedUp("ann@example.com");
        ShopHost.settle();
        assertFalse(waiting());
    }

    // Offline, the country and state pickers show the snackbar with no wait dialog over it.
    @Test
    public void pickersOfflineLeaveNoWaitDialog() {
        Activity skip = choice();
        click(skip, R.id.skip_register);
        Activity reg = ShopHost.next(skip);
        click(reg, R.id.register_billingview);
        Activity bill = ShopHost.next(reg);
        click(bill, R.id.addbilling_country);
        pick(bill, "Australia");
        // The first pick happens online so that a country is set before the pickers are opened
        // offline.
        ShopHost.offline();
        click(bill, R.id.addbilling_country);
        // next() consumes whatever the click started, and after that no progress dialog may be
        // showing.
        ShopHost.next(bill);
        assertFalse(waiting());
        click(bill, R.id.addbilling_state);
        ShopHost.next(bill);
        assertFalse(waiting());
    }

    // The shop's calls unanswered (the server unreachable): the wait dialog closes over the home screen.
    @Test
    public void shopClosesItsWaitDialogWhenItsCallsFail() {
        choice();
        ShopServer.fail("AllCategory", 0);
        ShopServer.fail("NotificationsGet/BadgeCount", 0);
        ShopServer.fail("CartAdd", 0);
        // Counting the dialogs first lets the test pick out the first dialog the shop shows.
        int shown = ShadowDialog.getShownDialogs().size();
        guestInShop();
        Dialog wait = ShadowDialog.getShownDialogs().get(shown);
        ShopHost.settle();
        assertFalse(wait.isShowing());
    }

    @Test
    public void logoutUnansweredClosesItsWaitDialogAndKeepsTheAccount() {
        Activity skip = choice();
        click(skip, R.id.skip_signin);
        Activity main = signIn(ShopHost.next(skip), "jane@example.com", "secret123");
        // Only LogOut fails, after the sign-in has succeeded.
        ShopServer.fail("LogOut", 0);
        clickGroup(main, "Logout");
        // btn_yes on the sheet confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        ShopHost.settle();
        assertFalse(waiting());
        // A failed logout leaves the session on the account.
        assertEquals("1001", session().userID());
    }

    // Log out from the drawer; the session is a new guest and the choice screen opens.
    @Test
    public void logoutMakesANewGuestAndOpensTheChoice() {
        Activity skip = choice();
        click(skip, R.id.skip_signin);
        Activity main = signIn(ShopHost.next(skip), "jane@example.com", "secret123");
        clickGroup(main, "Logout");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(ShopHost.texts(sheet.getWindow().getDecorView()).contains("Do you want to logout?"));
        sheet.findViewById(R.id.btn_yes).performClick();
        assertTrue(ShopHost.until(main::isFinishing));
        // The choice opens over a cleared stack: Back doesn't return to the signed-in screens.
        List<Intent> started = new ArrayList<>();
        // Drains every activity the main screen started, in order.
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        assertTrue(started.stream().anyMatch(intent -> (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0));
        // The first started intent is used to build the next screen.
        Activity next = Robolectric.buildActivity(SkipActivity.class, started.get(0)).setup().get();
        assertTrue(next instanceof SkipActivity);

        // The session falls back to the guest id that choice() recorded, the token is unbound, and
        // the Login flag is empty.
        assertEquals(guest, session().userID());
        assertEquals(null, Accounts.tokens.get("1001"));
        assertEquals("", prefs("LoginPref").getString("Login", ""));
        click(next, R.id.skip_signin);
        Activity login = ShopHost.next(next);
        // The sign-in form is prefilled with the last e-mail used.
        assertEquals("jane@example.com", text(login.getWindow().getDecorView(), R.id.login_email));
    }

    // --- helpers

    /** A fresh install up to the choice screen: the guest id and the push token. */
    private Activity choice() {
        // The splash is run for 2500 ms before its next activity is read.
        Activity splash = ShopHost.launch(SplashActivity.class);
        ShopHost.run(2500);
        Activity skip = ShopHost.next(splash);
        assertTrue(skip instanceof SkipActivity);
        guest = session().userID();
        token = prefs("FCMToken").getString("token", "");
        // A negative id is what marks the session as a guest here.
        assertTrue(Long.parseLong(guest) < 0);
        return skip;
    }

    /** A guest who chose to continue, in the shop with the drawer loaded. */
    private Activity guestInShop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The fromskips extra and Login "False" reproduce the state that Continue as guest leaves
        // behind, without going through the splash.
        intent.putExtra("fromskips", true);
        prefs("LoginPref").edit().putString("Login", "False").apply();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private Activity signIn(Activity login, String email, String password) {
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btnsignin);
        // Waits for sign-in to close the login screen before reading what it started.
        assertTrue(ShopHost.until(login::isFinishing));
        Activity main = ShopHost.next(login);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    private void account(Activity reg, String email) {
        type(reg, R.id.etFName, email.substring(0, 1).toUpperCase() + email.substring(1, email.indexOf('@')));
        type(reg, R.id.etLName, "Tester");
        type(reg, R.id.etEmail, email);
        type(reg, R.id.etPassword, "pass1234");
        type(reg, R.id.etPhone, "0400111222");
    }

    /** Ticks "billing same as shipping" (which shows the Register button) and registers. */
    private Activity register(Activity reg) {
        ((CheckBox) reg.findViewById(R.id.chkSelected)).setChecked(true);
        click(reg, R.id.register_btncontinue);
        // Registration closes once the account is made, and the activity it started is returned.
        assertTrue(ShopHost.until(reg::isFinishing));
        return ShopHost.next(reg);
    }

    /** A new account as Registration leaves it: MainActivity with the first-address screen. */
    private MainActivity signedUp(String email) {
        Activity skip = choice();
        click(skip, R.id.skip_register);
        Activity reg = ShopHost.next(skip);
        account(reg, email);
        MainActivity main = (MainActivity) register(reg);
        // Registration must land on AddressNewRegister.
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof AddressNewRegister));
        return main;
    }

    /** A new Facebook / Google account as the sign-in leaves it: MainActivity with the address screen. */
    private Activity socialSignedUp() {
        Activity skip = choice();
        click(skip, R.id.skip_signin);
        LoginActivity login = (LoginActivity) ShopHost.next(skip);
        // An empty picture URL is passed.
        login.socialLogin("115522", "Lee Social", "lee@example.com", "");
        assertTrue(ShopHost.until(login::isFinishing));
        Activity main = ShopHost.next(login);
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof FBGoogleAddress));
        return main;
    }

    /** Runs the device's answers one at a time until the wait dialog closes: the shipping address is saved,
     *  and the billing request it sent is still unanswered. */
    private static void shippingSaved(Dialog wait) {
        // Runs one main-looper task at a time, stopping as soon as the dialog hides or after 10
        // seconds of wall time. Later answers, such as billing, therefore stay queued.
        for (long end = System.currentTimeMillis() + 10000; wait.isShowing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(wait.isShowing());
    }

    /** Whether a wait dialog is still up. */
    private static boolean waiting() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only progress dialogs count; any other shown dialog is ignored.
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Fills an address form of fbgoogleaddress's layout, with the pickers and the address type. */
    private void address(Activity main, View form, String line, String city, String zip, String state) {
        type(form, R.id.register_firstname, "Ann");
        type(form, R.id.register_lastname, "Tester");
        type(form, R.id.register_addlineone, line);
        type(form, R.id.register_city, city);
        type(form, R.id.register_postalcode, zip);
        type(form, R.id.register_phone, "0400777888");
        form.findViewById(R.id.register_country).performClick();
        // Queensland is picked under Australia, and every other state under New Zealand.
        pick(main, state.equals("Queensland") ? "Australia" : "New Zealand");
        form.findViewById(R.id.register_state).performClick();
        pick(main, state);
        View type = form.findViewById(R.id.register_addresstype);
        // The address-type view is clickable only once it has a listener, so the test waits for
        // one.
        assertTrue(ShopHost.until(type::hasOnClickListeners));
        type.performClick();
        // The first type offered must be Home.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Home", ((TextView) type).getText().toString());
    }

    /** Opens the picker (CountryList or StateList) the caller started, taps the named row, hands back its answer. */
    private void pick(Activity caller, String name) {
        // The request is peeked before next() consumes it, so the result can be matched to it
        // later.
        Intent request = shadowOf(caller).peekNextStartedActivity();
        Activity picker = ShopHost.next(caller);
        // The list id depends on which picker opened.
        ListView list = picker.findViewById(picker instanceof CountryList ? R.id.listview_countries : R.id.listview_states);
        // Waits until the picker's list has rows.
        assertTrue(ShopHost.until(() -> list.getAdapter().getCount() > 0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (ShopHost.texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                // Only the first row containing the name is tapped. If none matches, the picker
                // stays open and the assertion below fails.
                list.performItemClick(null, i, i);
                break;
            }
        }
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the caller for the request it made.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the drawer group with that name. */
    private void clickGroup(Activity main, String name) {
        ExpandableListView drawer = main.findViewById(R.id.navList);
        assertTrue(ShopHost.until(() -> drawer.getExpandableListAdapter() != null));
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if (((Group) drawer.getExpandableListAdapter().getGroup(i)).getName().equals(name)) {
                // Header views come before the groups, so the position is offset by their count.
                drawer.performItemClick(null, i + drawer.getHeaderViewsCount(), i);
                return;
            }
        }
        throw new AssertionError("no drawer group " + name);
    }

    /** The account's last shipping address on the stand-in. */
    private static JsonObject last(String id) {
        // Returns the last entry in the account's address list.
        return Accounts.addresses.get(id).get(Accounts.addresses.get(id).size() - 1).getAsJsonObject();
    }

    /** A guest's cart line, as the product screen would add it. */
    private static void cartAdd(String user, String pack, int qty) {
        try {
            // Posts straight to CartAdd, with the base URL taken from the shop.api system
            // property.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.api") + "CartAdd").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // The JSON body is built by hand with action "1", frequency "0" and an empty
                // coupon code, so the values passed in must contain no quotes.
                out.write(("{\"userID\":\"" + user + "\",\"action\":\"1\",\"packID\":\"" + pack + "\",\"qty\":\"" + qty
                        + "\",\"frequency\":\"0\",\"couponCode\":\"\",\"requestFrom\":\"LANDING\"}").getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            // Any I/O failure fails the test.
            throw new IllegalStateException(e);
        }
        // After this add the user has exactly one cart line.
        assertEquals(1, Orders.cartCount(user));
    }

    private static List<String> shown(Activity activity) {
        return ShopHost.texts(activity.getWindow().getDecorView());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SessionManager session() {
        // A new SessionManager on each call reads the session as currently stored.
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }
}
