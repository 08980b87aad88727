/*
 * Runs the app once under Robolectric without asserting anything. It serves the stub data on fixed
 * port 8585, resolves the launcher activity through the package manager and drives it through
 * setup. It then lets queued main-looper work run for a second, walks the window's view tree to
 * print every visible text and, when the graphics mode property is NATIVE, draws the decor view
 * into a PNG before stopping the server.
 */
package com.ixmerex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import api.ApiServer;

/**
 * The app's start in its host, Robolectric (not a test; surefire runs it only by name, see the
 * README): starts the API replacement on the app's default address, launches the launcher's
 * activity, prints the texts its screen shows and, with native graphics (x86 only), saves
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer api = new ApiServer(Path.of("stubs/data.txt"));
        // A fixed port rather than 0, because nothing here rewrites the api_address preference the
        // way AppTestBase does, so the app must find the server where it looks by default.
        api.start(8585);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixmerex.app");
        // The launch intent's component names the launcher activity, and asSubclass throws
        // ClassCastException if that class is not an Activity, so the controller below is built
        // for the real screen type.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Advances the paused main looper's clock by one second, so work posted with delays up to
        // that long runs before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen " + screen.getSimpleName() + " shows:");
        printTexts(decor);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The decor's size comes from the @Config qualifiers: 360 by 640 dp at xhdpi, a
            // density of 2, gives a 720 by 1280 pixel bitmap.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start.png");
        }
        api.stop();
    }

    /**
     * Walks the tree depth-first, parent before children. A view that is not VISIBLE cuts off its
     * whole subtree, empty texts are skipped, and buttons print too because Button extends
     * TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
