/*
 * Tests the saved-game features through the user interface: entering a puzzle in the editor,
 * saving it under a name, and playing, listing, editing and deleting it. They also cover Continue
 * after a pause and restart, damaged or unknown records, and empty names. Each test starts the
 * MIDlet fresh, and some write to the "Sudoku" record store directly to set up broken data.
 */
package net.norvatra.demo;

import static net.norvatra.demo.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class SavedGamesTest {

	@Before
	public void setUp() throws Exception {
		start();
	}

	/** Opens the editor from the New Game menu and types a given 5 at the top left. */
	private static void editNewGame() throws Exception {
		select("New Game");
		waitFor("New Game");
		select("New Game (custom)");
		waitFor("Edit");
		// The cursor starts at (0,0), so this puts a given 5 at the top left.
		key(Canvas.KEY_NUM5);
	}

	/** Saves the game under the name from the editor's name box. */
	private static void save(String name) throws Exception {
		command("Save");
		waitFor("Game name");
		((TextBox) current()).setString(name);
		command("OK");
	}

	@Test
	public void enterSaveAndPlayPuzzle() throws Exception {
		editNewGame();
		// LEFT wraps to (8,0), where the 3 becomes a given, which types[8][0] checks below.
		action(Canvas.LEFT);
		key(Canvas.KEY_NUM3);
		save("mine");
		waitFor("Edit");

		command("Play");
		// The game screen's title carries the game's name in brackets.
		waitFor("Sudoku [mine]");
		assertEquals(5, Res.game.m_board.numbers[0][0]);
		assertEquals(1, Res.game.m_board.types[8][0]);
		assertTrue(Res.storage.gameExists("mine"));

		command("Back");
		waitFor("Sudoku Main Menu");
		select("Load Game");
		waitFor("Saved Games");
		// New in the saved games list opens the editor on an empty board.
		command("New");
		waitFor("Edit");
		assertEquals(0, Res.game.m_board.numbers[0][0]);
	}

	@Test
	public void savedGamesList() throws Exception {
		editNewGame();
		save("mine");
		waitFor("Edit");
		command("Back");
		waitFor("Sudoku Main Menu");

		select("Load Game");
		waitFor("Saved Games");
		// The list holds "mine" next to the "savegame" entry.
		assertEquals(2, items().size());
		assertTrue(items().containsAll(Arrays.asList("savegame", "mine")));
		select("mine");
		waitFor("Sudoku [mine]");
		assertEquals(1, Res.game.m_board.types[0][0]);
		command("Back");

		waitFor("Sudoku Main Menu");
		select("Load Game");
		waitFor("Saved Games");
		((List) current()).setSelectedIndex(items().indexOf("mine"), true);
		command("Edit");
		waitFor("Edit");
		assertEquals("mine", Res.game.m_filename);
		command("Back");

		waitFor("Sudoku Main Menu");
		select("Load Game");
		waitFor("Saved Games");
		((List) current()).setSelectedIndex(items().indexOf("mine"), true);
		// Delete updates the list in place, and the screen stays on it.
		command("Delete");
		assertEquals(Arrays.asList("savegame"), items());
		assertFalse(Res.storage.gameExists("mine"));
		command("Back");
		waitFor("Sudoku Main Menu");
	}

	@Test
	public void editFromGameReturnsToIt() throws Exception {
		editNewGame();
		command("Play");
		Displayable game = waitFor("Sudoku");
		command("Edit");
		waitFor("Edit");
		action(Canvas.RIGHT);
		key(Canvas.KEY_NUM4);
		// Back from an editor opened in a game returns to that same game screen object, which
		// shows the 4 typed in the editor.
		command("Back");
		waitFor("Sudoku");
		assertSame(game, current());
		assertEquals(4, Res.game.m_board.numbers[1][0]);
	}

	@Test
	public void continueBringsBackGame() throws Exception {
		editNewGame();
		command("Play");
		waitFor("Sudoku");
		// The push comes before the 6 is typed at (1,0), so the stack holds the board without it.
		command("Push");
		action(Canvas.RIGHT);
		key(Canvas.KEY_NUM6);
		command("Back");
		waitFor("Sudoku Main Menu");
		// Once a game has been played, Continue is the first menu entry.
		assertEquals("Continue", items().elementAt(0));

		// The emulator pauses the MIDlet and starts it again
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		waitFor("Sudoku Main Menu");
		// After the restart, Res.game no longer holds the played board until Continue loads it.
		assertEquals(0, Res.game.m_board.numbers[0][0]);
		assertEquals("Continue", items().elementAt(0));

		select("Continue");
		// The loaded game keeps its stack, so the title shows depth 1.
		waitFor("Sudoku [1]");
		assertEquals(6, Res.game.m_board.numbers[1][0]);
		command("Pop");
		waitFor("Sudoku");
		// Pop brings back the board from before the push: the 6 is gone and the given 5 remains.
		assertEquals(0, Res.game.m_board.numbers[1][0]);
		assertEquals(5, Res.game.m_board.numbers[0][0]);
	}

	@Test
	public void unreadableSaveOpensNoBrokenGame() throws Exception {
		select("Help");
		waitFor("Help");
		MIDletBridge.getMIDletAccess().pauseApp();
		// A game record whose board is cut off after the name
		byte[] broken = { 'U', 0, 8, 's', 'a', 'v', 'e', 'g', 'a', 'm', 'e' };
		// Record 1 is overwritten with the broken bytes while the MIDlet is paused.
		RecordStore.openRecordStore("Sudoku", false).setRecord(1, broken, 0, broken.length);
		MIDletBridge.getMIDletAccess().startApp();
		waitFor("Sudoku Main Menu");

		// Continue still opens a game screen, but on an empty board.
		select("Continue");
		waitFor("Sudoku");
		assertEquals(0, Res.game.m_board.numbers[0][0]);
		command("Back");
		waitFor("Sudoku Main Menu");
		select("Load Game");
		waitFor("Saved Games");
		// Choosing the damaged "savegame" opens nothing, so the list stays on screen and Res.game
		// is not null.
		select("savegame");
		assertNotNull(Res.game);
		assertEquals("Saved Games", current().getTitle());
	}

	@Test
	public void emptyNameSavesNothing() throws Exception {
		editNewGame();
		save("");
		// With an empty name, the name box stays on screen and no game is stored.
		assertTrue(current() instanceof TextBox);
		assertEquals(0, Res.storage.getGames().length);
	}

	@Test
	public void unknownRecordsResetStore() throws Exception {
		editNewGame();
		save("mine");
		// A record of an unknown kind is added, and a new Storage then lists no games.
		RecordStore.openRecordStore("Sudoku", false).addRecord(new byte[] { 'X', 0 }, 0, 2);
		Storage storage = new Storage();
		assertEquals(0, storage.getGames().length);

		// An info record of another version
		storage.saveGame("mine", Res.game, false);
		RecordStore rs = RecordStore.openRecordStore("Sudoku", false);
		rs.addRecord(new byte[] { 'B', 0, 0, 0, 1 }, 0, 5);
		// The store now holds only the saved game's record and the added one.
		assertEquals(2, rs.getNumRecords());
		// A new Storage again lists no games.
		assertEquals(0, new Storage().getGames().length);
	}
}
