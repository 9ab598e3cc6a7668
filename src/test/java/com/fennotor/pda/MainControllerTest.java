/*
 * Drives the PM MIDlet through its own screens in MicroEmulator. The stores are seeded once
 * through the DAOs, and a new MIDlet instance is started before each test. Each test sends
 * commands and selects rows the way a user would, then checks the screen shown, the list rows or
 * form texts, and the records the DAOs read back. Rows are compared sorted, because the record
 * stores keep no set order. The static helpers that build beans are shared with the other test
 * classes in this package.
 */
package com.fennotor.pda;

import static emulator.Midlets.command;
import static emulator.Midlets.current;
import static emulator.Midlets.dateField;
import static emulator.Midlets.item;
import static emulator.Midlets.rows;
import static emulator.Midlets.select;
import static emulator.Midlets.text;
import static emulator.Midlets.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import emulator.Midlets;

/** The PM app's jobs, driven through its own screens in MicroEmulator. */
public class MainControllerTest {

	@BeforeClass
	public static void seedStores() throws Exception {
		// The host starts before the DAOs run, so the DAOs write into its memory stores. The seed
		// is two equipment records, three tasks (70 and 71 for Pump, 80 for Fan) and two
		// buildings.
		Midlets.start("com.fennotor.pda.MainController");
		EquipmentDao equipmentDao = new EquipmentDao();
		equipmentDao.add(equipment(7, "Pump", "B1"));
		equipmentDao.add(equipment(8, "Fan", "B2"));
		TaskDao taskDao = new TaskDao();
		taskDao.add(task(70, 7, "Oil", "2026-12-02"));
		taskDao.add(task(80, 8, "Belt", "2026-12-03"));
		taskDao.add(task(71, 7, "Seal", "2026-12-04"));
		BuildingDao buildingDao = new BuildingDao();
		buildingDao.add(building(1, "B1"));
		buildingDao.add(building(2, "B2"));
	}

	@Before
	public void freshMidlet() throws Exception {
		// Each test starts on the equipment screen of a fresh instance. The stores keep what
		// earlier tests saved, so the task and download tests undo their own changes.
		Midlets.restart();
	}

	@Test
	public void equipmentListAndDetails() throws Exception {
		assertEquals("[Fan|B2, Pump|B1]", rows());
		List list = (List) current();
		// Selects Fan whichever position the list gives it.
		list.setSelectedIndex(list.getString(0).equals("Fan|B2") ? 0 : 1, true);
		assertTrue(command("Details") instanceof EquipmentDetailScreen);
		assertEquals("Fan", text("Name"));
		assertEquals("B2", text("Building"));
	}

	@Test
	public void selectingEquipmentCountsAndListsItsTasks() throws Exception {
		// The first selection shows the counting status screen. Its Total of 3 counts every task
		// in the store, not only Pump's two.
		assertTrue(select("Pump|B1") instanceof StatusScreen);
		assertEquals("3", text("Total"));
		assertTrue(command("Continue") instanceof TaskScreen);
		assertEquals("[*** | 2026-12-02 | Oil, *** | 2026-12-04 | Seal]", rows());
		command("Back");
		select("Pump|B1");
		// Selecting the same equipment a second time goes straight to its task list, without the
		// status screen.
		assertTrue(current() instanceof TaskScreen);
		command("Back");
		select("Fan|B2");
		command("Continue");
		assertEquals("[*** | 2026-12-03 | Belt]", rows());
	}

	@Test
	public void taskSaveCompletesItAndClearResetsIt() throws Exception {
		select("Pump|B1");
		command("Continue");
		assertTrue(select("*** | 2026-12-04 | Seal") instanceof TaskDetailScreen);
		// The first date field on the task form is the actual date.
		dateField(0).setDate(date(2026, 12, 9));
		type("CompTime", "0:45");
		type("Measure", "12 psi");
		type("Notes", "ok");
		command("Save");
		// Seal now reads COMPLETE and keeps its scheduled date.
		assertEquals("[*** | 2026-12-02 | Oil, COMPLETE | 2026-12-04 | Seal]", rows());
		assertEquals("2026-12-09|0:45|12 psi|ok", completion(storedTask(71)));

		select("COMPLETE | 2026-12-04 | Seal");
		// Clear empties the four completion fields, so the label goes back to "***".
		command("Clear");
		assertEquals("[*** | 2026-12-02 | Oil, *** | 2026-12-04 | Seal]", rows());
		assertEquals("|||", completion(storedTask(71)));
	}

