/*
 * Checks that the help screen, opened from the settings screen's Menu4 image, finishes when its
 * back image is tapped.
 */
package com.miladex.touchlock;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TlockHelpTest extends TlockTestBase {
    @Test
    public void backClosesHelp() {
        TlockHelp screen = openFromSettings(R.id.imageView_Menu4, TlockHelp.class);
        screen.findViewById(R.id.imageView_Back).performClick();
        assertTrue(screen.isFinishing());
    }
}
