package com.peltenex.TicTacToe

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class SettingsMenu : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // As in Main, the theme must come before super.onCreate.
        setTheme(Main.adManager.getThemeId(this))
        super.onCreate(savedInstanceState)
        // After a recreate the fragment manager restores the fragment itself, and adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()
        }
    }

    companion object {
        // Set when the theme changes, so that Main recreates itself in the new theme
        var themeChanged = false
    }
}
