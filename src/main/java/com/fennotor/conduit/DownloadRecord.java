/*
 * Adapts a Download to the sync manager's record interface, so reading a record fills the held
 * Download through its setBytes and writing emits it through writeBytes.
 */
package com.fennotor.conduit;

import com.fennotor.pda.Download;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import palm.conduit.AbstractRecord;

public class DownloadRecord extends AbstractRecord {

	private Download download;

	public DownloadRecord() {
		initData();
	}

	/**
	 * PmConduit.getDownloadList builds one of these for each index from 0 to count-1 and reads it
	 * with readRecordByIndex.
	 */
	public DownloadRecord(int idx) {
		this(); setIndex(idx);
	}

	public void readData(DataInputStream dis) throws IOException {
		download.setBytes(dis);
	}

	public void writeData(DataOutputStream dos) throws IOException {
		download.writeBytes(dos);
	}

	public Download getDownload() {
		return download;
	}

	public void setDownload(Download download) {
		this.download = download;
	}

	private void initData() {
		download = new Download();
	}

}
