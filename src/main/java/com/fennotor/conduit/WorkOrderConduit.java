/*
 * Exports the handheld's work-order records into one XML file during a sync, then passes that file
 * to FileUtils.uploadFile. open reads the preferences database first, because the resulting
 * Preference supplies the client and user names for the file name and the PalmOS version used to
 * format dates. Each work-order record is then read by index into a WorkOrderRecord, and its
 * getXml text is written between a single pair of root tags. Any exception ends the export early
 * and is only logged.
 */
package com.fennotor.conduit;

import com.fennotor.pda.Preference;
import com.fennotor.pda.WorkOrder;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.TimeZone;

import palm.conduit.Conduit;
import palm.conduit.ConfigureConduitInfo;
import palm.conduit.Log;
import palm.conduit.SyncManager;
import palm.conduit.SyncProperties;

public class WorkOrderConduit implements Conduit {
	private final String conduitName = "WorkOrderConduit";
	private final String woPreferences = "woPreferences-KRES";
	private final String woData = "woData-KRES";
	
	public int configure(ConfigureConduitInfo info) {
		return 0;
	}
	
	public String name() { 
		return conduitName; 
	}
	
	public void open(SyncProperties syncProperties) {
		Log.out("Started "+conduitName);
		
		try {

			// Read woPreferences to get client & user names
			int dbRef = SyncManager.openDB(woPreferences,0,224);
			Log.out("\tOpened "+woPreferences+" db");
			
			Preference preference = new Preference();
			int cnt = SyncManager.getDBRecordCount(dbRef);
			for (int i = 0; i < cnt; i++) {
				PreferenceRecord prefRecord = new PreferenceRecord(i);
				SyncManager.readRecordByIndex(dbRef, prefRecord);
				// Each pass replaces the previous value, so only the last record's Preference is
				// kept; with no records, the default Preference built above is used.
				preference = prefRecord.getPreference();
			}
			SyncManager.closeDB(dbRef);
			Log.out("\tClosed "+woPreferences+" db");
			

			// Create file for all work orders 
			String fileName = syncProperties.pathName + buildFileName(preference.getClientName(), preference.getUserName());
			// The generated name is appended directly to pathName, with no separator added between
			// them.
			FileOutputStream fos = new FileOutputStream(fileName);
			PrintWriter pw = new PrintWriter(fos);
	 
			// Open root xml element
			pw.println("<upload-work-orders>");
			
			//	 Open database containing all work orders 
			dbRef = SyncManager.openDB(woData,0,224);
			Log.out("\tOpened "+woData+" db");

			
			// Get the record count
			cnt = SyncManager.getDBRecordCount(dbRef);
	 
			// Iterate through the records and write out each one
			for (int i = 0; i < cnt; i++) {
				WorkOrderRecord woRecord = new WorkOrderRecord(i);
				SyncManager.readRecordByIndex(dbRef, woRecord);
				WorkOrder workOrder = woRecord.getWorkOrder();
				// Dates inside each record are formatted according to the PalmOS version taken
				// from the preferences.
				pw.println(workOrder.getXml(preference.getPalmOsVersion()));  
			}
	 
			// Close the database
			SyncManager.closeDB(dbRef);
			Log.out("\tClosed "+woData+" db");
	 
			// Close the root xml element
			pw.println("</upload-work-orders>");
			// Closing the writer flushes the buffered XML into the file before uploadFile is
			// handed its name.
			pw.close();
			fos.close();
			
			// Upload the file
			Log.out(FileUtils.uploadFile(preference, fileName));
			
		}
		catch(Exception e) {
			// open returns normally after logging, so the OK line below is written whether or not
			// the export succeeded.
			Log.out(e.toString());
		}
		
		Log.out("OK "+conduitName);
	}
	


//	===================================================
	private String buildFileName(String clientName, String userName) {
//		Build filename as:  client-user-yyyy-mm-dd-hhmmss.txt
		StringBuffer fileName = new StringBuffer(30);
		fileName.append(clientName+"-"+userName+"-");
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());
		fileName.append(cal.get(cal.YEAR));
		fileName.append("-");
		// Calendar months count from zero, hence the +1; zeroPad keeps two digits, so month 3
		// becomes "03".
		fileName.append(zeroPad(cal.get(cal.MONTH)+1));
		fileName.append("-");
		fileName.append(zeroPad(cal.get(cal.DATE)));
		fileName.append("-");
		// Hour, minute and second are joined with no separators, so 9:05:07 becomes "090507".
		fileName.append(zeroPad(cal.get(cal.HOUR_OF_DAY)));
		fileName.append(zeroPad(cal.get(cal.MINUTE)));
		fileName.append(zeroPad(cal.get(cal.SECOND)));
		fileName.append(".txt");
		return fileName.toString();
	}
	
	/**
	 * Values below 10 get a leading "0" (appending the int 0 adds the character '0'), so 7 becomes
	 * "07" while 12 stays "12".
	 */
	private String zeroPad(int digit){
		StringBuffer sb = new StringBuffer(2);
		if (digit < 10) sb.append(0);
		sb.append(digit);
		return sb.toString();
	}


}
