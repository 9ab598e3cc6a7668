/*
 * Implements a sync conduit that exchanges task, equipment and building data between handheld
 * databases and a web service. open runs a fixed sequence: read the preferences record, write
 * completed tasks to an XML file and post it, and replace the buildings database from the server.
 * If the downloads database holds any requests, it then empties the download, equipment and task
 * databases and refills equipment and tasks for each requested building and date range. The
 * Preference read first carries the server, credentials and upload settings that every later step
 * uses. Each database helper opens, uses and closes its own database, and any exception ends the
 * sequence and is only logged.
 */
package com.fennotor.conduit;

import com.fennotor.pda.Building;
import com.fennotor.pda.Download;
import com.fennotor.pda.Equipment;
import com.fennotor.pda.Preference;
import com.fennotor.pda.Task;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import palm.conduit.Conduit;
import palm.conduit.ConfigureConduitInfo;
import palm.conduit.Log;
import palm.conduit.SyncManager;
import palm.conduit.SyncProperties;

public class PmConduit implements Conduit {

	/**
	 * Names of the handheld databases; each helper opens one of these by name.
	 */
	private final String conduitName = "PmConduit";
	private final String pmPreferences = "pmPreferences-KREP";
	private final String pmTask = "pmTask-KREP";
	private final String pmEquipment = "pmEquipment-KREP";
	private final String pmBuilding = "pmBuilding-KREP";
	private final String pmDownload = "pmDownload-KREP";
	/**
	 * Only reported in the startup log line.
	 */
	private final String versionNumber = "4.002";

	public PmConduit() {
	}

	/**
	 * There are no settings to configure; every call returns 0.
	 */
	public int configure(ConfigureConduitInfo info) {
		return 0;
	}

	public String name() {
		return conduitName;
	}

	public void open(SyncProperties syncProperties) {
		Log.out("Started " + conduitName + " ver. " + versionNumber);
		// Upload must come before purgeTasks, because the completed tasks exist only in the task
		// database until it is emptied below. uploadFile throws on any failed post, so a failed
		// upload skips the purges and keeps those records on the handheld.
		try {
			// Obtain the preference information
			Preference preference = getPreference();
			// Upload completed tasks
			uploadTaskList(preference, syncProperties);
			// Obtain the buildings list
			getBuildingList(preference);
			// get the download list
			List downloadList = getDownloadList();
			// if something to download
			if(downloadList.size() > 0) {
			// delete all downloaded records
				purgeDownloads();
				// The downloads were already copied into downloadList, so emptying their database
				// does not affect the loop below; equipment and tasks are emptied once so every
				// download's results accumulate rather than replace each other.
				purgeEquipment();
				purgeTasks();
			// get the equipment and task lists for the values in the download list
				Iterator itor = downloadList.iterator();
				// For example, two download records for buildings 4 and 9 give two equipment
				// requests, then one task request for each equipment id returned.
				while(itor.hasNext()) {
					Download download = (Download)itor.next();
Log.out("Dates " + download.getStartDate() + " " + download.getEndDate());
					List equipmentList = getEquipmentList(preference, download.getBuildingId(), download.getStartDate(), download.getEndDate());
					getTaskList(preference, equipmentList, download.getStartDate(), download.getEndDate());
				}
			}
		} catch(Exception e) {
			// Any exception from a step lands here, so later steps are skipped; the method still
			// logs the finish line and returns normally.
			Log.out("open " + e.toString() + e.getMessage());	
		}
		Log.out("OK PmConduit");
		return;
	}

	/**
	 * Every XML parse in this class goes through this factory, so the entity settings apply to
	 * buildings, equipment and tasks alike.
	 */
	private SAXBuilder newBuilder() {
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities in server responses
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}

	/**
	 * Reads every record but keeps only the last one; with no records the result is a freshly
	 * constructed Preference.
	 */
	private Preference getPreference() throws Exception {
		int idx;
		int dbRef = SyncManager.openDB(pmPreferences, 0, 224);
		Log.out("\tOpened " + pmPreferences + " db");		
		Preference preference = new Preference();
		int recordCount = SyncManager.getDBRecordCount(dbRef);
		for(idx = 0; idx < recordCount; idx++) {
			PreferenceRecord preferenceRecord = new PreferenceRecord(idx);
			SyncManager.readRecordByIndex(dbRef, preferenceRecord);
			preference = preferenceRecord.getPreference();
		}
		SyncManager.closeDB(dbRef);
		Log.out("\tClosed " + pmPreferences + " db");
		return preference;
	}

