/*
 * A canvas editor for the board of the shared Game: number keys write given numbers into the cell
 * under a cursor, and the other keys move that cursor. Its commands open a GameScreen on the same
 * Game, return to the caller's screen, or open a name box. OK in the name box sets the game's file
 * name, saves, and comes back here. Because the editor and the game screen hold the same Game
 * object, edits made here show on any game screen that uses it.
 */
package net.norvatra.demo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Lets the user enter or change a puzzle by hand and save it under a name.
 * <p>
 * Keys 1 to 9 write a given number into the cell under the cursor, 0 empties it.
 * </p>
 */
public class EditScreen extends Canvas implements CommandListener {

	private Command m_cmd_play;
	private Command m_cmd_save;
	private Command m_cmd_back;
	private Command m_cmd_ok;
	private Command m_cmd_cancel;

	private Game m_game;
	private Displayable m_scr_back;
	/**
	 * A new box is built on each Save, so an OK or Back from the box can only arrive after Save
	 * has set this field.
	 */
	private TextBox m_name_box;

	/**
	 * The cursor column and row stay in 0 to 8 through the wrapping arithmetic in keyPressed.
	 */
	private int m_cursor_x = 0;
	private int m_cursor_y = 0;

	public EditScreen(Displayable scr_back, Game game) {
		m_game = game;
		m_scr_back = scr_back;

		setTitle("Edit");

		m_cmd_play = new Command("Play", Command.ITEM, 1);
		m_cmd_save = new Command("Save", Command.ITEM, 1);
		m_cmd_back = new Command("Back", Command.BACK, 1);

		// Commands of the name box
		m_cmd_ok = new Command("OK", Command.OK, 1);
		// This command has the same label as m_cmd_back but is a separate object, and commands are
		// compared by reference, so Back in the name box returns to this editor rather than to
		// m_scr_back.
		m_cmd_cancel = new Command("Back", Command.BACK, 1);

		addCommand(m_cmd_play);
		addCommand(m_cmd_save);
		addCommand(m_cmd_back);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		// The game screen gets m_scr_back and not this editor, so leaving the game goes to the
		// editor's caller.
		if (c == m_cmd_play)
			Res.display.setCurrent(new GameScreen(m_scr_back, m_game));

		if (c == m_cmd_back)
			Res.display.setCurrent(m_scr_back);

		if (c == m_cmd_save) {
			// The box starts with the current file name and takes at most 32 characters.
			m_name_box = new TextBox("Game name", m_game.m_filename, 32, TextField.ANY);
			m_name_box.addCommand(m_cmd_ok);
			m_name_box.addCommand(m_cmd_cancel);
			m_name_box.setCommandListener(this);
			Res.display.setCurrent(m_name_box);
		}

		if (c == m_cmd_ok) {
			String name = m_name_box.getString();

			// An empty name saves nothing and the box stays
			if (name.length() == 0)
				return;

			// The name is set before saveAll, so the save uses the new name.
			m_game.m_filename = name;
			m_game.saveAll();
			Res.display.setCurrent(this);
		}

		if (c == m_cmd_cancel)
			Res.display.setCurrent(this);
	}

	protected void keyPressed(int code) {
		Board board = m_game.m_board;

		// MIDP gives the number keys consecutive codes, so KEY_NUM7 minus KEY_NUM0 is 7.
		if (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
			int num = code - Canvas.KEY_NUM0;

			board.numbers[m_cursor_x][m_cursor_y] = num;
			// A digit becomes a given (type 1), and 0 empties the cell and gives it back to the
			// player (type 0), the same pairing that Board.setTypes uses.
			board.types[m_cursor_x][m_cursor_y] = (num == 0) ? 0 : 1;
		} else {
			// Cursor move, wrapping at the edges
			int action = getGameAction(code);

			// Adding 8 and taking the result mod 9 steps back one place without going negative, so
			// column 0 becomes 8.
			if (action == Canvas.LEFT)
				m_cursor_x = (m_cursor_x + 8) % 9;
			if (action == Canvas.RIGHT)
				m_cursor_x = (m_cursor_x + 1) % 9;
			if (action == Canvas.UP)
				m_cursor_y = (m_cursor_y + 8) % 9;
			if (action == Canvas.DOWN)
				m_cursor_y = (m_cursor_y + 1) % 9;
		}

		// The screen is repainted after every key, including keys that change nothing.
		this.repaint();
	}

	protected void paint(Graphics g) {
		// The whole canvas is filled first because Board.paint draws only its own centred square.
		g.setColor(0x1f5dd8);
		g.fillRect(0, 0, getWidth(), getHeight());
		m_game.m_board.paint(g, this, m_cursor_x, m_cursor_y);
	}

}// end file
