/*
 * Shows the settings screen from the settingsmenu XML and turns two of its entries into
 * navigation. Tapping the "LookAndFeel" or "playMenu" preference swaps the activity's content view
 * for ThemeSettingsFragment or PlayMenuFragment. Each swap is added to the back stack under
 * "settings", so back returns here, and onResume then resets the activity title.
 */
package com.peltenex.TicTacToe;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public final class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settingsmenu);

        final Preference themePicker = findPreference("LookAndFeel");
        final Preference playMenu = findPreference("playMenu");

        // A key absent from the XML gives null, and that entry then gets no click handler.
        if (themePicker != null) {
            themePicker.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    FragmentTransaction localTransaction = getParentFragmentManager().beginTransaction();
                    localTransaction.replace(android.R.id.content, new ThemeSettingsFragment());
                    localTransaction.addToBackStack("settings");
                    localTransaction.commit();
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }

        if (playMenu != null) {
            playMenu.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    FragmentTransaction localTransaction = getParentFragmentManager().beginTransaction();
                    localTransaction.replace(android.R.id.content, new PlayMenuFragment());
                    localTransaction.addToBackStack("settings");
                    localTransaction.commit();
                    return true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity can return null when the fragment is not attached, hence the check.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getResources().getString(R.string.settings_label));
        }
    }
}
