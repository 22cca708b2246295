/*
 * Lists saved games from Res.storage and lets the user play, edit or delete one, or start a new
 * game. The list rows and the files array share indices, so getFiles always rebuilds both
 * together. Play and Edit load the selected record into the shared Res.game before opening a
 * screen, while New replaces Res.game with an empty game.
 */
package net.norvatra.demo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

//////////////////////////////////////////////////////////////////////////////
public class FileScreen extends List implements CommandListener {

	private Displayable m_scr_back;
	private FileInfo[] files;

	private Command m_cmd_delete;
	private Command m_cmd_play;
	private Command m_cmd_edit;
	private Command m_cmd_new;
	private Command m_cmd_back;

	public FileScreen(Displayable back) {
		super("Saved Games", List.IMPLICIT);
		m_scr_back = back;

		// Because pri++ runs only after Play and after Delete, Play gets priority 0, New, Edit and
		// Delete get 1, and Back gets 2.
		int pri = 0;
		m_cmd_play = new Command("Play", Command.ITEM, pri++);
		m_cmd_new = new Command("New", Command.ITEM, pri);
		m_cmd_edit = new Command("Edit", Command.ITEM, pri);
		m_cmd_delete = new Command("Delete", Command.ITEM, pri++);
		m_cmd_back = new Command("Back", Command.BACK, pri);

		getFiles();
		setSelectCommand(m_cmd_play);

		addCommand(m_cmd_new);
		addCommand(m_cmd_edit);
		addCommand(m_cmd_delete);
		addCommand(m_cmd_back);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == m_cmd_back)
			Res.display.setCurrent(m_scr_back);

		if (c == m_cmd_edit) {
			if (loadGame() != null)
				Res.display.setCurrent(new EditScreen(m_scr_back, Res.game));
		}

		if (c == m_cmd_play || c == List.SELECT_COMMAND) {
			if (loadGame() != null)
				Res.display.setCurrent(new GameScreen(m_scr_back, Res.game));
		}

		if (c == m_cmd_delete) {
			// An index of -1 means nothing is selected, for example when the list is empty, so
			// nothing is deleted.
			int idx = this.getSelectedIndex();

			if (idx != -1) {
				int id = files[idx].id;
				Res.storage.deleteGame(id);
				// Reloading the list keeps files aligned with the rows once the record is gone.
				getFiles();
			}
		}

		if (c == m_cmd_new) {
			Res.game = new Game();
			Res.display.setCurrent(new EditScreen(m_scr_back, Res.game));
		}
	}

	private void getFiles() {
		this.deleteAll();
		files = Res.storage.getGames();

		if (files != null) {
			for (int i = 0; i < files.length; i++)
				this.append(files[i].filename, null);
		}
	}

	private Game loadGame() {
		// With no selection, the current Res.game is returned unchanged.
		int idx = this.getSelectedIndex();
		if (idx != -1) {
			int id = files[idx].id;

			// A record that can't be read opens nothing and leaves the session's game in place
			Game game = Res.storage.loadGame(id);
			if (game == null)
				return null;
			Res.game = game;
			Res.game.m_board.setTypes(1);

			// The autosave record opens without a name, so Game.saveAll writes only the default
			// file for it.
			if (files[idx].filename.equals(Res.DEFAULT_GAME_FILE))
				Res.game.m_filename = null;
		}

		return Res.game;
	}

}// end file
