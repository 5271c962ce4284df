/*
 * Picks a cell index for a computer tic-tac-toe player from a Board whose cells hold 0 when empty
 * and a player mark otherwise. chooseMove dispatches on the skill level. Level 1 plays any empty
 * cell. Level 2 takes a winning cell or blocks the opponent's, else plays randomly. Any other
 * non-zero level adds an opening book and position patterns before the same fallbacks. Every
 * strategy can end in randomEmptyCell, so a non-human player should only be asked to move while
 * some cell is still empty.
 */
package com.peltenex.TicTacToe;

public final class AiPlayer {
    /**
     * Value this AI writes into cells; the opponent is taken as 2 when this is 1, and as 1 for any
     * other value.
     */
    private final int mark;
    /**
     * Skill level: 0 marks a human (chooseMove returns -1), 1 random, 2 win-or-block, and any
     * other value the full bestMove strategy.
     */
    private final int level;

    public AiPlayer(final int mark, final int level) {
        this.mark = mark;
        this.level = level;
    }

    private final int randomMove(Board board) {
        return randomEmptyCell(board);
    }

    /**
     * Asks the board for a cell that completes this player's line first, and only if that gives -1
     * for one that completes the opponent's, so a win is always preferred over a block; -1 from
     * both means neither exists.
     */
    private final int findWinningCell(Board board) {
        int opponentMark = (this.mark == 1) ? 2 : 1;

        int winningCell = board.findWinningCell(this.mark);
        return (winningCell == -1) ? board.findWinningCell(opponentMark) : winningCell;
    }