	private void getBuildingList(Preference preference) throws Exception {
		// get the list of buildings
		String xml = ConduitHelper.getBuildingList(preference);
		// process the building list
		SAXBuilder builder = newBuilder();
		Reader in = new StringReader(xml);
		Document doc = builder.build(in);
		Element root = doc.getRootElement();
		// the buildings are replaced only once the server's list has been read
		int dbRef = SyncManager.openDB(pmBuilding, 0, 224);
		Log.out("\tOpened " + pmBuilding + " db");
		// purge all records
		SyncManager.purgeAllRecs(dbRef);
		List children = root.getChildren();
		Iterator itor = children.iterator();
		while(itor.hasNext()) {
			Element kid = (Element)itor.next();
			BuildingRecord buildingRecord = new BuildingRecord();
			Building building = new Building();
			// Each child element becomes one record; a missing or non-numeric id makes parseInt
			// throw, ending the loop with the database already emptied and only the earlier
			// buildings written.
			building.setId(Integer.parseInt(kid.getChildText("id")));
			building.setName(kid.getChildText("name"));
			buildingRecord.setBuilding(building);
			SyncManager.writeRec(dbRef, buildingRecord);
		}
		SyncManager.closeDB(dbRef);
		Log.out("\tClosed " + pmBuilding + " db");
	}

	/**
	 * The three purge helpers differ only in which database they empty; open calls them in the
	 * order downloads, equipment, tasks.
	 */
	private void purgeEquipment() throws Exception {
		int dbRef = SyncManager.openDB(pmEquipment, 0, 224);
		SyncManager.purgeAllRecs(dbRef);
		SyncManager.closeDB(dbRef);
		Log.out("\tPurged all records from " + pmEquipment + " db");
	}

	private void purgeTasks() throws Exception {
		int dbRef = SyncManager.openDB(pmTask, 0, 224);
		SyncManager.purgeAllRecs(dbRef);
		SyncManager.closeDB(dbRef);
		Log.out("\tPurged all records from " + pmTask + " db");
	}

	private void purgeDownloads() throws Exception {
		int dbRef = SyncManager.openDB(pmDownload, 0, 224);
		SyncManager.purgeAllRecs(dbRef);
		SyncManager.closeDB(dbRef);
		Log.out("\tPurged all records from " + pmDownload + " db");
	}

	/**
	 * Opens the equipment database before the server call and appends one record per child element
	 * without emptying it first; returns the id texts in document order for the matching
	 * getTaskList.
	 */
	private List getEquipmentList(Preference preference, int buildingId, int month, int year) throws Exception {
		List idList = new ArrayList();
		int dbRef = SyncManager.openDB(pmEquipment, 0, 224);
		Log.out("\tOpened " + pmEquipment + " db");		
		// get the list of equipment
		String xml = ConduitHelper.getEquipmentList(preference, buildingId, month, year);
		// process the equipment list
		SAXBuilder builder = newBuilder();
		Reader in = new StringReader(xml);
		Document doc = builder.build(in);
		Element root = doc.getRootElement();
		List children = root.getChildren();
		Iterator itor = children.iterator();
		while(itor.hasNext()) {
			Element kid = (Element)itor.next();
			EquipmentRecord equipmentRecord = new EquipmentRecord();
			Equipment equipment = new Equipment();
			equipment.setId(Integer.parseInt(kid.getChildText("id")));
			equipment.setName(kid.getChildText("name"));
			equipment.setBuildingName(kid.getChildText("building-name"));
			equipment.setManufacturer(kid.getChildText("manufacturer"));
			equipment.setModel(kid.getChildText("model"));
			equipment.setModelNumber(kid.getChildText("model-number"));
			equipment.setSerialNumber(kid.getChildText("serial-number"));
			equipment.setBarcode(kid.getChildText("barcode"));
			equipment.setUnitNumber(kid.getChildText("unit-number"));
			equipment.setNotes(kid.getChildText("notes"));
			equipmentRecord.setEquipment(equipment);
			SyncManager.writeRec(dbRef, equipmentRecord);
			idList.add(kid.getChildText("id"));
		}
		SyncManager.closeDB(dbRef);
		Log.out("\tClosed " + pmEquipment + " db");			
		return idList;	
	}

