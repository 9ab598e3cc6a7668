package com.fennotor.pda;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Bean class for Building objects
 */
public class Building {
	/**
	 * Record-store id; it is also written into the byte array, and BuildingDao.getList overwrites
	 * it with the enumeration id.
	 */
	private int recordId;
	private int id;
	private String name;
	/**
	 * Static, so changing it affects every Building.
	 */
	private static String delimiter = "|";
	

	public Building() {
		super();
		initData();
	}
	
	/**
	 * Expects the layout written by getBytes: int recordId, int id, UTF name.
	 */
	public Building(byte[] bytes) {
		super();
		initData(bytes);
	}

	public static String getDelimiter() {
		return delimiter;
	}

	public static void setDelimiter(String delimiter) {
		Building.delimiter = delimiter;
	}

	/**
	 * Returns the string representation of the Building
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(20);
		sb.append(getName());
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
		// Null becomes "" because writeUTF cannot write null, and getBytes and writeBytes always
		// write the name.
		if (name == null) {
			this.name = "";
		} else {
			this.name = name;
		}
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
			// Field order must match setBytes and writeBytes; changing it breaks reading records
			// already stored.
			dos.writeInt(getRecordId());
			dos.writeInt(getId());
			dos.writeUTF(getName());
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
		// If reading fails part way, fields read so far keep their new values and the rest are
		// left unchanged.
		try {
			setRecordId(dis.readInt());
			setId(dis.readInt());
			setName(dis.readUTF());
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}
	
	/**
	 * Writes the data in the bean to the output stream
	 * @param dos
	 */
	public void writeBytes(DataOutputStream dos) {
		try {
			dos.writeInt(getRecordId());
			dos.writeInt(getId());
			dos.writeUTF(getName());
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
