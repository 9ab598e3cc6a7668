/*
 * Stores Download beans as serialized records in the pmDownload record store, which the
 * constructor opens and creates if needed. Records are addressed by record-store id. update
 * rewrites a record in place using the bean's own recordId, which add sets and getList refreshes
 * from the enumeration. Each method catches and prints its own exceptions, so a failure shows up
 * only as a blank bean, a partial list, zero or no change.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * DAO class for Download objects
 */
public class DownloadDao {
	private RecordStore rs;
	private final String rsName = "pmDownload";


	public DownloadDao() {
		buildData();
	}
	
	public Download get(int index) {
		Download download = new Download();
		try {
			byte[] b = rs.getRecord(index);
			download = new Download(b);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return download;
	}
	
	public void add(Download download) {
		try {
			// Setting the id first means the stored bytes already hold the id that addRecord
			// assigns, so update can find the record later.
			download.setRecordId(rs.getNextRecordID());
			rs.addRecord(download.getBytes(), 0, download.getBytes().length);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}
	
	public void update(Download download) {
		try {
			rs.setRecord(download.getRecordId(), download.getBytes(), 0, download.getBytes().length);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}
	
	public void delete(int index) {
		try {
			rs.deleteRecord(index);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	public void deleteAll() {
		try {
			rs.closeRecordStore();
			// deleteRecordStore needs the store closed first; buildData then reopens an empty one.
			RecordStore.deleteRecordStore(rsName);
			buildData();
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	public int size() {
		int num = 0;
		try {
			num = rs.getNumRecords();
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		
		return num;
	}

	public Vector getList() {
		Vector list = new Vector();
		try {
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				int id = re.nextRecordId();
				Download download = get(id);
				download.setRecordId(id);
				list.addElement(download);
			}
			re.destroy();
		} catch (Exception e) {
			System.err.println(e.toString());
		}

		return list;
	}

	private void buildData() {
		try {
			rs = RecordStore.openRecordStore(rsName, true);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

}
