/*
 * Shows a rating prompt with three buttons. One opens the app's store page, one only dismisses,
 * and one opens an email prefilled with device, Android and app version details for a complaint.
 * onCreate also writes preference flags each time it runs and hides the update sentence when the
 * Called flag is set. A five-tap gesture on the feedback text toggles a TestDevice preference.
 * Both outgoing intents go through startActivityOrWarn, so a device with no store or mail app
 * shows a message instead of throwing.
 */
package com.peltenex.TicTacToe.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.preference.PreferenceManager;

import app.dialog.MessageDialog;

import com.peltenex.TicTacToe.Main;
import com.peltenex.TicTacToe.R;

public final class FeedbackDialog extends MessageDialog {
    /**
     * Taps on the feedback text since the dialog was built or the toggle last fired; it is reset
     * to 0 in both places.
     */
    private int tapCount = 0;

    public FeedbackDialog(Context context) {
        super(context);
    }

    // Opens the intent, or says that no app can
    private void startActivityOrWarn(Intent intent) {
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Main.Companion.showMessage(getContext(), getContext().getResources().getString(R.string.feedback_no_app), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        final SharedPreferences.Editor editor = prefs.edit();

        setTitle(R.string.feedback_title);
        setContentView(R.layout.dialog_feedback);
        // Not cancelable, so the dialog closes only through the dismiss calls in its three
        // buttons.
        setCancelable(false);

        tapCount = 0;

        // OpenCount is overwritten with 4 each time the dialog is built, whatever it held before.
        editor.putInt("OpenCount", 4).apply();

        // Hide the update sentence when the "Called" flag is set, then clear the flag
        if (prefs.getBoolean("Called", false)) {
            findViewById(R.id.updateSentence).setVisibility(View.GONE);
            editor.putBoolean("Called", false).apply();
        }

        // Tapping the feedback text five times toggles test device mode
        findViewById(R.id.feedbackText).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                tapCount++;
                // Only the fifth tap flips the flag and resets the count, so ten taps turn it on
                // and back off again.
                if (tapCount == 5) {
                    boolean testDevice = prefs.getBoolean("TestDevice", false);
                    editor.putBoolean("TestDevice", !testDevice);
                    editor.apply();
                    String msg = "Test device mode " + (!testDevice ? "enabled" : "disabled");

                    Main.Companion.showToast(getContext(), msg, true);

                    tapCount = 0;
                }
            }
        });

        setPositiveButtonRes(R.string.feedback_love_it_label, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = FeedbackDialog.this.getContext();
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                startActivityOrWarn(goToMarket);
                FeedbackDialog.this.dismiss();
            }
        });

        setNeutralButtonRes(R.string.feedback_maybe_later_label, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeedbackDialog.this.dismiss();
            }
        });

        setNegativeButtonRes(R.string.feedback_needs_work_label, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String versionName = "";
                int versionCode;

                // If package info cannot be read, the name stays empty and the build number
                // becomes -1, so the email still opens with placeholder values.
                try {
                    PackageInfo packageInfo = v.getContext().getPackageManager().getPackageInfo(v.getContext().getPackageName(), 0);
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.v("Exception caught: ", e.getMessage());
                    }
                    versionCode = -1;
                }

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL takes an array of recipient addresses; here it holds the single
                // address from the my_email resource.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getContext().getResources().getString(R.string.my_email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getResources().getString(R.string.app_name) + " - Needs Improvement!");
                String device = Main.Companion.getDeviceName();
                String androidVersion = Build.VERSION.RELEASE;
                // The body puts device and version details above a divider line and leaves the
                // user's complaint to be typed below it.
                String emailBody = "Device:\n" + device + "\n\nAndroid Version:\n" + androidVersion + "\n\n" + getContext().getResources().getString(R.string.app_name) + " Version Number:\n" + versionName + "\n\n build number:\n" + versionCode + "\n\n-------------------------------------------\n(Please do not change anything above this line)\n\nWhat needs to be improved: \n";

                emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
                emailIntent.setType("plain/text");
                startActivityOrWarn(emailIntent);
                FeedbackDialog.this.dismiss();
            }
        });
    }
}
