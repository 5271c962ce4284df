/*
 * Base fragment that keeps its own record of the context and host activity it was attached or
 * inflated with. getContext answers from the first available of these, wrapped in
 * R.style.AppTheme. attachContext and getHostActivity fill each other in, and onDetach clears
 * both. Subclasses inflate through inflateRootView so the root view can serve as a further context
 * source.
 */
package com.peltenex.TicTacToe

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    private var pendingTitle: Any? = ""

    private var attachedContext: Context? = null
    private var hostActivity: Activity? = null
    private lateinit var myView: View

    private fun attachContext(context: Context? ) {
        this.attachedContext = context
        // getHostActivity can call back into attachContext only while attachedContext is null; it
        // was set just above, so the recursion stops.
        if(context is Activity && getHostActivity() == null) {
            setHostActivity(context)
        }
    }

    override fun onResume() {
        super.onResume()

        if(activity != null) {
            if(pendingTitle != "") (requireActivity() as Main).setTitle(pendingTitle as String)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Lets subclasses receive options menu callbacks such as onOptionsItemSelected.
        setHasOptionsMenu(true)
        attachContext(context)
    }

    override fun onDetach() {
        super.onDetach()
        setHostActivity(null)
        attachContext(null)
    }

    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        attachContext(context)
    }

    override fun getContext(): Context? {
        // Builds a new wrapper on every call. Sources are tried in order: host activity, the
        // fragment's own context, the current view's context, the inflated root view, then the
        // stored context. If none is available it returns null.
        return ContextThemeWrapper(
            if (getHostActivity() != null) getHostActivity()!!
            else if (super.getContext() != null) super.requireContext()
            else if (view?.context == null) if(::myView.isInitialized) myView.context else attachedContext ?: return null
            else view?.context!!, R.style.AppTheme
        )
    }

    @Suppress("deprecation")
    protected fun getHostActivity(): Activity? {
        if(hostActivity == null) hostActivity = activity

        if(hostActivity == null && attachedContext is Activity) hostActivity = attachedContext as Activity
        if(hostActivity != null && attachedContext == null) attachContext(hostActivity)

        return hostActivity
    }

    fun inflateRootView(resourceID: Int, inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        myView = inflater.inflate(resourceID, container, false)
        return myView
    }

    protected fun setHostActivity(hostActivity: Activity?) {
        this.hostActivity = hostActivity
        if(this.hostActivity != null && attachedContext == null) attachContext(this.hostActivity)
    }
}
