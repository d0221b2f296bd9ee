/*
 * Robolectric tests that drive the shop app as a guest: a splash screen, a skip to continue
 * without logging in, then MainActivity, whose drawer, home tiles, product lists, filter, sort,
 * search, offers, information pages, contact form and share links are exercised against the stub
 * ShopServer. ShopServer.fail makes a given request path fail, and a test must call it before the
 * screen that sends that request. ShopHost sets up the device, runs pending work, waits with a
 * bound and hands over the activity another one started. The private helpers read lists by binding
 * fresh adapter views rather than reading what is on screen. When a test drives a second activity
 * itself, the helpers pass that activity's result back to MainActivity with receiveResult.
 */
package com.obnerix.au.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnerix.au.project.model.GlobalVariable;
import com.obnerix.au.project.view.activity.FilterListActivity;
import com.obnerix.au.project.view.activity.LoginActivity;
import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.SortingActivity;
import com.obnerix.au.project.view.activity.SplashActivity;
import com.obnerix.au.project.view.fragment.ClearanceSale;
import com.obnerix.au.project.view.fragment.ContactUs;
import com.obnerix.au.project.view.fragment.FavouriteList;
import com.obnerix.au.project.view.fragment.HomeFragments;
import com.obnerix.au.project.view.fragment.InformationActivity;
import com.obnerix.au.project.view.fragment.NotificationList;
import com.obnerix.au.project.view.fragment.OffersMix;
import com.obnerix.au.project.view.fragment.ProductLanding;
import com.obnerix.au.project.view.fragment.ProductListUpdt;
import com.obnerix.au.project.view.fragment.SearchResult;
import com.obnerix.au.project.view.fragment.Subcategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import host.ShopHost;
import stub.shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the shop as a guest who chose to continue. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * The userID that the cart request in the first test is posted under. It is a dash followed by
     * ShopHost.ANDROID_ID with every character except digits and dots removed, so an id of "x4.2y"
     * would give "-4.2".
     */
    private static final String GUEST = "-" + ShopHost.ANDROID_ID.replaceAll("[^\\d.]", "");
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.obnerix.au.project";

    /**
     * Runs before each test, so every test starts from a freshly prepared device and gets its own
     * screens from guestHome.
     */
    @Before
    public void device() {
        ShopHost.device();
        // A static field keeps its value across tests in the same process, so it is set again here
        // before any screen is launched.
        GlobalVariable.firsttime = 1;
    }

    @After
    public void settle() {
        // Lets work left over from the test run out before the next test's @Before prepares the
        // device again.
        ShopHost.settle();
    }

    // The guest's home page, drawer and cart badge.
    @Test
    public void guestWhoContinuesSeesTheHomeTilesTheDrawerAndTheCartBadge() throws Exception {
        // The cart line is added on the server before the app starts, so the badge count comes
        // from the server. One line with qty 2 is expected to show as " 1 ".
        post("CartAdd", "{\"userID\":\"" + GUEST + "\",\"action\":\"1\",\"packID\":\"1031\",\"qty\":\"2\",\"frequency\":\"0\",\"couponCode\":\"\",\"requestFrom\":\"LANDING\"}");
        MainActivity main = guestHome();

        // The drawer list includes Home and the account entries, which are not among the tiles, so
        // its group order is checked separately from the tile order.
        assertTrue(shown(main) instanceof HomeFragments);
        assertEquals(Arrays.asList("Dog", "Cat", "Bird", "Fish", "Offers", "Deal of the Day", "Clearance Sale",
                "Seasonal Offers", "Vet Line", "Food Line", "My Favourites"), rows(main.findViewById(R.id.recycler_view)));
        assertEquals(Arrays.asList("Home", "Dog", "Cat", "Bird", "Fish", "Offers", "Clearance Sale", "Seasonal Offers",
                "Vet Line", "Food Line", "My Favourites", "My Cart", "My Orders", "Notifications", "Information",
                "Contact Us"), groups(main));
        // The count arrives after the home screen is up, so it is polled for. The spaces around
        // the digit are part of the expected text.
        eventually(" 1 ", () -> MainActivity.cartcounter.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.cartcounter.getVisibility());
    }

    @Test
    public void homeShowsTheOfferStripTheUnreadBadgeAndAPromotionThatOpensTheOffers() {
        MainActivity main = guestHome();
        assertEquals("Free delivery on orders over $99", text(main, R.id.offertext));
        // The unread count, like the cart count, is set after loading and is polled for.
        eventually(" 6 ", () -> MainActivity.noticounter.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.noticounter.getVisibility());

        ((AlertDialog) dialog("View Offer")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only queues the switch to the offers screen, and settling runs it before the
        // fragment is checked.
        ShopHost.settle();
        assertTrue(shown(main) instanceof OffersMix);
        eventually("Special Offers", () -> text(main, R.id.offertitle));
    }

    @Test
    public void closingThePromotionLeavesTheHomeWhoseOfferBannerOpensTheOffers() {
        MainActivity main = guestHome();
        // The promotion dialog is found by the text of its close control. Its neutral button is
        // the one that closes it.
        AlertDialog promo = (AlertDialog) dialog("Click to close");
        promo.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShopHost.settle();
        // Closing the promotion must leave the home fragment in place, not open the offers.
        assertFalse(promo.isShowing());
        assertTrue(shown(main) instanceof HomeFragments);

        main.findViewById(R.id.home_offerlists).performClick();
        ShopHost.settle();
        assertTrue(shown(main) instanceof OffersMix);
        eventually("Special Offers", () -> text(main, R.id.offertitle));
    }

    @Test
    public void anOlderInstalledVersionIsAskedToUpdateFromTheStore() {
        // The installed versionName is lowered before the app is launched, so the version check
        // made during start-up sees an older version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        MainActivity main = guestHome();
        Dialog update = dialog("A new version of the app is available. Please update to keep shopping.");
        // The update dialog's button is found by its label among the touchable views of the dialog
        // window.
        button(update.getWindow().getDecorView(), "OK").performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    // The drawer routes each group by its typeID.
    @Test
    public void drawerGroupsOpenTheScreenOfTheirTypeId() {
        MainActivity main = guestHome();
        // Each row holds a drawer group label, the fragment class it must open, and the title to
        // wait for, or null where the test checks no title. Clearance Sale and Seasonal Offers
        // open the same class and differ only by title, as do Offers, Vet Line and Food Line. The
        // last row, Home, makes the checks after the loop start from the home screen.
        Object[][] routes = {
                {"Offers", OffersMix.class, "Special Offers"},
                {"Clearance Sale", ClearanceSale.class, "CLEARANCE SALE"},
                {"Seasonal Offers", ClearanceSale.class, "SEASONAL OFFERS"},
                {"Vet Line", OffersMix.class, "Top Vet Line"},
                {"Food Line", OffersMix.class, "Top Food Line"},
                {"My Favourites", FavouriteList.class, null},
                {"Notifications", NotificationList.class, null},
                {"Contact Us", ContactUs.class, null},
                {"Home", HomeFragments.class, null}};
        for (Object[] route : routes) {
            // Each click starts from whatever screen the previous row opened, not from home.
            clickGroup(main, (String) route[0]);
            assertEquals(route[1], shown(main).getClass());
            if (route[2] != null) {
                eventually(route[2], () -> text(main, R.id.offertitle));
            }
        }

        // This test adds nothing to the cart, so the cart entry shows a toast instead of opening a
        // screen.
        clickGroup(main, "My Cart");
        assertEquals("Your Shopping Cart is Empty", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof HomeFragments);

        // A guest asking for orders is sent to LoginActivity, and the "Type" extra names the
        // screen wanted after login.
        clickGroup(main, "My Orders");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("MyOrder", login.getStringExtra("Type"));

        // Dog has children, so clicking it expands the group and leaves the shown fragment
        // unchanged.
        clickGroup(main, "Dog");
        ExpandableListView drawer = main.findViewById(R.id.navList);
        assertTrue(drawer.isGroupExpanded(groups(main).indexOf("Dog")));
        assertTrue(shown(main) instanceof HomeFragments);
    }

    @Test
    public void homeTileOpensItsSubcategoriesAndACategoryListsItsProducts() {
        MainActivity main = guestHome();
        clickTile(main, "Dog");
        assertTrue(shown(main) instanceof Subcategory);
        ListView list = main.findViewById(R.id.listview_subcategory);
        // The list holds the four categories followed by the three brands, which all come from the
        // same subcategory list.
        eventually(Arrays.asList("Dog Food", "Dog Treats", "Dog Toys", "Dog Health", "Royal Paws", "PlayPet", "VetCare"), () -> items(list));

        // A category row opens the product list under the category's name.
        clickRow(list, "Dog Food");
        assertTrue(shown(main) instanceof ProductListUpdt);
        assertEquals("Dog Food", text(main, R.id.product_names));
        eventually(Arrays.asList("Royal Paws Adult Dog Food", "Royal Paws Puppy Food"), () -> names(main));
    }

    @Test
    public void subcategoryBrandRowListsThatBrandsProducts() {
        // Brand rows open the same product list screen as categories, titled with the brand name.
        MainActivity main = royalPaws();
        assertEquals("Royal Paws", text(main, R.id.product_names));
        assertEquals("3 Products", text(main, R.id.product_counts));
    }

    @Test
    public void drawerCategoryListsProductsWithPricesInAListOrAGrid() {
        // The Dog Food list is opened from the drawer's child entry, unlike the brand list, which
        // is opened from the tile.
        MainActivity main = dogFood();
        assertEquals("2 Products", text(main, R.id.product_counts));
        RecyclerView list = main.findViewById(R.id.recycler_viewproduts);
        List<String> rows = rows(list);
        // Each row is its texts joined by " | ". Only the start is compared because later texts of
        // the row are not checked, and the row is the failure message.
        assertTrue(rows.get(0), rows.get(0).startsWith("Royal Paws Adult Dog Food | $ 24.95 | (23) | Save 10% on auto delivery"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Royal Paws Puppy Food | $ 19.95 | (9)"));

        // The toggle swaps the layout manager. rows binds from the adapter, so the same texts are
        // expected in either layout.
        main.findViewById(R.id.action_list_to_grid).performClick();
        ShopHost.settle();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(rows, rows(list));

        // The second row is tapped, and the product screen receives that product's id as the
        // "selproid" argument.
        clickRow(list, 1);
        assertTrue(shown(main) instanceof ProductLanding);
        assertEquals("102", shown(main).getArguments().getString("selproid"));
    }

    @Test
    public void aProductListTheServerRefusesLeavesNoLoadingDialogUp() {
        // The 500 is armed before the list is opened, so the list's request fails and its loading
        // dialog must still close.
        ShopServer.fail("ProductList/GetProductList", 500);
        MainActivity main = guestHome();
        clickGroup(main, "Dog");
        clickChild(main, "Dog", "Dog Food");
        assertTrue(shown(main) instanceof ProductListUpdt);
        assertFalse(loading());
    }

    @Test
    public void filterNarrowsTheListToTheTickedValues() {
        MainActivity main = dogFood();
        // Ticking "Under $20" leaves only the puppy food, priced $19.95, of the two Dog Food
        // products.
        filter(main, "Under $20");
        eventually(Arrays.asList("Royal Paws Puppy Food"), () -> names(main));
        // A single product is counted in the singular: "1 Product", not "1 Products".
        assertEquals("1 Product", text(main, R.id.product_counts));
    }

    @Test
    public void filterTicksStayWithTheirListAndDoNotFollowIntoAnotherList() {
        MainActivity main = dogFood();
        filter(main, "Under $20");
        eventually(Arrays.asList("Royal Paws Puppy Food"), () -> names(main));
        // Reopening the filter without ticking anything shows that the second of the three values
        // stayed ticked for the Dog Food list.
        assertEquals(Arrays.asList(false, true, false), ticks(filter(main, null)));

        // The title tap leaves the Dog Food list, so the brand list opened next is a different
        // list from the one that was filtered.
        main.findViewById(R.id.title_text).performClick();
        ShopHost.settle();
        royalPaws(main);
        FilterListActivity other = filter(main, "$20 - $50");
        // In the brand list's filter only the newly ticked third value is set. The earlier tick
        // did not carry over.
        assertEquals(Arrays.asList(false, false, true), ticks(other));
        eventually(Arrays.asList("Royal Paws Adult Dog Food"), () -> names(main));
    }

    @Test
    public void sortOrdersTheListAsChosen() {
        MainActivity main = royalPaws();
        // Sorting by name ascending puts Chicken Jerky Treats first, before the two Royal Paws
        // items.
        sort(main, "Name", R.id.radio_ascnding);
        eventually(Arrays.asList("Chicken Jerky Treats", "Royal Paws Adult Dog Food", "Royal Paws Puppy Food"), () -> names(main));
        // Price descending puts the $24.95 food first and the $19.95 food second.
        sort(main, "Price", R.id.radio_descending);
        eventually(Arrays.asList("Royal Paws Adult Dog Food", "Royal Paws Puppy Food", "Chicken Jerky Treats"), () -> names(main));
    }

    @Test
    public void sortKeepsTheActiveFilter() {
        // With "Under $20" ticked, the brand list keeps the puppy food and the jerky. Sorting by
        // price must keep those two and only reorder them.
        MainActivity main = royalPaws();
        filter(main, "Under $20");
        eventually(Arrays.asList("Royal Paws Puppy Food", "Chicken Jerky Treats"), () -> names(main));
        sort(main, "Price", R.id.radio_ascnding);
        eventually(Arrays.asList("Chicken Jerky Treats", "Royal Paws Puppy Food"), () -> names(main));
    }

    @Test
    public void sortScreenWhoseOptionsFailToComeLeavesNoLoadingDialogUp() {
        MainActivity main = dogFood();
        // The failure is armed after the list has loaded, so only the sort screen's own options
        // request fails.
        ShopServer.fail("Sorting", 500);
        main.findViewById(R.id.product_sorting).performClick();
        Activity sorting = ShopHost.next(main);
        ShopHost.settle();
        assertFalse(loading());
        // The first sort screen is closed before the second attempt opens another one.
        sorting.onBackPressed();

        // The same check is repeated with 0 passed in place of 500.
        ShopServer.fail("Sorting", 0);
        main.findViewById(R.id.product_sorting).performClick();
        ShopHost.next(main);
        ShopHost.settle();
        assertFalse(loading());
    }

    @Test
    public void offlineFilterAndSortScreensLeaveNoLoadingDialogUp() {
        MainActivity main = dogFood();
        // The device goes offline after the list has loaded, so only the filter and sort screens
        // meet the lost connection.
        ShopHost.offline();
        main.findViewById(R.id.product_filter).performClick();
        Activity filter = ShopHost.next(main);
        assertFalse(loading());
        // The filter screen is closed so that the sort button on the list can be used.
        filter.onBackPressed();

        main.findViewById(R.id.product_sorting).performClick();
        ShopHost.next(main);
        assertFalse(loading());
    }

    @Test
    public void toolbarSearchFromHomeListsTheMatchingProducts() {
        MainActivity main = guestHome();
        // On home the search box is R.id.search_products, and each browsing screen has its own box
        // id.
        search(main, R.id.search_products, "salmon");
        eventually("1 Product", () -> text(main, R.id.allproducts));
        assertEquals("salmon", text(main, R.id.searched_keyword));
        ListView list = main.findViewById(R.id.listview_search);
        // The price in a search row is written "$18.95", without the space that product list rows
        // have after the dollar sign.
        assertTrue(items(list).get(0).startsWith("Whisker Co Salmon Cat Food | $18.95"));
        clickRow(list, "Whisker Co Salmon Cat Food");
        assertTrue(shown(main) instanceof ProductLanding);
        assertEquals("105", shown(main).getArguments().getString("selproid"));
    }

    @Test
    public void searchWithNoMatchShowsTheTopSellers() {
        MainActivity main = guestHome();
        search(main, R.id.search_products, "parrot cage");
        // A search with no match still lands on the search screen, which shows the top sellers
        // under that message.
        eventually("No products matched your search. Our top sellers:", () -> text(main, R.id.topsellers));
        assertEquals("parrot cage", text(main, R.id.searched_keyword));
        assertEquals(Arrays.asList("Royal Paws Adult Dog Food", "Whisker Co Salmon Cat Food", "Whisker Co Clumping Cat Litter"),
                firsts(items(main.findViewById(R.id.listview_search))));
    }

    @Test
    public void toolbarSearchWorksOnEveryBrowsingScreen() {
        // Each search ends on the search result screen, so the second search uses that screen's
        // own box. The drawer then moves on to screens with other boxes.
        MainActivity main = dogFood();
        search(main, R.id.search_products_productlist, "litter");
        eventually("litter", () -> text(main, R.id.searched_keyword));
        search(main, R.id.search_products_searchlist, "jerky");
        eventually("jerky", () -> text(main, R.id.searched_keyword));
        clickGroup(main, "Offers");
        search(main, R.id.search_products_offerlist, "flakes");
        eventually("flakes", () -> text(main, R.id.searched_keyword));
        clickGroup(main, "Clearance Sale");
        search(main, R.id.search_products_clearlist, "budgie");
        eventually("budgie", () -> text(main, R.id.searched_keyword));
        clickGroup(main, "Information");
        clickChild(main, "Information", "About Us");
        search(main, R.id.search_products_informationactivity, "vetcare");
        // The search from the information page checks the product count instead of the keyword.
        eventually("3 Products", () -> text(main, R.id.allproducts));

        // Two clicks on the static toolbar icon show and then hide the search result screen's box.
        MainActivity.imgserach.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_products_searchlist).getVisibility());
        MainActivity.imgserach.performClick();
        assertEquals(View.GONE, main.findViewById(R.id.search_products_searchlist).getVisibility());
    }

    @Test
    public void offersTileListsTheOffersAndARowOpensTheProduct() {
        MainActivity main = guestHome();
        // The Offers tile opens the same screen as the Offers drawer group.
        clickTile(main, "Offers");
        assertTrue(shown(main) instanceof OffersMix);
        ListView list = main.findViewById(R.id.listview_offrslist);
        eventually(Arrays.asList("Royal Paws Adult Dog Food", "Whisker Co Salmon Cat Food", "Feather & Fin Budgie Seed Mix",
                "VetCare Flea & Tick Drops for Dogs"), () -> firsts(items(list)));
        assertEquals("Special Offers", text(main, R.id.offertitle));
        // The offers screen announces its product count in a toast after loading.
        assertEquals("4 Products", ShadowToast.getTextOfLatestToast());
        // An offer row carries an extra line after the auto delivery text, which the product list
        // rows check does not look at.
        assertEquals("Royal Paws Adult Dog Food | $24.95 | (23) | Save 10% on auto delivery | Vet approved recipe", items(list).get(0));
        clickRow(list, "Feather & Fin Budgie Seed Mix");
        assertTrue(shown(main) instanceof ProductLanding);
        assertEquals("108", shown(main).getArguments().getString("selproid"));
    }

    @Test
    public void dealAndBrandOffersEachListTheirOwnProducts() {
        MainActivity main = guestHome();
        // The Deal of the Day tile uses the same offers list view with its own title.
        clickTile(main, "Deal of the Day");
        eventually("Deal of the Day", () -> text(main, R.id.offertitle));
        assertEquals(Arrays.asList("Chicken Jerky Treats"), firsts(items(main.findViewById(R.id.listview_offrslist))));

        // a brand offer is opened from a push message
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("Notify", true).putExtra("screenID", "8").putExtra("productID", "52");
        // A separate MainActivity is built straight from the push intent, so it skips the splash
        // and the guest skip.
        MainActivity pushed = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // These push extras must open the Whisker Co brand offer, with its three products in
        // order.
        eventually("Whisker Co Offers", () -> text(pushed, R.id.offertitle));
        assertEquals(Arrays.asList("Whisker Co Salmon Cat Food", "Whisker Co Clumping Cat Litter", "Whisker Co Kitten Food"),
                firsts(items(pushed.findViewById(R.id.listview_offrslist))));
    }

    // The loading dialog holds the screen while a list loads; turning the device recreates the screen meanwhile.
    @Test
    public void turningTheDeviceWhileTheOffersFailToLoadKeepsTheAppUp() {
        // The controller is kept so the activity can be recreated as a device turn does.
        ActivityController<MainActivity> home = guestHomeScreen();
        MainActivity main = home.get();
        // The offers request is made to fail, and tap does not settle, so the offers are still
        // loading when the activity is recreated.
        ShopServer.fail("Offer", 0);
        RecyclerView tiles = main.findViewById(R.id.recycler_view);
        tap(tiles, rows(tiles).indexOf("Offers"));
        // Only the fragment switch is run, so the screen is OffersMix while its request is
        // pending.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(main) instanceof OffersMix);
        home.recreate();
        ShopHost.settle();
        // After recreation the new activity shows home, and the test passes only if nothing failed
        // while the old one went away.
        assertTrue(shown(home.get()) instanceof HomeFragments);
    }

    @Test
    public void turningTheDeviceWhileASearchFailsKeepsTheAppUp() {
        ActivityController<MainActivity> home = guestHomeScreen();
        MainActivity main = home.get();
        // The search request is made to fail, and the search is typed directly rather than through
        // search, which would settle before the turn.
        ShopServer.fail("SearchPost", 0);
        MainActivity.imgserach.performClick();
        EditText box = main.findViewById(R.id.search_products);
        box.setText("salmon");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(main) instanceof SearchResult);
        home.recreate();
        ShopHost.settle();
        assertTrue(shown(home.get()) instanceof HomeFragments);
    }

    @Test
    public void browsingBackAndForthStartsNoNewRequestWorkers() {
        MainActivity main = guestHome();
        // Volley dispatcher threads are counted once home is up. Browsing must leave the same
        // number alive, not add new ones.
        long workers = dispatchers();
        clickTile(main, "Offers");
        eventually("Special Offers", () -> text(main, R.id.offertitle));
        clickGroup(main, "Clearance Sale");
        eventually("CLEARANCE SALE", () -> text(main, R.id.offertitle));
        search(main, R.id.search_products_clearlist, "jerky");
        eventually("jerky", () -> text(main, R.id.searched_keyword));
        clickGroup(main, "Home");
        assertTrue(shown(main) instanceof HomeFragments);
        assertEquals(workers, dispatchers());
    }

    @Test
    public void clearanceAndSeasonalTilesListTheirSaleWithItsOfferLines() {
        MainActivity main = guestHome();
        clickTile(main, "Clearance Sale");
        assertTrue(shown(main) instanceof ClearanceSale);
        assertEquals("CLEARANCE SALE", text(main, R.id.offertitle));
        ListView list = main.findViewById(R.id.recycler_clrlist);
        // The clearance rows are compared in full, including their offer lines.
        eventually(Arrays.asList("PlayPet Rope Tug Toy | $9.00 | (6) | Clearance while stocks last",
                "Whisker Co Clumping Cat Litter | $14.50 | (18) | Clearance buy 2, save 20%"), () -> items(list));
        clickRow(list, "Whisker Co Clumping Cat Litter");
        assertTrue(shown(main) instanceof ProductLanding);
        assertEquals("106", shown(main).getArguments().getString("selproid"));

        // The title tap leaves the product screen, and the Seasonal Offers tile is then opened
        // from the tiles.
        main.findViewById(R.id.title_text).performClick();
        ShopHost.settle();
        clickTile(main, "Seasonal Offers");
        assertEquals("SEASONAL OFFERS", text(main, R.id.offertitle));
        eventually(Arrays.asList("Chicken Jerky Treats", "Feather & Fin Budgie Seed Mix"),
                () -> firsts(items(main.findViewById(R.id.recycler_clrlist))));
    }

    @Test
    public void informationEntryOpensItsPage() {
        MainActivity main = guestHome();
        clickGroup(main, "Information");
        clickChild(main, "Information", "Delivery");
        assertTrue(shown(main) instanceof InformationActivity);
        WebView page = main.findViewById(R.id.webviewinfo);
        // The page URL comes from the shop.api property with "api/" replaced by the page path, so
        // an API root ending "/api/" gives a root ending "/page/info-delivery".
        assertEquals(System.getProperty("shop.api").replace("api/", "page/info-delivery"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void contactFormSendsTheMessageAndGoesBack() {
        MainActivity main = guestHome();
        clickGroup(main, "Contact Us");
        ((EditText) main.findViewById(R.id.contactus_email)).setText("sam@example.com");
        // The topics arrive from the server, so pickTopic reopens the picker until the topic is
        // listed.
        pickTopic(main, "Delivery");
        ((EditText) main.findViewById(R.id.contactus_message)).setText("Where is my parcel?");
        main.findViewById(R.id.contactus_btnsend).performClick();
        // The confirmation repeats both the chosen topic and the email address. After it, the form
        // returns to home.
        eventually("Thank you. We have your message about Delivery and will reply to sam@example.com.", ShadowToast::getTextOfLatestToast);
        ShopHost.settle();
        assertTrue(shown(main) instanceof HomeFragments);
    }

    @Test
    public void contactFormWantsATopicAndAMessage() {
        MainActivity main = guestHome();
        clickGroup(main, "Contact Us");
        // With nothing filled in, the topic is reported first. The message is reported only once a
        // topic is picked.
        main.findViewById(R.id.contactus_btnsend).performClick();
        assertEquals("Please Select a Topic", ShadowToast.getTextOfLatestToast());
        pickTopic(main, "Order enquiry");
        main.findViewById(R.id.contactus_btnsend).performClick();
        assertEquals("Please Enter Your Message", ShadowToast.getTextOfLatestToast());
        // A form that fails its checks stays open.
        assertTrue(shown(main) instanceof ContactUs);
    }

    @Test
    public void drawerFooterSharesTheAppAndOpensItsStorePage() {
        MainActivity main = guestHome();
        // The footer sends a chooser that wraps a plain text share. The share text ends with the
        // store link.
        main.findViewById(R.id.layShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(main.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Check their App at: " + STORE));

        // Rating opens the store page directly, without a chooser.
        main.findViewById(R.id.layRate).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    // ---- helpers

    private MainActivity guestHome() {
        // Drops the controller for tests that never recreate the activity.
        return guestHomeScreen().get();
    }

    /** The guest's home screen, held as the device holds it (so that it can be turned). */
    private ActivityController<MainActivity> guestHomeScreen() {
        // Each call launches a new splash, so every test reaches home through the same guest path.
        Activity splash = ShopHost.launch(SplashActivity.class);
        // ShopHost.run goes on for 2500 before the activity the splash started is taken. That
        // activity holds the skip that continues as a guest.
        ShopHost.run(2500);
        Activity skip = ShopHost.next(splash);
        skip.findViewById(R.id.skip_continue).performClick();
        // setup runs MainActivity through its start-up on the intent the skip started, so any
        // extras that intent carries reach it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(skip).getNextStartedActivity()).setup();
        MainActivity main = home.get();
        RecyclerView tiles = main.findViewById(R.id.recycler_view);
        ExpandableListView drawer = main.findViewById(R.id.navList);
        // The tiles and drawer are filled after their data arrives, so both adapters are waited
        // for before settling.
        assertTrue(ShopHost.until(() -> tiles.getAdapter() != null && drawer.getExpandableListAdapter() != null));
        ShopHost.settle();
        return home;
    }

    /**
     * Opens Dog Food from the drawer and waits for both products. Filter and sort tests then start
     * from a loaded list.
     */
    private MainActivity dogFood() {
        MainActivity main = guestHome();
        clickGroup(main, "Dog");
        clickChild(main, "Dog", "Dog Food");
        assertEquals("Dog Food", text(main, R.id.product_names));
        eventually(Arrays.asList("Royal Paws Adult Dog Food", "Royal Paws Puppy Food"), () -> names(main));
        return main;
    }

    /** The Royal Paws brand list: the Dog tile, then the brand's row. */
    private MainActivity royalPaws() {
        return royalPaws(guestHome());
    }

    /**
     * Static and taking an activity, so a test can open the brand list from a screen it already
     * has, as the filter test does after leaving Dog Food.
     */
    private static MainActivity royalPaws(MainActivity main) {
        clickTile(main, "Dog");
        clickRow(main.findViewById(R.id.listview_subcategory), "Royal Paws");
        assertTrue(shown(main) instanceof ProductListUpdt);
        eventually(Arrays.asList("Royal Paws Adult Dog Food", "Royal Paws Puppy Food", "Chicken Jerky Treats"), () -> names(main));
        return main;
    }

    /** Waits (bounded) until the shown value is the expected one, then checks it. */
    private static <T> void eventually(T expected, Supplier<T> shown) {
        // The result of until is not checked. The assertEquals after it reports both the expected
        // and the last shown value if the wait ran out.
        ShopHost.until(() -> expected.equals(shown.get()));
        assertEquals(expected, shown.get());
    }

    private static Fragment shown(MainActivity main) {
        // The fragment in frame_container is the screen the drawer, tiles and rows switch between.
        return ShopHost.fragment(main, R.id.frame_container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds each group view with no recycled view or parent and collects its texts. The caller's
     * indexOf on the result equals the group index only if each group view has exactly one text.
     */
    private static List<String> groups(MainActivity main) {
        ExpandableListAdapter adapter = ((ExpandableListView) main.findViewById(R.id.navList)).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            names.addAll(ShopHost.texts(adapter.getGroupView(g, false, null, null)));
        }
        return names;
    }

    private static void clickGroup(MainActivity main, String name) {
        ExpandableListView drawer = main.findViewById(R.id.navList);
        int g = groups(main).indexOf(name);
        // The group index is packed, then turned into the list's flat position, which is what
        // performItemClick expects. The index is passed as the id.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
        ShopHost.settle();
    }

    private static void clickChild(MainActivity main, String group, String child) {
        ExpandableListView drawer = main.findViewById(R.id.navList);
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        int g = groups(main).indexOf(group);
        // A child matches if any text in its freshly built view equals the name. If no child
        // matches, the search ends in an AssertionError.
        for (int c = 0; c < adapter.getChildrenCount(g); c++) {
            if (ShopHost.texts(adapter.getChildView(g, c, false, null, null)).contains(child)) {
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                ShopHost.settle();
                return;
            }
        }
        throw new AssertionError("no " + child + " in " + group);
    }

    private static void clickTile(MainActivity main, String name) {
        RecyclerView tiles = main.findViewById(R.id.recycler_view);
        // Waits until the tiles are loaded and include the name, since indexOf would give -1
        // before that.
        assertTrue(ShopHost.until(() -> tiles.getAdapter() != null && rows(tiles).contains(name)));
        clickRow(tiles, rows(tiles).indexOf(name));
    }

    /** Taps the row at the position as the user would, once the list has laid it out. */
    private static void clickRow(RecyclerView list, int position) {
        tap(list, position);
        ShopHost.settle();
    }

    /** Taps the row, once laid out, and lets nothing more run. */
    private static void tap(RecyclerView list, int position) {
        // The holder for a row exists only after a layout pass. The loop lets ShopHost.run go on
        // in steps of 20 until the row is laid out.
        list.scrollToPosition(position);
        assertTrue(ShopHost.until(() -> {
            ShopHost.run(20);
            return list.findViewHolderForAdapterPosition(position) != null;
        }));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Whether a loading dialog is up. */
    private static boolean loading() {
        // Counts a dialog only while it is a ProgressDialog that is still showing, so a loading
        // dialog that was dismissed does not count.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** The request worker threads alive in this process. */
    private static long dispatchers() {
        // Matches threads by class name, so the count works without referring to the Volley class
        // itself.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    private static void clickRow(ListView list, String first) {
        // Waits for a row whose first text equals the name, then clicks a freshly built view of
        // it, passing the position as the id too.
        assertTrue(ShopHost.until(() -> firsts(items(list)).contains(first)));
        int position = firsts(items(list)).indexOf(first);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShopHost.settle();
    }

    /** The texts of each row of a list, bound as the list binds them. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        // A new holder is created and bound for every item instead of reading laid-out children.
        // Off-screen rows are included, and the result is the same under a list or grid layout.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(String.join(" | ", ShopHost.texts(holder.itemView)));
        }
        return rows;
    }

    private static List<String> items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet gives an empty list, so callers can poll before the data has
        // arrived.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(String.join(" | ", ShopHost.texts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    private static List<String> firsts(List<String> rows) {
        List<String> firsts = new ArrayList<>();
        for (String row : rows) {
            // The separator is escaped because split takes a regex. A row with no separator is
            // kept whole.
            firsts.add(row.split(" \\| ")[0]);
        }
        return firsts;
    }

    private static List<String> names(MainActivity main) {
        // The first text of each product row is its name.
        return firsts(rows((RecyclerView) main.findViewById(R.id.recycler_viewproduts)));
    }

    /** Opens the filter of the product list, ticks the named value (if any) and shows the result. */
    private static FilterListActivity filter(MainActivity main, String value) {
        // peek leaves the started intent in place for ShopHost.next, and the intent is still
        // needed to deliver the result.
        main.findViewById(R.id.product_filter).performClick();
        Intent sent = shadowOf(main).peekNextStartedActivity();
        FilterListActivity filter = (FilterListActivity) ShopHost.next(main);
        ListView list = filter.findViewById(R.id.filter_orderlist);
        assertTrue(ShopHost.until(() -> list.getAdapter() != null));
        if (value != null) {
            // The value must be one of the first texts of the filter rows. With no value, the
            // filter is only opened and shown again.
            int position = firsts(items(list)).indexOf(value);
            ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.chkSelected)).performClick();
        }
        filter.findViewById(R.id.btnShow).performClick();
        // The test drives both activities, so the filter's result code and data are handed to
        // MainActivity as the result of the intent it sent.
        shadowOf(main).receiveResult(sent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ShopHost.settle();
        return filter;
    }

    private static List<Boolean> ticks(FilterListActivity filter) {
        ListView list = filter.findViewById(R.id.filter_orderlist);
        List<Boolean> ticks = new ArrayList<>();
        // Tick states are read from freshly built row views, so they reflect what the adapter
        // holds rather than what is on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ticks.add(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.chkSelected)).isChecked());
        }
        return ticks;
    }

    private static void sort(MainActivity main, String by, int direction) {
        main.findViewById(R.id.product_sorting).performClick();
        Intent sent = shadowOf(main).peekNextStartedActivity();
        SortingActivity sorting = (SortingActivity) ShopHost.next(main);
        RecyclerView options = sorting.findViewById(R.id.rvSorting);
        assertTrue(ShopHost.until(() -> options.getAdapter() != null));
        ((RadioButton) sorting.findViewById(direction)).setChecked(true);
        // The field's row is found by its bound text, then laid out as tap does, so its radio
        // button can be clicked.
        int position = rows(options).indexOf(by);
        options.scrollToPosition(position);
        assertTrue(ShopHost.until(() -> {
            ShopHost.run(20);
            return options.findViewHolderForAdapterPosition(position) != null;
        }));
        options.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.radioSorting).performClick();
        sorting.findViewById(R.id.apply_sorting).performClick();
        // As with the filter, the sort result is passed back to MainActivity by hand.
        shadowOf(main).receiveResult(sent, shadowOf(sorting).getResultCode(), shadowOf(sorting).getResultIntent());
        ShopHost.settle();
    }

    /** Taps the toolbar's search icon, types into the screen's search box and presses the keyboard's search key. */
    private static void search(MainActivity main, int box, String typed) {
        // imgserach is a static view on MainActivity. After the click, the box given must be the
        // one showing on the current screen.
        MainActivity.imgserach.performClick();
        EditText edit = main.findViewById(box);
        assertTrue(edit.isShown());
        edit.setText(typed);
        // Sends the keyboard's search action directly, so the box's editor listener runs as if the
        // key were pressed.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShopHost.settle();
        assertTrue(shown(main) instanceof SearchResult);
    }

    /** Opens the topic list (again, until the topics have come) and picks the topic. */
    private static void pickTopic(MainActivity main, String topic) {
        // Each attempt opens the picker again and reads its list. When the topic is missing, the
        // picker is dismissed so attempts do not stack dialogs.
        assertTrue(ShopHost.until(() -> {
            main.findViewById(R.id.contactus_topic).performClick();
            // The picker is the support library's AlertDialog, not the android.app one the
            // promotion tests use.
            android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            ListView topics = picker.getListView();
            int position = items(topics).indexOf(topic);
            if (position < 0) {
                picker.dismiss();
                return false;
            }
            topics.performItemClick(topics.getAdapter().getView(position, null, topics), position, position);
            return true;
        }));
        assertEquals(topic, text(main, R.id.contactus_topic));
    }

    /** The showing dialog that holds the given text, once it has come. */
    private static Dialog dialog(String text) {
        // A one-element array lets the lambda record its find. Of the matching dialogs, the last
        // one in shown order is kept.
        Dialog[] found = new Dialog[1];
        assertTrue(text, ShopHost.until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && ShopHost.texts(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static View button(View root, String label) {
        // Only touchable views are searched, and contentEquals compares the label with the view's
        // CharSequence text.
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static void post(String path, String json) throws Exception {
        // Posts JSON to the stub server at the shop.api root plus the path, so server state is set
        // before the app launches. Any response other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.api") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
