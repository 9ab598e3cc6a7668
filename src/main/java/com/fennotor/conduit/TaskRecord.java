/*
 * Adapts a Task to the sync manager's record interface, so reading fills the held Task through
 * setBytes and writing emits it through writeBytes.
 */
package com.fennotor.conduit;

import com.fennotor.pda.Task;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import palm.conduit.AbstractRecord;

public class TaskRecord extends AbstractRecord {

	private Task task;

	public TaskRecord() {
		initData();
	}

	/**
	 * uploadTaskList reads each task database index through this form.
	 */
	public TaskRecord(int idx) {
		this(); setIndex(idx);
	}

	public void readData(DataInputStream dis) throws IOException {
		task.setBytes(dis);
	}

	public void writeData(DataOutputStream dos) throws IOException {
		task.writeBytes(dos);
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	private void initData() {
		task = new Task();
	}

}
