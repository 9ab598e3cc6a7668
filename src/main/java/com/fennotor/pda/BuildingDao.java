/*
 * Stores Building beans as serialized records in a device record store named pmBuilding, which the
 * constructor opens (creating it if absent) and deleteAll reopens. Records are addressed by
 * record-store id. Each method catches and prints its own exceptions, so a failure shows up only
 * as a blank Building, an empty or partial Vector, or zero.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * DAO class for Building objects
 */
public class BuildingDao {
	private RecordStore rs;
	private final String rsName = "pmBuilding";


	public BuildingDao() {
		buildData();
	}
	
	public Building get(int index) {
		Building building = new Building();
		try {
			byte[] b = rs.getRecord(index);
			building = new Building(b);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return building;
	}
	
	public void add(Building building) {
		try {
			// The id is set before serializing so the saved bytes already carry the id that
			// addRecord is about to assign.
			building.setRecordId(rs.getNextRecordID());
			rs.addRecord(building.getBytes(), 0, building.getBytes().length);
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
			// The record store must be closed before RecordStore.deleteRecordStore will remove it;
			// buildData then opens a fresh empty store under the same name.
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
				Building building = get(id);
				building.setRecordId(id);
				list.addElement(building);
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
