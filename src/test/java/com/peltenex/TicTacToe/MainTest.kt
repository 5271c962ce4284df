/*
 * Checks that a fresh Main opens on the menu screen and that, with no theme preferences saved, the
 * plain AppTheme is chosen.
 */
package com.peltenex.TicTacToe

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainTest {
    @Test
    fun startsOnTheMenuScreen() {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.menuScreen).visibility)
        assertEquals(R.style.AppTheme, Main.adManager.getThemeId(main))
    }
}
