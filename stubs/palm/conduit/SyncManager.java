/*
 * Stand-in for SyncManager of Palm's Conduit Development Kit: the conduit's access to the handheld's
 * databases during a sync. The handheld here is MicroEmulator, and the Palm database NAME-CRID is
 * the MIDlet record store NAME, which MicroEmulator keeps as NAME.rs in its suite folder. The files
 * are read and written with MicroEmulator's own RecordStoreImpl.
 */
package palm.conduit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public class SyncManager {

	/** The handheld's folder of record store files; HotSync sets it. */
	static File handheld = new File(".");

	private static final MemoryRecordStoreManager manager = new MemoryRecordStoreManager();

	/** Open databases; a handle is an index in this list. */
	private static final List<RecordStoreImpl> open = new ArrayList<RecordStoreImpl>();

	public static int openDB(String name, int card, int mode) throws IOException {
		String storeName = name.substring(0, name.lastIndexOf('-'));
		File file = new File(handheld, storeName + ".rs");
		RecordStoreImpl store;
		if (file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				store = new RecordStoreImpl(manager, in);
			} finally {
				in.close();
			}
		} else {
			store = new RecordStoreImpl(manager, storeName);
		}
		store.setOpen(true);
		open.add(store);
		return open.size() - 1;
	}

	public static int getDBRecordCount(int db) throws RecordStoreException {
		return open.get(db).getNumRecords();
	}

	/** Reads the record at record.getIndex(), counted in record id order. */
	public static void readRecordByIndex(int db, AbstractRecord record) throws RecordStoreException, IOException {
		byte[] bytes = open.get(db).getRecord(recordIds(db)[record.getIndex()]);
		record.readData(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	public static void writeRec(int db, AbstractRecord record) throws RecordStoreException, IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		record.writeData(new DataOutputStream(bytes));
		open.get(db).addRecord(bytes.toByteArray(), 0, bytes.size());
	}

	public static void purgeAllRecs(int db) throws RecordStoreException {
		int[] ids = recordIds(db);
		for (int i = 0; i < ids.length; i++) {
			open.get(db).deleteRecord(ids[i]);
		}
	}

	/** Saves the database to its file and closes it. */
	public static void closeDB(int db) throws RecordStoreException, IOException {
		RecordStoreImpl store = open.set(db, null);
		handheld.mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(handheld, store.getName() + ".rs")));
		try {
			store.write(out);
		} finally {
			out.close();
		}
	}

	private static int[] recordIds(int db) throws RecordStoreException {
		RecordEnumeration records = open.get(db).enumerateRecords(null, null, false);
		int[] ids = new int[records.numRecords()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = records.nextRecordId();
		}
		Arrays.sort(ids);
		return ids;
	}
}
