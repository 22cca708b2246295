package net.norvatra.demo;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the real MIDlet in the headless emulator, with a new memory record store each start, and
 * drives it as a user does: commands by their labels, list selections and keys.
 */
public class Phone {

	/** Starts the MIDlet and waits for the main menu. Extra emulator arguments go first. */
	public static void start(String... extra) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String[] args = new String[extra.length + 5];
		System.arraycopy(extra, 0, args, 0, extra.length);
		System.arraycopy(new String[] { "--rms", "memory", "--appclassloader", "system",
				"net.norvatra.demo.Main" }, 0, args, extra.length, 5);
		Headless.main(args);
		waitFor("Sudoku Main Menu");
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Waits until the current screen has the title. */
	public static Displayable waitFor(String title) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			Displayable d = current();
			if (d != null && title.equals(d.getTitle()))
				return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no screen " + title + ", current: "
				+ (current() == null ? null : current().getTitle()));
	}

	/** The labels of the current screen's commands. */
	public static Vector commands() {
		Vector labels = new Vector();
		Vector ui = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < ui.size(); i++)
			labels.addElement(((CommandUI) ui.elementAt(i)).getCommand().getLabel());
		return labels;
	}

	public static void command(String label) {
		Vector ui = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < ui.size(); i++) {
			Command c = ((CommandUI) ui.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				display().commandAction(c, current());
				return;
			}
		}
		throw new AssertionError("no command " + label + " in " + commands());
	}

	/** The entries of the current list. */
	public static Vector items() {
		List list = (List) current();
		Vector items = new Vector();
		for (int i = 0; i < list.size(); i++)
			items.addElement(list.getString(i));
		return items;
	}

	/** Selects the list entry as the select key does. */
	public static void select(String item) throws InterruptedException {
		List list = (List) current();
		int idx = items().indexOf(item);
		if (idx < 0)
			throw new AssertionError("no entry " + item + " in " + items());
		list.setSelectedIndex(idx, true);
		action(Canvas.FIRE);
	}

	/** Presses the key and waits until the screen has handled it. */
	public static void key(int code) throws InterruptedException {
		final Object done = new Object();
		synchronized (done) {
			display().keyPressed(code);
			display().getDisplay().callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						done.notify();
					}
				}
			});
			done.wait(10000);
		}
	}

	/** Presses the key of a game action, such as Canvas.LEFT or Canvas.FIRE. */
	public static void action(int gameAction) throws InterruptedException {
		key(DeviceFactory.getDevice().getInputMethod().getKeyCode(gameAction));
	}

	/** Waits until the game screen takes input again after generating or solving. */
	public static void idle(Displayable game) throws Exception {
		Field state = GameScreen.class.getDeclaredField("m_state");
		state.setAccessible(true);
		for (int i = 0; i < 1200 && state.getInt(game) != 0; i++)
			Thread.sleep(50);
		assertEquals(0, state.getInt(game));
	}
}
