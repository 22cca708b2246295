package net.norvatra.demo;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MainScreen extends List implements CommandListener {

	// Full list of items
	private static final String[] choices = { "New Game", "Load Game", "Help", "About" };

	private boolean m_firstTime;
	private boolean m_hasDefaultGame;

	// Commands
	private Command m_cmd_select = new Command("Select", Command.ITEM, 1);
	private Command m_cmd_exit = new Command("Exit", Command.EXIT, 1);

	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isEndInstanceRunning;

	public MainScreen() {
		super("Sudoku Main Menu", List.IMPLICIT);

		for (int i = 0; i < choices.length; i++)
			this.append(choices[i], null);

		// Check for the default game
		m_firstTime = true;
		// "Continue" sits at index 0 only when a default save exists.
		m_hasDefaultGame = Res.storage.gameExists(Res.DEFAULT_GAME_FILE);

		if (m_hasDefaultGame)
			this.insert(0, "Continue", null);

		this.setSelectCommand(m_cmd_select);

		this.addCommand(m_cmd_exit);
		this.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == m_cmd_select || c == List.SELECT_COMMAND) {
			int n = this.getSelectedIndex();

			// check for "continue"
			if (!hasContinue())
				n++;

			switch (n) {
			// Continue
			case 0:
				// The saved game is loaded only on the first Continue. Later ones reuse Res.game
				// from this session, as does a first one whose save can't be read. The name is
				// cleared so saveAll writes only the default file.
				if (m_firstTime) {
					Game saved = Res.storage.loadGame(Res.DEFAULT_GAME_FILE);
					if (saved != null) {
						Res.game = saved;
						Res.game.m_filename = null;
					}
				}

				if (Res.game != null) {
					Res.display.setCurrent(new GameScreen(this, Res.game));
					// Once a game has been opened, the menu offers Continue on return.
					showContinue();
				}
				break;

			// New
			case 1:
				Res.display.setCurrent(new NewGameSubMenu(this, this));
				showContinue();
				break;

			// Load
			case 2:
				Res.display.setCurrent(new FileScreen(this));
				showContinue();
				break;

			case 3:
				Res.display.setCurrent(new HelpScreen(this));
				break;

			case 4:
				Res.display.setCurrent(new AboutScreen(this));
				break;
			}

		} else if (c == m_cmd_exit) {
			// Save the current game
			Res.game.saveAll();
			this.vservMidlet = Res.midlet;

			if (isEndInstanceRunning)
				return;
			isEndInstanceRunning = true;

			// Configuration parameters for the exit ad
			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("zoneId", "YOUR_ZONE_ID");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("staticAdPosition", "0");
			configHashTable.put("staticAdTemplate", "staticAd_end.txt");
			configHashTable.put("showAds", "true");

			// use the vservManager Class to create AdViews programmatically
			new VservManager(this.vservMidlet, configHashTable).showAtEnd();
		}
	}

	private void showContinue() {
		m_firstTime = false;

		// Insert "Continue" unless it exist allready
		if (!"Continue".equals(this.getString(0)))
			this.insert(0, "Continue", null);
	}

	private boolean hasContinue() {
		if ("Continue".equals(this.getString(0)))
			return true;

		return false;
	}

	// --
	// ----------------------------------------------------------------------
	// -- Choose difficulty class
	// ----------------------------------------------------------------------

	private static class NewGameSubMenu extends List implements CommandListener {

		final MainScreen mainScreen;

		private final String[] menu;
		private Command m_cmd_select, m_cmd_back;

		private Displayable m_scr_back;

		public NewGameSubMenu(MainScreen screen, Displayable back) {
			super("New Game", List.IMPLICIT);
			mainScreen = screen;

			menu = new String[] { "New Game (easy)", "New Game (medium)",
					"New Game (hard)", "New Game (custom)" };

			m_scr_back = back;
			m_cmd_select = new Command("Select", Command.OK, 1);
			m_cmd_back = new Command("Back", Command.BACK, 1);

			for (int i = 0; i < menu.length; i++)
				this.append(menu[i], null);

			addCommand(m_cmd_back);
			setCommandListener(this);
		}

		public void commandAction(Command c, Displayable d) {

			if (c == m_cmd_back)
				Res.display.setCurrent(m_scr_back);

			if (c == m_cmd_select || c == List.SELECT_COMMAND) {
				Res.game = new Game();

				int level = 2;
				int n = getSelectedIndex();

				// The cases fall through on purpose, so index 0 gives level 0, index 1 gives level
				// 1 and index 2 gives level 2.
				switch (n) {
				case 0:
					level--;
				case 1:
					level--;
				case 2:
					// Create new game
					GameScreen game = new GameScreen(m_scr_back, Res.game);
					game.newBoard(level);

					Res.display.setCurrent(game);
					break;

				case 3:
					// Allow user to edit the game by hand
					Res.display.setCurrent(new EditScreen(m_scr_back, Res.game));
					break;
				}
			}
		}
	}

}// end file
