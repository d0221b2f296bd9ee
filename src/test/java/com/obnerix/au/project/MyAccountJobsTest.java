/*
 * Drives the shop app in Robolectric the way the signed-in user 1001 would, from the My Account
 * screen and from incoming pushes. Each test first seeds ShopServer through direct HTTP calls
 * (post, order, addPet), signs in through the splash and login screens into MainActivity, and then
 * taps views to move between fragments. The helpers that wait (shows, see, row, press, server) all
 * poll through ShopHost.until, so a test never assumes a screen or an answer is ready at once. The
 * field main is set by signIn or route and read by screen(), so one of them must run before any
 * helper that looks at the screen. Each test ends by reading ShopServer's state back, to check
 * that what the UI showed was also stored.
 */
package com.obnerix.au.project;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnerix.au.project.services.MyFirebaseMessagingService;
import com.obnerix.au.project.view.activity.AddNewShippingAddress;
import com.obnerix.au.project.view.activity.LoginActivity;
import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.SplashActivity;
import com.obnerix.au.project.view.fragment.AutoOrderActivity;
import com.obnerix.au.project.view.fragment.ChangePasswordActvity;
import com.obnerix.au.project.view.fragment.ClearanceSale;
import com.obnerix.au.project.view.fragment.DeliveringPRo;
import com.obnerix.au.project.view.fragment.EditBilling;
import com.obnerix.au.project.view.fragment.EditShipping;
import com.obnerix.au.project.view.fragment.FavouriteList;
import com.obnerix.au.project.view.fragment.MyAccount;
import com.obnerix.au.project.view.fragment.MyCart;
import com.obnerix.au.project.view.fragment.MyOrderDetails;
import com.obnerix.au.project.view.fragment.MyOrderList;
import com.obnerix.au.project.view.fragment.NotificationList;
import com.obnerix.au.project.view.fragment.OffersMix;
import com.obnerix.au.project.view.fragment.PetInfoList;
import com.obnerix.au.project.view.fragment.PetsDetailActivity;
import com.obnerix.au.project.view.fragment.PrefListing;
import com.obnerix.au.project.view.fragment.ProductLanding;
import com.obnerix.au.project.view.fragment.SearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import host.ShopHost;
import stub.shop.Orders;
import stub.shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From my account: billing, shipping addresses, password, orders, auto orders, pets, preferences, notifications, push. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountJobsTest {

    /**
     * The MainActivity under test. signIn sets it and route replaces it. screen(), open(),
     * shows(), see() and row() all read the fragment container through it, so they fail if it is
     * still null.
     */
    private MainActivity main;

    @Before
    public void device() {
        ShopHost.device();
    }

    @After
    public void settle() {
        ShopHost.settle();
    }

    @Test
    public void billingAddressEditedFromMyAccountIsSaved() throws Exception {
        signIn();
        EditBilling form = open(R.id.relative_billing, EditBilling.class);
        // Waiting for the stored first line to appear means the form has loaded before typing, so
        // the typed values are the ones submitted and are not overwritten by the load.
        see("1 Sample Street");
        type(form, R.id.editnewbilling_addlineone, "5 Harbour Road");
        type(form, R.id.editnewbilling_city, "Manly");
        form.getView().findViewById(R.id.editnewbilling_btncontinue).performClick();
        shows(MyAccount.class);
        // The record is read back from ShopServer. The state field was not edited, so it must
        // still hold the value it had before the save.
        JsonObject billing = post("AddressBillingGet", "{userID:'1001'}");
        assertEquals("5 Harbour Road", billing.get("billing_addr1").getAsString());
        assertEquals("Manly", billing.get("billing_city").getAsString());
        assertEquals("New South Wales", billing.get("Billing_state").getAsString());
    }

    // A state picked once stays when the form is saved again, here as the user leaves at once
    @Test
    public void billingStatePickedEarlierStaysWhenSavedAgainWhileLeaving() throws Exception {
        signIn();
        EditBilling form = open(R.id.relative_billing, EditBilling.class);
        see("New South Wales");
        form.getView().findViewById(R.id.editnewbilling_state).performClick();
        // Position 1 of the states list is handed back to main as the picker's result. The second
        // visit to the form shows it as Victoria.
        pick(main, R.id.listview_states, 1);
        form.getView().findViewById(R.id.editnewbilling_btncontinue).performClick();
        shows(MyAccount.class);
        form = open(R.id.relative_billing, EditBilling.class);
        see("Victoria");
        type(form, R.id.editnewbilling_city, "Geelong");
        form.getView().findViewById(R.id.editnewbilling_btncontinue).performClick();
        // Back is pressed straight after the second save, so the save request may still be in
        // flight when My Account comes back.
        main.onBackPressed();
        shows(MyAccount.class);
        // Polls until the new city has reached ShopServer, and only then runs settle(), so that
        // any later requests from the app finish before the state is checked.
        assertTrue(server(() -> post("AddressBillingGet", "{userID:'1001'}").get("billing_city").getAsString().equals("Geelong")));
        ShopHost.settle();
        assertEquals("Victoria", post("AddressBillingGet", "{userID:'1001'}").get("Billing_state").getAsString());
    }

    // Shipping addresses: add
    @Test
    public void shippingAddressAddedFromMyAccountJoinsTheList() throws Exception {
        signIn();
        DeliveringPRo list = open(R.id.relative_shipping, DeliveringPRo.class);
        see("Jane Sample");
        list.getView().findViewById(R.id.delievering_product_addnew).performClick();
        // The intent is only peeked here, not taken, so it can still be matched to the result in
        // receiveResult further down.
        Intent started = shadowOf(main).peekNextStartedActivity();
        AddNewShippingAddress add = (AddNewShippingAddress) ShopHost.next(main);
        type(add, R.id.addnewshipping_firstname, "Sam");
        type(add, R.id.addnewshipping_lastname, "Sample");
        type(add, R.id.addnewshipping_addlineone, "9 Work Lane");
        type(add, R.id.addnewshipping_city, "Melbourne");
        type(add, R.id.addnewshipping_postalcode, "3000");
        type(add, R.id.addnewshipping_phone, "0400000002");
        add.findViewById(R.id.addnewshipping_country).performClick();
        // Position 0 of the countries list, then position 1 of the states list. Each is handed
        // back to the form as a picker result.
        pick(add, R.id.listview_countries, 0);
        add.findViewById(R.id.addnewshipping_state).performClick();
        pick(add, R.id.listview_states, 1);
        // Continues only once no Please wait dialog is showing, so the address-type dialog that
        // opens next is the one dialog() finds.
        assertTrue(ShopHost.until(() -> !waiting()));
        add.findViewById(R.id.addnewshipping_addresstype).performClick();
        ((android.app.AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        add.findViewById(R.id.addnewshipping_btncontinue).performClick();
        assertTrue(ShopHost.until(add::isFinishing));
        // Robolectric does not pass a finished activity's result back to its caller, so the result
        // code and intent of the add form are delivered to main by hand.
        shadowOf(main).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The new row lists the state and postcode joined by a comma, which is the only place the
        // picked state shows on the list.
        assertTrue(ShopHost.texts(row(R.id.recycler_viewdeliveringprod, "Sam Sample")).contains("Victoria, 3000"));
        // Element 1 of AddressListType is the added address; element 0 is the one the account
        // already had. Its type is Work because position 1 of the type dialog was tapped.
        JsonObject added = post("AddressListType", "{userID:'1001'}", 1);
        assertEquals("9 Work Lane", added.get("shipping_addr1").getAsString());
        assertEquals("Work", added.get("addressType").getAsString());
    }

    // Shipping addresses: edit and delete
    @Test
    public void shippingAddressEditedThenDeletedFromTheList() throws Exception {
        // Seeds a second shipping address for user 1001 on ShopServer, so that after one address
        // is deleted one row is still left.
        post("AppShippingAddress", "{userID:'1001',action:'1',Shipping_First:'Sam',Shipping_last:'Sample',shipping_addr1:'9 Work Lane',"
                + "shipping_addr2:'',shipping_city:'Melbourne',shipping_state:'Victoria',shipping_zip_code:'3000',"
                + "shipping_country:'28',shipping_Phn:'0400000002',addressId:'2'}");
        signIn();
        open(R.id.relative_shipping, DeliveringPRo.class);
        // Waiting for the seeded row first makes sure the whole list has loaded before the edit
        // button of the other row is tapped.
        row(R.id.recycler_viewdeliveringprod, "Sam Sample");
        row(R.id.recycler_viewdeliveringprod, "Jane Sample").findViewById(R.id.listitem_delpro_editbutton).performClick();
        EditShipping edit = shows(EditShipping.class);
        type(edit, R.id.editnewshipping_addlineone, "2 New Street");
        edit.getView().findViewById(R.id.editnewshipping_btncontinue).performClick();
        shows(DeliveringPRo.class);
        // Rows show the first address line followed by a comma, so the search text carries the
        // comma as well.
        row(R.id.recycler_viewdeliveringprod, "2 New Street,");
        // The edited address keeps its place as element 0 on ShopServer.
        assertEquals("2 New Street", post("AddressListType", "{userID:'1001'}", 0).get("shipping_addr1").getAsString());

        row(R.id.recycler_viewdeliveringprod, "Jane Sample").findViewById(R.id.listitem_delpro_deletebutton).performClick();
        // The whole screen is searched, not one row, because the deleted row's text must be gone
        // everywhere.
        assertTrue(ShopHost.until(() -> !ShopHost.texts(screen().getView()).contains("Jane Sample")));
        row(R.id.recycler_viewdeliveringprod, "Sam Sample");
        assertEquals(1, postArray("AddressListType", "{userID:'1001'}").size());
    }

    // The address types answer an error, then don't answer at all
    @Test
    public void editingAnAddressWhileItsTypesFailLeavesNoDialogUp() {
        signIn();
        open(R.id.relative_shipping, DeliveringPRo.class);
        // Every AddressType request answers 500 from here on, so the edit form opens while its
        // address types fail to load.
        ShopServer.fail("AddressType", 500);
        row(R.id.recycler_viewdeliveringprod, "Jane Sample").findViewById(R.id.listitem_delpro_editbutton).performClick();
        shows(EditShipping.class);
        // After the failed load, the Please wait dialog must not stay up.
        assertTrue(ShopHost.until(() -> !waiting()));
        main.onBackPressed();
        shows(DeliveringPRo.class);
        // The second pass uses status 0 for the same endpoint, with the edit form opened again
        // from the list.
        ShopServer.fail("AddressType", 0);
        row(R.id.recycler_viewdeliveringprod, "Jane Sample").findViewById(R.id.listitem_delpro_editbutton).performClick();
        shows(EditShipping.class);
        assertTrue(ShopHost.until(() -> !waiting()));
    }

    @Test
    public void passwordChangedWithTheOldOne() throws Exception {
        signIn();
        ChangePasswordActvity form = open(R.id.relative_changepwd, ChangePasswordActvity.class);
        // password() types the current password, the new one and its confirmation, then taps
        // submit.
        password(form, "secret123", "newpass1", "newpass1");
        assertTrue(ShopHost.until(() -> "Password Changed Successfully".equals(ShadowToast.getTextOfLatestToast())));
        shows(MyAccount.class);
        // Logging in with the new password on ShopServer gives back user 1001, which shows the
        // change was stored and not only reported.
        assertEquals("1001", post("CxLogin", "{email:'jane@example.com',password:'newpass1'}").get("userID").getAsString());
    }

    // Change password: the refusals
    @Test
    public void passwordNotChangedWhenNewOnesDifferOrTheOldOneIsWrong() throws Exception {
        signIn();
        ChangePasswordActvity form = open(R.id.relative_changepwd, ChangePasswordActvity.class);
        password(form, "secret123", "newpass1", "newpass2");
        // Searches the whole activity window rather than the fragment alone, since the mismatch
        // message is looked for anywhere on screen.
        assertTrue(ShopHost.until(() -> ShopHost.texts(main.getWindow().getDecorView()).contains("New Password and Confirm Password Should Match")));
        // The same form is reused for a second attempt, this time with a wrong current password
        // and matching new ones.
        password(form, "wrong", "newpass1", "newpass1");
        assertTrue(ShopHost.until(() -> "Password not updated".equals(ShadowToast.getTextOfLatestToast())));
        // After both refusals the form stays on screen, and the original password still logs in on
        // ShopServer.
        assertTrue(screen() instanceof ChangePasswordActvity);
        assertEquals("1001", post("CxLogin", "{email:'jane@example.com',password:'secret123'}").get("userID").getAsString());
    }

    // My orders: list and details
    @Test
    public void myOrdersListsTheOrdersAndARowOpensItsDetails() throws Exception {
        // Pack 1011, quantity 2, frequency 0 places one order, which the list then shows as #5001.
        order("1011", "2", "0");
        signIn();
        open(R.id.orders_myorder, MyOrderList.class);
        see("Total Order : 1");
        row(R.id.recycler_viewmyorderlist, "Order : #5001").performClick();
        shows(MyOrderDetails.class);
        see("5001");
        List<String> texts = ShopHost.texts(screen().getView());
        // The details are checked all at once against every text on the screen, and the list is
        // printed if any of them is missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("Awaiting Payment", "Royal Paws Adult Dog Food", "Qty : 2",
                "Pack : 3 kg", "$59.85", "Standard Delivery", "1 Sample Street,", "Jane, Sample")));
    }

    // A card-paid order's details show the card
    @Test
    public void aCardPaidOrdersDetailsShowTheCard() throws Exception {
        // The static flag is shared across tests. The finally block turns it off even when order()
        // throws, so only this order is placed as card-paid.
        Orders.cardPaid = true;
        try {
            order("1011", "1", "0", "paymentGateway:'1',Card_No:'4111111111111111'");
        } finally {
            Orders.cardPaid = false;
        }
        signIn();
        open(R.id.orders_myorder, MyOrderList.class);
        row(R.id.recycler_viewmyorderlist, "Order : #5001").performClick();
        shows(MyOrderDetails.class);
        // The details show only the last four digits of the card; the rest are masked with X
        // groups.
        see("XXXX-XXXX-XXXX-1111");
    }

    // My orders: cancel
    @Test
    public void anOrderCancelledFromTheList() throws Exception {
        order("1011", "1", "0");
        signIn();
        open(R.id.orders_myorder, MyOrderList.class);
        // The cancel button inside the row is tapped, not the row itself, which would open the
        // details instead.
        row(R.id.recycler_viewmyorderlist, "Order : #5001").findViewById(R.id.listitem_placeorder_cancelorder).performClick();
        // The first positive press confirms the cancel. The second one below closes the message
        // that follows.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShopHost.until(() -> texts(dialog()).contains("Your order #5001 has been cancelled.")));
        press(DialogInterface.BUTTON_POSITIVE);
        see("Order Status : Cancelled");
        // Once the order is cancelled, the row hides its cancel button entirely (GONE, not just
        // invisible).
        assertEquals(View.GONE, row(R.id.recycler_viewmyorderlist, "Order : #5001").findViewById(R.id.listitem_placeorder_cancelorder).getVisibility());
        // Payments with orderHistory returns the stored order, whose status must now read
        // Cancelled.
        assertEquals("Cancelled", post("Payments", "{orderHistory:'5001'}").get("orderStatus").getAsString());
    }

    // My orders: reorder
    @Test
    public void reorderPutsTheOrdersLinesBackInTheCart() throws Exception {
        order("1011", "2", "0");
        signIn();
        open(R.id.orders_myorder, MyOrderList.class);
        row(R.id.recycler_viewmyorderlist, "Order : #5001").findViewById(R.id.listitem_placeorder_reorder).performClick();
        shows(MyCart.class);
        see("Royal Paws Adult Dog Food");
        // CartAdd with action 0 reads the cart back instead of adding to it. Its first line must
        // be the reordered pack at the original quantity 2.
        JsonObject line = post("CartAdd", "{userID:'1001',action:'0'}").getAsJsonArray("itemList").get(0).getAsJsonObject();
        assertEquals("1011", line.get("packId").getAsString());
        assertEquals("2", line.get("qty").getAsString());
    }

    @Test
    public void autoOrdersListTheRepeatingLinesWithTheirNextDate() throws Exception {
        order("1011", "1", "0");
        // Frequency 1 makes this second order, #5002, a repeating one. The one-off #5001 with
        // frequency 0 must not be listed.
        order("1012", "1", "1");
        signIn();
        open(R.id.rel_autoorder, AutoOrderActivity.class);
        see("Order #5002");
        List<String> texts = ShopHost.texts(screen().getView());
        // Expected next date: today plus 14 days, matching Every 2 weeks, written as two-digit day
        // and month and a four-digit year separated by slashes.
        String next = LocalDate.now().plusDays(14).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Auto deliveries are placed again on the date shown, with the same items.",
                "Frequency# Every 2 weeks", "Next Order Date : " + next, "Royal Paws Adult Dog Food (10 kg)")));
        assertFalse(texts.contains("Order #5001"));
    }

    // Opened with no network
    @Test
    public void autoOrdersOpenedOfflineLeaveNoDialogUp() {
        signIn();
        // The network is cut only after sign-in, so just the auto-order screen's own load runs
        // offline.
        ShopHost.offline();
        open(R.id.rel_autoorder, AutoOrderActivity.class);
        // Checked right after the screen opens: no Please wait dialog may be left showing.
        assertFalse(waiting());
    }

    // Pets: add, and the default pet in the drawer header
    @Test
    public void petAddedShowsInTheListAndAsTheDefaultInTheDrawerHeader() throws Exception {
        signIn();
        open(R.id.relative_mypetinfo, PetInfoList.class);
        see("No pets yet. Tap here to add your pet.");
        screen().getView().findViewById(R.id.addnew_petinfolist).performClick();
        PetsDetailActivity form = shows(PetsDetailActivity.class);
        // Waits for the form's loading dialog to close before typing, so the type dialog opened
        // below is the one dialog() returns.
        assertTrue(ShopHost.until(() -> !waiting()));
        type(form, R.id.petdetail_name, "Rex");
        type(form, R.id.petdetail_breed, "Labrador");
        form.getView().findViewById(R.id.petdetail_selpet).performClick();
        ((android.app.AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        form.getView().findViewById(R.id.radio_maledog).performClick();
        form.getView().findViewById(R.id.petdetail_add).performClick();
        shows(PetInfoList.class);
        see("Rex");
        assertTrue(ShopHost.texts(screen().getView()).containsAll(List.of("Dog", "Male")));
        // headertxt is a static view of MainActivity. The first pet added becomes the default, so
        // its name replaces the header text.
        assertEquals("Rex", MainActivity.headertxt.getText().toString());
        JsonObject pet = pet(0);
        assertEquals("Labrador", pet.get("breed").getAsString());
        // isDefault 1 on ShopServer matches the header showing this pet.
        assertEquals("1", pet.get("isDefault").getAsString());
    }

    // The gallery answers nothing, the sex is changed, and the user leaves as the pet saves
    @Test
    public void aNewPetKeepsTheSexPickedLastAfterAnEmptyGalleryAnswer() throws Exception {
        // The storage permission is granted up front, so tapping the image goes straight to the
        // gallery with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn();
        open(R.id.relative_mypetinfo, PetInfoList.class);
        screen().getView().findViewById(R.id.addnew_petinfolist).performClick();
        PetsDetailActivity form = shows(PetsDetailActivity.class);
        assertTrue(ShopHost.until(() -> !waiting()));
        // The image field opens a dialog of choices; position 1 of it starts the activity whose
        // answer is handed back below.
        form.getView().findViewById(R.id.petdetail_img).performClick();
        ((android.app.AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        // The gallery answers RESULT_OK with no intent at all. The form must carry on after that.
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivity(), Activity.RESULT_OK, null);
        type(form, R.id.petdetail_name, "Bella");
        form.getView().findViewById(R.id.petdetail_selpet).performClick();
        ((android.app.AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        // Male is tapped and then female, so the sex sent must be the last one tapped.
        form.getView().findViewById(R.id.radio_maledog).performClick();
        form.getView().findViewById(R.id.radio_femaledog).performClick();
        form.getView().findViewById(R.id.petdetail_add).performClick();
        // Back is pressed straight after the save tap, while the request may still be running.
        main.onBackPressed();
        shows(PetInfoList.class);
        // Waits until the pet exists on ShopServer, then settles, so that any later request from
        // the form has landed before sexID is read. The value 2 goes with the female radio, the
        // one tapped last.
        assertTrue(server(() -> !pets().isJsonNull()));
        ShopHost.settle();
        assertEquals("2", pet(0).get("sexID").getAsString());
    }

    // The pet types could not be loaded
    @Test
    public void theTypeFieldOpensNoEmptyPickerWithoutTheTypes() {
        signIn();
        open(R.id.relative_mypetinfo, PetInfoList.class);
        see("No pets yet. Tap here to add your pet.");
        // Every PetDetails/Set request fails from here on, so the form's pet-type load fails as it
        // opens.
        ShopServer.fail("PetDetails/Set", 500);
        screen().getView().findViewById(R.id.addnew_petinfolist).performClick();
        PetsDetailActivity form = shows(PetsDetailActivity.class);
        assertTrue(ShopHost.until(() -> !waiting()));
        // ShadowDialog keeps every dialog shown so far, so the check is that the count does not
        // grow after the type field is tapped.
        int shown = ShadowDialog.getShownDialogs().size();
        form.getView().findViewById(R.id.petdetail_selpet).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    // A pet needs a name
    @Test
    public void aPetWithoutANameIsNotSaved() throws Exception {
        signIn();
        open(R.id.relative_mypetinfo, PetInfoList.class);
        screen().getView().findViewById(R.id.addnew_petinfolist).performClick();
        PetsDetailActivity form = shows(PetsDetailActivity.class);
        // Add is tapped with the name left empty.
        form.getView().findViewById(R.id.petdetail_add).performClick();
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof PetsDetailActivity);
        // JSON null from pets() means ShopServer holds no pet for the user.
        assertTrue(pets().isJsonNull());
    }

    // Pets: edit and delete
    @Test
    public void petEditedThenDeleted() throws Exception {
        // Seeds a default pet on ShopServer before sign-in, so the list shows it on first load.
        addPet("Rex");
        signIn();
        open(R.id.relative_mypetinfo, PetInfoList.class);
        row(R.id.recycler_viewpetinfo, "Rex").performClick();
        PetsDetailActivity form = shows(PetsDetailActivity.class);
        // The form opened from the row must come filled with the stored name.
        assertEquals("Rex", ((EditText) form.getView().findViewById(R.id.petdetail_name)).getText().toString());
        type(form, R.id.petdetail_name, "Max");
        form.getView().findViewById(R.id.petdetail_add).performClick();
        shows(PetInfoList.class);
        see("Max");
        assertEquals("Max", pet(0).get("petName").getAsString());

        row(R.id.recycler_viewpetinfo, "Max").performClick();
        shows(PetsDetailActivity.class).getView().findViewById(R.id.petdetail_delete).performClick();
        shows(PetInfoList.class);
        see("No pets yet. Tap here to add your pet.");
        // With no pet left, the drawer header goes back to its My Account text.
        assertEquals("My Account", MainActivity.headertxt.getText().toString());
        assertTrue(pets().isJsonNull());
    }

    // Choosing the default pet
    @Test
    public void thePetsRadioMakesItTheDefaultInTheDrawerHeader() throws Exception {
        // Both pets are added with isDefault 1. The header shows the one added last, which the
        // assertion below relies on.
        addPet("Rex");
        addPet("Bella");
        signIn();
        open(R.id.relative_mypetinfo, PetInfoList.class);
        // Waiting for the row makes sure the list has loaded before the header is checked.
        row(R.id.recycler_viewpetinfo, "Rex");
        assertEquals("Bella", MainActivity.headertxt.getText().toString());
        row(R.id.recycler_viewpetinfo, "Rex").findViewById(R.id.listitem_petinfolist_radio).performClick();
        assertTrue(ShopHost.until(() -> MainActivity.headertxt.getText().toString().equals("Rex")));
        // pet(0) is the first one seeded and pet(1) the second, so after the tap only the first is
        // the default on ShopServer.
        assertEquals("1", pet(0).get("isDefault").getAsString());
        assertEquals("0", pet(1).get("isDefault").getAsString());
    }

    // The pet was removed on another device before its radio is tapped
    @Test
    public void tickingAPetRemovedElsewhereLeavesTheListUsable() throws Exception {
        addPet("Rex");
        signIn();
        open(R.id.relative_mypetinfo, PetInfoList.class);
        // The row is captured while the pet still exists. It is then removed on ShopServer with
        // action 3 and the petID read from there, so the radio tap refers to a pet that is gone.
        View rex = row(R.id.recycler_viewpetinfo, "Rex");
        post("PetDetails/Set", "{action:'3',userID:'1001',petID:'" + pet(0).get("petID").getAsString() + "'}");
        rex.findViewById(R.id.listitem_petinfolist_radio).performClick();
        // After the failed tick, no Please wait dialog may stay up and the list must still be the
        // screen shown.
        assertTrue(ShopHost.until(() -> !waiting()));
        assertTrue(screen() instanceof PetInfoList);
    }

    @Test
    public void preferencesTickedInSettingsAreSaved() throws Exception {
        signIn();
        PrefListing prefs = open(R.id.relative_Settings, PrefListing.class);
        see("Pet care tips");
        ListView list = prefs.getView().findViewById(R.id.listview_preflisting);
        // Item clicks on positions 0 and 3 tick those two preferences; position 1 stays unticked.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 3, 3);
        prefs.getView().findViewById(R.id.preflisting_btnsave).performClick();
        assertTrue(ShopHost.until(() -> "Preferences saved".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(list.isItemChecked(0) && list.isItemChecked(3) && !list.isItemChecked(1));
        JsonObject answer = post("PrefListing", "{userID:'1001',action:'0',prefIds:''}");
        StringBuilder chosen = new StringBuilder();
        // isSelected of each preference is joined in list order. With four preferences and
        // positions 0 and 3 ticked, that gives 1, 0, 0, 1, which reads as 1001.
        answer.getAsJsonArray("prefList").forEach(p -> chosen.append(p.getAsJsonObject().get("isSelected").getAsString()));
        assertEquals("1001", chosen.toString());
    }

    // Notifications: open one
    @Test
    public void anUnreadNotificationOpensItsScreenAndIsMarkedRead() throws Exception {
        signIn();
        // The bell only gets a click listener after the count has loaded, so the badge is read
        // once it is clickable.
        assertTrue(ShopHost.until(() -> MainActivity.ivNotification.hasOnClickListeners()));
        // The badge text pads the count with a space on each side.
        assertEquals(" 6 ", MainActivity.noticounter.getText().toString());
        tapNotification("Clearance sale");
        // The sale screen is identified by its Type argument, Clear.
        assertEquals("Clear", shows(ClearanceSale.class).getArguments().getString("Type"));
        // Polls ShopServer until the unread count drops from 6 to 5, which shows the tapped
        // notification was marked read. settle() then lets any remaining requests finish before
        // going back.
        assertTrue(ShopHost.until(() -> unread().equals("5")));
        ShopHost.settle();
        main.onBackPressed();
        shows(NotificationList.class);
        assertTrue(ShopHost.until(() -> " 5 ".equals(MainActivity.noticounter.getText().toString())));
    }

    // An unread brand notification opens that brand's offers
    @Test
    public void anUnreadBrandNotificationOpensThatBrandsOffers() throws Exception {
        signIn();
        assertTrue(ShopHost.until(() -> MainActivity.ivNotification.hasOnClickListeners()));
        tapNotification("VetCare week");
        // The brand notification opens OffersMix with productId 54 as its argument.
        assertEquals("54", shows(OffersMix.class).getArguments().getString("productId"));
        see("VetCare Water Conditioner");
    }

    // Mark all read, the badge
    @Test
    public void markingAllReadClearsTheBadge() throws Exception {
        signIn();
        assertTrue(ShopHost.until(() -> MainActivity.ivNotification.hasOnClickListeners()));
        assertEquals(View.VISIBLE, MainActivity.noticounter.getVisibility());
        MainActivity.ivNotification.performClick();
        shows(NotificationList.class);
        see("Clearance sale");
        screen().getView().findViewById(R.id.txt_readall).performClick();
        // The badge is hidden entirely (GONE) once the read-all request completes.
        assertTrue(ShopHost.until(() -> MainActivity.noticounter.getVisibility() == View.GONE));
        assertEquals("0", unread());
        ListView list = screen().getView().findViewById(R.id.listview_notification);
        // Row 0 is built straight from the adapter, so its read marker is checked even if the
        // ListView has laid out no children.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ivRead).getVisibility());
    }

    // No UTM window in the answer, then a reload the server answers with an error
    @Test
    public void notificationsWithoutAUtmWindowAreListedAndAFailedReloadLeavesNoDialogUp() {
        // The notifications answer is given no UTM window before sign-in.
        Orders.utmTime(null);
        signIn();
        assertTrue(ShopHost.until(() -> MainActivity.ivNotification.hasOnClickListeners()));
        MainActivity.ivNotification.performClick();
        shows(NotificationList.class);
        see("Clearance sale");
        // BadgeCount now answers 500, so the read-all request fails.
        ShopServer.fail("NotificationsGet/BadgeCount", 500);
        screen().getView().findViewById(R.id.txt_readall).performClick();
        assertTrue(ShopHost.until(() -> !waiting()));
    }

    // The "Notify" routing of each screenID
    @Test
    public void pushesOpenTheScreenOfTheirScreenId() throws Exception {
        order("1011", "1", "0");
        signIn();
        // Each route call opens a fresh MainActivity from a push with the given screenID and
        // checks which fragment it shows and one of that fragment's arguments.
        route("1", "", "", OffersMix.class, "Type", "Offer");
        route("2", "5001", "", MyOrderDetails.class, "orderids", "5001");
        route("3", "", "", ClearanceSale.class, "Type", "Clear");
        route("4", "", "", FavouriteList.class, null, null);
        route("5", "101", "", ProductLanding.class, "selproid", "101");
        route("6", "", "", ClearanceSale.class, "Type", "Seasonal");
        route("7", "", "", OffersMix.class, "Type", "Deal");
        route("8", "51", "", OffersMix.class, "productId", "51");
        // route checks only one argument, so the Type of the brand screen opened for screenID 8 is
        // checked here, on the screen that is still showing.
        assertEquals("Brand", screen().getArguments().getString("Type"));
        route("9", "", "treats", SearchResult.class, "search_keyword", "treats");
        // screenID 0 falls through to the notification list, which gets no argument check.
        route("0", "", "", NotificationList.class, null, null);
    }

    /** Opens MainActivity from a push with this screenID, as tapping its notification does, and checks the screen. */
    private void route(String screenId, String productId, String search, Class<? extends Fragment> type, String key, String value) {
        // main is replaced, so screen() and shows() now look at the activity opened from the push
        // intent.
        main = Robolectric.buildActivity(MainActivity.class, push(screenId, productId, search)).setup().get();
        Fragment f = shows(type);
        // Once the screen has opened, notification 0 must no longer be posted.
        assertNull(shadowOf(notifications()).getNotification(0));
        if (key != null) {
            // The screenID is put into the failure message, to tell which route failed.
            assertEquals("screenID " + screenId, value, f.getArguments().getString(key));
        }
        // Settles before the next route builds another MainActivity.
        ShopHost.settle();
    }

    /** A push arrives: the service posts notification 0; the intent it opens on a tap. */
    private Intent push(String screenId, String productId, String search) {
        // The push payload carries every key the service reads. productID and searchText change
        // per route, and title is checked on the posted notification.
        Map<String, String> data = new HashMap<>();
        data.put("title", "Order #5001");
        data.put("message", "News for you");
        data.put("productID", productId);
        data.put("productName", "");
        data.put("screenID", screenId);
        data.put("screenName", "Offers");
        data.put("searchText", search);
        // The messaging service is created and given the message directly, as the Firebase SDK
        // would deliver it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals("Order #5001", shadowOf(shown).getContentTitle().toString());
        // The intent saved in the notification's content PendingIntent is what a tap on the
        // notification would start.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Jane signs in from the first screen of a fresh install and lands on My Account. */
    private void signIn() {
        Activity splash = ShopHost.launch(SplashActivity.class);
        // Runs 2500 ms of scheduled work so the splash can start its next screen, which
        // ShopHost.next then returns.
        ShopHost.run(2500);
        Activity skip = ShopHost.next(splash);
        skip.findViewById(R.id.skip_signin).performClick();
        LoginActivity login = (LoginActivity) ShopHost.next(skip);
        type(login, R.id.login_email, "jane@example.com");
        type(login, R.id.login_password, "secret123");
        login.findViewById(R.id.login_btnsignin).performClick();
        // Waits until the login screen starts the next activity, which only happens once the
        // sign-in request has been answered.
        assertTrue(ShopHost.until(() -> shadowOf(login).peekNextStartedActivity() != null));
        main = (MainActivity) ShopHost.next(login);
        shows(MyAccount.class);
        // My Account showing the user's name means the profile has loaded, so the tests can open
        // its rows.
        see("Jane");
    }

    /** Opens the notification list from the toolbar bell and taps the notification with the given title. */
    private void tapNotification(String title) {
        MainActivity.ivNotification.performClick();
        shows(NotificationList.class);
        see("Clearance sale");
        // Rows are built from the adapter with no recycled view, so a title is found even in a row
        // that is not on screen. Every row whose texts contain the title is clicked.
        ListView list = screen().getView().findViewById(R.id.listview_notification);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (ShopHost.texts(row).contains(title)) {
                list.performItemClick(row, i, i);
            }
        }
    }

    private Fragment screen() {
        // The fragment currently in MainActivity's frame container. It depends on main having been
        // set.
        return ShopHost.fragment(main, R.id.frame_container);
    }

    /** Taps a row of My Account and waits for the screen it opens. */
    private <T extends Fragment> T open(int row, Class<T> type) {
        // Clicks the given view inside the current screen and waits until a fragment of the
        // expected type has replaced it.
        screen().getView().findViewById(row).performClick();
        return shows(type);
    }

    private <T extends Fragment> T shows(Class<T> type) {
        // The fragment must be of the type and also have a view, since its view is searched right
        // after. The failure message names the screen that was showing instead.
        assertTrue("not shown: " + type.getSimpleName() + ", but " + screen(),
                ShopHost.until(() -> type.isInstance(screen()) && screen().getView() != null));
        return type.cast(screen());
    }

    /** Waits until the screen shows this text. */
    private void see(String text) {
        // The null check covers the moment a fragment is in the container but its view is not
        // created yet.
        BooleanSupplier shown = () -> screen().getView() != null && ShopHost.texts(screen().getView()).contains(text);
        assertTrue(text + " not in " + ShopHost.texts(screen().getView()), ShopHost.until(shown));
    }

    /** The row of the screen's list that shows this text, once it does (scrolling the list as a user would). */
    private View row(int list, String text) {
        // One-element arrays let the polling lambda store the found row and the scroll position,
        // since locals it captures must be effectively final.
        View[] found = new View[1];
        int[] next = {0};
        assertTrue(text, ShopHost.until(() -> {
            RecyclerView rows = screen().getView().findViewById(list);
            // Only attached children are searched. If none match, the list is scrolled to the next
            // position, wrapping with the item count: with 3 items it goes to 0, 1, 2, 0 and so
            // on, until the row with the text gets bound.
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                if (ShopHost.texts(rows.getChildAt(i)).contains(text)) {
                    found[0] = rows.getChildAt(i);
                    return true;
                }
            }
            if (rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0) {
                rows.scrollToPosition(next[0]++ % rows.getAdapter().getItemCount());
            }
            return false;
        }));
        return found[0];
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static void type(Fragment fragment, int field, String text) {
        ((EditText) fragment.getView().findViewById(field)).setText(text);
    }

    /**
     * Fills the current, new and confirm fields of the change-password form and taps submit,
     * without waiting for the answer.
     */
    private static void password(Fragment form, String old, String fresh, String confirm) {
        type(form, R.id.currentpwd, old);
        type(form, R.id.newpwd, fresh);
        type(form, R.id.confirmpwd, confirm);
        form.getView().findViewById(R.id.change_btnsubmit).performClick();
    }

    /** Opens the list the screen started for a result, taps a row, and hands its answer back as the system does. */
    private static void pick(Activity from, int list, int position) {
        // The intent is peeked before ShopHost.next, so the picker's result can be matched to it
        // in receiveResult.
        Intent started = shadowOf(from).peekNextStartedActivity();
        Activity picker = ShopHost.next(from);
        ListView rows = picker.findViewById(list);
        // Waits until the list has more rows than the position, so it can be tapped. The row view
        // passed to the click is built by the adapter.
        assertTrue(ShopHost.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > position));
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        // The picker's result code and intent are delivered to the caller by hand, as Robolectric
        // does not do it.
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Whether a "Please wait" dialog is up. */
    private static boolean waiting() {
        // Looks at every dialog ShadowDialog has recorded and is true if any ProgressDialog among
        // them is still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** The dialog on top (not a "Please wait" one). */
    private static Dialog dialog() {
        // Scans the shown dialogs in the order they appeared and keeps the last one still showing
        // that is not a ProgressDialog. It returns null when there is none.
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !(d instanceof ProgressDialog)) {
                top = d;
            }
        }
        return top;
    }

    private static List<String> texts(Dialog dialog) {
        // An empty list for no dialog lets polling conditions keep waiting instead of throwing.
        return dialog == null ? List.of() : ShopHost.texts(dialog.getWindow().getDecorView());
    }

    private static void press(int button) {
        // Waits for the top dialog to be the support-library AlertDialog, since the platform
        // AlertDialog used for list dialogs elsewhere is a different class.
        assertTrue(ShopHost.until(() -> dialog() instanceof AlertDialog));
        ((AlertDialog) dialog()).getButton(button).performClick();
    }

    /** Places an order of Jane's (user 1001) through the stand-in's endpoints: bank transfer, payment pending. */
    private static void order(String pack, String qty, String frequency) throws Exception {
        // The default payment is gateway 2; the other overload lets a test pass its own payment
        // fields.
        order(pack, qty, frequency, "paymentGateway:'2'");
    }

    private static void order(String pack, String qty, String frequency, String payment) throws Exception {
        // Runs the checkout steps in order on ShopServer: add the pack to the cart with its
        // quantity and frequency, calculate the totals, then pay. Action 1 on CartAdd adds, while
        // action 0 elsewhere reads the cart.
        post("CartAdd", "{userID:'1001',action:'1',packID:'" + pack + "',qty:'" + qty + "',frequency:'" + frequency
                + "',couponCode:'',requestFrom:'LANDING'}");
        post("CalcTotal", "{userID:'1001',shipID:'1',shipping_Id:'1002',promoCode:''}");
        post("Payments/getPayments", "{userID:'1001',shipID:'1',promoCode:''," + payment + "}");
    }

    private static void addPet(String name) throws Exception {
        // Adds a pet with action 1 and petID 0, always of pet type 1 and sex 1, and always marked
        // as the default.
        post("PetDetails/Set", "{action:'1',userID:'1001',petID:'0',petName:'" + name + "',breed:'',petTypeID:'1',sexID:'1',"
                + "height:'',weight:'',age:'',note:'',isActive:'1',petImage:'',isDefault:'1'}");
    }

    /** Jane's pets as the stand-in holds them (JSON null when none). */
    private static com.google.gson.JsonElement pets() throws Exception {
        // Action 0 lists the user's pets. They sit under petDetails of the first itemList entry,
        // which is JSON null when the user has none.
        return post("PetDetails/Set", "{action:'0',userID:'1001',petID:'0'}").getAsJsonArray("itemList").get(0).getAsJsonObject().get("petDetails");
    }

    private static JsonObject pet(int i) throws Exception {
        // The i-th pet in the order ShopServer lists them.
        return pets().getAsJsonArray().get(i).getAsJsonObject();
    }

    /** Waits until the stand-in's state meets the condition (a call the app sent has reached it). */
    private static boolean server(Callable<Boolean> condition) {
        // Checked exceptions from the condition are wrapped as IllegalStateException, so it can
        // run inside ShopHost.until's BooleanSupplier.
        return ShopHost.until(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Unread notifications of this device as the stand-in counts them. */
    private static String unread() {
        try {
            // The badge count is per device, so the FCM token saved by the app under FCMToken is
            // sent with the user ID.
            String token = RuntimeEnvironment.getApplication().getSharedPreferences("FCMToken", 0).getString("token", "");
            return post("NotificationsGet/BadgeCount", "{userID:'1001',deviceToken:'" + token + "'}").get("unReadCount").getAsString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject post(String path, String json) throws Exception {
        // Returns the first element of the answer.
        return post(path, json, 0);
    }

    private static JsonObject post(String path, String json, int element) throws Exception {
        // Every answer is parsed as a JSON array, and element picks which object of it is
        // returned.
        return postArray(path, json).get(element).getAsJsonObject();
    }

    private static com.google.gson.JsonArray postArray(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ShopServer.base() + "api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Gson's JsonParser accepts the lenient literals used here, with unquoted keys and
        // single-quoted values, and toString() writes them back as standard JSON before they are
        // sent as UTF-8.
        c.getOutputStream().write(new JsonParser().parse(json).toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes Scanner return the whole body as one token. The try block
            // closes the stream once it has been parsed.
            return new JsonParser().parse(in.useDelimiter("\\A").next()).getAsJsonArray();
        }
    }
}
