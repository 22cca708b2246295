/*
 * Draws a statistics canvas: a white background with one line of black text at the top. Its single
 * Back command returns to the screen given at construction.
 */
package net.norvatra.demo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StatsScreen extends Canvas implements CommandListener {

	private Displayable m_scr_back;

	public StatsScreen(Displayable scr_back) {
		m_scr_back = scr_back;

		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		Res.display.setCurrent(m_scr_back);
	}

	protected void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		Font f = Font.getDefaultFont();
		int  fh = f.getHeight(); 

		g.setFont(f);

		// Text starts 3 pixels from the top, and each line moves y down by the default font
		// height.
		int y = 3;

		g.setColor(0xffffff);
		g.fillRect(0, 0, w, h);
		g.setColor(0x000000);

		// Result
		g.drawString("Statistics -- NIY", 3, y, Graphics.TOP | Graphics.LEFT);
		y += fh;

		y += fh;
	}

}// end file
