package com.fennotor.conduit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.IntFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;
import org.minonia.scratch.Scratch;

import com.fennotor.pda.Download;
import com.fennotor.pda.Equipment;
import com.fennotor.pda.Preference;
import com.fennotor.pda.Task;
import com.fennotor.pda.WorkOrder;

import palm.conduit.AbstractRecord;
import palm.conduit.HotSync;
import palm.conduit.SyncManager;
import pmserver.PmServer;

/** Both conduits, run by the HotSync stand-in on record store files against the PM server stand-in. */
public class ConduitSyncTest {

	/**
	 * A new set of folders for each test, so the sync and upload folders start empty and listFiles
	 * counts only this test's files.
	 */
	@Rule
	public TemporaryFolder folders = new TemporaryFolder();

	private File handheld;
	private File pathName;
	private File uploads;
	private PmServer server;

	@Before
	public void startServer() throws Exception {
		handheld = folders.newFolder("handheld");
		pathName = folders.newFolder("sync");
		uploads = folders.newFolder("uploads");
		// The server answers from the stub data file and stores each upload it receives in the
		// uploads folder, which the upload checks below list.
		server = new PmServer(80, new File("stubs/pmserver/pm-data.xml"), uploads);
		// Every sync needs preferences. A test that needs other preferences calls seed again,
		// which rewrites the same file.
		seed("pmPreferences", preference().getBytes());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void pmConduitUploadsCompletedTasksAndLoadsEachDownload() throws Exception {
		// Task 1001 has an actual date, so it counts as completed and is uploaded. Task 1003 has
		// an empty one and must stay out of the upload.
		Task done = task(1001, "2026-12-08");
		done.setMeasurement("30 psi");
		seed("pmTask", done.getBytes(), task(1003, "").getBytes());
		seed("pmEquipment", new Equipment().getBytes());
		// Two downloads: building 1 for December 2026 and building 2 for January 2027.
		seed("pmDownload", download(1, "2026-12-01", "2026-12-31").getBytes(), download(2, "2027-01-01", "2027-01-31").getBytes());

		String log = sync("com.fennotor.conduit.PmConduit");

		File[] uploaded = uploads.listFiles();
		assertEquals(1, uploaded.length);
		// The uploaded file's name is the client name "acme", then the user name "tech", then text
		// that starts with "2".
		assertTrue(uploaded[0].getName(), uploaded[0].getName().startsWith("pm-acme-tech-2"));
		String upload = new String(Files.readAllBytes(uploaded[0].toPath()), "UTF-8");
		// The check uses indexOf greater than 0 rather than 0 or more, because the id sits inside
		// the document and so is never at offset 0.
		assertTrue(upload, upload.indexOf("<id>1001</id>") > 0 && upload.indexOf("1003") < 0);
		// The log names the file the server received and counts the tasks in it.
		assertTrue(log, log.indexOf("Received " + uploaded[0].getName() + ": 1 tasks") >= 0);

		List<String> buildings = new ArrayList<String>();
		// BuildingRecord::new serves as the IntFunction, so records builds each record from its
		// index before reading it.
		for (AbstractRecord record : records("pmBuilding-KREP", BuildingRecord::new)) {
			buildings.add(((BuildingRecord) record).getBuilding().getName());
		}
		assertEquals("[Main Office, Warehouse]", buildings.toString());
		// A successful sync removes every download from the handheld.
		assertEquals(0, records("pmDownload-KREP", DownloadRecord::new).size());
		List<AbstractRecord> equipment = records("pmEquipment-KREP", EquipmentRecord::new);
		assertEquals(1, equipment.size());
		// The seeded blank equipment record is gone and only the server's one piece remains, shown
		// as name|building.
		assertEquals("Boiler|Main Office", ((EquipmentRecord) equipment.get(0)).getEquipment().toString());
		List<AbstractRecord> tasks = records("pmTask-KREP", TaskRecord::new);
		assertEquals(1, tasks.size());
		Task loaded = ((TaskRecord) tasks.get(0)).getTask();
		// The task database holds only the downloaded task. It reads as complete and scheduled for
		// 2026-12-07, and it carries equipment id 101 and its measurement.
		assertEquals("COMPLETE | 2026-12-07 | Check pressure|101|30 psi", loaded + "|" + loaded.getEquipmentId() + "|" + loaded.getMeasurement());
		assertTrue(log, log.endsWith("OK PmConduit\n"));
	}

	@Test
	public void withoutDownloadsTheEquipmentAndTasksAreKept() throws Exception {
		seed("pmTask", task(1003, "").getBytes());
		seed("pmEquipment", new Equipment().getBytes());
		sync("com.fennotor.conduit.PmConduit");
		assertEquals(1, records("pmTask-KREP", TaskRecord::new).size());
		assertEquals(1, records("pmEquipment-KREP", EquipmentRecord::new).size());
		assertEquals(2, records("pmBuilding-KREP", BuildingRecord::new).size());
	}

	@Test
	public void withTheServerDownTheFailureIsLoggedAndTheSyncEnds() throws Exception {
		// With the server stopped, the connection is refused. The error goes to the log, the sync
		// still ends with its OK line, and the download is kept.
		server.stop();
		seed("pmDownload", download(1, "2026-12-01", "2026-12-31").getBytes());
		String log = sync("com.fennotor.conduit.PmConduit");
		assertTrue(log, log.indexOf("Connection refused") > 0);
		assertTrue(log, log.endsWith("OK PmConduit\n"));
		assertEquals(1, records("pmDownload-KREP", DownloadRecord::new).size());
	}

	@Test
	public void aFailedUploadKeepsTheCompletedTasksAndTheDownloads() throws Exception {
		Preference preference = preference();
		// Opening a server socket on port 0 gets a free port from the system. Closing it leaves a
		// port number with nothing listening, so the upload is refused while the PM server on port
		// 80 keeps running.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		preference.setPort(closed.getLocalPort());
		seed("pmPreferences", preference.getBytes());
		seed("pmTask", task(1001, "2026-12-08").getBytes());
		seed("pmDownload", download(1, "2026-12-01", "2026-12-31").getBytes());
		String log = sync("com.fennotor.conduit.PmConduit");
		assertTrue(log, log.indexOf("Connection refused") > 0);
		// The completed task keeps its actual date, so its completion is not lost when the upload
		// fails.
		assertEquals("2026-12-08", ((TaskRecord) records("pmTask-KREP", TaskRecord::new).get(0)).getTask().getActualDate());
		assertEquals(1, records("pmDownload-KREP", DownloadRecord::new).size());
	}

	@Test
	public void workOrderConduitUploadsWorkOrdersWithTheirSignatures() throws Exception {
		// The work order conduit reads its own preferences database, separate from pmPreferences.
		seed("woPreferences", preference().getBytes());
		WorkOrder workOrder = new WorkOrder();
		workOrder.setId(42);
		workOrder.setDescription("Leak & <drip>");
		Scratch signature = new Scratch();
		signature.setName("tech");
		Vector lines = new Vector();
		// The four values 1, 2, 3, 4 make one line, read as x1, y1, x2, y2 in the expected XML.
		for (int value : new int[] {1, 2, 3, 4}) {
			lines.addElement(new Integer(value));
		}
		signature.setLines(lines);
		workOrder.setSignature(signature);
		seed("woData", workOrder.getBytes());

		String log = sync("com.fennotor.conduit.WorkOrderConduit");

		// The work order conduit writes its upload file into the sync folder passed to HotSync,
		// named client, user, then text starting with "2".
		File[] written = pathName.listFiles();
		assertEquals(1, written.length);
		assertTrue(written[0].getName(), written[0].getName().startsWith("acme-tech-2"));
		String file = new String(Files.readAllBytes(written[0].toPath()), "UTF-8");
		// The ampersand and angle brackets in the description appear as entities in the XML.
		assertTrue(file, file.startsWith("<upload-work-orders>") && file.indexOf("<id>42</id>") > 0
				&& file.indexOf("<line x1=\"1\" y1=\"2\" x2=\"3\" y2=\"4\"/>") > 0
				&& file.indexOf("<description>Leak &amp; &lt;drip&gt;</description>") > 0);
		// The server stored the same text under the same file name, so the written file is the one
		// that was sent.
		assertEquals(file, new String(Files.readAllBytes(new File(uploads, written[0].getName()).toPath()), "UTF-8"));
		assertTrue(log, log.indexOf(": 1 work orders") > 0 && log.endsWith("OK WorkOrderConduit\n"));
	}

	@Test
	public void monthCallsAnswerFromTheSameData() throws Exception {
		// ConduitHelper is called directly, with no handheld involved. The equipment list for
		// January 2027 holds both Boiler and Chiller.
		String equipment = ConduitHelper.getEquipmentList(preference(), 1, 1, 2027);
		assertTrue(equipment, equipment.indexOf("<name>Boiler</name>") > 0 && equipment.indexOf("<name>Chiller</name>") > 0);
		// The tasks for equipment "101" in December 2026 include 1001 but not 1002.
		String tasks = ConduitHelper.getTaskList(preference(), "101", 12, 2026);
		assertTrue(tasks, tasks.indexOf("<id>1001</id>") > 0 && tasks.indexOf("<id>1002</id>") < 0);
	}

	private String sync(String conduit) throws Exception {
		// The real stdout is kept so it can be put back.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			HotSync.main(new String[] {conduit, handheld.getPath(), pathName.getPath()});
		} finally {
			System.setOut(out);
		}
		// The captured log is echoed so it still shows in the test output.
		out.print(log);
		return log.toString();
	}

