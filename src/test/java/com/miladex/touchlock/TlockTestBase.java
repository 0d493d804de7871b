/*
 * Shared helpers for the Robolectric tests, all static so other static helpers can use them. They
 * read the app's preference file and drain the main looper. They take the next started activity,
 * or the next started or stopped service, from Robolectric's queues. They also open activities
 * through setup, read the latest toast, list overlay windows and get an image's drawable resource
 * id. Robolectric gives each test a fresh application, so these queues and preferences do not
 * carry over between tests.
 */
package com.miladex.touchlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the tests share: the app's preferences, what it started or stopped, toasts and overlays. */
@RunWith(RobolectricTestRunner.class)
public abstract class TlockTestBase {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // This is the preference file the settings live in. Tests write it with commit so the
        // values are in place before a screen reads them.
        return app().getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
    }

    static void idle() {
        // Runs every task already posted to the main looper, such as broadcast deliveries and the
        // stub ad callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextActivity(Class<?> expected) {
        // Each call removes the intent from the queue, so two calls see two different starts. An
        // empty queue gives null, and the next line then throws instead of failing an assertion.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Starts the settings screen and follows the screen that a click on one of its images opens. */
    static <T extends Activity> T openFromSettings(int image, Class<T> activity) {
        // A fresh settings screen is used only for its click. The screen it opens is then built
        // with the exact intent the click recorded.
        open(TlockMainActivity.class, null).findViewById(image).performClick();
        return open(activity, nextActivity(activity));
    }

    /** The service class that was started (or stopped) next, or null. */
    static String nextService(boolean started) {
        // Like nextActivity, this consumes one entry from the chosen queue.
        Intent intent = started ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStoppedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static String toast() {
        // Only the latest toast is returned; earlier ones are not seen, and the text stays until a
        // newer toast appears.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The system windows that the services float over other apps; activities' windows left out. */
    static List<View> overlays() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            // Window types from FIRST_SYSTEM_WINDOW upward are system windows, like the phone and
            // error types the icon uses. Activity windows use application types below that.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    static int drawable(ImageView image) {
        // Returns the resource id the drawable was created from, which tests compare with
        // R.drawable values.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
