/*
 * Checks the DAOs' rules directly on MicroEmulator's memory record stores: record ids kept through
 * update and delete, a filtered search that reports its counts on a status screen, and a
 * preference store that always holds one default record. It also checks that commands on empty
 * lists leave the screen in place. The host is started once, and each task test empties the store
 * first.
 */
package com.fennotor.pda;

import static com.fennotor.pda.MainControllerTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import emulator.Midlets;

/** The DAOs' rules, on MicroEmulator's record stores, and the app on empty stores. */
public class StoreRulesTest {

	@BeforeClass
	public static void startHost() throws Exception {
		Midlets.start("com.fennotor.pda.MainController");
	}

	@Test
	public void taskDaoKeepsRecordIdsThroughAddUpdateDeleteAndDeleteAll() {
		TaskDao dao = new TaskDao();
		// The stores are shared within the host, so the test starts from an empty task store.
		dao.deleteAll();
		dao.add(task(1, 7, "Oil", "2026-12-02"));
		dao.add(task(2, 7, "Seal", "2026-12-04"));
		Vector tasks = dao.getList();
		// Picks Seal by its id, since the list order is not set.
		Task seal = (Task) tasks.elementAt(((Task) tasks.elementAt(0)).getId() == 2 ? 0 : 1);
		seal.setNotes("done");
		dao.update(seal);
		// Reading back by record id shows that update overwrote the same record.
		assertEquals("done", dao.get(seal.getRecordId()).getNotes());
		dao.delete(seal.getRecordId());
		assertEquals(1, dao.size());
		assertEquals("Oil", ((Task) dao.getList().elementAt(0)).getName());
		dao.deleteAll();
		// A new DAO also sees no records, so deleteAll emptied the store itself.
		assertEquals(0, new TaskDao().size());
		dao.add(task(3, 7, "Belt", "2026-12-05"));
		assertEquals(1, dao.size());
	}

	@Test
	public void searchFilterCountsEveryRecordAndTheMatches() {
		TaskDao dao = new TaskDao();
		dao.deleteAll();
		dao.add(task(1, 7, "Oil", "2026-12-02"));
		dao.add(task(2, 8, "Belt", "2026-12-03"));
		dao.add(task(3, 7, "Seal", "2026-12-04"));
		StatusScreen status = new StatusScreen(null, "Find");
		// Filters on equipment 7, which two of the three tasks match.
		Vector found = dao.getList(7, status);
		assertEquals(2, found.size());
		assertEquals(7, ((Task) found.elementAt(1)).getEquipmentId());
		// The status items 1 to 3 read 3, 2 and 3 for three records of which two match.
		assertEquals("3/2/3", text(status, 1) + "/" + text(status, 2) + "/" + text(status, 3));
		// No task has equipment 9, so the result is an empty Vector.
		assertEquals(0, dao.getList(9, new StatusScreen(null, "Find")).size());
	}

	@Test
	public void preferenceStoreIsSeededOnceWithTheDefaults() {
		PreferenceDao dao = new PreferenceDao();
		assertEquals(1, new PreferenceDao().size());
		dao.deleteAll();
		// After deleteAll the store holds one record again: the defaults, reseeded at record id 1.
		assertEquals(1, dao.size());
		Preference seeded = dao.get(1);
		assertEquals("demo|www.pm-server.example|80|/woPlus/PMUpload|4.1", seeded.getUserName() + "|"
				+ seeded.getServer() + "|" + seeded.getPort() + "|" + seeded.getUploadUrl() + "|" + seeded.getPalmOsVersion());
	}

	@Test
	public void detailsAndDeleteOnEmptyListsKeepTheScreen() throws Exception {
		Midlets.restart();
		// Details with nothing selected keeps the equipment screen, and Delete on the download
		// list keeps the download screen.
		assertTrue(Midlets.command("Details") instanceof EquipmentScreen);
		Midlets.command("Download");
		assertTrue(Midlets.command("Delete") instanceof DownloadScreen);
	}

	private static String text(StatusScreen status, int item) {
		return ((javax.microedition.lcdui.StringItem) status.get(item)).getText();
	}
}
