/*
 * Builds the play menu from XML and syncs two entries with the default shared preferences. The
 * Player1X switch and the startingPlayerPref list, whose chosen index is stored as the int
 * StartingPlayer, share one editor through their listeners. The stored values seed the widgets
 * when the screen opens.
 */
package com.peltenex.TicTacToe

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference

class PlayMenuFragment : PreferenceFragmentCompat() {
	override fun onResume() {
		super.onResume()
		activity?.title = resources.getString(R.string.PlayMenu)
	}
	
	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		val settings = PreferenceManager.getDefaultSharedPreferences(activity)
		val editor = settings.edit()
		addPreferencesFromResource(R.xml.playmenu)
		val playerOneAsX = findPreference<SwitchPreference>("Player1X")
		playerOneAsX?.isChecked = settings.getBoolean("Player1X", resources.getBoolean(R.bool.default_player_1_x))
		playerOneAsX?.onPreferenceChangeListener = Player1XListener(editor)
		val startPlayer = findPreference<ListPreference>("startingPlayerPref")
		val options = resources.getStringArray(R.array.StartingPlayerList)
		// The stored int is used as an index into StartingPlayerList, defaulting to 0, which
		// GameFragment treats as a random starter.
		startPlayer?.summary = options[settings.getInt("StartingPlayer", 0)]
		startPlayer?.setValueIndex(settings.getInt("StartingPlayer", 0))
		startPlayer?.onPreferenceChangeListener = StartingPlayerListener(editor)
	}
	
}
