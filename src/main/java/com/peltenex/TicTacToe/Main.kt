/*
 * Hosts the menu screen and places the difficulty and game fragments over it through the fragment
 * back stack. The menu view shows only while the back stack is empty. A back-stack listener
 * re-checks this after every push or pop, so clearing the stack in returnToMenu brings the menu
 * back. Game settings reach GameFragment as int arguments in a Bundle. The companion object is
 * itself an AdManager, so its theme, menu and ad helpers work both as Main.adManager and as
 * unqualified calls inside Main.
 */
package com.peltenex.TicTacToe

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.peltenex.TicTacToe.dialog.AboutDialog
import com.peltenex.TicTacToe.dialog.FeedbackDialog
import java.util.Random

class Main : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView inflate any view;
        // because it is read from preferences, a change only shows once the activity is recreated.
        setTheme(adManager.getThemeId(this))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<View>(R.id.onePlayerButton).setOnClickListener { showScreen(DifficultyFragment()) }
        findViewById<View>(R.id.twoPlayerButton).setOnClickListener { startGame(2, 0) }
        // Runs after each commit or pop of a back-stack entry, keeping the menu's visibility in
        // step with whether a fragment is on screen.
        supportFragmentManager.addOnBackStackChangedListener { showMenuScreen() }
        showMenuScreen()
    }

    override fun onResume() {
        super.onResume()
        if (SettingsMenu.themeChanged) {
            // The flag is cleared before recreate, so the new instance's onResume does not
            // recreate it again.
            SettingsMenu.themeChanged = false
            recreate()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    // While a fragment shows, its own handler takes the item
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return (supportFragmentManager.backStackEntryCount == 0 && handleMenuItem(this, item.itemId)) || super.onOptionsItemSelected(item)
    }

    fun startGame(players: Int, difficulty: Int) {
        val game = GameFragment()
        val arguments = Bundle()
        arguments.putInt("com.peltenex.TicTacToe.NumOfPlayers", players)
        // Two-player games pass difficulty 0, as the two-player button does.
        arguments.putInt("com.peltenex.TicTacToe.CurrentDifficulty", difficulty)
        game.arguments = arguments
        showScreen(game)
    }

    fun saveGameResult(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing counter reads as 0, so the first finished game stores 1; apply writes in the
        // background.
        prefs.edit().putInt("GamesPlayed", prefs.getInt("GamesPlayed", 0) + 1).apply()
    }

    fun returnToMenu() {
        // With a null interstitial, or one that has not loaded, no ad shows and the menu still
        // returns.
        if (interstitial?.isLoaded == true) interstitial?.show()
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the difficulty and game
        // screens both go at once and the listener shows the menu.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun showScreen(fragment: Fragment) {
        // Each screen goes on the back stack, so Back undoes one replace at a time, for example
        // from the game back to the difficulty screen.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit()
    }

    private fun showMenuScreen() {
        val onMenu = supportFragmentManager.backStackEntryCount == 0
        findViewById<View>(R.id.menuScreen).visibility = if (onMenu) View.VISIBLE else View.GONE
        if (onMenu) setTitle(R.string.app_name)
    }

    open class AdManager {
        val random = Random()
        val otherRandom = Random()
        var gameOver = false
        var interstitial: InterstitialAd? = null

        fun loadInterstitial() {
            interstitial?.loadAd()
        }

        fun attachBanner(banner: AdView) {
            banner.loadAd()
        }

        fun getThemeId(activity: Activity): Int {
            val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
            val purple = prefs.getBoolean("purple_theme", activity.resources.getBoolean(R.bool.default_purple_theme))
            val dark = prefs.getBoolean("dark_theme", activity.resources.getBoolean(R.bool.default_dark_theme))
            // Two flags pick one of four styles; for example, purple on and dark off gives
            // AppTheme_Purple. The resource defaults apply while a key has never been saved.
            return if (purple && dark) R.style.AppTheme_PurpleDark
            else if (purple) R.style.AppTheme_Purple
            else if (dark) R.style.AppTheme_Dark
            else R.style.AppTheme
        }

        fun handleMenuItem(context: Context, itemId: Int): Boolean {
            when (itemId) {
                R.id.settings -> context.startActivity(Intent(context, SettingsMenu::class.java))
                R.id.about -> AboutDialog(context).show()
                R.id.feedback -> {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Called", true).apply()
                    FeedbackDialog(context).show()
                }
                else -> return false
            }
            // True tells the caller the item was consumed; unknown ids return false above.
            return true
        }

        fun showMessage(context: Context, message: String, long: Boolean) {
            Toast.makeText(context, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }

        fun showToast(context: Context, message: String, long: Boolean) {
            showMessage(context, message, long)
        }

        fun getDeviceName(): String {
            // When the model name already begins with the maker, only the model is returned;
            // otherwise the two are joined with a space.
            return if (Build.MODEL.startsWith(Build.MANUFACTURER)) Build.MODEL else Build.MANUFACTURER + " " + Build.MODEL
        }
    }

    /**
     * As a single AdManager object, the companion holds one interstitial and one set of fields for
     * every Main instance and for SettingsMenu.
     */
    companion object : AdManager() {
        val adManager: AdManager = this
    }
}