	@Test
	public void downloadNewSaveUpdateDelete() throws Exception {
		command("Download");
		assertTrue(command("New") instanceof DownloadDetailScreen);
		ChoiceGroup buildings = (ChoiceGroup) item("Building");
		String first = buildings.getString(0);
		String other = buildings.getString(1);
		// The two choices may come in either order. Joining them sorted checks that both B1 and B2
		// are there.
		assertEquals("B1B2", first.compareTo(other) < 0 ? first + other : other + first);
		Calendar now = Calendar.getInstance();
		String month = now.get(Calendar.YEAR) + "-" + StringHelper.zeroPad(now.get(Calendar.MONTH) + 1) + "-";
		// Saving the untouched form stores the first building and a start on the 1st of this
		// month. Only the end date's month prefix is checked, since the last day varies.
		command("Save");
		String saved = rows();
		assertTrue(saved, saved.startsWith("[" + first + "|" + month + "01|" + month));

		// Strips the brackets from the single row to select it by its text.
		select(saved.substring(1, saved.length() - 1));
		((ChoiceGroup) item("Building")).setSelectedIndex(1, true);
		// The second date field is the end date.
		dateField(1).setDate(date(2027, 1, 15));
		command("Save");
		// There is still one row, so the save updated the download rather than adding a second
		// one.
		assertEquals("[" + other + "|" + month + "01|2027-01-15]", rows());
		assertEquals(other, ((Download) new DownloadDao().getList().elementAt(0)).getName());

		((List) current()).setSelectedIndex(0, true);
		command("Delete");
		assertEquals("[]", rows());
		// Delete removes the record from the store as well as the row from the list.
		assertEquals(0, new DownloadDao().size());
	}

	@Test
	public void preferencesShowSeededRecordAndSaveEdits() throws Exception {
		assertTrue(command("Preferences") instanceof PreferenceScreen);
		// These values come from the defaults the preference store is seeded with.
		assertEquals("demo", text("User"));
		assertEquals("www.pm-server.example", text("Server"));
		assertEquals("80", text("Port"));
		type("Server", "localhost");
		type("Port", "8080");
		// Save returns to the equipment screen and writes record 1.
		assertTrue(command("Save") instanceof EquipmentScreen);
		Preference stored = new PreferenceDao().get(1);
		assertEquals("localhost:8080:demo", stored.getServer() + ":" + stored.getPort() + ":" + stored.getUserName());
	}

	@Test
	public void aboutShowsVersion() throws Exception {
		Alert about = (Alert) command("About woPlus");
		assertTrue(about.getString(), about.getString().indexOf("Version 4.001") >= 0);
	}

	@Test
	public void backReturnsFromEachScreen() throws Exception {
		((List) current()).setSelectedIndex(0, true);
		command("Details");
		assertTrue(command("Back") instanceof EquipmentScreen);
		command("Preferences");
		assertTrue(command("Back") instanceof EquipmentScreen);
		// Selecting equipment shows the status screen, and Back from it returns to the equipment
		// screen.
		select("Fan|B2");
		assertTrue(command("Back") instanceof EquipmentScreen);
		select("Fan|B2");
		command("Continue");
		select("*** | 2026-12-03 | Belt");
		assertTrue(command("Back") instanceof TaskScreen);
		assertTrue(command("Back") instanceof EquipmentScreen);
		command("Download");
		command("New");
		assertTrue(command("Back") instanceof DownloadScreen);
		assertTrue(command("Back") instanceof EquipmentScreen);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		assertTrue(Midlets.ends("Exit"));
	}

	private static String completion(Task task) {
		// Joins the four completion fields with "|". A cleared task gives "|||".
		return task.getActualDate() + "|" + task.getActualTime() + "|" + task.getMeasurement() + "|" + task.getNotes();
	}

	private static Task storedTask(int id) {
		Vector tasks = new TaskDao().getList();
		for (int i = 0; i < tasks.size(); i++) {
			if (((Task) tasks.elementAt(i)).getId() == id) {
				return (Task) tasks.elementAt(i);
			}
		}
		// Fails the calling test when no stored task has that id.
		throw new AssertionError("no task " + id);
	}

	static Date date(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops the current time of day so only the given fields are set. Month is
		// one-based here: date(2026, 12, 9) sets Calendar month 11, at noon.
		calendar.set(year, month - 1, day, 12, 0);
		return calendar.getTime();
	}

	static Equipment equipment(int id, String name, String building) {
		Equipment equipment = new Equipment();
		equipment.setId(id);
		equipment.setName(name);
		equipment.setBuildingName(building);
		return equipment;
	}

	static Task task(int id, int equipmentId, String name, String scheduledDate) {
		Task task = new Task();
		task.setId(id);
		task.setEquipmentId(equipmentId);
		task.setName(name);
		task.setScheduledDate(scheduledDate);
		return task;
	}

	static Building building(int id, String name) {
		Building building = new Building();
		building.setId(id);
		building.setName(name);
		return building;
	}
}
