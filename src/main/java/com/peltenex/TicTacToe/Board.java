/*
 * Models a 3x3 tic-tac-toe grid as nine cell values, where 0 is empty and 1 and 2 are the players,
 * paired with optional buttons, and checks the eight winning lines. Callers write moves into the
 * array from getCellValues and then call setCellBackground, which refreshes every Line's cached
 * copy of its three cells before drawing. checkWinner, findWinningCell and paintLinesFor read only
 * those caches, so they see a move only after that refresh. Button slots may be null, and the
 * button methods skip them.
 */
package com.peltenex.TicTacToe;

import android.content.Context;
import android.os.Build;
import android.widget.ImageButton;

public final class Board {
    /**
     * The live board, indexed 0 to 8 row by row; getCellValues hands out this same array, so
     * callers mutate it directly.
     */
    private final int[] cellValues = new int[9];
    private final ImageButton[] cellButtons = new ImageButton[9];
    /**
     * Each Line keeps its own copy of its cells' values, which is stale until refreshValues runs.
     */
    private final Line[] lines = new Line[8];

    public Board() {
        initLines();
    }

    public Board setButton(int index, ImageButton button) {
        cellButtons[index] = button;
        return this;
    }

    /**
     * Refreshes all line caches first, even when the button slot is null, so a move written into
     * getCellValues becomes visible to the line checks here.
     */
    public Board setCellBackground(Context context, int index, int resource) {
        for (Line line : lines) {
            line.refreshValues();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (cellButtons[index] == null)
                return this;
            cellButtons[index].setBackground(context.getDrawable(resource));
        } else {
            if (cellButtons[index] == null)
                return this;
            cellButtons[index].setBackground(context.getResources().getDrawable(resource));
        }
        return this;
    }

    public int[] getCellValues() {
        return cellValues;
    }

    public Board disableButtons() {
        for (ImageButton cell : cellButtons)
            if (cell != null)
                cell.setEnabled(false);
        return this;
    }

    public Board enableButtons() {
        for (ImageButton cell : cellButtons)
            if (cell != null)
                cell.setEnabled(true);
        return this;
    }

    /**
     * Colors the buttons of every line fully held by the player; with two winning lines, for
     * example a row and a column, both get painted.
     */
    public void paintLinesFor(int player, int newColor) {
        for (Line line : lines) {
            if (line.isAllOf(player))
                line.paintCells(newColor);
        }
    }

    /**
     * Lines are checked in initLines order and the first full line decides, so player 1 is not
     * favored over a player 2 line that comes earlier.
     */
    public int checkWinner() {
        for (Line line : lines) {
            if (line.isAllOf(1))
                return 1;
            else if (line.isAllOf(2))
                return 2;
        }
        return 0;
    }

    // Returns the empty cell of a line where the player already holds two cells, or -1
    public int findWinningCell(int player) {
        // Example: for line (0,4,8) with cached values {1,0,1}, findWinningCell(1) returns 4; a
        // line such as {1,1,2} has two of the player but no empty cell and is skipped.
        for (Line line : lines) {
            if (line.hasTwoOf(player)) {
                if (line.getValues()[0] == 0)
                    return line.getIndices()[0];
                else if (line.getValues()[1] == 0)
                    return line.getIndices()[1];
                else if (line.getValues()[2] == 0)
                    return line.getIndices()[2];
            }
        }
        return -1;
    }

    /**
     * Reads cellValues directly rather than the line caches, so the count is current even before a
     * refresh.
     */
    public int countMoves() {
        int counter = 0;
        for (int i : cellValues)
            if (i != 0)
                counter++;
        return counter;
    }

    /**
     * Three rows, three columns, then the two diagonals; this order sets which line checkWinner
     * and findWinningCell meet first.
     */
    private void initLines() {
        lines[0] = new Line(0, 1, 2);
        lines[1] = new Line(3, 4, 5);
        lines[2] = new Line(6, 7, 8);
        lines[3] = new Line(0, 3, 6);
        lines[4] = new Line(1, 4, 7);
        lines[5] = new Line(2, 5, 8);
        lines[6] = new Line(0, 4, 8);
        lines[7] = new Line(2, 4, 6);
    }

    public ImageButton[] getButtons() {
        return cellButtons;
    }

    public final class Line {
        /**
         * values[i] caches the board value at board index indices[i]; both arrays are returned by
         * reference from the getters.
         */
        private final int[] values = new int[3], indices = new int[3];

        public Line(int pos1, int pos2, int pos3) {
            if (pos1 < cellValues.length && pos2 < cellValues.length && pos3 < cellValues.length) {
                indices[0] = pos1;
                indices[1] = pos2;
                indices[2] = pos3;
            } else {
                return;
            }
            refreshValues();
        }

        public int[] getValues() {
            return values;
        }

        public int[] getIndices() {
            return indices;
        }

        /**
         * True only for exactly two matches, so a full line of the value returns false.
         */
        public boolean hasTwoOf(int value) {
            int count = 0;
            for (int cell : values)
                if (cell == value)
                    count++;
            return count == 2;
        }

        public boolean isAllOf(int value) {
            boolean result = true;
            for (int cell : values)
                if (cell != value) {
                    result = false;
                    break;
                }
            return result;
        }

        /**
         * Must run after any change to cellValues, or hasTwoOf and isAllOf work on old data.
         */
        public void refreshValues() {
            for (int i = 0; i < values.length; i++)
                values[i] = cellValues[indices[i]];
        }

        public void paintCells(int color) {
            if (cellButtons[indices[0]] != null)
                cellButtons[indices[0]].setBackgroundColor(color);
            if (cellButtons[indices[1]] != null)
                cellButtons[indices[1]].setBackgroundColor(color);
            if (cellButtons[indices[2]] != null)
                cellButtons[indices[2]].setBackgroundColor(color);
        }
    }
}
