/*
 * Adapts a Preference to the sync manager's record interface; reading fills the held Preference
 * through its setBytes, and PmConduit only reads these records.
 */
package com.fennotor.conduit;

import com.fennotor.pda.Preference;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import palm.conduit.AbstractRecord;

public class PreferenceRecord extends AbstractRecord {

	private Preference preference;

	public PreferenceRecord() {
		initData();
	}

	/**
	 * PmConduit.getPreference builds one of these for each index in turn before readRecordByIndex.
	 */
	public PreferenceRecord(int idx) {
		this(); setIndex(idx);
	}

	public void readData(DataInputStream dis) throws IOException {
		preference.setBytes(dis);
	}

	public void writeData(DataOutputStream dos) throws IOException {
		System.out.println("PreferenceRecord.writeData() called");
	}

	public Preference getPreference() {
		return preference;
	}

	private void initData() {
		preference = new Preference();
	}

}
