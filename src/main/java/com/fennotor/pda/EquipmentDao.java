/*
 * Stores Equipment records in the record store named pmEquipment, which is opened, and created if
 * absent, when the DAO is built. Each record is the byte form from Equipment.getBytes, keyed by
 * the store's record ID; get rebuilds one object and getList walks them all. Every method catches
 * its own exception, prints it and returns a default, so callers get an empty Equipment, zero or
 * an empty Vector instead of an error.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Data Access Object that is responsible for managing the Record Store
 * containing all Equipment records.
 */
public class EquipmentDao {
    private RecordStore rs;
    private final String rsName = "pmEquipment";
    
    public EquipmentDao() {
        buildData();
    }
    
    /**
     * pIndex is a record ID, and those start at 1; it is not a list position. An unknown ID
     * returns a blank Equipment.
     */
    public Equipment get(int pIndex) {
        Equipment equipment = new Equipment();
        try {
            equipment = new Equipment(rs.getRecord(pIndex));
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        return equipment;
    }

    public void add(Equipment pEquipment) {
        try {
            // The ID is taken before serialising, so the stored bytes carry the ID that addRecord
            // is about to assign.
            pEquipment.setRecordId(rs.getNextRecordID());
            rs.addRecord(pEquipment.getBytes(), 0, pEquipment.getBytes().length);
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

    /**
     * The store is closed first because deleteRecordStore fails on an open store; buildData then
     * reopens it empty.
     */
    public void deleteAll() {
        try {
            rs.closeRecordStore();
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

    /**
     *  This method allocates a new Vector of Equipment objects
     *  each time it is called. The calling routine should keep the
     *  Vector reference for performance reasons.
     */
    public Vector getList() {
        Vector list = new Vector();
        try {
                // No filter and no comparator, so records come back in no set order.
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                while (re.hasNextElement()) {
                    int recordId = re.nextRecordId();
                    Equipment equipment = get(recordId);
                    // The enumeration's ID replaces whatever ID was stored inside the bytes.
                    equipment.setRecordId(recordId);
                    list.addElement(equipment);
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
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }
}
