/*
 * Look-and-feel preference screen. Two entries record which symbol is being edited and open a
 * colour chooser dialog. Two switches store the purple and dark theme flags, then rebuild the
 * activity with the resulting theme. All listeners share one SharedPreferences editor. When the
 * current month is November, the purple switch is forced on and locked.
 */
package com.peltenex.TicTacToe

import android.content.SharedPreferences
import android.os.Bundle

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference

import java.util.Calendar

class ThemeSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Writes ChangeColor = 1 before showing the dialog; apply() updates the in-memory preferences
     * at once, so the value is readable while the dialog is open. OColorSelector does the same
     * with 2.
     */
    private class XColorSelector(private val editor: SharedPreferences.Editor, private val dialog: ColorChooserDialog) : Preference.OnPreferenceClickListener {

        override fun onPreferenceClick(preference: Preference): Boolean {
            editor.putInt("ChangeColor", 1).apply()
            dialog.show()
            return true
        }
    }

    private class OColorSelector(private val editor: SharedPreferences.Editor, private val dialog: ColorChooserDialog) : Preference.OnPreferenceClickListener {

        override fun onPreferenceClick(preference: Preference): Boolean {
            editor.putInt("ChangeColor", 2).apply()
            dialog.show()
            return true
        }
    }

    /**
     * Gets the theme id from Main.adManager and applies it to the activity and to CurrentPlayer.
     * It then raises SettingsMenu.themeChanged, recreates the activity and pops this screen off
     * the back stack.
     */
    private fun applyTheme() {
        val themeId = Main.adManager.getThemeId(requireActivity())
        val hostActivity = activity
        hostActivity?.setTheme(themeId)
        CurrentPlayer.instance.setTurn(themeId)
        SettingsMenu.themeChanged = true
        hostActivity?.recreate()

        parentFragmentManager.popBackStack()
    }

    override fun onResume() {
        super.onResume()

        activity?.setTitle(resources.getString(R.string.LookAndFeel))
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.lookandfeelmenu)

        val preferences = PreferenceManager.getDefaultSharedPreferences(preferenceScreen.context)
        val editor = preferences.edit()

        // With setCancelable(false), back press and outside touches don't close either dialog.
        val xDialog = ColorChooserDialog(requireActivity())
        xDialog.setCancelable(false)

        val oDialog = ColorChooserDialog(requireActivity())
        oDialog.setCancelable(false)

        val xColor = findPreference<Preference>("XColor")
        xColor?.setOnPreferenceClickListener(XColorSelector(editor, xDialog))

        val oColor = findPreference<Preference>("OColor")
        oColor?.setOnPreferenceClickListener(OColorSelector(editor, oDialog))

        val purpleTheme = findPreference<SwitchPreference>("purpleTheme")
        // The switch key differs from the stored flag, so the state is loaded explicitly from
        // purple_theme, with the resource default as fallback.
        purpleTheme?.setChecked(preferences.getBoolean("purple_theme", resources.getBoolean(R.bool.default_purple_theme)))
        purpleTheme?.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                // The flag is written before applyTheme recreates the activity; returning true
                // accepts the new switch state.
                editor.putBoolean("purple_theme", newValue as Boolean).apply()
                applyTheme()
                return true
            }
        })

        val darkTheme = findPreference<SwitchPreference>("darkTheme")
        darkTheme?.setChecked(preferences.getBoolean("dark_theme", resources.getBoolean(R.bool.default_dark_theme)))
        darkTheme?.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                editor.putBoolean("dark_theme", newValue as Boolean).apply()
                applyTheme()
                return true
            }
        })

        // Runs after the listeners are attached. Calling setChecked from code doesn't invoke the
        // change listener, so nothing is recreated here and the flag is written directly instead.
        // This check repeats every time the screen is created.
        val epilepsyAwareness = Calendar.getInstance()
        if(epilepsyAwareness.get(Calendar.MONTH) == Calendar.NOVEMBER) {
            purpleTheme?.setEnabled(false)
            purpleTheme?.setChecked(true)
            purpleTheme?.setSummary(getString(R.string.app_name) + " has gone Purple for Epilepsy Awareness month! You will be able to change this setting next month.")

            editor.putBoolean("purple_theme", true).apply()
        }
    }
}
