/*
 * The host's part where the app runs under Robolectric (the start and the tests): what a device and its
 * system do for an installed app, and nothing of the app's own work. It starts the shop stand-in server on a
 * free port of 127.0.0.1 and points the app at it through the "shop.api" setting that Utils.api reads, gives
 * the device an ANDROID_ID, creates the manifest's content provider, starts the services the app asked for,
 * opens the activities the app started, and runs the main looper while answers come back.
 */
package host;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.shop.ShopServer;

import static org.robolectric.Shadows.shadowOf;

public final class ShopHost {

    /** The device's id; the app makes a guest's negative session id from its digits. */
    public static final String ANDROID_ID = "9a7f3c21e8b40d56";
    private static ShopServer server;

    private ShopHost() {
    }

    /** The stand-in server, started once for this process, its state as seeded. */
    public static ShopServer server() {
        try {
            if (server == null) {
                server = ShopServer.start(0);
                System.setProperty("shop.api", server.api());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShopServer.reset();
        return server;
    }

    /** A fresh install on a device: the server, the device's ANDROID_ID and the manifest's content provider. */
    public static void device() {
        server();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The device loses its network: neither mobile data nor Wi-Fi is connected. */
    public static void offline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    /** Lets the given time pass on the device, running what falls due and the answers that arrive meanwhile. */
    public static void run(long millis) {
        long step = Math.max(1, millis / 20);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            services();
            pause(15);
        }
    }

    /** Runs the main looper until the condition holds (at most ten seconds of real time). */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            services();
            if (condition.getAsBoolean()) {
                return true;
            }
            pause(20);
        }
        return false;
    }

    /** Runs the main looper until no answer is pending for a short while; a test ends with it, so that no answer
     *  to its calls arrives in the next test. */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || ShopServer.calls() > 0;
            shadowOf(Looper.getMainLooper()).idle();
            services();
            quiet = busy ? 0 : quiet + 1;
            pause(40);
        }
    }

    /** Starts, as the system would, each service the app asked to start. */
    @SuppressWarnings("unchecked")
    public static void services() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) {
                continue; // another package's service (the Facebook SDK asks for Play services' ad id)
            }
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
                service.startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launches the app's activity as the launcher would. */
    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Opens the activity that the given one started last, as the system would; null when none. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fragment shown in the given container, or null. */
    public static Fragment fragment(Activity activity, int container) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    /** Every text shown on the screen, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
