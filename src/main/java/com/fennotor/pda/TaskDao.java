/*
 * Stores Task records in the MIDP RecordStore "pmTask", opened (and created if absent) on
 * construction and opened again after deleteAll. Each record holds the bytes from Task.getBytes,
 * and get, update and delete address records by record store ID. Each method catches exceptions
 * and only prints them, so a failure yields a blank Task, 0, or an empty or partial Vector. The
 * filtered getList also drives a StatusScreen's counters while the enumeration is built.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public class TaskDao {

    private RecordStore rs;
    private final String rsName = "pmTask";

    public TaskDao() {
        this.buildData();        
    }

    /**
     * The index is a record store record ID, not a list position. If the read fails, the blank
     * Task made above is returned.
     */
    public Task get(int index) {
        Task task = new Task();
        try {
             task = new Task(rs.getRecord(index));
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        return task;
    }

    public void add(Task task) {
        try {
            // Writes the next record ID into the task before it is serialized, so the embedded ID
            // matches the one addRecord assigns when no other add comes in between.
            task.setRecordId(rs.getNextRecordID());
            rs.addRecord(task.getBytes(), 0, task.getBytes().length);
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    public void update(Task task) {
        try {
            // Overwrites the record whose ID is stored in the task, so the task must come from add
            // or getList.
            rs.setRecord(task.getRecordId(), task.getBytes(), 0, task.getBytes().length);
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    public void delete(int index) {
        try {
            rs.deleteRecord(index);
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    /**
     * Removes every record by deleting the whole store. MIDP refuses to delete a store this
     * instance still has open, so it is closed first, and buildData then creates an empty one.
     */
    public void deleteAll() {
        try {
            // close the existing record store
            rs.closeRecordStore();
            // delete the record store
            RecordStore.deleteRecordStore(rsName);
            this.buildData();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    public int size(){
        int num = 0;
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
            // A null filter and comparator enumerate every record in no set order. false means
            // later changes to the store are not tracked.
            RecordEnumeration re = this.rs.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                int recordId = re.nextRecordId();
                Task task = this.get(recordId);
                // Overwrites the embedded ID with the ID the enumeration actually returned.
                task.setRecordId(recordId);
                list.addElement(task);
            }
            // Frees the enumeration's resources once the loop is done.
            re.destroy();
        }catch (Exception e){
            System.err.println(e.toString());
        }
        return list;
    }

    public Vector getList(int equipmentId, StatusScreen statusScreen) {

        Vector list = new Vector();
        try {
            // The total is set before filtering starts, so the current and match counters can be
            // read against it.
            statusScreen.setTotalCount(this.size());
            SearchFilter sf = new SearchFilter(equipmentId, statusScreen);
            // The filter's matches method runs once for each record, updating the status screen as
            // it goes.
            RecordEnumeration re = this.rs.enumerateRecords(sf, null, false);
            while (re.hasNextElement()) {
                int recordId = re.nextRecordId();
                Task task = this.get(recordId);
                task.setRecordId(recordId);
                list.addElement(task);
            }
            re.destroy();
        }catch (Exception e){
            System.err.println(e.toString());
        }
        return list;
    }

    private void buildData() {
        try {
            // open record store
            this.rs = RecordStore.openRecordStore(rsName, true);

        } catch (Exception e) {
            // print any exception to console
            System.err.println(e.toString());
        }
    }


    /**
     * The counter and match totals build up across every call on one instance, so each search
     * needs a new filter.
     */
    class SearchFilter implements RecordFilter {

        private int equipmentId;
        private boolean goodMatch = false;
        private StatusScreen statusScreen;
        private int counter;
        private int matches;
        
        public SearchFilter(int equipmentId, StatusScreen statusScreen) {
            this.equipmentId = equipmentId;
            this.statusScreen = statusScreen;
        }

        public boolean matches(byte[] candidate)
        {
            Task task = new Task(candidate);
            // Decodes the whole record just to compare its equipment id.
            goodMatch = (equipmentId==task.getEquipmentId());
            this.counter++;
            this.statusScreen.setCurrentCount(this.counter);
            if (goodMatch){
                this.matches++;
                this.statusScreen.setMatchCount(this.matches);
            }
            return goodMatch;
        } 
    } 
}
