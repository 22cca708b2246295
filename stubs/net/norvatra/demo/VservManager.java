/*
 * Stand-in for the ad SDK, which cannot be had here. It shows no ads: at the start it hands over
 * to the MIDlet's main menu at once, and at the end it closes the MIDlet.
 */
package net.norvatra.demo;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

	/** Set once the start-up ad has handed over to the main application. */
	public static boolean startMainApp;

	private MIDlet m_midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		m_midlet = midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		((Main) m_midlet).startMainApp();
	}

	public void showAtEnd() {
		m_midlet.notifyDestroyed();
	}

}// end file
