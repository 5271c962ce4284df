/*
 * Fills an about dialog with the app version, a build time, a credits line and a mailto link to
 * the contact address, all built from string resources and rendered as HTML. onCreate sets the
 * first block with setText and adds the rest through appendHtml, so the order of those calls is
 * the order on screen. The link responds to taps only because a LinkMovementMethod is set at the
 * end.
 */
package com.peltenex.TicTacToe.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import app.dialog.MessageDialog;

import com.peltenex.TicTacToe.R;

import java.util.Date;

public final class AboutDialog extends MessageDialog {
    /**
     * Converts the HTML and appends it to the view's existing text instead of replacing it. It
     * uses the mode-taking fromHtml overload on Android N and later and the single-argument one
     * before that.
     */
    private void appendHtml(TextView textView, String html) {
        Spanned htmlSpanned;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlSpanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlSpanned = Html.fromHtml(html);
        }

        textView.append(htmlSpanned);
    }

    public AboutDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String appVersion;
        String buildDateStr;
        String myAbout;
        String myBuildTime;
        String myEmail;
        String myCreatedBy;
        String myAboutEmail;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_about_screen);
        Context context = getContext();
        setTitle(context.getResources().getString(R.string.app_name));

        // If the package lookup fails, the version becomes an empty string, so the version line
        // still appears, only with a blank value.
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
            if (e.getMessage() != null) {
                Log.v("Exception caught: ", e.getMessage());
            }
        }

        TextView aboutText = (TextView) findViewById(R.id.aboutText);
        try {
            Date buildDate = new Date(1611419870944L);
            buildDateStr = buildDate.toString();
        } catch (Exception e) {
            buildDateStr = "";
            Log.v(context.getResources().getString(R.string.app_name), "Problem getting version and/or date for about screen");
        }

        // Each block ends in two <BR> tags so that the block appended after it starts as its own
        // paragraph.
        myAbout = context.getResources().getString(R.string.about_version, appVersion) + "<BR><BR>";
        myBuildTime = context.getResources().getString(R.string.about_build_time, buildDateStr) + "<BR><BR>";
        myEmail = context.getResources().getString(R.string.my_email);
        myCreatedBy = context.getResources().getString(R.string.about_created_by, "Jordan Sample", "Bright Pixel Games") + "<BR><BR>";
        myAboutEmail = context.getResources().getString(R.string.about_contact_me);
        // The app name goes in as the mailto subject parameter, so a mail app opens with that
        // subject already filled in.
        myAboutEmail = myAboutEmail + " <a href=\"mailto:" + myEmail + "?subject=" + context.getResources().getString(R.string.app_name) + "\">" + myEmail + "</a>";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            aboutText.setText(Html.fromHtml(myAbout, Html.FROM_HTML_MODE_LEGACY));
        } else {
            aboutText.setText(Html.fromHtml(myAbout));
        }

        appendHtml(aboutText, myBuildTime);
        appendHtml(aboutText, myCreatedBy);
        appendHtml(aboutText, myAboutEmail);
        // Without this movement method the anchor would still render, but tapping it would not
        // open the link.
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
