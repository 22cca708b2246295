package net.norvatra.demo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Stack;

/**
 * Game contains one game state.
 * <p>
 * I.e. current boards state and possibly the stack of different game states.
 * </p>
 * <p>
 * You can push and pop game into a stack and you can save the full state into
 * permanent storage.
 * </p>
 */
public class Game {

	/** Marker value for the game format. */
	public static final int VERSION = 0xdeadbeef;

	/** Version of the file format. */
	public static int version;

	public Board m_board;
	public Stack m_stack;
	public String m_filename;

	public Game() {
		m_board = new Board();
		m_stack = new Stack();
		m_filename = null;
	}

	/**
	 * Push stores a new Board built from the current one. Pop replaces the current board with the
	 * top entry and throws EmptyStackException when the stack is empty.
	 */
	public void push() {
		m_stack.push(new Board(m_board));
	}

	public void pop() {
		m_board = (Board) m_stack.pop();
	}

	public int size() {
		return m_stack.size();
	}

	public void clear() {
		m_board.clear();
		m_stack.removeAllElements();
	}

	/** Save full state of the game, i.e. all pushed states */
	public void saveAll() {
		// The default file gets the board plus the whole stack. A named game gets only the current
		// board.
		Storage storage = Res.storage;

		// save "magic" game name
		storage.saveGame(Res.DEFAULT_GAME_FILE, this, true);

		// save named game without the stack
		if (m_filename != null)
			storage.saveGame(m_filename, this, false);
	}

	// --
	// ----------------------------------------------------------------------
	// -- Serialization code
	// ----------------------------------------------------------------------

	public boolean copyFrom(DataInputStream in) throws IOException {
		// The layout is the current board, an int count n, and then n boards from the bottom of
		// the stack up. Pushing them in read order restores the same order.
		m_board.copyFrom(in);

		m_stack.removeAllElements();
		int n = in.readInt();

		for (int i = 0; i < n; i++) {
			Board board = new Board();
			board.copyFrom(in);
			m_stack.push(board);
		}

		return true;
	}

	/** Serialize Game state without the stack */
	public boolean serialize(DataOutputStream out) throws IOException {
		m_board.serialize(out);
		// The count is still written, so copyFrom reads this layout as an empty stack.
		out.writeInt(0); // no boards on stack
		return true;
	}

	/** Serialize Game state with stack */
	public boolean serializeWithStack(DataOutputStream out) throws IOException {
		m_board.serialize(out);

		int n = m_stack.size();
		out.writeInt(n);

		for (int i = 0; i < n; i++) {
			Board board = (Board) m_stack.elementAt(i);
			board.serialize(out);
		}

		return true;
	}

}// end file
