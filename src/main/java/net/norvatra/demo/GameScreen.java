package net.norvatra.demo;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class is the heart of the this game.
 * <p>
 * It supports many commands, like push, pop and complex actions like generating
 * solving and checking.
 * </p>
 * <p>
 * Note that some some actions are really slow on obsolete devices and thus this
 * screen must disable most input while the game is being computed in the
 * background.
 * </p>
 */
public class GameScreen extends Canvas implements CommandListener {

	/**
	 * Any state other than STATE_PLAY makes commandAction and keyPressed drop input, and paint
	 * draws a wait box over the board.
	 */
	private static final int STATE_PLAY = 0;
	private static final int STATE_SOLVE = 1;
	private static final int STATE_GENERATE = 2;

	private Command m_cmd_push;
	private Command m_cmd_pop;
	private Command m_cmd_clear;
	private Command m_cmd_solve;
	private Command m_cmd_check;
	private Command m_cmd_edit;
	private Command m_cmd_back;

	private Game m_game;
	private Displayable m_scr_back;

	private int m_state;
	private int m_difficulty = 0;

	private int m_cursor_x = 0;
	private int m_cursor_y = 0;

	public GameScreen(Displayable scr_back, Game game) {
		m_state = STATE_PLAY;
		m_game = game;
		m_scr_back = scr_back;

		setTitle();

		// Push and Pop share priority 1, and Clear, Check, Solve and Edit share priority 2. Pop is
		// added only once the stack holds a board.
		int pri = 1;
		m_cmd_push = new Command("Push", "Push Game", Command.ITEM, pri);
		m_cmd_pop = new Command("Pop", "Pop Game", Command.ITEM, pri++);
		m_cmd_clear = new Command("Clear", Command.ITEM, pri);
		m_cmd_check = new Command("Check", Command.ITEM, pri);
		m_cmd_solve = new Command("Solve", Command.ITEM, pri);
		m_cmd_edit = new Command("Edit", Command.ITEM, pri++);

		m_cmd_back = new Command("Back", Command.BACK, 1);

		addCommand(m_cmd_push);
		addCommand(m_cmd_clear);
		addCommand(m_cmd_check);
		addCommand(m_cmd_solve);
		addCommand(m_cmd_edit);
		addCommand(m_cmd_back);
		// A game that comes back with its stack, as Continue brings it, can pop at once
		if (m_game.size() > 0)
			addCommand(m_cmd_pop);
		setCommandListener(this);
	}

	/**
	 * The state is set before the thread starts, so no input can reach the board while generate
	 * runs.
	 */
	public void newBoard(int difficulty) {
		m_difficulty = difficulty;
		m_cursor_x = 0;
		m_cursor_y = 0;

		// Generating a new game may take ***really*** long. So, disable screen
		// input and start generation in the background.
		m_state = STATE_GENERATE;
		this.repaint();

		Thread runner = new BoardGenerator(this);
		runner.start();
	}

	public void commandAction(Command c, Displayable d) {
		if (m_state != STATE_PLAY) {
			// Discard user input
			return;
		}

		if (c == m_cmd_push) {
			m_game.push();
			setTitle();

			// Pop is added only on the step from 0 to 1 and removed again at 0, so it is never
			// added twice.
			if (m_game.size() == 1)
				addCommand(m_cmd_pop);
		}

		if (c == m_cmd_pop) {
			m_game.pop();
			setTitle();

			if (m_game.size() == 0)
				removeCommand(m_cmd_pop);
		}

		if (c == m_cmd_back) {
			Res.display.setCurrent(m_scr_back);
		}

		if (c == m_cmd_edit) {
			Res.display.setCurrent(new EditScreen(this, m_game));
		}

		if (c == m_cmd_clear) {
			m_game.clear();
			// The stack is gone too, so the title loses its count and Pop goes
			setTitle();
			removeCommand(m_cmd_pop);
		}

		if (c == m_cmd_solve || c == m_cmd_check) {

			// Solver may take time so run it in the background
			m_state = STATE_SOLVE;
			// The flag tells the solver whether this is Check or Solve. The state is already
			// STATE_SOLVE before the thread runs.
			Thread runner = new BoardSolver(this, c == m_cmd_check);
			runner.start();
		}

		this.repaint();
	}

