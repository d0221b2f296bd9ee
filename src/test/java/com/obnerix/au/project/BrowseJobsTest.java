package com.obnerix.au.project;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.obnerix.au.project.model.GlobalVariable;
import com.obnerix.au.project.view.activity.MainActivity;
import com.obnerix.au.project.view.activity.SplashActivity;
import com.obnerix.au.project.view.fragment.HomeFragments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.ShopHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 7-12, 17, 18, 34-36: browsing the shop as a guest who chose to continue. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    private static final String GUEST = "-" + ShopHost.ANDROID_ID.replaceAll("[^\\d.]", "");

    @Before
    public void device() {
        ShopHost.device();
        GlobalVariable.firsttime = 1;
    }

    @Test
    public void guestWhoContinuesSeesTheHomeTilesTheDrawerAndTheCartBadge() throws Exception {
        post("CartAdd", "{\"userID\":\"" + GUEST + "\",\"action\":\"1\",\"packID\":\"1031\",\"qty\":\"2\",\"frequency\":\"0\",\"couponCode\":\"\",\"requestFrom\":\"LANDING\"}");
        MainActivity main = guestHome();

        assertTrue(ShopHost.fragment(main, R.id.frame_container) instanceof HomeFragments);
        assertEquals(Arrays.asList("Dog", "Cat", "Bird", "Fish", "Offers", "Deal of the Day", "Clearance Sale",
                "Seasonal Offers", "Vet Line", "Food Line", "My Favourites"), rows(main.findViewById(R.id.recycler_view)));
        assertEquals(Arrays.asList("Home", "Dog", "Cat", "Bird", "Fish", "Offers", "Clearance Sale", "Seasonal Offers",
                "Vet Line", "Food Line", "My Favourites", "My Cart", "My Orders", "Notifications", "Information",
                "Contact Us"), groups(main));
        assertEquals("1", MainActivity.cartcounter.getText().toString().trim());
        assertEquals(View.VISIBLE, MainActivity.cartcounter.getVisibility());
    }

    private MainActivity guestHome() {
        Activity splash = ShopHost.launch(SplashActivity.class);
        ShopHost.run(2500);
        Activity skip = ShopHost.next(splash);
        skip.findViewById(R.id.skip_continue).performClick();
        MainActivity main = (MainActivity) ShopHost.next(skip);
        RecyclerView tiles = main.findViewById(R.id.recycler_view);
        ExpandableListView drawer = main.findViewById(R.id.navList);
        assertTrue(ShopHost.until(() -> tiles.getAdapter() != null && drawer.getExpandableListAdapter() != null));
        ShopHost.settle();
        return main;
    }

    private static List<String> groups(MainActivity main) {
        ExpandableListAdapter adapter = ((ExpandableListView) main.findViewById(R.id.navList)).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            names.addAll(ShopHost.texts(adapter.getGroupView(g, false, null, null)));
        }
        return names;
    }

    /** The texts of each row of a list, bound as the list binds them. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(String.join(" | ", ShopHost.texts(holder.itemView)));
        }
        return rows;
    }

    private static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.api") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
