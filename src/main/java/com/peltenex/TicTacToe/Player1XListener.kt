/*
 * Saves the switch's new boolean under Player1X with apply and returns true so the preference
 * accepts the change.
 */
package com.peltenex.TicTacToe

import android.content.SharedPreferences
import androidx.preference.Preference

internal class Player1XListener(private val editor: SharedPreferences.Editor): Preference.OnPreferenceChangeListener {
	override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
		val value = newValue as Boolean
		editor.putBoolean("Player1X", value).apply()
		return true
	}
}
