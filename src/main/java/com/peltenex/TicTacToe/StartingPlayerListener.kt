/*
 * Parses the list's new value as an int and saves it under StartingPlayer. It throws on a null or
 * non-numeric value and otherwise returns true to accept the change.
 */
package com.peltenex.TicTacToe

import android.content.SharedPreferences
import androidx.preference.Preference

internal class StartingPlayerListener(private val editor: SharedPreferences.Editor): Preference.OnPreferenceChangeListener {
	override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
		val value = newValue?.toString()?.toInt()
		editor.putInt("StartingPlayer", value!!)
		editor.apply()
		return true
	}
}