	/** Writes a record store file as MicroEmulator keeps it. */
	private void seed(String store, byte[]... records) throws Exception {
		// MicroEmulator's own record store class builds the store in memory, so the file gets the
		// layout the conduits read.
		RecordStoreImpl recordStore = new RecordStoreImpl(new MemoryRecordStoreManager(), store);
		// The store is marked open before any record is added to it.
		recordStore.setOpen(true);
		for (byte[] record : records) {
			recordStore.addRecord(record, 0, record.length);
		}
		// The file is the store name plus ".rs" in the handheld folder. FileOutputStream
		// truncates, so seeding a store twice keeps only the second set of records.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(handheld, store + ".rs")));
		recordStore.write(out);
		out.close();
	}

	/** The database's records after the sync, read as the conduits read them. */
	private static List<AbstractRecord> records(String db, IntFunction<AbstractRecord> record) throws Exception {
		int dbRef = SyncManager.openDB(db, 0, 224);
		List<AbstractRecord> records = new ArrayList<AbstractRecord>();
		for (int i = 0; i < SyncManager.getDBRecordCount(dbRef); i++) {
			// Each record is built with index i and then filled by readRecordByIndex. get(i) finds
			// it because exactly one record is added on each pass.
			records.add(record.apply(i));
			SyncManager.readRecordByIndex(dbRef, records.get(i));
		}
		SyncManager.closeDB(dbRef);
		return records;
	}

	/**
	 * No port is set here; aFailedUpload sets one on its own copy.
	 */
	private static Preference preference() {
		Preference preference = new Preference();
		preference.setUserName("tech");
		preference.setClientName("acme");
		preference.setServer("localhost");
		preference.setUploadUrl("/woPlus/PMUpload");
		preference.setPalmOsVersion("4.1");
		return preference;
	}

	/**
	 * An empty actual date leaves the task not completed, as with task 1003.
	 */
	private static Task task(int id, String actualDate) {
		Task task = new Task();
		task.setId(id);
		task.setActualDate(actualDate);
		return task;
	}

	private static Download download(int buildingId, String start, String end) {
		Download download = new Download();
		download.setBuildingId(buildingId);
		download.setStartDate(start);
		download.setEndDate(end);
		return download;
	}
}
