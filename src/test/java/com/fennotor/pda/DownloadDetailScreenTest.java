/*
 * Builds DownloadDetailScreen directly, with no controller and two buildings, B1 and B2. It reads
 * the Download back through getDownload to check the default building, the default dates and the
 * handling of a date that cannot be parsed. The MicroEmulator host is started once for the class,
 * before any screen is built.
 */
package com.fennotor.pda;

import static com.fennotor.pda.MainControllerTest.building;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import emulator.Midlets;

/** How the download form fills and reads its building and dates. */
public class DownloadDetailScreenTest {

	private static final Vector buildings = new Vector();

	@BeforeClass
	public static void startHost() throws Exception {
		Midlets.start("com.fennotor.pda.MainController");
		buildings.addElement(building(1, "B1"));
		buildings.addElement(building(2, "B2"));
	}

	@Test
	public void emptyDatesDefaultToThisMonth() {
		Download download = new DownloadDetailScreen(null, new Download(), buildings).getDownload();
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, hence the +1: December gives 11 + 1 = "12", and March
		// gives "03".
		String month = now.get(Calendar.YEAR) + "-" + StringHelper.zeroPad(now.get(Calendar.MONTH) + 1) + "-";
		assertEquals(month + "01", download.getStartDate());
		// In February the end date is not checked.
		if (now.get(Calendar.MONTH) != Calendar.FEBRUARY) {
			assertEquals(month + now.getActualMaximum(Calendar.DAY_OF_MONTH), download.getEndDate());
		}
		// The new Download sets no building id, so the screen picks the first building, B1.
		assertEquals("B1", download.getName());
	}

	@Test
	public void storedDatesAndBuildingAreShownAndReadBack() {
		Download stored = new Download();
		stored.setBuildingId(2);
		stored.setStartDate("2025-02-03");
		stored.setEndDate("2025-11-30");
		Download read = new DownloadDetailScreen(null, stored, buildings).getDownload();
		// Building id 2 selects B2. toString reads name|start|end.
		assertEquals("B2|2025-02-03|2025-11-30", read.toString());
		assertEquals(2, read.getBuildingId());
	}

	@Test
	public void unreadableDateFallsBackToToday() {
		Download stored = new Download();
		// "soon" cannot be read as a date, so the start date becomes today, zero-padded, such as
		// 2026-03-05.
		stored.setStartDate("soon");
		stored.setEndDate("2025-11-30");
		Calendar now = Calendar.getInstance();
		String today = now.get(Calendar.YEAR) + "-" + StringHelper.zeroPad(now.get(Calendar.MONTH) + 1) + "-"
				+ StringHelper.zeroPad(now.get(Calendar.DAY_OF_MONTH));
		assertEquals(today, new DownloadDetailScreen(null, stored, buildings).getDownload().getStartDate());
	}
}