	/**
	 * Keys 0 to 9 write into the cell under the cursor. Every other key is read as a game action
	 * that moves the cursor.
	 */
	protected void keyPressed(int code) {
		if (m_state != STATE_PLAY) {
			// Discard user input
			return;
		}

		Board board = m_game.m_board;
		if (board == null)
			return;

		// Keypad 0 clears current cell
		int num = -1;

		switch (code) {
		case Canvas.KEY_NUM0:
			num = 0;
			break;

		case Canvas.KEY_NUM1:
			num = 1;
			break;
		case Canvas.KEY_NUM2:
			num = 2;
			break;
		case Canvas.KEY_NUM3:
			num = 3;
			break;
		case Canvas.KEY_NUM4:
			num = 4;
			break;
		case Canvas.KEY_NUM5:
			num = 5;
			break;
		case Canvas.KEY_NUM6:
			num = 6;
			break;
		case Canvas.KEY_NUM7:
			num = 7;
			break;
		case Canvas.KEY_NUM8:
			num = 8;
			break;
		case Canvas.KEY_NUM9:
			num = 9;
			break;
		}

		if (num >= 0) {
			// Number edited
			if (board.types[m_cursor_x][m_cursor_y] != 1) {
				// Modify only user edited cells
				board.numbers[m_cursor_x][m_cursor_y] = num;
				board.types[m_cursor_x][m_cursor_y] = 0;

				if (board.isComplete()) {
					// FIXME: Display information somehow...
				}
			}
		} else {
			// Cursor move
			int dx = 0;
			int dy = 0;

			switch (getGameAction(code)) {

			case Canvas.LEFT:
				dx = -1;
				break;

			case Canvas.RIGHT:
				dx = +1;
				break;

			case Canvas.UP:
				dy = -1;
				break;

			case Canvas.DOWN:
				dy = +1;
				break;
			}

			m_cursor_x += dx;
			m_cursor_y += dy;

			// Keep cursor always inside the board
			if (m_cursor_x < 0)
				m_cursor_x += 9;
			if (m_cursor_x >= 9)
				m_cursor_x -= 9;
			if (m_cursor_y < 0)
				m_cursor_y += 9;
			if (m_cursor_y >= 9)
				m_cursor_y -= 9;
		}

		this.repaint();
	}

	protected void paint(Graphics g) {
		String text_generate = " Loading please wait... ";
		String text_solve = " Solving puzzle... ";
		
		int w = getWidth();
		int h = getHeight();

		g.setColor(0x1f5dd8);
		g.fillRect(0, 0, w, h);
		m_game.m_board.paint(g, this, m_cursor_x, m_cursor_y);

		// Show a nice "Please wait" message
		if (m_state != STATE_PLAY) {
			Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM);
			g.setFont(font);

			String text = ((m_state == STATE_SOLVE) ? text_solve
					: text_generate);
			int strw = font.stringWidth(text);
			int strh = font.getHeight();
			int x = w / 2 - strw / 2;
			int y = h / 2 - strh / 2;

			// Fill shadow rectangle
			g.setColor(0x99bbff);
			g.fillRect(x - 4, y - 4, strw + 8, strh + 8);

			// Draw emphasized rectangle
			g.setColor(0x00ff00);
			g.drawRect(x - 2, y - 2, strw + 4, strh + 4);

			g.setColor(0x000000);
			g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void setTitle() {
		boolean hasStack = m_game.size() > 0;
		boolean hasFilename = m_game.m_filename != null;
		String title = "";

		// The case index is 2 * hasFilename + hasStack. For example, a file named "a" with 3
		// pushed boards gives case 3 and the title "Sudoku [a 3]".
		switch (2 * (hasFilename ? 1 : 0) + (hasStack ? 1 : 0)) {
		case 0:
			break;
		case 1:
			title = String.valueOf(m_game.size());
			break;
		case 2:
			title = m_game.m_filename;
			break;
		case 3:
			title = m_game.m_filename + " " + m_game.size();
			break;
		}

		if (title.length() == 0)
			this.setTitle("Sudoku");
		else
			this.setTitle("Sudoku [" + title + "]");
	}

	// --
	// ----------------------------------------------------------------------
	// -- This thread generates NEW sudokus in the background
	// ----------------------------------------------------------------------

	private static class BoardGenerator extends Thread {

		final GameScreen gameScreen;

		private BoardGenerator(GameScreen screen) {
			gameScreen = screen;
		}

		/**
		 * Every Throwable is caught, so the state always goes back to STATE_PLAY and input is
		 * never left blocked.
		 */
		public void run() {
			try {
				// Generate the game slowwwwwly
				gameScreen.m_game.m_board.generate(gameScreen.m_difficulty);
			} catch (Throwable e) {
			}

			// Re-enable input and refresh the view
			gameScreen.m_state = STATE_PLAY;
			gameScreen.repaint();
		}

	}// end inner class

	// --
	// ----------------------------------------------------------------------
	// -- This thread solves current game in the background
	// ----------------------------------------------------------------------

	private static class BoardSolver extends Thread {

		final GameScreen gameScreen;

		private boolean m_check;

		public BoardSolver(GameScreen screen, boolean check) {
			gameScreen = screen;
			m_check = check;
		}

		public void run() {

			try {
				// Working on copy of the board. If the generation fails or
				// asked to be only checked then don't write the results back.
				Board board = new Board(gameScreen.m_game.m_board);
				// The result codes are 0 for one solution, 1 for several and 2 for none. Only 0
				// and 1 copy the solved board back; on 2 or an exception the shown board is left
				// as it was.
				int res = board.cheat(m_check);

				switch (res) {
				case 0: // Solvable
					if (m_check)
						Res.display.setCurrent(new Alert("Info", "Solvable",
								null, AlertType.INFO));

					gameScreen.m_game.m_board.copyFrom(board);
					break;

				case 1: // 2 or more solutions
					Res.display.setCurrent(new Alert("Warning",
							"Not unique solution", null, AlertType.WARNING));

					gameScreen.m_game.m_board.copyFrom(board);
					break;

				case 2: // 0 solutions
					Res.display.setCurrent(new Alert("Error", "No solution",
							null, AlertType.ERROR));
					break;
				}
			} catch (Throwable e) {
			}

			// Re-enable input and refresh the screen.
			gameScreen.m_state = STATE_PLAY;
			gameScreen.repaint();
		}
	}

}// end file
