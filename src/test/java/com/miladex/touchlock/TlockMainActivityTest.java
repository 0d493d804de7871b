/*
 * Tests the settings screen. Its switch images show MENU1 and MENU2 and refresh on resume, and the
 * X image closes it. Menu1 starts and stops the icon service. While the screen exists, it stops
 * the icon when the screen goes off or a call rings or is answered, and starts it again
 * afterwards. This happens only while MENU1 is on.
 */
package com.miladex.touchlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TlockMainActivityTest extends TlockTestBase {
    /**
     * The service class name as nextService reports it.
     */
    private static final String ICON = TlockIcon.class.getName();

    @Test
    public void startShowsSettingsAndXCloses() {
        prefs().edit().putBoolean("MENU1", true).commit();
        ActivityController<TlockMainActivity> controller = Robolectric.buildActivity(TlockMainActivity.class).setup();
        TlockMainActivity activity = controller.get();
        // Runs anything posted to the main looper during setup before the drawables are read.
        idle();
        assertEquals(R.drawable.button_on, drawable((ImageView) activity.findViewById(R.id.imageView_Menu1)));
        ImageView menu2 = activity.findViewById(R.id.imageView_Menu2);
        assertEquals(R.drawable.button_off, drawable(menu2));

        // Changing the preference alone is not expected to redraw; pausing and resuming should
        // re-read it.
        prefs().edit().putBoolean("MENU2", true).commit();
        controller.pause().resume();
        assertEquals(R.drawable.button_on, drawable(menu2));

        activity.findViewById(R.id.imageView_X).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menu1StartsAndStopsTheIcon() {
        TlockMainActivity activity = open(TlockMainActivity.class, null);
        ImageView menu1 = activity.findViewById(R.id.imageView_Menu1);
        menu1.performClick();
        // Turning Menu1 on must both start the service and store MENU1 true. Turning it off must
        // stop the service and store false.
        assertEquals(ICON, nextService(true));
        assertTrue(prefs().getBoolean("MENU1", false));
        assertEquals(R.drawable.button_on, drawable(menu1));

        menu1.performClick();
        assertEquals(ICON, nextService(false));
        assertEquals(false, prefs().getBoolean("MENU1", true));
        assertEquals(R.drawable.button_off, drawable(menu1));
    }

    @Test
    public void screenAndCallsHideTheIconOnlyWhileMenu1IsOn() {
        ActivityController<TlockMainActivity> controller = Robolectric.buildActivity(TlockMainActivity.class).setup();
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // With MENU1 off, none of these screen and call events may stop or start the icon, so both
        // queues stay empty below.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertNull(nextService(false));
        assertNull(nextService(true));

        prefs().edit().putBoolean("MENU1", true).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Screen off stops the icon and screen on starts it again.
        assertEquals(ICON, nextService(false));
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(ICON, nextService(true));

        // No idle() is needed after a call-state change in these checks; each change is expected
        // to act at once.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ICON, nextService(false));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(ICON, nextService(true));
        // Answering (off-hook) hides the icon just as ringing does, and idle brings it back.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(ICON, nextService(false));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(ICON, nextService(true));

        // After destroy the screen no longer reacts, so a new ring stops nothing.
        controller.destroy();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(nextService(false));
    }
}