	/**
	 * Reuses one builder for every equipment id's response and adds each task to the open task
	 * database; an empty list makes no server calls and leaves the database unchanged.
	 */
	private void getTaskList(Preference preference, List equipmentList, int month, int year) throws Exception {
		int dbRef = SyncManager.openDB(pmTask, 0, 224);
		Log.out("\tOpened " + pmTask + " db");		
		// get the task list for each piece of equipment
		SAXBuilder builder = newBuilder();	
		Iterator equipItor = equipmentList.iterator();
		while(equipItor.hasNext()) {
			String xml = ConduitHelper.getTaskList(preference, (String)equipItor.next(), month, year);
			Reader in = new StringReader(xml);
			Document doc = builder.build(in);
			Element root = doc.getRootElement();	
			List children = root.getChildren();	
			Iterator itor = children.iterator();	
			while(itor.hasNext()) {
				Element kid = (Element)itor.next();
				TaskRecord taskRecord = new TaskRecord();
				Task task = new Task();
				task.setId(Integer.parseInt(kid.getChildText("id")));
				task.setEquipmentId(Integer.parseInt(kid.getChildText("equipment-id")));
				task.setName(kid.getChildText("name"));
				task.setEstimatedTime(kid.getChildText("estimated-time"));
				task.setFrequency(kid.getChildText("frequency"));
				task.setScheduledDate(kid.getChildText("scheduled-date"));
				task.setActualDate(kid.getChildText("actual-date"));	
				task.setActualTime(kid.getChildText("actual-time"));
				task.setMeasurement(kid.getChildText("measurement"));
				task.setNotes(kid.getChildText("notes"));
				taskRecord.setTask(task);
				SyncManager.writeRec(dbRef, taskRecord);			
			}		
		}
		SyncManager.closeDB(dbRef);
		Log.out("\tClosed " + pmTask + " db");			
	}

	/**
	 * Date-range counterpart used by open; the raw response is logged in full before parsing.
	 */
	private List getEquipmentList(Preference preference, int buildingId, String startDate, String endDate) throws Exception {
		List idList = new ArrayList();
		int dbRef = SyncManager.openDB(pmEquipment, 0, 224);
		Log.out("\tOpened " + pmEquipment + " db");		
		// get the list of equipment
		String xml = ConduitHelper.getEquipmentList(preference, buildingId, startDate, endDate);
Log.out(xml);		
		// process the equipment list
		SAXBuilder builder = newBuilder();
		Reader in = new StringReader(xml);
		Document doc = builder.build(in);
		Element root = doc.getRootElement();
		List children = root.getChildren();
		Iterator itor = children.iterator();
		while(itor.hasNext()) {
			Element kid = (Element)itor.next();
			EquipmentRecord equipmentRecord = new EquipmentRecord();
			Equipment equipment = new Equipment();
			equipment.setId(Integer.parseInt(kid.getChildText("id")));
			equipment.setName(kid.getChildText("name"));
			equipment.setBuildingName(kid.getChildText("building-name"));
			equipment.setManufacturer(kid.getChildText("manufacturer"));
			equipment.setModel(kid.getChildText("model"));
			equipment.setModelNumber(kid.getChildText("model-number"));
			equipment.setSerialNumber(kid.getChildText("serial-number"));
			equipment.setBarcode(kid.getChildText("barcode"));
			equipment.setUnitNumber(kid.getChildText("unit-number"));
			equipment.setNotes(kid.getChildText("notes"));
			equipmentRecord.setEquipment(equipment);
			SyncManager.writeRec(dbRef, equipmentRecord);
			// The id text is both parsed into the record and kept as a string for the task
			// requests, so "17" gives record id 17 and list entry "17".
			idList.add(kid.getChildText("id"));
		}
		SyncManager.closeDB(dbRef);
		Log.out("\tClosed " + pmEquipment + " db");			
		return idList;	
	}

	/**
	 * open passes the ids returned for the same download, so tasks are requested with that
	 * download's dates.
	 */
	private void getTaskList(Preference preference, List equipmentList, String startDate, String endDate) throws Exception {
		int dbRef = SyncManager.openDB(pmTask, 0, 224);
		Log.out("\tOpened " + pmTask + " db");		
		// get the task list for each piece of equipment
		SAXBuilder builder = newBuilder();	
		Iterator equipItor = equipmentList.iterator();
		while(equipItor.hasNext()) {
			String xml = ConduitHelper.getTaskList(preference, (String)equipItor.next(), startDate, endDate);
			Reader in = new StringReader(xml);
			Document doc = builder.build(in);
			Element root = doc.getRootElement();	
			List children = root.getChildren();	
			Iterator itor = children.iterator();	
			while(itor.hasNext()) {
				Element kid = (Element)itor.next();
				TaskRecord taskRecord = new TaskRecord();
				Task task = new Task();
				task.setId(Integer.parseInt(kid.getChildText("id")));
				// equipment-id is read from each task element, not taken from the id used for the
				// request.
				task.setEquipmentId(Integer.parseInt(kid.getChildText("equipment-id")));
				task.setName(kid.getChildText("name"));
				task.setEstimatedTime(kid.getChildText("estimated-time"));
				task.setFrequency(kid.getChildText("frequency"));
				task.setScheduledDate(kid.getChildText("scheduled-date"));
				task.setActualDate(kid.getChildText("actual-date"));	
				task.setActualTime(kid.getChildText("actual-time"));
				task.setMeasurement(kid.getChildText("measurement"));
				task.setNotes(kid.getChildText("notes"));
				taskRecord.setTask(task);
				SyncManager.writeRec(dbRef, taskRecord);			
			}		
		}
		SyncManager.closeDB(dbRef);
		Log.out("\tClosed " + pmTask + " db");			
	}

