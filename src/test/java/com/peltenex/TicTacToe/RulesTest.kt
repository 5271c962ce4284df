/*
 * Checks Board's winner and winning-cell lookups and the level-3 AiPlayer's move on hand-built
 * boards, where 0 is an empty cell and 1 and 2 are the players.
 */
package com.peltenex.TicTacToe

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    // Board's lines read the cells when a cell is drawn, as the game does after each move
    private fun board(vararg cells: Int): Board {
        val board = Board()
        cells.copyInto(board.getCellValues())
        board.setCellBackground(RuntimeEnvironment.getApplication(), 0, R.drawable.red_x)
        return board
    }

    @Test
    fun boardFindsTheWinnerAndTheWinningCell() {
        assertEquals(0, board(1, 2, 1, 0, 2, 0, 0, 0, 0).checkWinner())
        assertEquals(2, board(1, 1, 0, 2, 2, 2, 1, 0, 0).checkWinner())
        assertEquals(1, board(0, 2, 1, 2, 1, 0, 1, 0, 0).checkWinner())

        // Player 1 holds 0 and 2 with 1 empty, so 1 is returned; on the next board player 1 has a
        // single cell, and -1 means no win is open.
        assertEquals(1, board(1, 0, 1, 0, 2, 0, 0, 0, 2).findWinningCell(1))
        assertEquals(-1, board(1, 2, 0, 0, 0, 0, 0, 0, 0).findWinningCell(1))
    }

    @Test
    fun impossibleLevelTakesAWinBeforeBlockingALoss() {
        val computer = AiPlayer(2, 3)
        // Cell 5 completes the computer's row 3, 4, 5 and cell 2 would block 0, 1, 2; the winning
        // cell 5 is chosen.
        assertEquals(5, computer.chooseMove(board(1, 1, 0, 2, 2, 0, 0, 0, 1)))
        assertEquals(2, computer.chooseMove(board(1, 1, 0, 0, 2, 0, 0, 0, 0)))
    }
}
