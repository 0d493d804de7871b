/*
 * Tests the floating lock icon service: where its overlay window sits and how large the icon is.
 * It also covers how a tap toggles the lock with and without a password, and how a phone-state
 * broadcast turns the icon off. Each test starts the icon from the settings screen and then
 * inspects the one system window the service added. The helpers below all go through overlay(), so
 * every check also asserts that exactly one such window exists.
 */
package com.miladex.touchlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class TlockIconTest extends TlockTestBase {
    /** Turns the icon on from the settings screen and builds the service from the started intent. */
    private static ServiceController<TlockIcon> startIcon() {
        // Clicking Menu1 makes the settings screen start the service. Robolectric only records
        // that start, so the service is built and created here from the recorded intent.
        open(TlockMainActivity.class, null).findViewById(R.id.imageView_Menu1).performClick();
        return Robolectric.buildService(TlockIcon.class, shadowOf(app()).getNextStartedService()).create();
    }

    private static View overlay() {
        // Fails unless exactly one system window is showing, which catches a leftover or missing
        // overlay.
        assertEquals(1, overlays().size());
        return overlays().get(0);
    }

    private static ImageView icon() {
        return overlay().findViewById(R.id.imageView_button);
    }

    /**
     * Locked means the lock drawable in an error-type window. Unlocked means the unlock drawable
     * in a phone-type window.
     */
    private static void assertIcon(boolean locked) {
        assertEquals(locked ? R.drawable.lock : R.drawable.unlock, drawable(icon()));
        int type = ((WindowManager.LayoutParams) overlay().getLayoutParams()).type;
        assertEquals(locked ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_PHONE, type);
    }

    @Test
    public void iconFloatsAtStoredPlaceAndSizeAndGoesOnDestroy() {
        prefs().edit().putInt("CLOCK_POS_X", 30).putInt("CLOCK_POS_Y", 70).commit();
        ServiceController<TlockIcon> service = startIcon();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay().getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(70, params.y);
        // With no stored size, the expected width is 50 and the height 60. The 50 is also expected
        // to be written back as MENU3_SIZE.
        assertEquals(50, icon().getLayoutParams().width);
        assertEquals(60, icon().getLayoutParams().height);
        assertEquals(50, prefs().getInt("MENU3_SIZE", 0));
        assertIcon(false);

        service.destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void savedSizeSetsWidthAndFiveQuartersHeight() {
        // The expected numbers are the width divided by 4 in whole numbers, then times 5. So 37
        // gives 9 and then 45, and the default 50 gives 12 and then 60.
        prefs().edit().putInt("MENU3_SIZE", 37).commit();
        startIcon();
        assertEquals(37, icon().getLayoutParams().width);
        assertEquals(45, icon().getLayoutParams().height);
    }

    @Test
    public void withoutPasswordATapTogglesLock() {
        startIcon();
        icon().performClick();
        assertIcon(true);
        icon().performClick();
        assertIcon(false);
    }

    @Test
    public void withPasswordUnlockAsksForIt() {
        prefs().edit().putBoolean("MENU2", true).putString("MENU2_PASS", "1234").commit();
        startIcon();
        icon().performClick();
        assertIcon(true);

        // Unlocking with a password shows a password box in the overlay. OK with nothing typed
        // gives the empty message, and the icon stays locked.
        icon().performClick();
        overlay().findViewById(R.id.button_PassChk_OK).performClick();
        assertEquals(app().getString(R.string.menulist2_msg1), toast());
        assertIcon(true);

        icon().performClick();
        EditText field = overlay().findViewById(R.id.editText_PassChk);
        // A wrong password clears the field, and the box stays up for another try.
        field.setText("9999");
        overlay().findViewById(R.id.button_PassChk_OK).performClick();
        assertEquals(app().getString(R.string.menulist2_msg3), toast());
        assertEquals("", field.getText().toString());
        assertNotNull(overlay().findViewById(R.id.editText_PassChk));

        // The same field is reused because the box shown is still the same one.
        field.setText("1234");
        overlay().findViewById(R.id.button_PassChk_OK).performClick();
        assertIcon(false);
    }

    @Test
    public void passwordOptionIsReadOnEachTap() {
        // A stored password alone does not ask for anything: MENU2 is off, so two taps lock and
        // unlock.
        prefs().edit().putString("MENU2_PASS", "1234").commit();
        startIcon();
        icon().performClick();
        icon().performClick();
        assertIcon(false);

        // MENU2 is switched on after the service started. Asking for the password on the next
        // unlock shows the flag is read at tap time.
        prefs().edit().putBoolean("MENU2", true).commit();
        icon().performClick();
        icon().performClick();
        assertNotNull(overlay().findViewById(R.id.editText_PassChk));
    }

    @Test
    public void phoneStateStoresMenu1OffAndStops() {
        TlockIcon icon = startIcon().get();
        // Starting from settings is what turned MENU1 on.
        assertTrue(prefs().getBoolean("MENU1", false));
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Broadcasts are delivered through the main looper, so idle() runs the receiver before the
        // checks.
        idle();
        assertFalse(prefs().getBoolean("MENU1", true));
        assertTrue(shadowOf(icon).isStoppedBySelf());
    }
}
