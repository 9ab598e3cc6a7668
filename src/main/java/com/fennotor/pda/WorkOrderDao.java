/*
 * Wraps the "woData" record store that holds WorkOrder byte records. The constructor opens the
 * store, creating it if absent, and every method works through that one handle. Failures are
 * printed and swallowed, so callers get a blank WorkOrder, an empty or partial Vector, or a size
 * of 0 instead of an exception. Each record stores its own record ID inside its bytes, and update
 * and deleteCompleted read that value back.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

/*
 * Record Store Wrapper for WorkOrder records
 */
public class WorkOrderDao {
	private RecordStore rs;
	private final String rsName = "woData"; 
	
	public WorkOrderDao() {
		super();
		buildData();
	}
	
	public WorkOrder get(int recordId) {
		WorkOrder workOrder = new WorkOrder();		
		try {
			workOrder = new WorkOrder(rs.getRecord(recordId));
		}
		catch (Exception e) {
			System.err.println(e.toString());
		}
		return workOrder;
	}

	public void add(WorkOrder workOrder) {
		try {
			// The ID is fetched before adding, so the stored bytes contain the ID that addRecord
			// is about to assign; update and deleteCompleted depend on that stored value.
			workOrder.setRecordId(rs.getNextRecordID());
			rs.addRecord(workOrder.getBytes(),0,workOrder.getBytes().length);	
		}
		catch (Exception e) {
			System.err.println(e.toString());
		}
	}
	
	public void update(WorkOrder workOrder) {
		try {
			rs.setRecord(workOrder.getRecordId(), workOrder.getBytes(),
					0,workOrder.getBytes().length);	
		}
		catch (Exception e) {
			System.err.println(e.toString());
		}
	}
	
	public void delete(int recordId) {
		try {
			rs.deleteRecord(recordId);
		}
		catch (Exception e) {
			System.err.println(e.toString());
		}	
	}

	public void deleteAll() {
		try {
			rs.closeRecordStore();
			// A record store must be closed before it can be deleted; buildData then reopens an
			// empty store under the same name.
			RecordStore.deleteRecordStore(rsName);
			buildData();
		}
		catch (Exception e) {
			System.err.println(e.toString());
		}	
	}
	/**
	 * @return Number of records in the store, or 0 on error
	 */
	public int size() {
		int theSize = 0;
		try {
			theSize = rs.getNumRecords(); 
		}
		catch (Exception e) {
			System.err.println(e.toString());
		}
		return theSize;
	}


	/**
	 * Used to return a refreshed List/Vector for the Main List
	 */
	public Vector getList() {
		Vector v = new Vector();
		try {
		    // With no filter or comparator the enumeration order is undefined, so the list need
		    // not follow insertion order.
		    RecordEnumeration re = rs.enumerateRecords(null, null, false);
		    WorkOrder w;
		    while (re.hasNextElement()) {
		    	w = new WorkOrder(re.nextRecord());
		    	v.addElement(w);
		    }	
		    re.destroy();
		}
		catch (Exception e) {
			System.err.println(e.toString());
		}
	    return v;	
	}
	
	/**
	 * Deletes all work orders that have a non-zero completion date
	 */
	public void deleteCompleted() {
		try {
		    RecordFilter rf = new SearchFilter();
		    // keepUpdated is false, so deleting records inside the loop does not change the
		    // enumeration that was already built.
		    RecordEnumeration re = rs.enumerateRecords(rf, null, false);
		    int refId = 0;
		    WorkOrder w;
		    while (re.hasNextElement()) {
		    	w = new WorkOrder(re.nextRecord());
		    	refId = w.getRecordId();
		    	delete(refId);
		    }	
		    re.destroy();
		}
		catch (Exception e) {
			System.err.println(e.toString());
		}
	}	
	

	private void buildData() {
		// open the named RecordStore, create if doesn't exist	
		try {
			rs = RecordStore.openRecordStore(rsName, true);
		}
		catch (Exception e) {
			System.err.println(e.toString());
		}
	}
	
	
	class SearchFilter implements  RecordFilter {
		boolean goodMatch = false;
	    public SearchFilter() {}
	    public boolean matches(byte[] b) {
	    	// The whole record is decoded for each test, and a completion time of zero counts as
	    	// not completed.
	    	goodMatch = (new WorkOrder(b)).getCompleteDateTime().getTime() > 0;
	    	return goodMatch;
	    }
	}

}
