package app.dialog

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
        dialog.setMessage("Hello")
        dialog.show()
        assertEquals("Hello", dialog.findViewById<TextView>(DialogIds.messageView).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(DialogIds.positiveButton).visibility)

        dialog.setDismissMode(1)
        val positive = dialog.findViewById<View>(DialogIds.positiveButton)
        assertEquals(View.VISIBLE, positive.visibility)
        positive.performClick()
        assertFalse(dialog.isShowing)
    }
}
