/*
 * Adapts an Equipment to the sync manager's record interface, so reading fills the held Equipment
 * through its setBytes and writing emits it through writeBytes.
 */
package com.fennotor.conduit;

import com.fennotor.pda.Equipment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import palm.conduit.AbstractRecord;

public class EquipmentRecord extends AbstractRecord {

	private Equipment equipment;

	public EquipmentRecord() {
		initData();
	}

	public EquipmentRecord(int idx) {
		this(); setIndex(idx);
	}

	public void readData(DataInputStream dis) throws IOException {
		equipment.setBytes(dis);
	}

	public void writeData(DataOutputStream dos) throws IOException {
		equipment.writeBytes(dos);
	}

	public Equipment getEquipment() {
		return equipment;
	}

	public void setEquipment(Equipment equipment) {
		this.equipment = equipment;
	}

	/**
	 * Runs from the constructor so readData always has a target; setEquipment replaces it when
	 * PmConduit builds a record from server XML.
	 */
	private void initData() {
		equipment = new Equipment();
	}

}
