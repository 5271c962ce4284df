package com.peltenex.TicTacToe.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.dialog.MessageDialog;

import com.peltenex.TicTacToe.Main;
import com.peltenex.TicTacToe.R;

public final class FeedbackDialog extends MessageDialog {
    private int tapCount = 0;

    public static final int getTapCount(FeedbackDialog dialog) {
        return dialog.tapCount;
    }

    public static final void setTapCount(FeedbackDialog dialog, int tapCount) {
        dialog.tapCount = tapCount;
    }

    public FeedbackDialog(Context context) {
        super(context);
    }

    @Override // app.dialog.MessageDialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        final SharedPreferences.Editor editor = prefs.edit();

        setTitle(R.string.feedback_title);
        setContentView(R.layout.dialog_feedback);
        boolean cancelable = false;
        setCancelable(cancelable);

        tapCount = 0;

        editor.putInt("OpenCount", 4).apply();

        // Hide the update sentence when the "Called" flag is set, then clear the flag
        if (prefs.getBoolean("Called", false)) {
            View findViewById = findViewById(R.id.updateSentence);
            findViewById.setVisibility(8);
            editor.putBoolean("Called", false).apply();
        }

        // Tapping the feedback text five times toggles test device mode
        ((TextView) findViewById(R.id.feedbackText)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View it) {
                FeedbackDialog tapCount = FeedbackDialog.this;
                FeedbackDialog.setTapCount(tapCount, FeedbackDialog.getTapCount(tapCount) + 1);
                if (FeedbackDialog.getTapCount(FeedbackDialog.this) == 5) {
                    boolean testDevice = prefs.getBoolean("TestDevice", false);
                    editor.putBoolean("TestDevice", !testDevice);
                    editor.apply();
                    String msg = "Test device mode " + (!testDevice ? "enabled" : "disabled");

                    Main.AdManager adManager = Main.Companion;
                    Context context = FeedbackDialog.this.getContext();
                    adManager.showToast(context, msg, true);

                    FeedbackDialog.setTapCount(FeedbackDialog.this, 0);
                }
            }
        });

        setPositiveButtonRes(R.string.feedback_love_it_label, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View it) {
                Context context = FeedbackDialog.this.getContext();
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent("android.intent.action.VIEW", uri);

                try {
                    FeedbackDialog.this.getContext().startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Main.Companion.showMessage(FeedbackDialog.this.getContext(), FeedbackDialog.this.getContext().getResources().getString(R.string.feedback_no_app), false);
                }
                FeedbackDialog.this.dismiss();
            }
        });

        setNeutralButtonRes(R.string.feedback_maybe_later_label, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View it) {
                FeedbackDialog.this.dismiss();
            }
        });

        setNegativeButtonRes(R.string.feedback_needs_work_label, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                String versionName = "";
                int versionCode;
                Intent emailIntent;

                try {
                    Context context = v.getContext();
                    versionName = context.getPackageManager().getPackageInfo(v.getContext().getPackageName(), 0).versionName;
                    Context context2 = v.getContext();
                    versionCode = context2.getPackageManager().getPackageInfo(v.getContext().getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        String message = e.getMessage();
                        Log.v("Exception caught: ", message);
                    }
                    versionCode = -1;
                }

                emailIntent = new Intent("android.intent.action.SEND");
                String[] dialog = new String[1];
                Context context3 = FeedbackDialog.this.getContext();
                dialog[0] = context3.getResources().getString(R.string.my_email);
                emailIntent.putExtra("android.intent.extra.EMAIL", dialog);
                Context context4 = FeedbackDialog.this.getContext();
                emailIntent.putExtra("android.intent.extra.SUBJECT", context4.getResources().getString(R.string.app_name) + " - Needs Improvement!");
                Main.AdManager adManager = Main.Companion;
                String device = adManager.getDeviceName();
                String androidVersion = Build.VERSION.RELEASE;
                Context context5 = FeedbackDialog.this.getContext();
                String emailBody = "Device:\n" + device + "\n\nAndroid Version:\n" + androidVersion + "\n\n" + context5.getResources().getString(R.string.app_name) + " Version Number:\n" + versionName + "\n\n build number:\n" + versionCode + "\n\n-------------------------------------------\n(Please do not change anything above this line)\n\nWhat needs to be improved: \n";

                emailIntent.putExtra("android.intent.extra.TEXT", emailBody);
                emailIntent.setType("plain/text");
                try {
                    FeedbackDialog.this.getContext().startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Main.Companion.showMessage(FeedbackDialog.this.getContext(), FeedbackDialog.this.getContext().getResources().getString(R.string.feedback_no_app), false);
                }
                FeedbackDialog.this.dismiss();
            }
        });
    }
}
