/*
 * The app's start: starts the shop stand-in server, launches SplashActivity as a fresh install would,
 * follows the screens the app itself opens, prints the screen the user is left on and saves it as a PNG
 * (target/start.png). Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obnerix.au.project.R;
import com.obnerix.au.project.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws IOException {
        ShopHost.device();
        Activity screen = ShopHost.launch(SplashActivity.class);
        ShopHost.run(2500);
        for (Activity next; (next = ShopHost.next(screen)) != null; ) {
            screen = next;
            ShopHost.settle();
        }
        Fragment fragment = ShopHost.fragment(screen, R.id.frame_container);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName()
                + (fragment == null ? "" : " / " + fragment.getClass().getSimpleName()));
        System.out.println("Texts: " + ShopHost.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: target/start.png");
    }
}
