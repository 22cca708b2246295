/*
 * Shows a fixed About text with a single Back command that returns the display to the screen given
 * to the constructor.
 */
package net.norvatra.demo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class AboutScreen extends Form implements CommandListener {

	private Displayable m_scr_back;

	public AboutScreen(Displayable scr_back) {
		super("About");
		m_scr_back = scr_back;

		this.append(new StringItem("", "Sudoku\n\nA Sudoku game for MIDP 2.0 phones."));

		// Setup back command
		this.addCommand(new Command("Back", Command.BACK, 1));
		this.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		// Any command lands here without being checked, which works because Back is the only
		// command this form adds.
		Res.display.setCurrent(m_scr_back);
	}

}// end file
