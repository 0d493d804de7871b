/*
 * Tests the new-password screen reached from settings while no password is set. Either field empty
 * gives one message. Unequal fields give another message, clear both fields and leave the option
 * off. Equal fields store the password, turn MENU2 on, restart the icon and close the screen.
 */
package com.miladex.touchlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

public class TlockSetPassTest extends TlockTestBase {
    private static final String ICON = TlockIcon.class.getName();

    @Test
    public void setPasswordChecksBothFieldsAndRestartsTheIcon() {
        // MENU2 stays off, so Menu2 opens this screen rather than the confirm screen.
        prefs().edit().putBoolean("MENU1", true).commit();
        TlockSetPass screen = openFromSettings(R.id.imageView_Menu2, TlockSetPass.class);
        EditText pass1 = screen.findViewById(R.id.editText_Pass1);
        EditText pass2 = screen.findViewById(R.id.editText_Pass2);

        pass1.setText("1234");
        screen.findViewById(R.id.button_OK).performClick();
        assertEquals(screen.getString(R.string.menulist2_msg1), toast());
        // The same message is expected when only the second field is filled.
        pass1.setText("");
        pass2.setText("1234");
        screen.findViewById(R.id.button_OK).performClick();
        assertEquals(screen.getString(R.string.menulist2_msg1), toast());

        pass1.setText("1235");
        screen.findViewById(R.id.button_OK).performClick();
        assertEquals(screen.getString(R.string.menulist2_msg3), toast());
        // A mismatch empties both fields.
        assertEquals("", pass1.getText().toString());
        assertEquals("", pass2.getText().toString());
        assertFalse(prefs().getBoolean("MENU2", false));

        pass1.setText("1234");
        pass2.setText("1234");
        screen.findViewById(R.id.button_OK).performClick();
        assertEquals(screen.getString(R.string.menulist2_msg2), toast());
        assertTrue(prefs().getBoolean("MENU2", false));
        assertEquals("1234", prefs().getString("MENU2_PASS", ""));
        // Saving restarts the icon: one stop, then one start.
        assertEquals(ICON, nextService(false));
        assertEquals(ICON, nextService(true));
        assertTrue(screen.isFinishing());
    }
}
