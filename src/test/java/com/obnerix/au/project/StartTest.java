package com.obnerix.au.project;

import android.app.Activity;
import android.provider.Settings;

import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.view.activity.SkipActivity;
import com.obnerix.au.project.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.ShopHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start of a fresh install, a guest id, the push token stored and sent; then the choice screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void device() {
        ShopHost.device();
    }

    @After
    public void settle() {
        ShopHost.settle();
    }

    @Test
    public void freshInstallOpensTheChoiceAfterTwoSecondsAsANegativeGuest() {
        Activity splash = ShopHost.launch(SplashActivity.class);
        ShopHost.run(1500);
        // After 1500 ms no activity may have followed yet; the next 1000 ms must bring
        // SkipActivity.
        assertEquals(null, ShopHost.next(splash));
        ShopHost.run(1000);
        Activity next = ShopHost.next(splash);
        assertTrue(next instanceof SkipActivity);

        String guest = new SessionManager(RuntimeEnvironment.getApplication()).userID();
        // Only digits and dots of ANDROID_ID are kept, so an id such as "9a7b3c" must give the
        // guest id "-973".
        assertEquals("-" + ShopHost.ANDROID_ID.replaceAll("[^\\d.]", ""), guest);
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("FCMToken", 0).getString("token", "");
        assertFalse(token.isEmpty());
        // Accounts.tokens is filled by the AddDeviceToken routes, so this waits until the device
        // token for the guest id equals the one saved in the FCMToken preferences.
        assertTrue(ShopHost.until(() -> token.equals(stub.shop.Accounts.tokens.get(guest))));
    }

    // A device id of letters alone still gives a negative guest id and the choice screen.
    @Test
    public void deviceIdWithoutDigitsStillMakesANegativeGuest() {
        // This runs before launch so the app reads a device id that holds no digits at all.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "abcdefabcdefabcd");
        Activity splash = ShopHost.launch(SplashActivity.class);
        ShopHost.run(2500);
        assertTrue(ShopHost.next(splash) instanceof SkipActivity);
        // With no digits, the rule checked in the first test would leave nothing after the minus
        // sign, so this only requires that userID parses as a Long below zero.
        assertTrue(Long.parseLong(new SessionManager(RuntimeEnvironment.getApplication()).userID()) < 0);
    }
}
