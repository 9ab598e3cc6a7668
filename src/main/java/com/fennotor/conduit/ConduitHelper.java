package com.fennotor.conduit;

import com.fennotor.pda.Preference;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

import palm.conduit.Log;

public class ConduitHelper {

	/**
	 * Sends only the three credentials; a response that is not a String makes the cast throw
	 * ClassCastException.
	 */
	public static String getBuildingList(Preference preference) throws Exception {
		String server = preference.getServer();
		String endpointStr = "http://" + server + "/servlet/AxisServlet";
		Service service = new Service();
		Call call = (Call)service.createCall();
		call.setTargetEndpointAddress(new java.net.URL(endpointStr));
		call.setSOAPActionURI("getBuildingList");
		call.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
		call.setOperationName(new QName("PmService", "getBuildingList"));
		String[] parms = new String[3];
		parms[0] = preference.getUserName();
		parms[1] = preference.getClientName();		
		parms[2] = preference.getPassword();
		String xml = (String)call.invoke(parms);
		return xml;
	}

	/**
	 * Numbers are sent as plain decimal strings with no padding, so buildingId 12 and month 3 go
	 * out as "12" and "3".
	 */
	public static String getEquipmentList(Preference preference, int buildingId, int month, int year) throws Exception {
		String server = preference.getServer();
		String endpointStr = "http://" + server + "/servlet/AxisServlet";
		Service service = new Service();
		Call call = (Call)service.createCall();
		call.setTargetEndpointAddress(new java.net.URL(endpointStr));
		call.setSOAPActionURI("getEquipmentList");
		call.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
		call.setOperationName(new QName("PmService", "getEquipmentList"));
		String[] parms = new String[6];
		parms[0] = preference.getUserName();
		parms[1] = preference.getClientName();		
		parms[2] = preference.getPassword();
		parms[3] = Integer.toString(buildingId);
		parms[4] = Integer.toString(month);
		parms[5] = Integer.toString(year);
		String xml = (String)call.invoke(parms);
		return xml;
	}

	/**
	 * equipmentId is passed through as given; PmConduit supplies here the text of an equipment
	 * element's id.
	 */
	public static String getTaskList(Preference preference, String equipmentId, int month, int year) throws Exception {
		String server = preference.getServer();
		String endpointStr = "http://" + server + "/servlet/AxisServlet";
		Service service = new Service();
		Call call = (Call)service.createCall();
		call.setTargetEndpointAddress(new java.net.URL(endpointStr));
		call.setSOAPActionURI("getTaskList");
		call.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
		call.setOperationName(new QName("PmService", "getTaskList"));		
		String[] parms = new String[6];
		parms[0] = preference.getUserName();
		parms[1] = preference.getClientName();	
		parms[2] = preference.getPassword();
		parms[3] = equipmentId;
		parms[4] = Integer.toString(month);
		parms[5] = Integer.toString(year);
		String xml = (String)call.invoke(parms);
		return xml;
	}
	
	
	/**
	 * Same call shape as the month and year form, but targets getEquipmentListByDate and sends
	 * startDate and endDate unchanged in the last two slots; the Log.out lines mark progress
	 * before and after the remote call.
	 */
	public static String getEquipmentList(Preference preference, int buildingId, String startDate, String endDate) throws Exception {
		Log.out("getEquipmentList");
		String server = preference.getServer();
		String endpointStr = "http://" + server + "/servlet/AxisServlet";
		Service service = new Service();
		Call call = (Call)service.createCall();
		call.setTargetEndpointAddress(new java.net.URL(endpointStr));
		call.setSOAPActionURI("getEquipmentListByDate");
		call.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
		call.setOperationName(new QName("PmService", "getEquipmentListByDate"));
		String[] parms = new String[6];
		parms[0] = preference.getUserName();
		parms[1] = preference.getClientName();		
		parms[2] = preference.getPassword();
		parms[3] = Integer.toString(buildingId);
		parms[4] = startDate;
		parms[5] = endDate;		
		Log.out("getEquipmentList 2");
		String xml = (String)call.invoke(parms);
		Log.out("getEquipmentList 3");		
		return xml;
	}

	/**
	 * Date-range form of getTaskList using getTaskListByDate; PmConduit calls it once per
	 * equipment id with the dates taken from a Download record.
	 */
	public static String getTaskList(Preference preference, String equipmentId, String startDate, String endDate) throws Exception {
		String server = preference.getServer();
		String endpointStr = "http://" + server + "/servlet/AxisServlet";
		Service service = new Service();
		Call call = (Call)service.createCall();
		call.setTargetEndpointAddress(new java.net.URL(endpointStr));
		call.setSOAPActionURI("getTaskListByDate");
		call.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
		call.setOperationName(new QName("PmService", "getTaskListByDate"));		
		String[] parms = new String[6];
		parms[0] = preference.getUserName();
		parms[1] = preference.getClientName();	
		parms[2] = preference.getPassword();
		parms[3] = equipmentId;
		parms[4] = startDate;
		parms[5] = endDate;		
		String xml = (String)call.invoke(parms);
		return xml;
	}

}
