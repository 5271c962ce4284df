/*
 * Robolectric test showing that a MessageDialog displays an HTML message as plain text while
 * keeping its link, has no positive button by default, and gets a working one once dismiss mode 1
 * is set.
 */
package app.dialog

import android.text.Html
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.peltenex.TicTacToe.Main
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageDialogTest {
    @Test
    fun showsItsMessageAndBindsTheButtonThatTheDismissModeNames() {
        val dialog = MessageDialog(Robolectric.buildActivity(Main::class.java).setup().get())
        dialog.setMessage(Html.fromHtml("<a href=\"mailto:me@example.com\">Hello</a>", 0))
        dialog.show()
        val message = dialog.findViewById<TextView>(R.id.messageView).text
        assertEquals("Hello", message.toString())
        // A single URLSpan shows the anchor survived as a link, not just as its text.
        assertEquals(1, (message as Spanned).getSpans(0, message.length, URLSpan::class.java).size)
        // Before any dismiss mode is set, no positive button is offered.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.positiveButton).visibility)

        dialog.setDismissMode(1)
        val positive = dialog.findViewById<View>(R.id.positiveButton)
        assertEquals(View.VISIBLE, positive.visibility)
        positive.performClick()
        assertFalse(dialog.isShowing)
    }
}
