/*
 * Holds one piece of equipment as a record ID, a numeric id and nine text fields, and turns it to
 * and from the byte layout kept in the record store. getBytes and writeBytes write the fields in
 * one fixed order, two ints and then nine strings via writeUTF. setBytes reads them back in that
 * same order, so the three methods must change together. The byte-array constructor feeds
 * setBytes, while the empty constructor sets every field to zero or an empty string. toString
 * joins name and building with a delimiter shared by all instances, and that text is what the
 * equipment list shows.
 */
package com.fennotor.pda;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Model object that represents a single Equipment record.
 */
public class Equipment {
    private int recordId;
    private int id;
    private String name;
    private String buildingName;
    private String manufacturer;
    private String model;
    private String modelNumber;
    private String serialNumber;
    private String barcode;
    private String unitNumber;
    private String notes;
    /**
     * Static, so changing it through setDelimiter changes toString for every Equipment at once.
     */
    private static String delimiter="|";

    public Equipment() {
        initData();
    }

    /**
     * Fields are set only by setBytes here; if the bytes end early, the strings not yet read stay
     * null and the ints stay 0.
     */
    public Equipment(byte[] bytes) {
        initData(bytes);
    }

    public static String getDelimiter() {
        return delimiter;
    }

    public static void setDelimiter(String pSeparator) {
        delimiter = pSeparator;
    }

    /**
     * For name "Pump 3" and building "North" with the default delimiter this returns "Pump
     * 3|North".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(20);
        sb.append(getName());
        sb.append(getDelimiter());
        sb.append(getBuildingName());
        return sb.toString();
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null becomes an empty string so that getBytes can hand every field to writeUTF, which
        // cannot write null; each string setter below follows the same rule.
        if (name == null)
            this.name = "";
        else
            this.name = name;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        if (buildingName == null)
            this.buildingName = "";
        else
            this.buildingName = buildingName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        if (manufacturer == null)
            this.manufacturer = "";
        else
            this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        if (model == null)
            this.model = "";
        else
            this.model = model;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        if (modelNumber == null)
            this.modelNumber = "";
        else
            this.modelNumber = modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        if (serialNumber == null)
            this.serialNumber = "";
        else
            this.serialNumber = serialNumber;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        if (barcode == null)
            this.barcode = "";
        else
            this.barcode = barcode;
    }

    public String getUnitNumber() {
        return unitNumber;
    }

    public void setUnitNumber(String unitNumber) {
        if (unitNumber == null)
            this.unitNumber = "";
        else
            this.unitNumber = unitNumber;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        if (notes == null)
            this.notes = "";
        else
            this.notes = notes;
    }

    /**
     * Layout: recordId and id as 4-byte ints, then each string as a 2-byte length plus its
     * modified UTF-8 bytes, so with all strings empty the result is 8 + 9 × 2 = 26 bytes. A string
     * whose encoding exceeds 65535 bytes makes writeUTF throw; the error is printed and the bytes
     * written so far are returned.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            baos.reset();
            dos.writeInt(getRecordId());
            dos.writeInt(getId());
            dos.writeUTF(getName());
            dos.writeUTF(getBuildingName());
            dos.writeUTF(getManufacturer());
            dos.writeUTF(getModel());
            dos.writeUTF(getModelNumber());
            dos.writeUTF(getSerialNumber());
            dos.writeUTF(getBarcode());
            dos.writeUTF(getUnitNumber());
            dos.writeUTF(getNotes());
            dos.flush();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        return baos.toByteArray();
    }

    /**
     * Reads in exactly the order getBytes writes. A short or damaged stream stops at the failing
     * read, prints the error, and leaves every later field unchanged.
     */
    public void setBytes(DataInputStream dis) {
        try {
            setRecordId(dis.readInt());
            setId(dis.readInt());
            setName(dis.readUTF());
            setBuildingName(dis.readUTF());
            setManufacturer(dis.readUTF());
            setModel(dis.readUTF());
            setModelNumber(dis.readUTF());
            setSerialNumber(dis.readUTF());
            setBarcode(dis.readUTF());
            setUnitNumber(dis.readUTF());
            setNotes(dis.readUTF());
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    /**
     * Writes the same layout as getBytes but into the caller's stream, so several records can be
     * written back to back and read again with repeated setBytes calls on one DataInputStream.
     */
    public void writeBytes(DataOutputStream dos) {
        try {
            dos.writeInt(getRecordId());
            dos.writeInt(getId());
            dos.writeUTF(getName());
            dos.writeUTF(getBuildingName());
            dos.writeUTF(getManufacturer());
            dos.writeUTF(getModel());
            dos.writeUTF(getModelNumber());
            dos.writeUTF(getSerialNumber());
            dos.writeUTF(getBarcode());
            dos.writeUTF(getUnitNumber());
            dos.writeUTF(getNotes());
            dos.flush();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    /**
     * Goes through the setters so every field starts non-null before anything is serialised.
     */
    private void initData() {
        setRecordId(0);
        setId(0);
        setName("");
        setBuildingName("");
        setManufacturer("");
        setModel("");
        setModelNumber("");
        setSerialNumber("");
        setBarcode("");
        setUnitNumber("");
        setNotes("");
    }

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
