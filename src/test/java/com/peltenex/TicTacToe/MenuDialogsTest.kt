/*
 * Opens the About and Feedback dialogs through Main's options menu and checks what they show and
 * what their buttons start. The feedback test covers the hidden test-device toggle, the store and
 * mail intents, the dismiss-only button, and the toast shown when no activity can take an intent.
 * openFromMenu returns the latest dialog shown, so each check acts on the newest one.
 */
package com.peltenex.TicTacToe

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.peltenex.TicTacToe.dialog.AboutDialog
import com.peltenex.TicTacToe.dialog.FeedbackDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuDialogsTest {
    /**
     * JUnit makes a new instance of the class for each test method, so every test gets a freshly
     * built activity.
     */
    private val main = Robolectric.buildActivity(Main::class.java).setup().get()

    private fun openFromMenu(itemId: Int): Dialog {
        shadowOf(main).clickMenuItem(itemId)
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun aboutShowsVersionBuildDateAuthorAndMailLink() {
        val about = openFromMenu(R.id.about)
        assertTrue(about is AboutDialog)
        assertEquals(main.getString(R.string.app_name), about.findViewById<Toolbar>(R.id.toolbar).title)
        val text = about.findViewById<TextView>(R.id.aboutText).text.toString()
        // The expected build time is formatted with Date.toString in the default time zone, so the
        // dialog's text has to use the same form.
        assertTrue(text, text.contains("Version 1.0") && text.contains(java.util.Date(1611419870944L).toString()))
        assertTrue(text, text.contains("Jordan Sample") && text.contains(main.getString(R.string.my_email)))
    }

    @Test
    fun feedbackOpensTheStorePageOrAMailAndTogglesTestDeviceMode() {
        val feedback = openFromMenu(R.id.feedback)
        assertTrue(feedback is FeedbackDialog)
        assertEquals(View.GONE, feedback.findViewById<View>(R.id.updateSentence).visibility)

        // Five taps on the feedback text switch test-device mode on, save it under TestDevice and
        // announce it with a toast.
        repeat(5) { feedback.findViewById<View>(R.id.feedbackText).performClick() }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("TestDevice", false))
        assertEquals("Test device mode enabled", ShadowToast.getTextOfLatestToast())

        feedback.findViewById<View>(R.id.positiveButton).performClick()
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link carries the app's package id in the market scheme.
        assertEquals("market://details?id=com.peltenex.TicTacToe", store.dataString)
        assertFalse(feedback.isShowing)

        openFromMenu(R.id.feedback).findViewById<View>(R.id.negativeButton).performClick()
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(main.getString(R.string.my_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The mail body has to carry the device name, the Android release and the app version.
        assertTrue(body, body.contains(Main.getDeviceName()) && body.contains(Build.VERSION.RELEASE) && body.contains("1.0"))

        val later = openFromMenu(R.id.feedback)
        later.findViewById<View>(R.id.neutralButton).performClick()
        assertFalse(later.isShowing)

        // With no store or mail app to take the intents, the user is told so
        shadowOf(main.application).checkActivities(true)
        openFromMenu(R.id.feedback).findViewById<View>(R.id.positiveButton).performClick()
        assertEquals(main.getString(R.string.feedback_no_app), ShadowToast.getTextOfLatestToast())
        // Clearing the toasts keeps the second check from passing on the first toast's text.
        ShadowToast.reset()
        openFromMenu(R.id.feedback).findViewById<View>(R.id.negativeButton).performClick()
        assertEquals(main.getString(R.string.feedback_no_app), ShadowToast.getTextOfLatestToast())
    }
}
