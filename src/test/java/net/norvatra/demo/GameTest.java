/*
 * Drives the real MIDlet through the Phone helpers, starting it fresh before each test. The tests
 * check puzzle generation, number keys on the game screen, the push and pop stack, the Check and
 * Solve alerts, and Clear, reading state from Res.game. Two tests skip the user interface and call
 * Board.cheat and Storage directly. Screens are found by their titles.
 */
package net.norvatra.demo;

import static net.norvatra.demo.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;

public class GameTest {

	/**
	 * On its own as the top row, this leaves the puzzle with many solutions.
	 */
	private static final String ROW = "123456789";

	@Before
	public void setUp() throws Exception {
		start();
	}

	/** Starts a new game of the level from the menu and waits until it can be played. */
	private static Displayable newGame(String level) throws Exception {
		select("New Game");
		waitFor("New Game");
		select(level);
		// A game screen titled plain "Sudoku" has no file name, and idle waits until generation
		// has finished.
		Displayable game = waitFor("Sudoku");
		idle(game);
		return game;
	}

	/** Enters one row of givens in the editor and plays it. */
	private static Displayable customGame(String row) throws Exception {
		select("New Game");
		waitFor("New Game");
		select("New Game (custom)");
		waitFor("Edit");
		// Each digit is typed and then the cursor moves right, so the row fills cells x = 0, 1, …
		// of row 0.
		for (int i = 0; i < row.length(); i++) {
			key(Canvas.KEY_NUM0 + row.charAt(i) - '0');
			action(Canvas.RIGHT);
		}
		command("Play");
		return waitFor("Sudoku");
	}

	private static void back() throws Exception {
		command("Back");
		waitFor("Sudoku Main Menu");
	}

	/**
	 * Summing the types counts the givens, because a given is type 1 and a player cell is type 0.
	 */
	private static int givens(Board board) {
		int n = 0;
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				n += board.types[x][y];
		return n;
	}

	/** Reads the alert that the game screen shows, and dismisses it. */
	private static String alert(Displayable game) throws Exception {
		// Polls for up to 600 × 50 ms, which is 30 s.
		for (int i = 0; i < 600 && !(current() instanceof Alert); i++)
			Thread.sleep(50);
		idle(game);
		String text = ((Alert) current()).getString();
		command("OK");
		// Waits for the display to return to the game screen after OK.
		for (int i = 0; i < 600 && current() != game; i++)
			Thread.sleep(50);
		return text;
	}

	@Test
	public void newGamesHaveOneSolution() throws Exception {
		newGame("New Game (easy)");
		Board easy = Res.game.m_board;
		// The lower bound matches the 40-given floor in Board.generate, where removal stops once
		// givens reaches the floor.
		assertTrue(givens(easy) >= 40);
		// cheat(true) returns 0 for exactly one solution and leaves the board unchanged, and it
		// runs on a copy.
		assertEquals(0, new Board(easy).cheat(true));

		back();
		newGame("New Game (hard)");
		Board hard = Res.game.m_board;
		assertTrue(givens(hard) < 32);
		assertEquals(0, new Board(hard).cheat(true));
	}

	@Test
	public void playWritesCellsButNotGivens() throws Exception {
		customGame("5");
		Board board = Res.game.m_board;
		// The cursor is on the given 5 at (0,0), and pressing 3 must leave it unchanged.
		key(Canvas.KEY_NUM3);
		assertEquals(5, board.numbers[0][0]);

		// LEFT from column 0 wraps to column 8.
		action(Canvas.LEFT);
		key(Canvas.KEY_NUM7);
		assertEquals(7, board.numbers[8][0]);
		assertEquals(0, board.types[8][0]);
		key(Canvas.KEY_NUM0);
		assertEquals(0, board.numbers[8][0]);

		// UP from row 0 wraps to row 8.
		action(Canvas.UP);
		key(Canvas.KEY_NUM4);
		assertEquals(4, board.numbers[8][8]);
	}

	@Test
	public void pushAndPop() throws Exception {
		customGame("5");
		action(Canvas.DOWN);
		key(Canvas.KEY_NUM1);
		command("Push");
		// After one push, the title shows the stack depth as [1].
		waitFor("Sudoku [1]");
		assertTrue(commands().contains("Pop"));

		key(Canvas.KEY_NUM2);
		// Pop brings back the board as it was pushed, which drops the 2, and the Pop command goes
		// away once the stack is empty.
		command("Pop");
		waitFor("Sudoku");
		assertEquals(1, Res.game.m_board.numbers[0][1]);
		assertFalse(commands().contains("Pop"));
	}

