/*
 * Holds one maintenance task: record and equipment ids plus text fields for schedule and
 * completion. It turns a task into three forms: a fixed binary layout for the record store, an XML
 * fragment and a one-line list label. Every String setter turns null into "", and both
 * constructors go through those setters, so the getters return "" rather than null after a
 * successful build. getBytes, writeBytes and setBytes must keep the same field order, or stored
 * records decode into the wrong fields.
 */
package com.fennotor.pda;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.TimeZone;

public class Task {
    /**
     * The record store ID. It is written inside the record bytes as well as being the store's key.
     */
    private int recordId;
    private int id;
    private int equipmentId;
    private String name;
    private String estimatedTime;
    private String frequency;
    private String scheduledDate;
    private String actualDate;
    private String actualTime;
    private String measurement;
    private String notes;
    /**
     * Static, so changing it through setDelimiter changes the label of every Task.
     */
    private static String delimiter = "|";

    public Task(){
        initData();
    }

    /**
     * Decodes bytes laid out by getBytes. initData() is not called here, so if decoding stops
     * partway, the fields not yet read stay null.
     */
    public Task(byte[] bytes){
        initData(bytes);
    }

    public static String getDelimiter(){
        return delimiter;
    }

    public static void setDelimiter(String delimiter){
        Task.delimiter = delimiter;
    }

    /**
     * The label starts with "***" when no actual date is set, or "COMPLETE" otherwise, then the
     * scheduled date and the name. With the default delimiter an open task reads "*** |
     * <scheduled> | <name>".
     */
    public String toString(){
        StringBuffer sb = new StringBuffer(100);
        if (getActualDate().equals("")){
            sb.append("***");
            sb.append(" " + Task.getDelimiter() + " ");
        } else {
            sb.append("COMPLETE");
            sb.append(" " + Task.getDelimiter() + " ");
        }
        sb.append(getScheduledDate());
        sb.append(" " + Task.getDelimiter() + " ");
        sb.append(getName());
        return sb.toString();
    }

    public int getRecordId(){
        return this.recordId;
    }

