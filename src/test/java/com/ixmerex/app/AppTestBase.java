/*
 * Shared setup for the Robolectric screen tests. Before each test it starts a fresh ApiServer on a
 * free port, writes that address into the app's MyPrefers preferences, gives the device a fixed
 * Android id, resets the sign-in fields of AppConfig and drops Picasso's singleton. Screens must
 * be opened through startApp, open or opened so that the teardown can close them before it stops
 * the server. waitFor is how every test lets asynchronous loads finish: it pumps the main looper
 * while background threads reply, and the remaining helpers drive sign-in, dialogs,
 * pull-to-refresh and paged lists.
 */
package com.ixmerex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;


import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixmerex.app.Acts.activity_login;
import com.ixmerex.app.Acts.activity_main;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import api.ApiServer;
import helpers.AppConfig;

/** Each test gets a fresh API replacement on a free port, the app's setting pointed at it, signed out. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer api;
    /**
     * Static so the static helpers can register controllers. stopApi clears it after every test,
     * so it only ever holds the current test's screens.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startApi() throws Exception {
        api = new ApiServer(Path.of("stubs/data.txt"));
        // Port 0 lets the server pick a free port; the returned port is what goes into the address
        // below.
        int port = api.start(0);
        // commit writes synchronously, so the address is stored before any activity reads it; mode
        // 0 is MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).edit()
                .putString("api_address", "http://127.0.0.1:" + port + "/").commit();
        // a device has an id; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f1c2a9b7d3e6a10");
        // These static fields can keep values from an earlier test, so they are reset here and
        // every test starts signed out, with loginStatus and subscriptionStatus at "F".
        AppConfig.userName = "";
        AppConfig.token = "";
        AppConfig.nameUser = "";
        AppConfig.loginStatus = "F";
        AppConfig.subscriptionStatus = "F";
        // Clearing Picasso's private static instance makes the next use build a new one for this
        // test's application instead of keeping one tied to an earlier test's context.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    /** Closes the test's screens (a night-mode change would recreate any still open) and stops the API. */
    @After
    public void stopApi() {
        for (ActivityController<?> screen : screens) {
            try {
                // Steps back through the lifecycle in order. A controller whose activity the test
                // already finished or destroyed throws, and that is ignored.
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished by the test
            }
        }
        screens.clear();
        api.stop();
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time, and the condition is checked first, so a condition that
        // already holds returns without pumping the looper at all.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the looper's clock by 20 ms, running delayed tasks that fall
            // due, then sleeps 10 ms of real time so that network threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Starts the app as the launcher does. */
    protected static ActivityController<activity_main> startApp() {
        // setup drives the activity through create, start, resume and visible.
        return opened(Robolectric.buildActivity(activity_main.class).setup());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass retargets the caller's own intent and keeps its extras, so an intent captured
        // with nextStarted can be opened as the screen that would have received it.
        return opened(Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup()).get();
    }

    /**
     * Generic in the controller type so callers keep their concrete controller while it is
     * registered for teardown.
     */
    protected static <C extends ActivityController<?>> C opened(C screen) {
        screens.add(screen);
        return screen;
    }

    /** Starts the app and signs in on the login screen, as a user does. */
    protected static void signIn(String user, String password) throws InterruptedException {
        // The main screen is opened first, as a user reaches login from it. The wait ends once the
        // app sets AppConfig.loginStatus to "T" after the server accepts the credentials.
        startApp();
        submit(open(activity_login.class, new Intent()), user, password);
        waitFor(() -> AppConfig.loginStatus.equals("T"));
    }

    protected static void submit(activity_login login, String user, String password) {
        ((EditText) login.findViewById(R.id.EditTxtUser_ActLogin)).setText(user);
        ((EditText) login.findViewById(R.id.EditTxtPass_ActLogin)).setText(password);
        // The click only starts the request; callers wait for its result.
        login.findViewById(R.id.BtnLogin_ActLogin).performClick();
    }

    /** Taps a button of the latest alert dialog. */
    protected static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the work the click posted to the main looper, such as starting an activity, before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a pull on the list does: the layout's refresh listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing(true) shows the spinner but never calls the listener, so the private
        // mListener is read by reflection and invoked directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Rows of a paged list, without its loading row. */
    protected static int rows(RecyclerView list) {
        // Only view type 0 counts. For example, five comments plus a loading row give getItemCount
        // 6 but rows 5.
        int count = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 0) count++;
        }
        return count;
    }

    protected static Intent nextStarted(Activity activity) {
        // Returns the oldest recorded started intent and removes it from the record, so successive
        // calls walk through the starts; null if there are none.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static PopupWindow latestPopup() {
        // Null until the app has shown a popup; it keeps returning the same window until a newer
        // one appears.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static <V extends View> V view(Activity activity, int id) {
        // The generic return lets callers assign without a cast; a wrong type fails with
        // ClassCastException at the assignment.
        return activity.findViewById(id);
    }
}
