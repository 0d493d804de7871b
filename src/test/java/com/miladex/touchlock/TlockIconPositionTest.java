/*
 * Drives the draggable icon service that the icon settings screen starts. It checks that a drag
 * moves the stored position by the finger's travel and clamps it to the screen, also after a turn
 * to landscape. It also checks that destroying the service removes its window.
 */
package com.miladex.touchlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class TlockIconPositionTest extends TlockTestBase {
    /**
     * Builds a single-pointer event with zero times and zero meta state and sends it through the
     * view's normal touch dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void dragStoresAPositionInsideTheScreen() {
        // The position button is enabled only while MENU1 is on, so the icon is marked on first.
        prefs().edit().putBoolean("MENU1", true).commit();
        openFromSettings(R.id.imageView_Menu3, TlockSetIcon.class).findViewById(R.id.button_Position).performClick();
        // Robolectric only records the start, so the service is built here from the recorded
        // intent and the test keeps its controller.
        ServiceController<TlockIconPosition> service =
                Robolectric.buildService(TlockIconPosition.class, shadowOf(app()).getNextStartedService()).create();
        View icon = overlays().get(0);

        // With no stored position, moving from (100,100) to (130,120) is a travel of 30 and 20
        // pixels, expected as the stored x and y.
        touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
        touch(icon, MotionEvent.ACTION_MOVE, 130, 120);
        assertEquals(30, prefs().getInt("CLOCK_POS_X", -1));
        assertEquals(20, prefs().getInt("CLOCK_POS_Y", -1));

        // A far negative move must clamp to 0 on both axes.
        touch(icon, MotionEvent.ACTION_MOVE, -5000, -5000);
        assertEquals(0, prefs().getInt("CLOCK_POS_X", -1));
        assertEquals(0, prefs().getInt("CLOCK_POS_Y", -1));

        // A far positive move must stop where the icon's right and bottom edges meet the screen's
        // edges.
        touch(icon, MotionEvent.ACTION_MOVE, 5000, 5000);
        DisplayMetrics screen = app().getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels - icon.getWidth(), prefs().getInt("CLOCK_POS_X", -1));
        assertEquals(screen.heightPixels - icon.getHeight(), prefs().getInt("CLOCK_POS_Y", -1));

        // Landscape makes the screen shorter, so the stored y is expected to be re-clamped to the
        // new bottom limit once the service hears of the change.
        RuntimeEnvironment.setQualifiers("+land");
        service.get().onConfigurationChanged(app().getResources().getConfiguration());
        screen = app().getResources().getDisplayMetrics();
        assertTrue(screen.widthPixels > screen.heightPixels);
        assertEquals(screen.heightPixels - icon.getHeight(), prefs().getInt("CLOCK_POS_Y", -1));

        service.destroy();
        assertTrue(overlays().isEmpty());
    }
}