    /**
     * Works in stages, each run only while winningCell or result is still -1: an opening book
     * keyed on the move count, then win-or-block, then patterns based on whether this player holds
     * cell 4, 0 or 2, and last a random empty cell.
     */
    private final int bestMove(Board board) {
        int result;
        int winningCell = -1;

        int opponentMark = (this.mark == 1) ? 2 : 1;

        int moveCount = board.countMoves();
        // After a single opening move, take cell 4 if it is still empty; if 4 is taken nothing is
        // chosen here and the later stages decide.
        if (moveCount == 1 && board.getCellValues()[4] == 0) {
            winningCell = 4;
        } else if (moveCount != 0 && moveCount != 1) {
            // With three marks down and the opponent on opposite corners (2 and 6, or 0 and 8),
            // answer on edge cell 1, or 3 if 1 is taken; e.g. opponent on 2 and 6 with 1 empty
            // gives 1.
            if (moveCount == 3 && board.getCellValues()[2] == opponentMark && board.getCellValues()[6] == opponentMark && board.getCellValues()[1] == 0) {
                winningCell = 1;
            } else if (moveCount == 3 && board.getCellValues()[2] == opponentMark && board.getCellValues()[6] == opponentMark && board.getCellValues()[3] == 0) {
                winningCell = 3;
            } else if (moveCount == 3 && board.getCellValues()[0] == opponentMark && board.getCellValues()[8] == opponentMark && board.getCellValues()[1] == 0) {
                winningCell = 1;
            } else if (moveCount == 3 && board.getCellValues()[0] == opponentMark && board.getCellValues()[8] == opponentMark && board.getCellValues()[3] == 0) {
                winningCell = 3;
            }
        } else {
            // Pick one of the top corners (0 or 2) at random
            while (winningCell != 0 && winningCell != 2) {
                // winningCell starts at -1, so the loop always runs at least once; nextInt(3)
                // yields 0, 1 or 2 and a 1 is redrawn, leaving 0 or 2 with equal odds.
                winningCell = Main.Companion.getOtherRandom().nextInt(3);
            }
        }
        if (winningCell == -1) {
            winningCell = findWinningCell(board);
        }

        // Position patterns apply only when neither side can complete a line, and they branch on
        // which of cells 4, 0 and 2 this player holds, checked in that order.
        if (winningCell == -1) {
            // Holding the center, take the corner that two opponent marks both point at; e.g.
            // opponent on 0 and 7 with 8 empty gives 8. With no match, result stays -1 for the
            // random fallback.
            if (board.getCellValues()[4] == this.mark) {
                if (board.getCellValues()[0] == opponentMark && board.getCellValues()[7] == opponentMark && board.getCellValues()[8] == 0 || board.getCellValues()[0] == opponentMark && board.getCellValues()[5] == opponentMark && board.getCellValues()[8] == 0) {
                    result = 8;
                } else if (board.getCellValues()[2] == opponentMark && board.getCellValues()[7] == opponentMark && board.getCellValues()[6] == 0 || board.getCellValues()[2] == opponentMark && board.getCellValues()[3] == opponentMark && board.getCellValues()[6] == 0) {
                    result = 6;
                } else if (board.getCellValues()[6] == opponentMark && board.getCellValues()[1] == opponentMark && board.getCellValues()[2] == 0 || board.getCellValues()[6] == opponentMark && board.getCellValues()[5] == opponentMark && board.getCellValues()[2] == 0) {
                    result = 2;
                } else if (board.getCellValues()[8] == opponentMark && board.getCellValues()[1] == opponentMark && board.getCellValues()[0] == 0 || board.getCellValues()[8] == opponentMark && board.getCellValues()[3] == opponentMark && board.getCellValues()[0] == 0) {
                    result = 0;
                } else {
                    result = winningCell;
                }
            } else if (board.getCellValues()[0] == this.mark) {
                if (board.getCellValues()[4] == opponentMark && board.getCellValues()[8] == 0) {
                    result = 8;
                } else if (board.getCellValues()[2] == opponentMark && board.getCellValues()[3] == opponentMark && board.getCellValues()[4] == 0) {
                    result = 4;
                } else if (board.getCellValues()[0] == this.mark && board.getCellValues()[6] == this.mark && board.getCellValues()[4] == 0 && board.getCellValues()[8] == 0) {
                    result = 8;
                } else if (board.getCellValues()[1] != opponentMark && board.getCellValues()[3] != opponentMark && board.getCellValues()[4] == 0) {
                    result = 4;
                } else if (board.getCellValues()[1] != opponentMark && board.getCellValues()[2] == 0) {
                    result = 2;
                } else if (board.getCellValues()[4] == opponentMark && board.getCellValues()[6] == 0 || board.getCellValues()[3] != opponentMark && board.getCellValues()[6] == 0) {
                    result = 6;
                } else if (board.getCellValues()[4] == 0 && board.getCellValues()[8] == 0) {
                    result = 8;
                } else if (board.getCellValues()[6] == 0) {
                    result = 6;
                } else if (board.getCellValues()[8] == 0) {
                    result = 8;
                } else if (board.getCellValues()[4] == 0) {
                    result = 4;
                } else {
                    result = winningCell;
                }
            } else if (board.getCellValues()[2] == this.mark) {
                if (board.getCellValues()[4] == opponentMark && board.getCellValues()[6] == 0) {
                    result = 6;
                } else if (board.getCellValues()[0] == opponentMark && board.getCellValues()[6] == opponentMark && board.getCellValues()[4] == 0) {
                    result = 4;
                } else if (board.getCellValues()[2] == this.mark && board.getCellValues()[8] == this.mark && board.getCellValues()[4] == 0 && board.getCellValues()[6] == 0) {
                    result = 6;
                } else if (board.getCellValues()[1] == opponentMark && board.getCellValues()[5] == opponentMark && board.getCellValues()[4] == 0) {
                    result = 4;
                } else if (board.getCellValues()[1] == opponentMark || board.getCellValues()[0] != 0) {
                    if (board.getCellValues()[4] == opponentMark && board.getCellValues()[8] == 0 || board.getCellValues()[5] != opponentMark && board.getCellValues()[8] == 0) {
                        result = 8;
                    } else if (board.getCellValues()[4] == 0 && board.getCellValues()[6] == 0 || board.getCellValues()[6] == 0) {
                        result = 6;
                    } else if (board.getCellValues()[8] == 0) {
                        result = 8;
                    } else if (board.getCellValues()[4] == 0) {
                        result = 4;
                    } else {
                        result = winningCell;
                    }
                } else {
                    result = 0;
                }
            } else {
                result = winningCell;
            }
        } else {
            result = winningCell;
        }
        // Any stage that found nothing leaves -1 here, so a random empty cell is played instead.
        if (result == -1) {
            result = randomEmptyCell(board);
        }
        return result;
    }

    /**
     * Plays the win-or-block cell when the board reports one, and a random empty cell otherwise.
     */
    private final int mediumMove(Board board) {
        int result = findWinningCell(board);
        return (result == -1) ? randomEmptyCell(board) : result;
    }

    /**
     * Draws indices uniformly over the whole cell array until one holds 0. With no empty cell the
     * loop never ends, so a legal move must still exist when this is called.
     */
    private final int randomEmptyCell(Board board) {
        while (true) {
            int cell = Main.Companion.getOtherRandom().nextInt(board.getCellValues().length);
            if (board.getCellValues()[cell] == 0) {
                return cell;
            }
        }
    }

    public final boolean isHuman() {
        return this.level == 0;
    }

    /**
     * Returns -1 for a human so the caller waits for input. For an AI it disables the board's
     * buttons first, then dispatches on level.
     */
    public final int chooseMove(Board gameBoard) {
        int result;
        if (!isHuman()) {
            gameBoard.disableButtons();
            switch (this.level) {
                case 1:
                    result = randomMove(gameBoard);
                    break;
                case 2:
                    result = mediumMove(gameBoard);
                    break;
                default:
                    result = bestMove(gameBoard);
                    break;
            }
        } else {
            result = -1;
        }
        return result;
    }
}