    public void setRecordId(int recordId){
        this.recordId = recordId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(int equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getName() {
        return name;
    }

    /**
     * Mapping null to "" keeps writeUTF and the equals checks in toString from getting null.
     */
    public void setName(String name) {
        if (name == null){
            this.name = "";
        }else
            this.name = name;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        if (estimatedTime == null){
            this.estimatedTime = "";
        }else{
            this.estimatedTime = estimatedTime;
        }
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        if (frequency == null){
            this.frequency = "";
        }else{
            this.frequency = frequency;
        }
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(String scheduledDate) {
        if (scheduledDate == null){
            this.scheduledDate = "";
        }else{
            this.scheduledDate = scheduledDate;
        }
    }

    public String getActualDate() {
        return actualDate;
    }

    public void setActualDate(String actualDate) {
        if (actualDate == null){
            this.actualDate = "";
        }else{
            this.actualDate = actualDate;
        }          
    }

    public String getActualTime() {
        return actualTime;
    }

    public void setActualTime(String actualTime) {
        if (actualTime == null){
            this.actualTime = "";
        }else{
            this.actualTime = actualTime;
        }
    }

    public String getMeasurement() {
        return measurement;
    }

    public void setMeasurement(String measurement) {
        if (measurement == null){
            this.measurement = "";
        }else{
            this.measurement = measurement;
        }
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        if (notes == null){
            this.notes = "";
        }else{
            this.notes = notes;
        }
    }

    /**
     * Builds a <task> element with id, actual date, actual time, measurement and notes. The three
     * free-text values go through escapeXml. Name, estimated time, frequency and scheduled date
     * are not included.
     */
    public String getXml(String palmOsVersion) {
        StringBuffer sb = new StringBuffer(300);
        sb.append("\n<task>");       
        sb.append("\n\t<id>" + getId() + "</id>");        
        sb.append("\n\t<actual-date>");        
        sb.append(getActualDate());        
        sb.append("</actual-date>");        
        sb.append("\n\t<actual-time>" + escapeXml(getActualTime()) + "</actual-time>");
        sb.append("\n\t<measurement>" + escapeXml(getMeasurement()) + "</measurement>");
        sb.append("\n\t<notes>" + escapeXml(getNotes()) + "</notes>");        
        sb.append("\n</task>");        
        return sb.toString();
    }

    // replaces XML markup characters in user-entered text
    private String escapeXml(String text) {
        // Only &, < and > are replaced, which is enough for element text. For example, "a<b"
        // becomes "a&lt;b".
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Layout: recordId, id and equipmentId as 4-byte big-endian ints, then eight strings, each
     * written as a 2-byte length followed by modified UTF-8. writeUTF fails on a string longer
     * than 65535 encoded bytes. The error is printed and the bytes written so far are returned.
     */
    public byte[] getBytes(){
        ByteArrayOutputStream baos = null;
        
        try {
            baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            baos.reset();
            dos.writeInt(getRecordId());
            dos.writeInt(getId());
            dos.writeInt(getEquipmentId());
            dos.writeUTF(getName());
            dos.writeUTF(getEstimatedTime());
            dos.writeUTF(getFrequency());
            dos.writeUTF(getScheduledDate());
            dos.writeUTF(getActualDate());
            dos.writeUTF(getActualTime());
            dos.writeUTF(getMeasurement());
            dos.writeUTF(getNotes());
            dos.flush();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        return baos.toByteArray();
    }

    /**
     * Reads in the same order that getBytes writes. If a read fails, fields read before the
     * failure keep their new values and later fields keep their old ones.
     */
    public void setBytes(DataInputStream dis){
        try {
            setRecordId(dis.readInt());
            setId(dis.readInt());
            setEquipmentId(dis.readInt());
            setName(dis.readUTF());
            setEstimatedTime(dis.readUTF());
            setFrequency(dis.readUTF());
            setScheduledDate(dis.readUTF());
            setActualDate(dis.readUTF());
            setActualTime(dis.readUTF());
            setMeasurement(dis.readUTF());
            setNotes(dis.readUTF());
        } catch (Exception  e) {
            System.err.println(e.toString());
        }
    }

    /**
     * Same layout as getBytes, but written to the caller's stream, which is flushed and not
     * closed.
     */
    public void writeBytes(DataOutputStream dos){
        try {
            dos.writeInt(getRecordId());
            dos.writeInt(getId());
            dos.writeInt(getEquipmentId());
            dos.writeUTF(getName());
            dos.writeUTF(getEstimatedTime());
            dos.writeUTF(getFrequency());
            dos.writeUTF(getScheduledDate());
            dos.writeUTF(getActualDate());
            dos.writeUTF(getActualTime());
            dos.writeUTF(getMeasurement());
            dos.writeUTF(getNotes());
            dos.flush();
        } catch (Exception  e) {
            System.err.println(e.toString());
        }
    }    
    
    /**
     * Gives a new Task zero ids and empty strings, so it can be serialized and labelled right
     * away.
     */
    private void initData() {
        setRecordId(0);
        setId(0);
        setEquipmentId(0);
        setName("");
        setEstimatedTime("");
        setFrequency("");
        setScheduledDate("");
        setActualDate("");
        setActualTime("");
        setMeasurement("");
        setNotes("");
    }

    private void initData(byte[] bytes) {
        try {
            ByteArrayInputStream bais
                    = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);
            setBytes(dis);
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    /**
     * A null date gives "". When the version string starts with "3", the default time zone's raw
     * offset is subtracted before formatting. With an offset of +3,600,000 ms, the shown time is
     * one hour earlier.
     */
    private String getXmlDateString(Date date, String palmOsVersion){
        StringBuffer sb = new StringBuffer(25);
        if (date == null) {
            sb.append("");                                                                        
        } else {
            if (palmOsVersion.startsWith("3")) {
                sb.append(new Date(date.getTime() - TimeZone.getDefault().getRawOffset()).toString());
            } else {
                sb.append(date.toString());
            }
        }
        return sb.toString();
    }
}
