/*
 * Builds a dialog from a fixed base layout holding a toolbar, a content container and positive,
 * neutral and negative buttons. Callers can set the title, message, custom content and buttons
 * before or after the dialog is created. Each setter stores its value in fields and also applies
 * it to views that already exist. onCreate inflates the base layout, then replays the stored
 * content, button state, title and message in that order. The hide flags decide which buttons
 * show. fitButtonsLayout re-anchors the button table and scroll view whenever window focus
 * changes.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

open class MessageDialog(context: Context) : Dialog(context) {

    private var title: String = ""
    private var message: CharSequence = ""

    /**
     * Only the neutral button starts out visible; positive and negative stay hidden until a setter
     * or setDismissMode clears their flag.
     */
    private var hidePositive: Boolean = true
    private var hideNegative: Boolean = true
    private var hideNeutral: Boolean = false

    /**
     * Fallback labels, also restored by the setters when they receive null or empty text.
     */
    private var positiveText: String = context.resources.getString(android.R.string.ok)
    private var negativeText: String = context.resources.getString(android.R.string.cancel)
    private var neutralText: String = context.resources.getString(R.string.dialog_neutral)

    /**
     * -2 matches none of the modes handled in setDismissMode, so by default that method unhides no
     * button.
     */
    private var dismissMode: Int = -2
    /**
     * -1 and emptyView act as "nothing set" markers; onCreate checks them to decide whether to
     * inflate a layout, attach a view or leave the container empty.
     */
    private var layoutId = -1
    private val emptyView = View(context)
    private var contentView: View = emptyView

    /**
     * Default actions: positive and neutral dismiss, negative cancels, so only the negative button
     * goes through the dialog's cancel path. A non-null listener passed to a setter replaces the
     * default.
     */
    private var positiveListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            dismiss()
        }
    }
    private var negativeListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            cancel()
        }
    }

    private var neutralListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            dismiss()
        }
    }

    /**
     * Turns the hide flags into visibility. A shown button is re-applied through its setter with
     * the stored text and listener, which makes it visible and rebinds its click. A button that
     * can't be found yet is skipped.
     */
    private fun updateButtons() {
        val positiveButton = findViewById<Button>(R.id.positiveButton)
        val negativeButton = findViewById<Button>(R.id.negativeButton)
        val neutralButton = findViewById<Button>(R.id.neutralButton)

        if (positiveButton != null && hidePositive) {
            positiveButton.visibility = View.GONE
        } else if (positiveButton != null) {
            setPositiveButton(positiveText, positiveListener)
        }

        if (neutralButton != null && hideNeutral) {
            neutralButton.visibility = View.GONE
        } else if (neutralButton != null) {
            setNeutralButton(neutralText, neutralListener)
        }

        if (negativeButton != null && hideNegative) {
            negativeButton.visibility = View.GONE
        } else if (negativeButton != null) {
            setNegativeButton(negativeText, negativeListener)
        }
    }

    /*
    * Pins the button table to the bottom and fits the scroll view between toolbar and buttons
    * when the table is shorter than 48dp per row with visible buttons
    */
    private fun fitButtonsLayout() {
        val tableLayout = findViewById<TableLayout>(R.id.tableLayout)
        val height = tableLayout.height

        val scrollView = findViewById<ScrollView>(R.id.scrollView)

        // Counts rows that still show something: a TableRow whose every child is GONE is
        // subtracted, while children that aren't TableRows always count.
        var rows = tableLayout.childCount
        for (i in 0 until rows) {
            val row = tableLayout.getChildAt(i)
            if (row is TableRow) {
                var cols = row.childCount
                for (j in 0 until cols) {
                    val child = row.getChildAt(j)
                    if (child.visibility == View.GONE) {
                        cols--
                    }
                }

                if (cols == 0) {
                    rows--
                }
            }
        }

        // Example: at density 2.0, 48dp is 96px. With two rows, one fully hidden, rows is 1 and
        // the table is re-anchored only when it is shorter than 96px. With no visible rows the
        // threshold is 0 and nothing changes.
        if (height < TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                48f,
                context.resources.displayMetrics
            ) * rows
        ) {
            // Pins a WRAP_CONTENT table to the bottom end corner; ALIGN_PARENT_END needs API 17,
            // so older versions fall back to ALIGN_PARENT_RIGHT.
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            layoutParams.addRule(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) RelativeLayout.ALIGN_PARENT_END else RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            tableLayout.layoutParams = layoutParams

            // The scroll view fills the width and is bounded by the toolbar above and the table
            // below.
            val scrollParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            scrollParams.addRule(RelativeLayout.ABOVE, R.id.tableLayout)
            scrollParams.addRule(RelativeLayout.BELOW, R.id.toolbar)
            scrollView.layoutParams = scrollParams
        }
    }

    /**
     * Resolves the string resource and delegates, so the same empty-text fallback applies.
     */
    fun setNegativeButtonRes(resId: Int, listener: View.OnClickListener?) {
        setNegativeButton(context.resources.getString(resId), listener)
    }

    override fun cancel() {
        super.cancel()
    }

    /**
     * Works before or after onCreate: text, listener and visibility flag are stored, and if the
     * button already exists they are applied at once; otherwise updateButtons applies them when
     * onCreate runs.
     */
    fun setNegativeButton(text: String?, listener: View.OnClickListener?) {
        val negativeButton = findViewById<Button>(R.id.negativeButton)

        // Null or empty text stores the default cancel label; a null listener keeps the current
        // one.
        negativeText = if (!(text == null || text.isEmpty())) text else context.resources.getString(android.R.string.cancel)
        if (listener != null) negativeListener =
            listener

        hideNegative = false
        if (negativeButton != null) {
            negativeButton.visibility = View.VISIBLE

            // The label is written only for non-null text, so null leaves the button's current
            // text while an empty string sets the default label.
            if(text != null) negativeButton.text = negativeText
            negativeButton.setOnClickListener(negativeListener)
        }
    }

    fun setNeutralButtonRes(resId: Int, listener: View.OnClickListener?) {
        setNeutralButton(context.resources.getString(resId), listener)
    }

    /**
     * Same contract as setNegativeButton, with R.string.dialog_neutral as the fallback label.
     */
    fun setNeutralButton(text: String?, listener: View.OnClickListener?) {
        val neutralButton = findViewById<Button>(R.id.neutralButton)

        neutralText = if (!(text == null || text.isEmpty())) text else context.resources.getString(R.string.dialog_neutral)
        if (listener != null) neutralListener =
            listener

        hideNeutral = false
        if (neutralButton != null) {
            neutralButton.visibility = View.VISIBLE

            if(text != null) neutralButton.text = neutralText
            neutralButton.setOnClickListener(neutralListener)
        }
    }

    fun setPositiveButtonRes(resId: Int, listener: View.OnClickListener?) {
        setPositiveButton(context.resources.getString(resId), listener)
    }

    /**
     * Same contract as setNegativeButton, with the platform OK label as the fallback.
     */
    fun setPositiveButton(text: String?, listener: View.OnClickListener?) {
        val positiveButton = findViewById<Button>(R.id.positiveButton)

        positiveText = if (!(text == null || text.isEmpty())) text else context.resources.getString(android.R.string.ok)
        if (listener != null) positiveListener =
            listener

        hidePositive = false
        if (positiveButton != null) {
            positiveButton.visibility = View.VISIBLE

            if(text != null) positiveButton.text = positiveText
            positiveButton.setOnClickListener(positiveListener)
        }
    }

    /**
     * Selects R.layout.dialog_message as the content layout and stores the text. Before onCreate,
     * contentView is still emptyView, so no messageView is found and the text waits for onCreate
     * to call this again. Afterwards the view is updated in place. Null changes nothing.
     */
    fun setMessage(html: CharSequence?): MessageDialog {
        if (html != null) {
            layoutId = R.layout.dialog_message

            message = html
            val messageView = contentView.findViewById<TextView>(R.id.messageView)
            if (messageView != null) {
                messageView.text = html
                // LinkMovementMethod lets link spans in the text respond to taps.
                messageView.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        return this
    }

    // Mode 1 binds the positive, 0 the neutral and -1 the negative button
    fun setDismissMode(mode: Int) {
        dismissMode = mode

        val positiveButton = findViewById<Button>(R.id.positiveButton)
        val negativeButton = findViewById<Button>(R.id.negativeButton)
        val neutralButton = findViewById<Button>(R.id.neutralButton)

        // Modes apply only when all three buttons exist. updateButtons then runs in every case and
        // reapplies each shown button's stored text and listener. Values other than 1, 0 and -1,
        // such as the default -2, unhide nothing.
        if(positiveButton != null && negativeButton != null && neutralButton != null) {
            when (mode) {
                1 -> {
                    hidePositive = false
                    positiveButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            dismiss()
                        }
                    })
                }
                -1 -> {
                    hideNegative = false
                    negativeButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            cancel()
                        }
                    })
                }
                0 -> {
                    hideNeutral = false
                    neutralButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            dismiss()
                        }
                    })
                }
            }
        }

        updateButtons()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The base layout goes in through super, so the overridden setContentView methods below
        // can find contentContainer, toolbar and buttons. A layout id takes precedence over a view
        // set earlier.
        super.setContentView(R.layout.dialog_base)

        if(layoutId != -1) setContentView(layoutId)
        else if (contentView != emptyView) setContentView(contentView)

        // Replayed once the content is in place: buttons, then title, then message, whose TextView
        // exists only after dialog_message has been inflated.
        setDismissMode(dismissMode)
        setTitle(title)
        if(message != "") {
            setMessage(message)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus change, whether focus is gained or lost.
        fitButtonsLayout()
    }

    /**
     * Records the id, then inflates into contentContainer. With a non-null root,
     * LayoutInflater.inflate attaches the result and returns the root, so contentView becomes the
     * container and later lookups search the inflated content. Failures are printed, not thrown.
     */
    override fun setContentView(layoutResID: Int) {
        layoutId = layoutResID
        try {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            var parent: ViewGroup? = findViewById(R.id.contentContainer)
            if (inflater != null && inflater is LayoutInflater) {
                contentView = inflater.inflate(layoutResID, parent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setContentView(view: View) {
        this.contentView = view
        try {
            val container = findViewById<ViewGroup>(R.id.contentContainer)
            // addView throws IllegalStateException when the view still has a parent; the handler
            // detaches it from that parent and retries. Other failures are printed, and the view
            // stays stored for onCreate to attach.
            container.addView(view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        } catch (e: IllegalStateException) {
            val container = findViewById<ViewGroup>(R.id.contentContainer)
            val parent = view.parent as ViewGroup
            parent.removeView(view)
            container.addView(view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setTitle(titleId: Int) {
        setTitle(context.resources.getString(titleId))
    }

    override fun setTitle(title: CharSequence?) {
        // Stored so onCreate can reapply it; the toolbar is updated only when it exists.
        this.title = title.toString()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if(toolbar != null) {
            toolbar.title = title
        }
    }
}
