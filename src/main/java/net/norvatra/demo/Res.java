/*
 * Holds process-wide shared state that screens read and replace directly: the MIDlet, its Display,
 * the storage and the current game, plus a shared random source.
 */
package net.norvatra.demo;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// --
// ----------------------------------------------------------------------
// -- Common resources
// ----------------------------------------------------------------------

public class Res {

	public static final String DEFAULT_GAME_FILE = "savegame";
	public static final String HELP_KEY = "help";

	public static MIDlet midlet;
	public static Display display;
	public static Storage storage;
	public static Game game;

	/** Target MIDP 2.0. */
	public static final boolean midp20 = true;

	public static final boolean fullScreen = false;

	public static Random random = new Random();

	/**
	 * Returns a value from 0 to max inclusive, so max 9 gives 0 to 9; a max of 0 or less returns
	 * 0.
	 */
	public static int randomInt(int max) {
		if (max <= 0)
			return 0;

		return Math.abs(random.nextInt()) % (max + 1);
	}

}// end file
