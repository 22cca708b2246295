/*
 * Shows help text in a single StringItem on a Form. The text comes from the application property
 * named by Res.HELP_KEY, or from a built-in text when that property is absent. formatText turns
 * backslash escapes in it into real characters first. Any command returns to the screen given at
 * construction.
 */
package net.norvatra.demo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class HelpScreen extends Form implements CommandListener {

	private Displayable m_scr_back;

	private static final String DefaultHelpText = "The goal of Sudoku is to place numbers from 1 to 9 once in every 3x3 square, once in every row and once in every colunm.\n\nThis program can generate new Sudoku games or you may input your own Sudokus (e.g. from a news paper) and save them for later playing.\n\nCheating is also possbile, either by letting this program to solve the Sudoku or check if your current game is still solvable.\n\nWhile playing you can push the current game into a stack and if things later go wrong you can pop latest state from the stack.";

	public HelpScreen(Displayable scr_back) {
		super("Help");
		m_scr_back = scr_back;

		// Append single string item
		StringItem item = new StringItem("", "");
		
		String help = Res.midlet.getAppProperty(Res.HELP_KEY);
		if (help == null)
			help = DefaultHelpText;
		
		item.setText(formatText(help));
		this.append(item);

		// Setup back command
		this.addCommand(new Command("Back", Command.BACK, 1));
		this.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		Res.display.setCurrent(m_scr_back);
	}

	/**
	 * Returns the index of the first c at or after offset, or -1 when there is none.
	 */
	private int next(StringBuffer str, char c, int offset) {
		for (int i = offset; i < str.length(); i++) {
			if (str.charAt(i) == c)
				return i;
		}

		return -1;
	}

	/**
	 * Format string on-fly so that we can really format those manually-written
	 * help strings for Java.
	 */
	private String formatText(final String text) {
		// Each backslash is deleted and the character after it replaced: n becomes a newline, a
		// second backslash stays as one backslash, and any other character is kept. For example,
		// the four characters a, \, n, b become a, newline, b.
		StringBuffer buf = new StringBuffer(text);
		int slash = next(buf, '\\', 0);

		while (slash != -1) {
			System.out.println("slash = " + String.valueOf(slash));

			// remove slash backslash
			buf.deleteCharAt(slash);
			// A backslash at the very end has nothing after it, so it is simply dropped and the
			// loop ends.
			if (slash == buf.length())
				break;

			char esc = buf.charAt(slash);
			char c = esc;

			switch (esc) {
			case 'n':
				c = '\n';
				break;

			case '\\':
				c = '\\';
				break;
			}

			buf.setCharAt(slash, c);
			// The search resumes past the replaced character, so an escaped backslash is not read
			// as a new escape.
			slash = next(buf, '\\', slash + 1);
		}

		return buf.toString();
	}

}// end file
