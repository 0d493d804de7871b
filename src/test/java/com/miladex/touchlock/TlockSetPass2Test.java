/*
 * Tests the screen shown after the stored password is confirmed. Set moves on to the new-password
 * screen and closes. Clr turns the password option off, empties the stored password, shows a
 * message, restarts the icon and closes.
 */
package com.miladex.touchlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TlockSetPass2Test extends TlockTestBase {
    private static final String ICON = TlockIcon.class.getName();

    @Test
    public void setOpensTheNewPasswordScreen() {
        TlockSetPass2 screen = open(TlockSetPass2.class, null);
        screen.findViewById(R.id.button_Set).performClick();
        nextActivity(TlockSetPass.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearTurnsThePasswordOffAndRestartsTheIcon() {
        // MENU1 is on here, and the restart is checked as one stop followed by one start.
        prefs().edit().putBoolean("MENU1", true).putBoolean("MENU2", true).putString("MENU2_PASS", "1234").commit();
        TlockSetPass2 screen = open(TlockSetPass2.class, null);
        screen.findViewById(R.id.button_Clr).performClick();
        assertFalse(prefs().getBoolean("MENU2", true));
        // The password is expected to be stored as an empty string, not removed, so the null
        // default does not appear.
        assertEquals("", prefs().getString("MENU2_PASS", null));
        assertEquals(screen.getString(R.string.menulist2_msg4), toast());
        assertEquals(ICON, nextService(false));
        assertEquals(ICON, nextService(true));
        assertTrue(screen.isFinishing());
    }
}
