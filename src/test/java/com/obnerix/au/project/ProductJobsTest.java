/*
 * Robolectric tests that drive the shop app's product page as a guest and check both what the
 * screen shows and what the stub shop server recorded (carts, favourites, notify-me requests).
 * Each test first reaches a product in one of two ways: fromList goes through the splash, the skip
 * screen and the drawer's Dog Food list, while pushed opens MainActivity from a push-style intent.
 * Both set the shared fields main and guest, which every later helper and assertion reads, so one
 * of them must run before anything else. The helpers then tap views and dialog buttons and wait on
 * ShopHost.until for the screen to catch up.
 */
package com.obnerix.au.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnerix.au.project.model.Child;
import com.obnerix.au.project.model.Group;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.SplashActivity;
import com.obnerix.au.project.view.fragment.FavouriteList;
import com.obnerix.au.project.view.fragment.HomeFragments;
import com.obnerix.au.project.view.fragment.ImageZoomActivity;
import com.obnerix.au.project.view.fragment.MyCart;
import com.obnerix.au.project.view.fragment.ProductDescription;
import com.obnerix.au.project.view.fragment.ProductLanding;
import com.obnerix.au.project.view.fragment.ProductListUpdt;
import com.obnerix.au.project.view.fragment.ReviewDescription;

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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.ShopHost;
import stub.shop.Catalog;
import stub.shop.Orders;
import stub.shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page, its description, reviews and picture, favourites, and notify me. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * The activity under test, set by guest() or pushed(); the drawer, fragment and cart-counter
     * lookups all go through it.
     */
    private MainActivity main;
    /**
     * The guest's user ID from the session, used to key the stub server's carts, favourites and
     * notify requests.
     */
    private String guest;

    @Before
    public void device() {
        ShopHost.device();
    }

    @After
    public void settle() {
        ShopHost.settle();
    }

    @Test
    public void aGuestAddsTheChosenSizePackQuantityAndDeliveryFrequencyToTheCart() {
        View page = fromList("Royal Paws Adult Dog Food");
        assertTrue(ShopHost.texts(page).containsAll(Arrays.asList("Royal Paws Adult Dog Food", "$24.95", "Small bag", "3 kg - $24.95")));

        // Opens the size dialog; pick then ticks the size row and, in the next list, the pack row.
        page.findViewById(R.id.product_view_sizes).performClick();
        pick(R.id.custom_list, "Large bag");
        pick(R.id.custom_list_packs, "2 x 10 kg");
        assertEquals("Bulk buy save 18%", ((TextView) page.findViewById(R.id.product_view_offertext)).getText().toString());
        // The delivery-frequency row only gets a click listener once the page has finished
        // loading, so tapping it earlier would open no dialog.
        assertTrue(ShopHost.until(() -> page.findViewById(R.id.linautodel).hasOnClickListeners()));
        // Row 0 is picked first and then replaced by row 2 below, so only the last choice reaches
        // the cart.
        frequency(page, 0);
        assertEquals("$114.95", ((TextView) page.findViewById(R.id.proview_packsp)).getText().toString());
        // Quantity 3 is kept with the positive button, and quantity 5 is then dropped with the
        // negative one, so the page still shows "3".
        quantity(page, 3, DialogInterface.BUTTON_POSITIVE);
        quantity(page, 5, DialogInterface.BUTTON_NEGATIVE);
        frequency(page, 2);
        assertTrue(ShopHost.texts(page).containsAll(Arrays.asList("Large bag", "2 x 10 kg - $114.95", "3", "Every 4 weeks", "$310.38")));

        // cartcounter is a static view on MainActivity, so it is read without going through main.
        page.findViewById(R.id.btn_addtocart).performClick();
        assertTrue(ShopHost.until(() -> MainActivity.cartcounter.getVisibility() == View.VISIBLE));
        assertEquals(" 1 ", MainActivity.cartcounter.getText().toString());
        // The stub server keeps carts per guest and per pack ID: qty 3 comes from the confirmed
        // dialog, frequency "2" from row 2, and couponCode stays empty because no coupon was
        // entered.
        assertEquals("{\"packId\":\"1013\",\"qty\":3,\"frequency\":\"2\",\"couponCode\":\"\"}",
                Orders.carts.get(guest).get("1013").toString());
    }

    @Test
    public void aSuggestedCardOpensItsProductAndBuyNowOpensTheCartWithIt() {
        View page = fromList("Royal Paws Adult Dog Food");
        assertTrue(ShopHost.texts(page.findViewById(R.id.linSuggested)).contains("You may also like"));
        click(page.findViewById(R.id.layHorizontal), "Royal Paws Puppy Food");
        View puppy = page();
        assertTrue(ShopHost.texts(puppy).containsAll(Arrays.asList("Royal Paws Puppy Food", "$19.95", "Standard")));
        // Tapping a suggested card stores a UTM medium that names product 102 in the "UTMData"
        // preferences.
        assertEquals("utm_suggested_product_102",
                RuntimeEnvironment.getApplication().getSharedPreferences("UTMData", 0).getString("utmMedium", ""));

        puppy.findViewById(R.id.btn_buynow).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof MyCart
                && ShopHost.texts(ShopHost.fragment(main, R.id.frame_container).getView()).contains("Royal Paws Puppy Food")));
        // Buy now leaves only the puppy food's pack, 1021, in the guest's cart.
        assertEquals(Collections.singleton("1021"), Orders.carts.get(guest).keySet());
    }

    @Test
    public void theDescriptionReviewsAndPictureOpenFromTheProductPage() {
        // Description and review pages load server URLs built from this base plus a page key and
        // the product ID, for example "desc-102".
        String product = ShopServer.base() + "page/";
        fromList("Royal Paws Puppy Food").findViewById(R.id.linprodescription).performClick();
        assertEquals(product + "desc-102", loaded(shown(ProductDescription.class)));

        // Back returns to the product page, and page() waits for it to be visible again before the
        // next tap.
        main.onBackPressed();
        page().findViewById(R.id.linprodreviews).performClick();
        assertEquals(product + "review-102", loaded(shown(ReviewDescription.class)));

        main.onBackPressed();
        page().findViewById(R.id.product_view_pics).performClick();
        // The zoom screen is a fragment, shown in the same container as the product page.
        ImageView picture = shown(ImageZoomActivity.class).getView().findViewById(R.id.imagezoom);
        assertTrue(ShopHost.until(() -> picture.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void theHeartAddsAFavouriteAndTheFavouritesListRemovesIt() {
        View page = fromList("Royal Paws Adult Dog Food");
        ImageView heart = page.findViewById(R.id.favourite_img);
        heart.performClick();
        // The heart's drawable resource is how the page shows a favourite: like when added,
        // dislike when removed.
        assertTrue(ShopHost.until(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.like));
        assertEquals("Royal Paws Adult Dog Food Added to Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("101"), Catalog.favourites.get(guest));

        drawer("My Favourites", null);
        View list = shown(FavouriteList.class).getView();
        View row = row(list.findViewById(R.id.recycler_favlist), "Royal Paws Adult Dog Food");
        assertTrue(ShopHost.texts(row).contains("24.95"));
        row.findViewById(R.id.favlist_likes).performClick();
        // Removing from the favourites list goes through a confirmation dialog, and only the
        // positive button removes.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Once the last favourite is gone, the list shows its not-available view.
        assertTrue(ShopHost.until(() -> list.findViewById(R.id.favlist_notavailable).getVisibility() == View.VISIBLE));
        assertEquals(Collections.emptyList(), Catalog.favourites.get(guest));
    }

    @Test
    public void aFailedRemovalLeavesTheFavouritesListAsItWas() {
        View page = fromList("Royal Paws Adult Dog Food");
        ImageView heart = page.findViewById(R.id.favourite_img);
        heart.performClick();
        assertTrue(ShopHost.until(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.like));

        drawer("My Favourites", null);
        View list = shown(FavouriteList.class).getView();
        // Makes the stub server fail the favourites-set call, so the removal below gets an error
        // back.
        ShopServer.fail("Favorites/FavoritesSet", 0);
        row(list.findViewById(R.id.recycler_favlist), "Royal Paws Adult Dog Food").findViewById(R.id.favlist_likes).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // After the failure, the favourite is still stored and its row still opens the product
        // page.
        assertEquals(Collections.singletonList("101"), Catalog.favourites.get(guest));
        click(list.findViewById(R.id.recycler_favlist), "Royal Paws Adult Dog Food");
        assertTrue(ShopHost.texts(page()).contains("Royal Paws Adult Dog Food"));
    }

    @Test
    public void removingAFavouriteOnTheProductPageAsksFirst() {
        View page = fromList("Royal Paws Adult Dog Food");
        ImageView heart = page.findViewById(R.id.favourite_img);
        heart.performClick();
        assertTrue(ShopHost.until(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.like));

        // Tapping a heart that is already liked asks first instead of removing at once; the
        // negative button keeps the favourite.
        heart.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to remove Royal Paws Adult Dog Food from Favourites?", shadowOf(ask).getMessage());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("101"), Catalog.favourites.get(guest));

        heart.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShopHost.until(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.dislike));
        assertEquals("Royal Paws Adult Dog Food Removed from Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), Catalog.favourites.get(guest));
    }

    @Test
    public void aPushForASoldOutProductLetsTheGuestAskToBeToldWhenItIsBack() {
        // Product 107 is sold out in the stub catalogue, so the page shows Notify me and hides Add
        // to cart.
        pushed("107");
        View page = page();
        assertTrue(ShopHost.texts(page).containsAll(Arrays.asList("Whisker Co Kitten Food", "Out of stock", "Notify me")));
        assertEquals(View.GONE, page.findViewById(R.id.btn_addtocart).getVisibility());

        notifyMe(page, "jane@example.com", "0400111222");
        // A successful notify-me request returns to the home page.
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof HomeFragments));
        assertEquals("Thank you! We will let you know when Whisker Co Kitten Food is back in stock.", ShadowToast.getTextOfLatestToast());
        // The stored request carries the guest's ID, the product ID and both entered fields.
        assertEquals("{\"userID\":\"" + guest + "\",\"productID\":\"107\",\"Email\":\"jane@example.com\",\"oosContactNo\":\"0400111222\"}",
                Catalog.notifyRequests.get(0).toString());
    }

    @Test
    public void aSoldOutProductsPictureOpensTheOtherProductWhoseHeartLikesIt() {
        pushed("107");
        View page = page();
        // Tapping the sold-out picture loads product 105 into the same page view.
        page.findViewById(R.id.isoosimage).performClick();
        assertTrue(ShopHost.until(() -> ShopHost.texts(page).contains("Whisker Co Salmon Cat Food")));
        // Lets pending work finish so the heart belongs to the newly loaded product before it is
        // tapped.
        ShopHost.settle();
        ImageView heart = page.findViewById(R.id.favourite_img);
        heart.performClick();
        assertTrue(ShopHost.until(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.like));
        // The favourite is stored for 105, the product now shown, and not for the sold-out 107.
        assertEquals(Collections.singletonList("105"), Catalog.favourites.get(guest));
        assertTrue(ShopHost.texts(page).contains("Whisker Co Salmon Cat Food"));
    }

    @Test
    public void notifyMeWithoutAValidEmailSendsNothing() {
        pushed("107");
        View page = page();
        // An empty email is refused with "Email Required!" before the format check; the second
        // call fails the format check ("jane.example.com" has no @) even with an empty phone.
        notifyMe(page, "", "0400111222");
        assertEquals("Email Required!", ShadowToast.getTextOfLatestToast());
        notifyMe(page, "jane.example.com", "");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        // Runs any pending work before checking that no request was sent and the product page is
        // still shown.
        ShopHost.settle();
        assertTrue(Catalog.notifyRequests.isEmpty());
        assertTrue(ShopHost.fragment(main, R.id.frame_container) instanceof ProductLanding);
    }

    @Test
    public void aPushForAProductNoLongerSoldShowsTheHomePage() {
        // 999 is an ID the stub catalogue does not have, so the app falls back to the home page
        // with a toast.
        pushed("999");
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof HomeFragments));
        assertEquals("This Product is not available right now", ShadowToast.getTextOfLatestToast());
    }

    /** A guest who chose "continue" on the first screen, on the home page. */
    private void guest() {
        // The splash is given time by ShopHost.run before next() collects the activity it starts.
        Activity splash = ShopHost.launch(SplashActivity.class);
        ShopHost.run(2500);
        Activity skip = ShopHost.next(splash);
        skip.findViewById(R.id.skip_continue).performClick();
        main = (MainActivity) ShopHost.next(skip);
        // The session's user ID is only read after the skip screen has created MainActivity.
        guest = new SessionManager(main).userID();
        ShopHost.settle();
    }

    /** Opens the product from its row in the Dog Food list, reached through the drawer. */
    private View fromList(String product) {
        // Starts a fresh guest session, so each call begins from the home page.
        guest();
        drawer("Dog", "Dog Food");
        click(shown(ProductListUpdt.class).getView().findViewById(R.id.recycler_viewproduts), product);
        return page();
    }

    /** The product page once its product has arrived. */
    private View page() {
        // mainView only becomes visible once the product has arrived, so waiting on the fragment
        // type alone could return an empty page.
        assertTrue(ShopHost.until(() -> ShopHost.fragment(main, R.id.frame_container) instanceof ProductLanding
                && ShopHost.fragment(main, R.id.frame_container).getView().findViewById(R.id.mainView).getVisibility() == View.VISIBLE));
        return ShopHost.fragment(main, R.id.frame_container).getView();
    }

    /** The product page as a tapped push notification opens it, on a device that has seen the first screen. */
    private void pushed(String productId) {
        // The splash runs first, so the push-started MainActivity finds the first screen already
        // seen.
        ShopHost.launch(SplashActivity.class);
        ShopHost.run(2500);
        // The extras mark the intent as a notification and carry the screen and product to open.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("Notify", true).putExtra("screenID", "5").putExtra("productID", productId);
        // MainActivity is built directly with the intent instead of being reached through the skip
        // screen.
        main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        guest = new SessionManager(main).userID();
    }

    /** Taps a drawer group, then (if given) one of its children. */
    private void drawer(String group, String child) {
        // The drawer menu is filled after MainActivity starts, so its adapter is waited for before
        // groups are read.
        ExpandableListView drawer = main.findViewById(R.id.navList);
        assertTrue(ShopHost.until(() -> drawer.getExpandableListAdapter() != null));
        ExpandableListAdapter menu = drawer.getExpandableListAdapter();
        for (int g = 0; g < menu.getGroupCount(); g++) {
            if (((Group) menu.getGroup(g)).getName().equals(group)) {
                // Groups are clicked through their flat positions, because performItemClick takes
                // a flat list position and not a packed one.
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                // With child null this loop does not run, so only the group is tapped, as "My
                // Favourites" needs. The child's position is looked up after the group click.
                for (int c = 0; child != null && c < menu.getChildrenCount(g); c++) {
                    if (((Child) menu.getChild(g, c)).getName().equals(child)) {
                        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    }
                }
            }
        }
    }

    /**
     * Opens the notify-me dialog, fills both fields (empty strings included) and confirms with the
     * positive button.
     */
    private void notifyMe(View page, String email, String phone) {
        page.findViewById(R.id.btn_notifyme).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etNotifyEmail)).setText(email);
        ((EditText) dialog.findViewById(R.id.etNotifyPhone)).setText(phone);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks a quantity in the quantity dialog and leaves it with the given button. */
    private void quantity(View page, int value, int button) {
        page.findViewById(R.id.linqty_productview).performClick();
        AlertDialog qty = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) qty.findViewById(android.R.id.custom)).getChildAt(0)).setValue(value);
        press(qty, button);
    }

    /** Picks the delivery frequency at the given row. */
    private void frequency(View page, int row) {
        page.findViewById(R.id.linautodel).performClick();
        // The row index is passed as both position and ID.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, row, row);
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShopHost.settle();
    }

    /** Ticks the row of the shown dialog's list whose label starts with the text. */
    private void pick(int list, String text) {
        // Lets the dialog appear before the latest dialog is looked up.
        ShopHost.settle();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> row = ShopHost.texts(rows.getChildAt(i));
            // Only the first text of a row is matched, and it must begin with the label and then "
            // - $". For example, "2 x 10 kg" matches "2 x 10 kg - $114.95".
            if (row.get(0).startsWith(text + " - $")) {
                ((ViewGroup) rows.getChildAt(i)).getChildAt(0).performClick();
                return;
            }
        }
        // If no row matches, the error lists every row's texts.
        throw new AssertionError(text + " not in " + ShopHost.texts(rows));
    }

    /** Clicks the row of a list that shows the text. */
    private void click(ViewGroup rows, String text) {
        row(rows, text).performClick();
    }

    /** The row of a list that shows the text, once it is there. */
    private View row(ViewGroup rows, String text) {
        // A one-slot array lets the lambda below record the row, since the lambda can only use
        // effectively final locals.
        View[] found = new View[1];
        // The text is the assertion message, so a timeout names the row that never appeared.
        assertTrue(text, ShopHost.until(() -> {
            // Only rows that are laid out as children are searched. If several match, the last one
            // wins.
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (ShopHost.texts(rows.getChildAt(i)).contains(text)) {
                    found[0] = rows.getChildAt(i);
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /**
     * The description and review fragments share this web view ID, so one helper reads the last
     * URL loaded in either.
     */
    private String loaded(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.webviewproduct_description)).getLastLoadedUrl();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Pending work runs first, so a fragment transaction from the last tap has been applied
        // before the container is read.
        ShopHost.settle();
        Fragment f = ShopHost.fragment(main, R.id.frame_container);
        // If the check fails, the message shows the fragment that was there instead.
        assertTrue(String.valueOf(f), type.isInstance(f));
        return type.cast(f);
    }
}