	@Test
	public void checkAnswersAndLeavesBoard() throws Exception {
		Displayable game = customGame(ROW);
		Board before = new Board(Res.game.m_board);
		command("Check");
		// A single filled row gives many solutions, so cheat returns 1, the alert reads "Not
		// unique solution", and the board is left unchanged.
		assertEquals("Not unique solution", alert(game));
		assertArrayEquals(before.numbers, Res.game.m_board.numbers);

		// The nine RIGHT moves in customGame wrapped the cursor back to column 0, so DOWN reaches
		// (0,1) and 1 repeats the given 1 above it. countSolutions then returns 0, which is
		// reported as "No solution".
		action(Canvas.DOWN);
		key(Canvas.KEY_NUM1);
		before = new Board(Res.game.m_board);
		command("Check");
		assertEquals("No solution", alert(game));
		assertArrayEquals(before.numbers, Res.game.m_board.numbers);

		back();
		game = newGame("New Game (medium)");
		before = new Board(Res.game.m_board);
		command("Check");
		assertEquals("Solvable", alert(game));
		assertArrayEquals(before.numbers, Res.game.m_board.numbers);
	}

	@Test
	public void solveFillsBoard() throws Exception {
		Displayable game = newGame("New Game (hard)");
		command("Solve");
		idle(game);
		// isComplete needs all 81 cells filled and a solution count of 1.
		assertTrue(Res.game.m_board.isComplete());

		back();
		// The two 1s in row 0 clash, so Solve finds nothing and the empty cell (2,0) stays 0.
		game = customGame("11");
		command("Solve");
		assertEquals("No solution", alert(game));
		assertEquals(0, Res.game.m_board.numbers[2][0]);
	}

	@Test
	public void clearKeepsGivens() throws Exception {
		customGame("5");
		action(Canvas.DOWN);
		key(Canvas.KEY_NUM1);
		command("Push");
		// Clear empties the player's cells and the stack as well, as the missing Pop command and
		// the size of 0 show.
		command("Clear");
		waitFor("Sudoku");
		assertFalse(commands().contains("Pop"));

		assertEquals(5, Res.game.m_board.numbers[0][0]);
		assertEquals(0, Res.game.m_board.numbers[0][1]);
		assertEquals(0, Res.game.size());
	}

	@Test
	public void cheatCountsSolutions() {
		Board board = new Board();
		// An empty board has many solutions, so the search stops at the second and cheat returns
		// 1.
		assertEquals(1, board.cheat(true));

		// A full grid whose rows are shifted copies of ROW
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				board.numbers[x][y] = (x + (y % 3) * 3 + y / 3) % 9 + 1;
		// Row y starts at 1 + (y % 3) × 3 + y / 3. Row 1 starts at 4 and row 3 at 2, which keeps
		// every column and box free of repeats.
		assertTrue(board.isComplete());

		board.numbers[4][4] = 0;
		// With one hole there is one fill, and cheat(false) writes it back, so the grid is
		// complete again.
		assertEquals(0, board.cheat(false));
		assertTrue(board.isComplete());

		board.numbers[4][4] = board.numbers[5][4];
		// Copying (5,4) into (4,4) repeats a number in row 4, so countSolutions returns 0 and
		// cheat returns 2.
		assertEquals(2, board.cheat(true));
		assertFalse(board.isComplete());
	}

	@Test
	public void storedGameReadsBackEqual() {
		Game game = new Game();
		game.m_board.numbers[2][3] = 4;
		game.push();
		game.m_board.numbers[5][6] = 7;
		game.m_board.types[5][6] = 1;
		game.push();
		game.m_board.numbers[8][8] = 9;

		// The game is written to the record store and read back under the same name.
		Res.storage.saveGame("stack", game, true);
		Game back = Res.storage.loadGame("stack");

		assertEquals("stack", back.m_filename);
		assertEquals(2, back.size());
		assertEquals(4, ((Board) back.m_stack.elementAt(0)).numbers[2][3]);
		// Board 0 of the stack lacks the later 7, so push kept a separate board rather than the
		// live one.
		assertEquals(0, ((Board) back.m_stack.elementAt(0)).numbers[5][6]);
		assertEquals(1, ((Board) back.m_stack.elementAt(1)).types[5][6]);
		assertEquals(9, back.m_board.numbers[8][8]);
		assertEquals(7, back.m_board.numbers[5][6]);
	}
}
