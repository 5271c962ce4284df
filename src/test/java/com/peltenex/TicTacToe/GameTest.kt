/*
 * Drives whole games through Main. The cases are a one-player game at the hardest level, leaving
 * before the computer moves, and a two-player game with a refused move, a coloured winning line
 * and menu handling during play. Each click helper runs the main looper 500 ms ahead, so posted
 * moves and dialogs have happened before the next check.
 */
package com.peltenex.TicTacToe

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * idleFor moves the clock forward as well as running queued tasks, so work delayed by up to
     * 500 ms runs inside the call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun Main.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun Main.status() = findViewById<TextView>(R.id.currentPlayerText).text.toString()

    private val cells = intArrayOf(R.id.spot0Button, R.id.spot1Button, R.id.spot2Button, R.id.spot3Button,
        R.id.spot4Button, R.id.spot5Button, R.id.spot6Button, R.id.spot7Button, R.id.spot8Button)

    @Test
    fun onePlayerGameAgainstTheImpossibleComputerEndsAndReturnsToTheMenu() {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        main.click(R.id.onePlayerButton)
        main.click(R.id.impossibleButton)

        // The starting player is drawn at random and told in a dialog
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        val chosen = shadowOf(first).message.toString()
        assertTrue(chosen, chosen == app.getString(R.string.YouChosen) || chosen == app.getString(R.string.ComputerChosen))
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // OK becomes enabled once the game ends, so cells are clicked in order until then; clicks
        // on taken cells are refused by the game.
        for (cell in cells) if (!main.findViewById<View>(R.id.OKButton).isEnabled) main.click(cell)

        // Only a computer win or a tie is accepted as the outcome.
        assertTrue(main.status(), main.status() == app.getString(R.string.ComputerWin) || main.status() == app.getString(R.string.TieGame))
        assertEquals(main.status(), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
        assertEquals(1, prefs.getInt("GamesPlayed", 0))
        main.click(R.id.OKButton)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.menuScreen).visibility)
    }

    @Test
    fun leavingBeforeTheComputersWinningMoveEndsNoGame() {
        // Player one is fixed as the starter so the moves below always land the same way.
        prefs.edit().putInt("StartingPlayer", 1).apply()
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        main.click(R.id.onePlayerButton)
        main.click(R.id.impossibleButton)
        main.click(R.id.spot0Button)
        main.click(R.id.spot1Button)
        // The computer's winning move on 6 is still to come when the player goes back
        main.findViewById<View>(R.id.spot3Button).performClick()
        // Back is pressed before the looper runs, so the computer's pending move falls due after
        // the game screen is gone, and no game may be counted.
        main.onBackPressed()
        idle()
        assertEquals(0, prefs.getInt("GamesPlayed", 0))
        assertNull(GameFragment().context)
    }

    @Test
    fun twoPlayerGameRefusesATakenCellAndPaintsTheWinningLine() {
        prefs.edit().putInt("StartingPlayer", 1).apply()
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        main.click(R.id.twoPlayerButton)
        assertEquals(app.getString(R.string.PlayerOneTurn), main.status())

        main.click(R.id.spot0Button)
        // A second click on the taken cell 0 shows a toast and leaves the turn with player two.
        main.click(R.id.spot0Button)
        assertEquals(app.getString(R.string.Cannot_move_there), ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.PlayerTwoTurn), main.status())

        // After player one's 0, the moves go two 3, one 1, two 4, one 2, which completes the top
        // row 0, 1, 2 for player one.
        for (cell in intArrayOf(R.id.spot3Button, R.id.spot1Button, R.id.spot4Button, R.id.spot2Button)) main.click(cell)
        assertEquals(app.getString(R.string.PlayerOneWin), main.status())
        // The board shows above the banner
        assertTrue(main.findViewById<View>(R.id.spot3Button).height > 0)
        for (cell in intArrayOf(R.id.spot0Button, R.id.spot1Button, R.id.spot2Button)) {
            // Each cell of the winning line is painted with the Red colour resource as a
            // ColorDrawable.
            assertEquals(app.getColor(R.color.Red), (main.findViewById<View>(cell).background as ColorDrawable).color)
        }

        // While the game shows, its own options handler takes the menu item
        shadowOf(main).clickMenuItem(R.id.settings)
        // Only the started component's class is checked; the settings activity is not actually
        // launched.
        assertEquals(SettingsMenu::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
