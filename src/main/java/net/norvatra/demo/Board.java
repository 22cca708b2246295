package net.norvatra.demo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One 9x9 Sudoku board, indexed [x][y].
 * <p>
 * A number is 0 for an empty cell or 1 to 9. Type 1 marks a given number, type 0 a cell of the
 * player.
 * </p>
 */
public class Board {

	public int[][] numbers = new int[9][9];
	public int[][] types = new int[9][9];

	// Solver state: bit d is set when the digit d is used in that row, column or box.
	private int[] m_rows;
	private int[] m_cols;
	private int[] m_boxes;
	private int[][] m_grid;
	private int[][] m_solution;
	private int m_solutions;

	public Board() {
	}

	public Board(Board board) {
		copyFrom(board);
	}

	public void copyFrom(Board board) {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				numbers[x][y] = board.numbers[x][y];
				types[x][y] = board.types[x][y];
			}
		}
	}

	// --
	// ----------------------------------------------------------------------
	// -- Serialization code
	// ----------------------------------------------------------------------

	public void serialize(DataOutputStream out) throws IOException {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				out.writeByte(numbers[x][y]);
				out.writeByte(types[x][y]);
			}
		}
	}

	public void copyFrom(DataInputStream in) throws IOException {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				numbers[x][y] = in.readByte();
				types[x][y] = in.readByte();
			}
		}
	}

	/** Every filled cell gets the type; an empty cell stays the player's. */
	public void setTypes(int type) {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++)
				types[x][y] = (numbers[x][y] != 0) ? type : 0;
		}
	}

	/** Empties every cell that is not a given. */
	public void clear() {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				if (types[x][y] != 1) {
					numbers[x][y] = 0;
					types[x][y] = 0;
				}
			}
		}
	}

	/** All 81 cells are filled and no row, column or box repeats a number. */
	public boolean isComplete() {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				if (numbers[x][y] == 0)
					return false;
			}
		}

		return countSolutions(1, false) == 1;
	}

	/**
	 * Solves the board as it stands, stopping at the second solution. Returns 0 for exactly one
	 * solution, 1 for two or more and 2 for none. Unless check is set, a found solution fills the
	 * empty cells.
	 */
	public int cheat(boolean check) {
		int n = countSolutions(2, false);
		if (n == 0)
			return 2;

		if (!check) {
			for (int x = 0; x < 9; x++) {
				for (int y = 0; y < 9; y++)
					numbers[x][y] = m_solution[x][y];
			}
		}

		return (n == 1) ? 0 : 1;
	}

	/**
	 * Makes a new puzzle with one solution: a random full grid, then numbers taken away in random
	 * order while the solution stays unique, down to the floor of givens of the difficulty.
	 */
	public void generate(int difficulty) {
		int[] floors = { 40, 32, 0 };

		numbers = new int[9][9];
		types = new int[9][9];
		countSolutions(1, true);
		numbers = m_solution;

		int[] order = new int[81];
		for (int i = 0; i < 81; i++)
			order[i] = i;

		for (int i = 80; i > 0; i--) {
			int j = Res.randomInt(i);
			int t = order[i];
			order[i] = order[j];
			order[j] = t;
		}

		int givens = 81;
		for (int i = 0; i < 81 && givens > floors[difficulty]; i++) {
			int x = order[i] % 9;
			int y = order[i] / 9;
			int n = numbers[x][y];

			numbers[x][y] = 0;
			if (countSolutions(2, false) == 1)
				givens--;
			else
				numbers[x][y] = n;
		}

		setTypes(1);
	}

	// --
	// ----------------------------------------------------------------------
	// -- Solver
	// ----------------------------------------------------------------------

	/**
	 * Counts the solutions of the filled cells, up to max, and keeps the first one in m_solution.
	 * Filled cells that already break a rule have none. With random set, digits are tried from a
	 * random start.
	 */
	private int countSolutions(int max, boolean random) {
		m_rows = new int[9];
		m_cols = new int[9];
		m_boxes = new int[9];
		m_grid = new int[9][9];
		m_solution = null;
		m_solutions = 0;

		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				int n = numbers[x][y];
				if (n != 0) {
					if (((m_rows[y] | m_cols[x] | m_boxes[box(x, y)]) & (1 << n)) != 0)
						return 0;
					set(x, y, n);
				}
			}
		}

		search(max, random);
		return m_solutions;
	}

	/** Returns true once max solutions are found. */
	private boolean search(int max, boolean random) {
		// Fill the empty cell with the fewest candidates first
		int bx = -1, by = -1, best = 0, bestCount = 10;

		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				if (m_grid[x][y] != 0)
					continue;

				int mask = ~(m_rows[y] | m_cols[x] | m_boxes[box(x, y)]) & 0x3fe;
				int count = 0;
				for (int d = 1; d <= 9; d++) {
					if ((mask & (1 << d)) != 0)
						count++;
				}

				if (count == 0)
					return false;

				if (count < bestCount) {
					bx = x;
					by = y;
					best = mask;
					bestCount = count;
				}
			}
		}

		if (bx == -1) {
			m_solutions++;
			if (m_solution == null) {
				m_solution = new int[9][9];
				for (int x = 0; x < 9; x++) {
					for (int y = 0; y < 9; y++)
						m_solution[x][y] = m_grid[x][y];
				}
			}
			return m_solutions >= max;
		}

		int start = random ? Res.randomInt(8) : 0;
		for (int i = 0; i < 9; i++) {
			int d = (start + i) % 9 + 1;
			if ((best & (1 << d)) == 0)
				continue;

			set(bx, by, d);
			boolean done = search(max, random);
			unset(bx, by, d);

			if (done)
				return true;
		}

		return false;
	}

	private void set(int x, int y, int n) {
		m_grid[x][y] = n;
		m_rows[y] |= 1 << n;
		m_cols[x] |= 1 << n;
		m_boxes[box(x, y)] |= 1 << n;
	}

	private void unset(int x, int y, int n) {
		m_grid[x][y] = 0;
		m_rows[y] &= ~(1 << n);
		m_cols[x] &= ~(1 << n);
		m_boxes[box(x, y)] &= ~(1 << n);
	}

	private static int box(int x, int y) {
		return (y / 3) * 3 + x / 3;
	}

	// --
	// ----------------------------------------------------------------------
	// -- Drawing
	// ----------------------------------------------------------------------

	/** Draws the board centred on the canvas, with the cell under the cursor highlighted. */
	public void paint(Graphics g, Canvas canvas, int cursorX, int cursorY) {
		int cell = (Math.min(canvas.getWidth(), canvas.getHeight()) - 1) / 9;
		int size = cell * 9;
		int left = (canvas.getWidth() - size) / 2;
		int top = (canvas.getHeight() - size) / 2;

		g.setColor(0xffffff);
		g.fillRect(left, top, size, size);
		g.setColor(0xffe080);
		g.fillRect(left + cursorX * cell, top + cursorY * cell, cell, cell);

		// Grid lines, thick ones around the 3x3 boxes
		for (int i = 0; i <= 9; i++) {
			int p = i * cell;
			g.setColor((i % 3 == 0) ? 0x000000 : 0xa0a0a0);
			g.drawLine(left + p, top, left + p, top + size);
			g.drawLine(left, top + p, left + size, top + p);

			if (i % 3 == 0 && i > 0) {
				g.drawLine(left + p - 1, top, left + p - 1, top + size);
				g.drawLine(left, top + p - 1, left + size, top + p - 1);
			}
		}

		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		g.setFont(font);

		// Givens in black, the player's numbers in blue
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				if (numbers[x][y] == 0)
					continue;

				g.setColor((types[x][y] == 1) ? 0x000000 : 0x1f5dd8);
				g.drawString(String.valueOf(numbers[x][y]), left + x * cell + cell / 2, top + y
						* cell + (cell - font.getHeight()) / 2 + 1, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

}// end file
