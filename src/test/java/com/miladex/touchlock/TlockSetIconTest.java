/*
 * Tests the icon settings screen. The size seek bar and its label store the size with a floor of
 * 20 and restart the icon. The position button is disabled while the icon is off. Otherwise it
 * swaps the icon service for the draggable one and back, also when the screen is left with back.
 * Service starts and stops are read in order from Robolectric's queues, so each assertion consumes
 * the one it checks.
 */
package com.miladex.touchlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;

public class TlockSetIconTest extends TlockTestBase {
    private static final String ICON = TlockIcon.class.getName();
    private static final String POSITION = TlockIconPosition.class.getName();

    /**
     * The position button needs MENU1 on, so most tests set it before opening the screen.
     */
    private static TlockSetIcon openWithIconOn() {
        prefs().edit().putBoolean("MENU1", true).commit();
        return openFromSettings(R.id.imageView_Menu3, TlockSetIcon.class);
    }

    @Test
    public void seekBarStoresSizeNeverBelow20AndRestartsTheIcon() {
        prefs().edit().putInt("MENU3_SIZE", 40).commit();
        TlockSetIcon screen = openWithIconOn();
        SeekBar seekBar = screen.findViewById(R.id.seekBar_IconSize);
        TextView label = screen.findViewById(R.id.textView_IconSize);
        // The label shows the stored size out of 100, and the bar starts at it.
        assertEquals("40/100", label.getText().toString());
        assertEquals(40, seekBar.getProgress());

        seekBar.setProgress(70);
        // setProgress does not end a drag, so the test calls the listener's stop-tracking hook
        // itself, as a finished touch would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(70, prefs().getInt("MENU3_SIZE", 0));
        assertEquals("70/100", label.getText().toString());
        // A new size is applied by stopping the icon and starting it again.
        assertEquals(ICON, nextService(false));
        assertEquals(ICON, nextService(true));

        // Progress 5 is below the floor, so the stored size, the label and the bar itself are all
        // expected at 20.
        seekBar.setProgress(5);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(20, prefs().getInt("MENU3_SIZE", 0));
        assertEquals("20/100", label.getText().toString());
        assertEquals(20, seekBar.getProgress());
    }

    @Test
    public void positionButtonIsOffWhileTheIconIsOff() {
        TlockSetIcon screen = openFromSettings(R.id.imageView_Menu3, TlockSetIcon.class);
        assertFalse(screen.findViewById(R.id.button_Position).isEnabled());
    }

    @Test
    public void positionSwapsTheIconForTheDraggableOneAndBack() {
        TlockSetIcon screen = openWithIconOn();
        Button position = screen.findViewById(R.id.button_Position);
        assertTrue(position.isEnabled());

        // Turning positioning on starts the draggable service, stops the icon and switches the
        // button to its second text.
        position.performClick();
        assertEquals(POSITION, nextService(true));
        assertEquals(ICON, nextService(false));
        assertEquals(screen.getString(R.string.menulist3_1_2), position.getText().toString());

        // Turning it off reverses the swap, shows a message and stores MENU3_POSITION as false.
        position.performClick();
        assertEquals(POSITION, nextService(false));
        assertEquals(screen.getString(R.string.menulist3_1_msg1), toast());
        assertEquals(screen.getString(R.string.menulist3_1_1), position.getText().toString());
        assertEquals(ICON, nextService(true));
        assertFalse(prefs().getBoolean("MENU3_POSITION", true));
    }

    @Test
    public void backAlsoEndsPositioning() {
        TlockSetIcon screen = openWithIconOn();
        screen.findViewById(R.id.button_Position).performClick();
        // Drops the starts recorded so far, so nextService below sees only what back caused.
        shadowOf(app()).clearStartedServices();
        screen.findViewById(R.id.imageView_Back).performClick();
        assertEquals(screen.getString(R.string.menulist3_1_msg1), toast());
        assertEquals(ICON, nextService(true));
        assertTrue(screen.isFinishing());
    }
}
