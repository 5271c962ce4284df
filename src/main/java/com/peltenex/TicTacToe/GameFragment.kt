/*
 * Runs one tic-tac-toe game on nine Board buttons, where each cell holds 0 for empty or the number
 * of the player, 1 or 2, who took it. onCreate fixes the colors, which player draws X, the
 * starting player and the two AiPlayer entries from preferences and arguments. onViewCreated binds
 * the buttons and then either announces a random starting player or schedules the first move. Each
 * human click or delayed computer move writes currentTurn into the cell array and redraws the
 * board. checkGameOver then either ends the game or calls switchTurn, which flips currentTurn and
 * calls scheduleComputerMove to enable the buttons or post the next computer move.
 */
package com.peltenex.TicTacToe

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.SharedPreferences
import android.graphics.ColorFilter
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class GameFragment : BaseFragment() {
	private var statusText: TextView? = null
	private var cancelLayout: LinearLayout? = null
	private var okButton: Button? = null
	private var numOfPlayers = 0
	/**
	 * Holds 1 or 2 once onCreate has run, and players is indexed with currentTurn - 1.
	 */
	private var currentTurn = 0
	private var difficulty = 0
	private var player1IsX = true
	private var xColor = 0
	private var oColor = 0
	private val board = Board()
	/**
	 * Index 0 is player 1 and index 1 is player 2, and the turn logic asks each entry whether it
	 * is human.
	 */
	private var players = ArrayList<AiPlayer>()

	@SuppressLint("UseRequireInsteadOfGet")
	private fun showGameOver(winner: Int) {
		val alert = AlertDialog.Builder(activity)
		alert.setTitle(R.string.Game_over)
		alert.setPositiveButton(android.R.string.ok, OkDismissListener)
		alert.setCancelable(false)
		cancelLayout?.visibility = View.VISIBLE
		okButton?.isEnabled = true
		(activity as Main).saveGameResult(context!!)
		val message: Int = if (winner == 1) {
			if (numOfPlayers == 1) {
				R.string.YouWin
			} else {
				R.string.PlayerOneWin
			}
		} else if (winner == 2) {
			if (numOfPlayers == 1) {
				R.string.ComputerWin
			} else {
				R.string.PlayerTwoWin
			}
		} else {
			R.string.TieGame
		}
		statusText?.setText(message)
		alert.setMessage(message)
		alert.create().show()
		// Keeps the board from taking clicks after the alert is dismissed.
		board.disableButtons()
		Main.gameOver = true
	}

	/**
	 * The matrix zeroes every RGB coefficient and puts values taken from color in the offset
	 * column, so each pixel's RGB becomes a constant while its source alpha passes through.
	 */
	private fun createColorFilter(color: Int): ColorFilter {
		val colorData = floatArrayOf(
			0f, 0f, 0f, 0f, ((color.and(0xff0000)) / 0xffff).toFloat(),
			0f, 0f, 0f, 0f, ((color.and(0xff00)) / 0xff).toFloat(),
			0f, 0f, 0f, 0f, color.and(0xff).toFloat(),
			0f, 0f, 0f, 1f, 0f)
		return ColorMatrixColorFilter(colorData)
	}

	private fun checkGameOver(): Boolean {
		val winner: Int = board.checkWinner()
		// A full board ends the game even with no winner, for example 9 moves on 9 cells.
		return if (winner != 0 || board.countMoves() == board.getCellValues().size) {
			if (winner == 1) {
				// The winning line is painted in the color of the mark the winner plays: if
				// player1IsX is false, player 1 draws O and gets oColor.
				board.paintLinesFor(winner, if (player1IsX) xColor else oColor)
			} else if (winner == 2) {
				board.paintLinesFor(winner, if (player1IsX) oColor else xColor)
			}
			showGameOver(winner)
			true
		} else {
			false
		}
	}

	/**
	 * The parameter shadows the field, and the branch tests the player who just moved.
	 */
	private fun switchTurn(currentTurn: Int) {
		redrawBoard()
		if (currentTurn == 1) {
			this.currentTurn = 2
			if (numOfPlayers == 1) {
				statusText?.setText(R.string.PlayerTwoComputerTurn)
			} else {
				statusText?.setText(R.string.PlayerTwoTurn)
			}
		} else {
			this.currentTurn = 1
			if (numOfPlayers == 1) {
				statusText?.setText(R.string.YourTurn)
			} else {
				statusText?.setText(R.string.PlayerOneTurn)
			}
		}
		// Runs after the flip so it acts for the player whose turn it now is.
		scheduleComputerMove(board)
	}

	private fun scheduleComputerMove(board: Board) {
		// Buttons are disabled for the 500 ms delay so a human cannot move during the computer's
		// turn.
		if (!players[currentTurn - 1].isHuman()) {
			board.disableButtons()
			Handler().postDelayed({
				// Skips the move if the fragment was detached while the callback waited.
				if (!isAdded) return@postDelayed
				// currentTurn is read when the callback runs, and chooseMove's result is used as a
				// cell index.
				board.getCellValues()[players[currentTurn - 1].chooseMove(board)] = currentTurn
				redrawBoard()
				if (!checkGameOver()) {
					switchTurn(currentTurn)
				}
			}, 500)
		} else {
			board.enableButtons()
		}
	}

	@SuppressLint("UseRequireInsteadOfGet")
	private fun redrawBoard() {
		for (i in 0 until board.getCellValues().size) {
			var color = -1
			// Player one plays X when player1IsX is set, otherwise O
			if ((board.getCellValues()[i] == 1 && player1IsX) || (board.getCellValues()[i] == 2 && !player1IsX)) {
				board.setCellBackground(context!!, i, R.drawable.red_x)
				color = xColor
			} else if (board.getCellValues()[i] == 1 || board.getCellValues()[i] == 2) {
				board.setCellBackground(context!!, i, R.drawable.blue_o)
				color = oColor
			}
			if (color != -1) {
				val current = board.getButtons()[i]
				// Tints the button background rather than replacing it.
				current!!.background.colorFilter = createColorFilter(color)
				board.setButton(i, current)
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Relies on onViewCreated, which runs before onResume, having created Main.interstitial.
		if (!Main.interstitial!!.isLoaded) {
			Main.loadInterstitial()
		}
	}

	@SuppressLint("UseRequireInsteadOfGet")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val banner = view.findViewById<AdView>(R.id.gameAd)
		Main.attachBanner(banner!!)
		if (Main.interstitial == null) {
			// The interstitial is created once and then shared through Main.
			Main.interstitial = InterstitialAd(activity)
		}
		if (!Main.interstitial!!.isLoaded) {
			Main.loadInterstitial()
		}
		// Button i maps to cell i, from spot0Button through spot8Button.
		board.setButton(0, view.findViewById(R.id.spot0Button))
		board.setButton(1, view.findViewById(R.id.spot1Button))
		board.setButton(2, view.findViewById(R.id.spot2Button))
		board.setButton(3, view.findViewById(R.id.spot3Button))
		board.setButton(4, view.findViewById(R.id.spot4Button))
		board.setButton(5, view.findViewById(R.id.spot5Button))
		board.setButton(6, view.findViewById(R.id.spot6Button))
		board.setButton(7, view.findViewById(R.id.spot7Button))
		board.setButton(8, view.findViewById(R.id.spot8Button))
		cancelLayout = view.findViewById(R.id.cancelButtonLayout)
		okButton = view.findViewById(R.id.OKButton)
		// OK stays hidden and disabled until showGameOver reveals it.
		cancelLayout?.visibility = View.INVISIBLE
		okButton?.isEnabled = false
		okButton?.setOnClickListener { (activity as Main).returnToMenu() }
		statusText = view.findViewById(R.id.currentPlayerText)
		if (currentTurn == 1) {
			if (numOfPlayers == 1) {
				statusText?.setText(R.string.YourTurn)
			} else {
				statusText?.setText(R.string.PlayerOneTurn)
			}
		} else {
			if (numOfPlayers == 2) {
				statusText?.setText(R.string.PlayerTwoTurn)
			} else {
				statusText?.setText(R.string.PlayerTwoComputerTurn)
			}
		}
		redrawBoard()
		val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
		// A StartingPlayer of 0 means onCreate picked the starter at random. The first move is
		// scheduled only after OK, so the computer does not play under the dialog.
		if (prefs.getInt("StartingPlayer", 0) == 0) {
			val first = AlertDialog.Builder(activity)
			first.setTitle(R.string.Random_selection)
			first.setPositiveButton(android.R.string.ok) { dialog, _ ->
				scheduleComputerMove(board)
				dialog.dismiss()
			}
			first.setCancelable(false)
			val message: Int = if (currentTurn == 1) {
				if (numOfPlayers == 1) {
					R.string.YouChosen
				} else {
					R.string.PlayerOneChosen
				}
			} else {
				if (numOfPlayers == 1) {
					R.string.ComputerChosen
				} else {
					R.string.PlayerTwoChosen
				}
			}
			first.setMessage(message)
			first.show()
		} else {
			scheduleComputerMove(board)
		}
		//Set listeners
		board.getButtons().indices.forEach { i ->
			var listener: View.OnClickListener?
			val current = board.getButtons()[i]
			if (current != null) {
				// Only an empty cell accepts a move. Buttons are disabled first, and
				// scheduleComputerMove re-enables them only if the next player is human.
				listener = View.OnClickListener { view: View? ->
					if (board.getCellValues()[i] == 0) {
						board.getCellValues()[i] = currentTurn
						board.disableButtons()
						redrawBoard()
						if (!checkGameOver()) {
							switchTurn(currentTurn)
						}
					} else {
						Main.showMessage(context!!, resources.getString(R.string.Cannot_move_there), false)
					}
				}
				current.setOnClickListener(listener)
			}
			// Throws if a button was not found.
			board.setButton(i, current!!)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)

		//Get preferences
		activity?.setTitle(resources.getString(R.string.app_name))
		player1IsX = prefs.getBoolean("Player1X", true)
		Main.gameOver = false
		val defaultRedColor: Int
		val defaultBlueColor: Int
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// The theme-aware getColor is used from API level M, with the older overload below it.
			defaultRedColor = resources.getColor(R.color.Red, activity?.theme)
			defaultBlueColor = resources.getColor(R.color.Blue, activity?.theme)
		} else {
			defaultRedColor = resources.getColor(R.color.Red)
			defaultBlueColor = resources.getColor(R.color.Blue)
		}
		// Saved colors override the resource defaults.
		xColor = prefs.getInt("XColor", defaultRedColor)
		oColor = prefs.getInt("OColor", defaultBlueColor)

		//Get the bundle
		val bundle = arguments
		if (bundle != null) {
			// A missing key gives 2 players and difficulty 1. With no bundle, numOfPlayers stays
			// 0, so player 2 is built with difficulty 0.
			numOfPlayers = bundle.getInt("com.peltenex.TicTacToe.NumOfPlayers", 2)
			difficulty = bundle.getInt("com.peltenex.TicTacToe.CurrentDifficulty", 1)
		}

		//Set starting player
		currentTurn = prefs.getInt("StartingPlayer", 0)
		if (currentTurn == 0) {
			// nextInt(2) + 1 yields 1 or 2.
			currentTurn = Main.random.nextInt(2) + 1
		}

		//Create player objects
		players = ArrayList()
		players.add(AiPlayer(1, 0))
		if (numOfPlayers == 2) {
			players.add(AiPlayer(2, 0))
		} else {
			players.add(AiPlayer(2, difficulty))
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Asks the activity to rebuild its options menu for this screen.
		activity?.invalidateOptionsMenu()
		return inflateRootView(R.layout.fragment_gameboard, inflater, container, savedInstanceState)
	}

	@SuppressLint("UseRequireInsteadOfGet")
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Main handles the item first, and unhandled items fall through to the base class.
		return if (Main.handleMenuItem(context!!, item.itemId)) {
			true
		} else {
			super.onOptionsItemSelected(item)
		}
	}

	companion object{
		var savedValue = 0
	}

}
