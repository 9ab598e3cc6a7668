package com.fennotor.pda;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Bean class for Download objects
 */
public class Download {
	private int recordId;
	private int id;
	private String name;
	private int buildingId;
	private String startDate;
	private String endDate;
	
	/**
	 * Static and shared by all Downloads; it separates name, startDate and endDate in toString,
	 * e.g. name|yyyy-mm-dd|yyyy-mm-dd.
	 */
	private static String delimiter = "|";

	public Download() {
		super();
		initData();
	}
	
	/**
	 * Expects the layout written by getBytes.
	 */
	public Download(byte[] bytes) {
		super();
		initData(bytes);
	}

	public static String getDelimiter() {
		return delimiter;
	}

	public static void setDelimiter(String delimiter) {
		Download.delimiter = delimiter;
	}

	/**
	 * Returns the string representation of the Download
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(20);
		sb.append(getName());
		sb.append(getDelimiter());
		sb.append(getStartDate());
		sb.append(getDelimiter());
		sb.append(getEndDate());
		return sb.toString();
	}

	/**
	 * Return the Record Store record id
	 * @return recordId
	 */
	public int getRecordId() {
		return recordId;
	}

	/**
	 * Set the Record Store record id
	 * @param recordId
	 */
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	/**
	 * Return the id
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Set the id
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Return the name
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name
	 * @param name
	 */
	public void setName(String name) {
		// Null becomes "" because getBytes and writeBytes write the name with writeUTF.
		if (name == null) {
			this.name = "";
		} else {
			this.name = name;
		}
	}

	/**
	 * Return the buildingId
	 * @return buildingId
	 */
	public int getBuildingId() {
		return buildingId;
	}

	/**
	 * Set the buildingId
	 * @param buildingId
	 */
	public void setBuildingId(int buildingId) {
		this.buildingId = buildingId;
	}

	
	/**
	 * Returns the startDate
	 */
	public String getStartDate() {
		return startDate;
	}

	/**
	 * Set the startDate
	 * @param newStartDate
	 */
	public void setStartDate(String newStartDate) {
		// Unlike setName, null is kept as is, and writeUTF cannot write it. Pass "" to mean no
		// date.
		startDate = newStartDate;
	}

	/**
	 * Returns the endDate
	 */
	public String getEndDate() {
		return endDate;
	}
	
	/**
	 * Set the endDate
	 * @param newEndDate
	 */
	public void setEndDate(String newEndDate) {
		endDate = newEndDate;
	}

	
	/**
	 * Returns a byte array to save in a Record Store
	 * @return byte[]
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			baos.reset();
			// Layout: int recordId, int id, UTF name, int buildingId, UTF startDate, UTF endDate.
			// It must match setBytes and writeBytes, or stored records will be read wrongly.
			dos.writeInt(getRecordId());
			dos.writeInt(getId());
			dos.writeUTF(getName());
			dos.writeInt(getBuildingId());
			dos.writeUTF(getStartDate());
			dos.writeUTF(getEndDate());
			dos.flush();
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return baos.toByteArray();
	}

	
	/**
	 * Sets the data in the bean from the byte array
	 * @param dis
	 */
	public void setBytes(DataInputStream dis) {
		// Reads in the order getBytes writes. A short record stops at the failing field, and later
		// fields keep their previous values.
		try {
			setRecordId(dis.readInt());
			setId(dis.readInt());
			setName(dis.readUTF());
			setBuildingId(dis.readInt());
			setStartDate(dis.readUTF());
			setEndDate(dis.readUTF());
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}
	
	/**
	 * Writes the data in the bean to the output stream
	 * @param dos
	 */
	public void writeBytes(DataOutputStream dos) {
		// Writes to the caller's stream in the getBytes layout. It flushes the stream but does not
		// close it.
		try {
			dos.writeInt(getRecordId());
			dos.writeInt(getId());
			dos.writeUTF(getName());
			dos.writeInt(getBuildingId());
			dos.writeUTF(getStartDate());
			dos.writeUTF(getEndDate());
			dos.flush();
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * Initialize the properties
	 */
	private void initData() {
		setRecordId(0);
		setId(0);
		setName("");
		setBuildingId(0);
		// An empty date tells DownloadDetailScreen to show the current month instead.
		setStartDate("");
		setEndDate("");
	}

	/**
	 * Initialize the properties from the Record Store byte array
	 */
	private void initData(byte[] bytes) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			setBytes(dis);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}
}