	/**
	 * Copies every download record into memory in index order; an empty database yields an empty
	 * list, which makes open skip all purging and refilling.
	 */
	private List getDownloadList() throws Exception {
		int idx;
		List list = new ArrayList();
		int dbRef = SyncManager.openDB(pmDownload, 0, 224);
		Log.out("\tOpened " + pmDownload + " db");	
		int recordCount = SyncManager.getDBRecordCount(dbRef);
		for(idx = 0; idx < recordCount; idx++) {
			DownloadRecord downloadRecord = new DownloadRecord(idx);
			SyncManager.readRecordByIndex(dbRef, downloadRecord);
			Download download = downloadRecord.getDownload();
			list.add(download);
		}
		SyncManager.closeDB(dbRef);
		Log.out("\tClosed " + pmDownload + " db");
		return list;
	}

	/**
	 * Builds the upload file under the sync path: an upload-pm-tasks element wrapping the XML of
	 * each task whose actual date is non-empty, in task database order.
	 */
	private void uploadTaskList(Preference preference, SyncProperties syncProperties) throws Exception {
		String fileName = syncProperties.pathName + buildFileName(preference.getClientName(), preference.getUserName());
		FileOutputStream fileOutputStream = new FileOutputStream(fileName);
		PrintWriter printWriter = new PrintWriter(fileOutputStream);
		printWriter.println("<upload-pm-tasks>");
		int dbRef = SyncManager.openDB(pmTask, 0, 224);
		Log.out("\tOpened " + pmTask + " db");	
		int recordCount = SyncManager.getDBRecordCount(dbRef);
		for(int idx = 0; idx < recordCount; idx++) {
			TaskRecord taskRecord = new TaskRecord(idx);
			SyncManager.readRecordByIndex(dbRef, taskRecord);
			Task task = taskRecord.getTask();
			// Tasks without an actual date are left out; with none, the file holds only the empty
			// wrapper and is still posted.
			if(!task.getActualDate().equals("")) {
				printWriter.println(task.getXml(preference.getPalmOsVersion()));
			}
		}
		SyncManager.closeDB(dbRef);
		Log.out("\tClosed " + pmTask + " db");
		printWriter.println("</upload-pm-tasks>");
		// Closing flushes the writer, so the file is complete before uploadFile reads it by name.
		printWriter.close();
		fileOutputStream.close();
		// Logs the server's response text; a failed post throws out of here instead.
		Log.out(FileUtils.uploadFile(preference, fileName));
	}

	/**
	 * Produces pm-<client>-<user>-YYYY-MM-DD-HHMMSS.txt from the current local time.
	 * Calendar.MONTH counts from 0, hence the +1. Each field below 10 is padded, so the time
	 * 9:07:03 becomes 090703.
	 */
	private String buildFileName(String clientName, String userName) {
		StringBuffer sb = new StringBuffer(30);
		sb.append("pm-" + clientName + "-" + userName + "-");
		// date
		Calendar cal = Calendar.getInstance();
		// getInstance already uses the default zone, so this keeps every field in local time.
		cal.setTimeZone(TimeZone.getDefault());
		sb.append(cal.get(Calendar.YEAR));
		sb.append("-");
		sb.append(zeroPad(cal.get(Calendar.MONTH) + 1));
		sb.append("-");
		sb.append(zeroPad(cal.get(Calendar.DAY_OF_MONTH)));
		sb.append("-");
		// time
		sb.append(zeroPad(cal.get(Calendar.HOUR_OF_DAY)));
		sb.append(zeroPad(cal.get(Calendar.MINUTE)));
		sb.append(zeroPad(cal.get(Calendar.SECOND)));
		// extension
		sb.append(".txt");
		return sb.toString();
	}

	/**
	 * Adds a leading 0 only below 10: 7 gives "07", while 12 stays "12".
	 */
	private String zeroPad(int digit) {
		StringBuffer sb = new StringBuffer(2);
		if(digit < 10) {
			sb.append(0);
		}
		sb.append(digit);
		return sb.toString();
	}

}
