/*
 * Adapts a WorkOrder to the palm.conduit record type so SyncManager.readRecordByIndex can fill it.
 * Each instance starts with a blank WorkOrder. readData hands the record's byte stream to
 * WorkOrder.setBytes for decoding, and getWorkOrder then returns the filled object.
 */
package com.fennotor.conduit;

import com.fennotor.pda.WorkOrder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import palm.conduit.AbstractRecord;

public class WorkOrderRecord extends AbstractRecord {
	
	private WorkOrder workOrder;
	
	public WorkOrderRecord() {
		super();
		initData();
	}
	
	/**
	 * Sets the record index
	 * (required for readRecordByIndex method)
	 */
	public WorkOrderRecord(int recordIndex) {
		this();
		setIndex(recordIndex); 
	}
	
	public void readData(DataInputStream inputStream) throws IOException {
		workOrder.setBytes(inputStream);
	}
	
	public void writeData(DataOutputStream outputStream) throws IOException {
		System.out.println("WorkOrderRecord.writeData() called");
	}
	
	public WorkOrder getWorkOrder() {
		return workOrder;
	}

	private void initData() {
		workOrder = new WorkOrder();
	}

}
