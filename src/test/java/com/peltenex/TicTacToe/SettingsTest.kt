/*
 * Exercises SettingsMenu's preference screens and checks that each change reaches a game in Main:
 * play options, O and X colours chosen in a dialog, the RGB and hex picker's field checks, and the
 * dark-theme switch. openSettings opens the top list and clicks into one sub-screen.
 * playerTwoWinningLineColour plays a fixed game and reads the colour the board paints.
 * SharedPreferences are read directly to confirm what was stored.
 */
package com.peltenex.TicTacToe

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * This runs only tasks that are already due and does not move the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The top settings fragment sits in android.R.id.content; after a sub-screen opens, the same
     * lookup returns that sub-screen.
     */
    private fun SettingsMenu.screen() = supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat

    // Opens the settings and, from their list, the sub-screen under the given key
    private fun openSettings(key: String): SettingsMenu {
        val settings = Robolectric.buildActivity(SettingsMenu::class.java).setup().get()
        settings.screen().findPreference<Preference>(key)!!.performClick()
        idle()
        return settings
    }

    private fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    // Plays a two-player game that player two wins on the top row and returns the colour of its winning line
    private fun playerTwoWinningLineColour(): Int {
        // Player two starts. The moves go two 0, one 3, two 1, one 4, two 2, giving player two the
        // top row, so cell 0 is read.
        prefs.edit().putInt("StartingPlayer", 2).apply()
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        main.findViewById<View>(R.id.twoPlayerButton).performClick()
        for (cell in intArrayOf(R.id.spot0Button, R.id.spot3Button, R.id.spot1Button, R.id.spot4Button, R.id.spot2Button)) {
            // The looper runs before each click so the previous move's posted work has finished.
            idle()
            main.findViewById<View>(cell).performClick()
        }
        assertEquals(app.getString(R.string.PlayerTwoWin), main.findViewById<TextView>(R.id.currentPlayerText).text.toString())
        return (main.findViewById<View>(R.id.spot0Button).background as ColorDrawable).color
    }

    @Test
    fun playOptionsAreSavedShownAgainAndReachTheGame() {
        val settings = openSettings("playMenu")
        val playMenu = settings.screen() as PlayMenuFragment
        playMenu.findPreference<SwitchPreference>("Player1X")!!.performClick()
        // callChangeListener hands the listener the value "2" without opening the list dialog; the
        // reopened screen's summary shows what was kept.
        playMenu.findPreference<ListPreference>("startingPlayerPref")!!.callChangeListener("2")
        settings.onBackPressed()
        idle()
        // Back pops the sub-screen and leaves the top list.
        assertTrue(settings.screen() is SettingsFragment)

        val again = openSettings("playMenu").screen()
        assertFalse(again.findPreference<SwitchPreference>("Player1X")!!.isChecked)
        assertEquals("Player two", again.findPreference<ListPreference>("startingPlayerPref")!!.summary)

        // Player two starts and, with player one as O, plays X in X's colour
        assertEquals(app.getColor(R.color.Red), playerTwoWinningLineColour())
    }

    @Test
    fun colourChosenInTheDialogIsSavedAndReachesTheBoard() {
        val lookAndFeel = openSettings("LookAndFeel").screen()
        // OColor opens a chooser dialog; picking Green and then OK stores that colour's int under
        // OColor.
        lookAndFeel.findPreference<Preference>("OColor")!!.performClick()
        val chooser = ShadowDialog.getLatestDialog()
        chooser.click(R.id.GreenButton)
        chooser.click(R.id.OKButton)
        assertEquals(app.getColor(R.color.Green), prefs.getInt("OColor", 0))

        lookAndFeel.findPreference<Preference>("XColor")!!.performClick()
        // The clicks go to the chooser dialog held from the O choice, and Cancel leaves XColor
        // unsaved.
        chooser.click(R.id.VioletButton)
        chooser.click(R.id.CancelButton)
        assertFalse(prefs.contains("XColor"))

        // With Player1X left at its default, player two plays O, so its winning line takes the
        // saved Green.
        assertEquals(app.getColor(R.color.Green), playerTwoWinningLineColour())
    }

    @Test
    fun colourPickersCheckTheirFieldsAndSetTheChosenColour() {
        openSettings("LookAndFeel").screen().findPreference<Preference>("XColor")!!.performClick()
        val chooser = ShadowDialog.getLatestDialog()
        chooser.click(R.id.RGBButton)
        val picker = ShadowDialog.getLatestDialog()
        val red = picker.findViewById<EditText>(R.id.redValue)
        val hex = picker.findViewById<EditText>(R.id.hexValue)

        // A value over 255 is clamped to 255 in place and a warning toast is shown.
        red.setText("300")
        assertEquals("255", red.text.toString())
        assertEquals(app.getString(R.string.Warning255), ShadowToast.getTextOfLatestToast())

        // Typing ff80 sets red to 255 and green to 128, and blue becomes 0.
        hex.setText("ff80")
        assertEquals("255", red.text.toString())
        assertEquals("128", picker.findViewById<EditText>(R.id.greenValue).text.toString())
        assertEquals("0", picker.findViewById<EditText>(R.id.blueValue).text.toString())

        val toasts = ShadowToast.shownToastCount()
        // A non-hex character is removed again and warned about exactly once, leaving ff80.
        hex.append("z")
        assertEquals("ff80", hex.text.toString())
        assertEquals(app.getString(R.string.HexWarning), ShadowToast.getTextOfLatestToast())
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        // Replacing "f8" with "z" drops the z as well, so only the surrounding "f" and "0" remain.
        hex.text.replace(1, 3, "z")
        assertEquals("f0", hex.text.toString())

        picker.click(R.id.OKButton)
        // OK on the picker and then on the chooser saves the colour under XColor.
        chooser.click(R.id.OKButton)
        assertEquals(Color.rgb(255, 128, 0), prefs.getInt("XColor", 0))
    }

    @Test
    fun darkSwitchChangesTheThemeOfSettingsAndMain() {
        // Main is built first so it is already running when the theme changes, as when the user
        // comes back from settings.
        val main: ActivityController<Main> = Robolectric.buildActivity(Main::class.java).setup()
        val settings = openSettings("LookAndFeel")
        settings.screen().findPreference<SwitchPreference>("darkTheme")!!.performClick()
        idle()
        // The value is stored under dark_theme, the key that getThemeId reads.
        assertTrue(prefs.getBoolean("dark_theme", false))

        // Pausing and resuming runs onResume, which recreates Main when SettingsMenu.themeChanged
        // is set.
        main.pause().resume()
        idle()
        val light = TypedValue()
        main.get().theme.resolveAttribute(R.attr.isLightTheme, light, true)
        // isLightTheme resolving to 0 means the recreated activity uses a dark theme.
        assertEquals(0, light.data)
    }
}
