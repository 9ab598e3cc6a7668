package emulator;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs a MIDlet in MicroEmulator's headless host, with record stores in memory, and drives it as
 * its screens' commands do.
 */
public class Midlets {

	private static MIDlet midlet;
	private static String midletClass;

	/** Starts the MIDlet class in a new host; one host a JVM. */
	public static MIDlet start(final String name) throws Exception {
		midletClass = name;
		System.setProperty("java.awt.headless", "true");
		Thread host = new Thread(new Runnable() {
			public void run() {
				Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", name});
			}
		});
		host.setDaemon(true);
		host.start();
		return waitForNew(null);
	}

	/** Starts a fresh instance of the MIDlet, which reads the record stores anew. */
	public static MIDlet restart() throws Exception {
		MIDlet old = midlet;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return waitForNew(old);
	}

	public static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Sends the command of that label from the current screen; returns the screen then shown. */
	public static Displayable command(String label) throws InterruptedException {
		((CommandListener) midlet).commandAction(new Command(label, Command.SCREEN, 1), current());
		return settle();
	}

	/** Sends the command of that label and tells whether the MIDlet then ended. */
	public static boolean ends(String label) throws InterruptedException {
		MIDlet app = midlet;
		((CommandListener) app).commandAction(new Command(label, Command.SCREEN, 1), current());
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == app; i++) {
			Thread.sleep(50);
		}
		return MIDletBridge.getCurrentMIDlet() != app;
	}

	/** Selects the row of that text in the current list; returns the screen then shown. */
	public static Displayable select(String row) throws InterruptedException {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(row)) {
				list.setSelectedIndex(i, true);
			}
		}
		((CommandListener) midlet).commandAction(List.SELECT_COMMAND, list);
		return settle();
	}

	/** Waits until the display has handled what the MIDlet asked of it. */
	public static Displayable settle() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await(5, TimeUnit.SECONDS);
		host().serviceRepaints();
		return current();
	}

	/** The rows of the current list, sorted: a record store lists its records in no set order. */
	public static String rows() {
		List list = (List) current();
		String[] rows = new String[list.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getString(i);
		}
		java.util.Arrays.sort(rows);
		return java.util.Arrays.toString(rows);
	}

	/** The host's side of the display: pointer events and painting, as the device gives them. */
	public static DisplayAccess host() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** The item of that label on the current form. */
	public static Item item(String label) {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			if (label.equals(form.get(i).getLabel())) {
				return form.get(i);
			}
		}
		throw new IllegalArgumentException("no item " + label);
	}

	/** The n-th date field on the current form: MicroEmulator drops a date field's label. */
	public static DateField dateField(int n) {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof DateField && n-- == 0) {
				return (DateField) form.get(i);
			}
		}
		throw new IllegalArgumentException("no date field " + n);
	}

	/** The text of the string item or text field of that label. */
	public static String text(String label) {
		Item item = item(label);
		return item instanceof TextField ? ((TextField) item).getString() : ((StringItem) item).getText();
	}

	public static void type(String label, String text) {
		((TextField) item(label)).setString(text);
	}

	private static MIDlet waitForNew(MIDlet old) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			MIDlet now = MIDletBridge.getCurrentMIDlet();
			if (now != null && now != old && now.getClass().getName().equals(midletClass) && Display.getDisplay(now).getCurrent() != null) {
				midlet = now;
				return now;
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("the MIDlet did not start");
	}
}
