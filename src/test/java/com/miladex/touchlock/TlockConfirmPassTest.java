/*
 * Checks the screen that the settings password image opens when a password is already stored. An
 * empty entry and a wrong entry each give their own message and keep the screen open. Only the
 * stored text moves on to TlockSetPass2 and closes it.
 */
package com.miladex.touchlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

public class TlockConfirmPassTest extends TlockTestBase {
    @Test
    public void onlyTheStoredPasswordOpensTheChoice() {
        // With MENU2 on, Menu2 leads to this confirm screen rather than to the new-password
        // screen.
        prefs().edit().putBoolean("MENU2", true).putString("MENU2_PASS", "1234").commit();
        TlockConfirmPass screen = openFromSettings(R.id.imageView_Menu2, TlockConfirmPass.class);
        EditText field = screen.findViewById(R.id.editText_PassChk);

        // Nothing is typed yet, so the empty-field message is expected.
        screen.findViewById(R.id.button_PassChk_OK).performClick();
        assertEquals(screen.getString(R.string.menulist2_msg1), toast());

        field.setText("4321");
        screen.findViewById(R.id.button_PassChk_OK).performClick();
        assertEquals(screen.getString(R.string.menulist2_msg3), toast());
        // A wrong entry also clears the field for another try.
        assertEquals("", field.getText().toString());
        assertFalse(screen.isFinishing());

        field.setText("1234");
        screen.findViewById(R.id.button_PassChk_OK).performClick();
        nextActivity(TlockSetPass2.class);
        assertTrue(screen.isFinishing());
    }
}
