/*
 * Keeps the settings in the record store named pmPreferences, which is meant to hold one record.
 * Opening the store adds a demo record when the store is empty, and in a new store that record
 * gets ID 1, the ID the controller reads. update overwrites a record in place, using the ID
 * carried by the Preference. Each method prints any exception and returns a default instead of
 * throwing.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Data Access Object that is responsible for managing the RecordStore
 * that consists of one record that represents the Preferences.
 */
public class PreferenceDao {
    private RecordStore rs;
    private final String rsName = "pmPreferences";

    public PreferenceDao() {
        buildData();
    }

    public Preference get(int pIndex) {
        Preference preference = new Preference();
        try {
            // Returns the defaults from the empty constructor if the ID does not exist.
            preference = new Preference(rs.getRecord(pIndex));
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        return preference;
    }

    public void add(Preference pPreference) {
        try {
            // Setting the ID before serialising stores it inside the bytes, which is where getList
            // reads it back.
            pPreference.setRecordId(rs.getNextRecordID());
            rs.addRecord(pPreference.getBytes(), 0, pPreference.getBytes().length);
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    public void update(Preference pPreference) {
        try {
            // The record ID must already exist in the store; otherwise setRecord throws and the
            // change is only printed.
            rs.setRecord(pPreference.getRecordId(),pPreference.getBytes(),0,pPreference.getBytes().length);
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    public void delete(int pIndex) {
        try {
            rs.deleteRecord(pIndex);
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    public void deleteAll() {
        try {
            rs.closeRecordStore();
            // deleteRecordStore needs the store closed; buildData then recreates it and seeds a
            // fresh demo record.
            RecordStore.deleteRecordStore(rsName);
            buildData();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    public int size() {
        int num=0;
        try {
            num = rs.getNumRecords();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        return num;
    }

    public Vector getList() {
        Vector list = new Vector();
        try {
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                while (re.hasNextElement()) {
                    // Unlike EquipmentDao.getList, the record ID here comes only from the bytes
                    // that add wrote.
                    Preference preference = new Preference(re.nextRecord());
                    list.addElement(preference);
                }
                re.destroy();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        return list;
    }

    private void buildData() {
        try {
            rs = RecordStore.openRecordStore(rsName, true);
            // rs must be assigned before size and add run, because both use it.
            if (size() == 0) {
                Preference preference = new Preference();
                preference.setUserName("demo");
                preference.setClientName("demo");
                preference.setPassword("demo");
                preference.setServer("www.pm-server.example");
                preference.setPort(80);
                preference.setUploadUrl("/woPlus/PMUpload");
                preference.setPalmOsVersion("4.1");
                add(preference);
            }
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }
}
