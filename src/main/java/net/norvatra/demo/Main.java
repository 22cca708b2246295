package net.norvatra.demo;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isStartInstanceRunning;

	/**
	 * The Res fields must be set before MainScreen is built, because its constructor reads
	 * Res.storage.
	 */
	public void startMainApp() {

		Res.midlet = this;
		Res.display = Display.getDisplay(this);
		// A resume runs this again, so the store opened at the last start is closed first
		if (Res.storage != null)
			Res.storage.close();
		Res.storage = new Storage();
		Res.game = new Game();

		Displayable d = new MainScreen();
		Res.display.setCurrent(d);
	}

	public void pauseMainApp() {
		Res.game.saveAll();
	}

	public void destroyApp(boolean uncond) {
		// Save the current game; before startMainApp has run there is none
		if (Res.game != null)
			Res.game.saveAll();

	}

	public void pauseApp() {
		// Before startMainApp has run, Res.game is still null, so nothing is saved.
		if (!VservManager.startMainApp) {

			return;
		}

		// Save game on pause once the main application has started
		this.pauseMainApp();
	}

	public void constructorMainApp() {

	}

	/**
	 * startApp can run again after a pause. The static flag keeps the start-up ad from being
	 * created a second time.
	 */
	protected void startApp() {
		if (VservManager.startMainApp) {

			this.startMainApp();
			return;
		}

		if (this.isStartInstanceRunning)
			return;
		this.isStartInstanceRunning = true;

		// Configuration parameters for the start-up ad
		this.configHashTable = new Hashtable();
		this.configHashTable.put("staticAdOnlyOnFailure", "false");
		this.configHashTable.put("staticAdTemplate", "staticAd_start.txt");
		this.configHashTable.put("zoneId", "YOUR_ZONE_ID");
		this.configHashTable.put("viewMandatory", "true");
		this.configHashTable.put("staticAdPosition", "0");
		this.configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		this.configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
																		
		this.configHashTable.put("showAds", "true");

		// use the vservManager Class to create AdViews programmatically
		new VservManager(this, this.configHashTable).showAtStart();
	}

}// end file
