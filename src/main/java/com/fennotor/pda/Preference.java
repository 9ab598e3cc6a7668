/*
 * Holds the connection settings as one record: user name, client name, password, server, port,
 * upload path and an OS version string, plus the record ID. getBytes writes them as an int, four
 * strings, an int and two strings, and setBytes reads that same order, so both must change
 * together. Every string setter passes its value through StringHelper.safeString before storing
 * it. The empty constructor starts with port 80, while the byte-array constructor takes every
 * value from the bytes.
 */
package com.fennotor.pda;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Model object that represents a single Preference record.
 */
public class Preference {
    private int recordId;
    private String userName;
    private String clientName;
    private String password;
    private String server;
    private int port;
    private String uploadUrl;
    private String palmOsVersion;
    /**
     * Static and shared by all instances, though toString here prints only the user name.
     */
    private static String delimiter = "|";

    public Preference() {
        initData();
    }

    /**
     * Fields are set only from the bytes; on a short record, the fields not yet read keep their
     * Java defaults.
     */
    public Preference(byte[] bytes) {
        initData(bytes);
    }

    public static String getDelimiter() {
        return delimiter;
    }

    public static void setDelimiter(String pSeparator) {
        Preference.delimiter = pSeparator;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(20);
        sb.append(getUserName());
        return sb.toString();
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = StringHelper.safeString(userName);
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = StringHelper.safeString(clientName);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = StringHelper.safeString(password);
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = StringHelper.safeString(server);
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = StringHelper.safeString(uploadUrl);
    }

    public String getPalmOsVersion() {
        return palmOsVersion;
    }

    public void setPalmOsVersion(String palmOsVersion) {
        this.palmOsVersion = StringHelper.safeString(palmOsVersion);
    }

    /**
     * Each int takes 4 bytes and each string a 2-byte length plus its modified UTF-8 bytes, so
     * with every string empty the record is 4 + 4 × 2 + 4 + 2 × 2 = 20 bytes. On a write error the
     * exception is printed and the bytes written so far are returned.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            baos.reset();
            dos.writeInt(getRecordId());
            dos.writeUTF(getUserName());
            dos.writeUTF(getClientName());
            dos.writeUTF(getPassword());
            dos.writeUTF(getServer());
            dos.writeInt(getPort());
            dos.writeUTF(getUploadUrl());
            dos.writeUTF(getPalmOsVersion());
            dos.flush();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        return baos.toByteArray();
    }

    /**
     * Must read in exactly the order getBytes writes; the port sits between server and upload
     * path.
     */
    public void setBytes(DataInputStream dis) {
        try {
            setRecordId(dis.readInt());
            setUserName(dis.readUTF());
            setClientName(dis.readUTF());
            setPassword(dis.readUTF());
            setServer(dis.readUTF());
            setPort(dis.readInt());
            setUploadUrl(dis.readUTF());
            setPalmOsVersion(dis.readUTF());
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }
    
    /**
     * recordId is not set here and stays 0 until a DAO assigns one.
     */
    private void initData() {
        setUserName("");
        setClientName("");
        setPassword("");
        setServer("");
        setPort(80);
        setUploadUrl("");
        setPalmOsVersion("");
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
