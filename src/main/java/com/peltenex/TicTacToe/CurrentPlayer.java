/*
 * A single shared instance over one static field holding whose turn it is, starting at -1.
 */
package com.peltenex.TicTacToe;

public final class CurrentPlayer {

    public static final CurrentPlayer instance = new CurrentPlayer();
    private static int turn = -1;

    private CurrentPlayer() {}

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        CurrentPlayer.turn = turn;
    }
}
