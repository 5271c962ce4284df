/*
 * Shows three difficulty buttons that each hand off to the host activity's startGame. The title is
 * set on creation, and options menu items are routed through Main.adManager.
 */
package com.peltenex.TicTacToe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button

class DifficultyFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val easyButton = view.findViewById<Button>(R.id.easyButton)
        val mediumButton = view.findViewById<Button>(R.id.mediumButton)
        val impossibleButton = view.findViewById<Button>(R.id.impossibleButton)

        // Each button passes 1 as the first argument and 1, 2 or 3 as the second, in the order
        // easy, medium, impossible. The host must be Main, or the cast throws.
        easyButton.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as Main).startGame(1, 1)
            }
        })

        mediumButton.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as Main).startGame(1, 2)
            }
        })

        impossibleButton.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as Main).startGame(1, 3)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.setTitle(resources.getString(R.string.difficulty_title))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Asks the activity to rebuild its options menu for this screen.
        activity?.invalidateOptionsMenu()
        return inflateRootView(R.layout.fragment_difficulty_select, inflater, container, savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items Main.adManager reports as handled stop here; all others fall through to the
        // default handling.
        return Main.adManager.handleMenuItem(requireActivity(), item.itemId) || super.onOptionsItemSelected(item)
    }
}
