/*
 * Adapts a Building to the sync manager's record interface: reading a record fills the held
 * Building through its setBytes, and writing a record emits it through its writeBytes.
 */
package com.fennotor.conduit;

import com.fennotor.pda.Building;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import palm.conduit.AbstractRecord;

public class BuildingRecord extends AbstractRecord {

	private Building building;

	public BuildingRecord() {
		initData();
	}

	/**
	 * The index form prepares a record for readRecordByIndex; PmConduit writes building records
	 * built with the no-argument form.
	 */
	public BuildingRecord(int idx) {
		this(); setIndex(idx);
	}

	public void readData(DataInputStream dis) throws IOException {
		building.setBytes(dis);
	}

	public void writeData(DataOutputStream dos) throws IOException {
		building.writeBytes(dos);
	}

	public Building getBuilding() {
		return building;
	}

	public void setBuilding(Building building) {
		this.building = building;
	}

	private void initData() {
		building = new Building();
	}

}
