/*
 * Checks the main menu, Help, About, Exit, and the saves made on pause and destroy by running the
 * MIDlet in the emulator. Each test calls start itself, so one test can pass extra emulator
 * arguments, such as a property file.
 */
package net.norvatra.demo;

import static net.norvatra.demo.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

	/**
	 * Help and About both put their text in the first item of a Form, and this reads that item.
	 */
	private static String text() {
		return ((StringItem) ((Form) current()).get(0)).getText();
	}

	@Test
	public void startShowsMenu() throws Exception {
		start();
		assertEquals(Arrays.asList("New Game", "Load Game", "Help", "About"), items());
		assertEquals(Arrays.asList("Exit"), commands());
	}

	@Test
	public void helpShowsTextAndReturns() throws Exception {
		start();
		select("Help");
		waitFor("Help");
		assertTrue(text().startsWith("The goal of Sudoku"));
		command("Back");
		waitFor("Sudoku Main Menu");
	}

	@Test
	public void helpPropertyIsFormatted() throws Exception {
		File jad = File.createTempFile("sudoku", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		// The file line holds a literal backslash-n, a doubled backslash and a trailing lone
		// backslash. The assertion below expects a newline, a single backslash and nothing at the
		// end.
		out.write("help: One\\nTwo \\\\ three\\\n");
		out.close();

		// The extra arguments go ahead of the defaults that start adds.
		start("--propertiesjad", jad.getPath());
		select("Help");
		waitFor("Help");
		assertEquals("One\nTwo \\ three", text());
	}

	@Test
	public void aboutShowsAndReturns() throws Exception {
		start();
		select("About");
		waitFor("About");
		command("Back");
		waitFor("Sudoku Main Menu");
	}

	@Test
	public void exitSavesAndEnds() throws Exception {
		start();
		select("New Game");
		waitFor("New Game");
		select("New Game (custom)");
		waitFor("Edit");
		// The editor cursor starts at (0,0), so the 7 is written there as a given.
		key(Canvas.KEY_NUM7);
		command("Back");
		waitFor("Sudoku Main Menu");

		command("Exit");
		// Exit must have saved the edited game under the default file name.
		assertEquals(7, Res.storage.loadGame(Res.DEFAULT_GAME_FILE).m_board.numbers[0][0]);
		// The emulator is back at its launcher, so the MIDlet has ended.
		assertTrue(MIDletBridge.getMIDletContext().isLauncher());
	}

	@Test
	public void pauseAndDestroySave() throws Exception {
		start();
		MIDletBridge.getMIDletAccess().pauseApp();
		assertTrue(Res.storage.gameExists(Res.DEFAULT_GAME_FILE));

		// The first listed game is deleted, so the following assertion holds only if destroyApp
		// writes the default game again.
		Res.storage.deleteGame(Res.storage.getGames()[0].id);
		MIDletBridge.getMIDletAccess().destroyApp(true);
		assertTrue(Res.storage.gameExists(Res.DEFAULT_GAME_FILE));
	}
}
