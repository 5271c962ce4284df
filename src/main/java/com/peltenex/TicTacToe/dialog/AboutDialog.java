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
    private void appendHtml(TextView textView, String html) {
        Spanned htmlSpanned;

        if (Build.VERSION.SDK_INT >= 24) {
            htmlSpanned = Html.fromHtml(html, 0); // SDK >= N
        } else {
            htmlSpanned = Html.fromHtml(html); // SDK < N
        }

        textView.append(htmlSpanned);
    }

    public AboutDialog(Context context) {
        super(context);
    }

    @Override // app.dialog.MessageDialog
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

        String str = "";
        try {
            Context context2 = getContext();
            appVersion = context2.getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = str;
            if (e.getMessage() != null) {
                String message = e.getMessage();
                Log.v("Exception caught: ", message);
            }
        }

        TextView aboutText = (TextView) findViewById(R.id.aboutText);
        try {
            Date buildDate = new Date(1611419870944L);
            buildDateStr = buildDate.toString();
        } catch (Exception e2) {
            buildDateStr = "";
            Context context3 = getContext();
            Log.v(context3.getResources().getString(R.string.app_name), "Problem getting version and/or date for about screen");
        }

        Context context4 = getContext();
        myAbout = context4.getResources().getString(R.string.about_version, appVersion) + "<BR><BR>";
        Context context5 = getContext();
        myBuildTime = context5.getResources().getString(R.string.about_build_time, buildDateStr) + "<BR><BR>";
        Context context6 = getContext();
        myEmail = context6.getResources().getString(R.string.my_email);
        Context context7 = getContext();
        myCreatedBy = context7.getResources().getString(R.string.about_created_by, "Jordan Sample", "Bright Pixel Games") + "<BR><BR>";
        Context context8 = getContext();
        myAboutEmail = context8.getResources().getString(R.string.about_contact_me);
        Context context9 = getContext();
        myAboutEmail = myAboutEmail + " <a href=\"mailto:" + myEmail + "?subject=" + context9.getResources().getString(R.string.app_name) + "\">" + myEmail + "</a>";

        if (Build.VERSION.SDK_INT >= 24) {
            CharSequence chars = Html.fromHtml(myAbout, 0); // SDK >= N
            aboutText.setText(chars);
        } else {
            CharSequence chars2 = Html.fromHtml(myAbout); // SDK < N
            aboutText.setText(chars2);
        }

        appendHtml(aboutText, myBuildTime);
        appendHtml(aboutText, myCreatedBy);
        appendHtml(aboutText, myAboutEmail);
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
