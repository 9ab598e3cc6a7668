/*
 * Drives the Scratch MIDlet through its screens in MicroEmulator, starting each test on a fresh
 * instance with an emptied store. The tests save, rename and delete scratches and check the rows
 * and the ScratchDao records. They also draw on the canvas with host pointer events and read the
 * painted pixels from the host's display image.
 */
package org.minonia.scratch;

import static emulator.Midlets.command;
import static emulator.Midlets.current;
import static emulator.Midlets.host;
import static emulator.Midlets.rows;
import static emulator.Midlets.select;
import static emulator.Midlets.settle;
import static emulator.Midlets.text;
import static emulator.Midlets.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import emulator.Midlets;

/** The Scratch app's jobs, driven through its own screens in MicroEmulator. */
public class MainControllerTest {

	@BeforeClass
	public static void startHost() throws Exception {
		Midlets.start("org.minonia.scratch.MainController");
	}

	@Before
	public void emptyStore() throws Exception {
		Midlets.restart();
		// Delete All runs before each test, so every test begins with no scratches.
		command("Delete All");
	}

	@Test
	public void newSaveThenRename() throws Exception {
		assertTrue(command("New") instanceof ScratchScreen);
		type("Name", "Cat");
		command("Save");
		// The only row reads "id|name". The id is the text before the first "|".
		String row = rows().substring(1, rows().length() - 1);
		assertTrue(row, row.endsWith("|Cat"));
		String id = row.substring(0, row.indexOf('|'));

		select(row);
		assertEquals("Cat", text("Name"));
		type("Name", "Kitten");
		command("Save");
		// The renamed row keeps its id, so Save updated the scratch rather than adding one.
		assertEquals("[" + id + "|Kitten]", rows());
	}

	@Test
	public void drawSaveViewAgainAndClear() throws Exception {
		command("New");
		type("Name", "Line");
		assertTrue(command("View") instanceof ScratchCanvas);
		// Pressing at (10,10) and dragging to (30,10) draws one line; (20,10) lies on it.
		host().pointerPressed(10, 10);
		host().pointerDragged(30, 10);
		settle();
		ScratchCanvas canvas = (ScratchCanvas) current();
		command("About Scratch");
		// The About alert covers the canvas. Setting the canvas current again and settling makes
		// the host repaint it, so the pixel check shows the line is redrawn.
		host().setCurrent(canvas);
		settle();
		assertEquals(0x000000, pixel(20, 10));
		int width = current().getWidth();
		int height = current().getHeight();
		command("Save");
		Scratch stored = (Scratch) new ScratchDao().getList().elementAt(0);
		assertEquals("[10, 10, 30, 10]", stored.getLines().toString());
		// The scratch is saved with the size of the canvas it was drawn on.
		assertEquals(width + "x" + height, stored.getWidth() + "x" + stored.getHeight());
		assertTrue(width > 1 && height > 1);

		select(rows().substring(1, rows().length() - 1));
		command("View");
		assertEquals(0x000000, pixel(20, 10));
		command("Clear");
		// After Clear the point shows white: 0xFFFFFF.
		assertEquals(0xFFFFFF, pixel(20, 10));
		command("Save");
		assertEquals(0, ((Scratch) new ScratchDao().getList().elementAt(0)).getNumberLines());
	}

	@Test
	public void deleteAndDeleteAll() throws Exception {
		for (int i = 0; i < 3; i++) {
			command("New");
			type("Name", "S" + i);
			command("Save");
		}
		String all = rows();
		((List) current()).setSelectedIndex(0, true);
		String deleted = ((List) current()).getString(0);
		command("Delete");
		// Removes the deleted row from the text wherever it stood: deleting b from "[a, b, c]"
		// gives "[a, c]".
		assertEquals(all.replace(deleted + ", ", "").replace(", " + deleted, ""), rows());
		assertEquals(2, new ScratchDao().size());
		command("Delete All");
		assertEquals("[]", rows());
		assertEquals(0, new ScratchDao().size());
	}

	@Test
	public void aboutShowsVersion() throws Exception {
		Alert about = (Alert) command("About Scratch");
		assertTrue(about.getString(), about.getString().indexOf("Scratch, Version 1.1") >= 0);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		assertTrue(Midlets.ends("Exit"));
	}

	/** The colour that the host shows at that point of the canvas. */
	private static int pixel(int x, int y) {
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		Rectangle canvas = display.getDisplayPaintable();
		int[] rgb = new int[1];
		display.getDisplayImage().getRGB(rgb, 0, 1, canvas.x + x, canvas.y + y, 1, 1);
		// Masks off the alpha byte so black compares as 0x000000.
		return rgb[0] & 0xFFFFFF;
	}
}
