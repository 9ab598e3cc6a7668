/*
 * Holds one work order and converts it between three forms: a byte record, an XML fragment for the
 * desktop upload, and a one-line summary for the list screen. getBytes and setBytes define the
 * byte layout (two ints, a UTF string, two millisecond longs, four UTF strings, then the
 * signature). The byte[] constructor and WorkOrderRecord both decode through setBytes, so the two
 * methods must change together. Both date setters pass their value through StringHelper.safeDate,
 * and the formatting code treats a time of zero as unset.
 */
package com.fennotor.pda;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.minonia.scratch.Scratch;

/**
 * Handles a single Work Order:
 * Record ID
 * Work Order #
 * Description
 * Response Time
 * Completion Time
 * Action Taken
 * Time Billed
 * Amount Billed
 * Notes
 * Signature
 * 
 * With conversion between:
 * _Input/Output Streams
 * _xml format for the conduit
 * _WorkOrder record
 */
public class WorkOrder {
	// 	Instance variables
	//	data for work order
	private int recordId;
	/**
	 * User-entered work order number, separate from recordId, which WorkOrderDao assigns from the
	 * record store when the order is added.
	 */
	private int id;
	private String description;
	private Date responseDateTime;
	private Date completeDateTime;	
	private String actionTaken;
	private String billableTime;
	private String billableAmount;
	private String notes;
	//	data for signature
	private Scratch signature;
	/**
	 * Static, so a change made through setDelimiter affects toString on every instance at once.
	 */
	private static String delimiter =  "|";

	public WorkOrder() {
		super();
		initData();
	}

	public WorkOrder(byte[] workOrderBytes) {
		super();
		initData(workOrderBytes);	
	}
	
	/**
	 * Delimiter for toString() method
	 */
	public static String getDelimiter() {
		return delimiter;
	}

	/**
	 * Sets delimiter for toString() method
	 * @param delimiter
	 */
	public static void setDelimiter(String delimiter) {
		WorkOrder.delimiter = delimiter;
	}

	/**
	 * Example with the default delimiter: id 12, description "Pump" and both dates unset gives
	 * "WO#12|Pump||".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(20);
		sb.append("WO#");
		sb.append(getId());
		sb.append(getDelimiter());
		sb.append(getDescription());
		sb.append(getDelimiter());
		sb.append(getDateString(getResponseDateTime()));
		sb.append(getDelimiter());
		sb.append(getDateString(getCompleteDateTime()));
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getResponseDateTime() {
		return responseDateTime;
	}

	public void setResponseDateTime(Date responseDateTime) {
		this.responseDateTime = StringHelper.safeDate(responseDateTime);
	}

	public Date getCompleteDateTime() {
		return completeDateTime;
	}

	public void setCompleteDateTime(Date completeDateTime) {		
		this.completeDateTime = StringHelper.safeDate(completeDateTime);
	}

	public String getActionTaken() {
		return actionTaken;
	}

	public void setActionTaken(String actionTaken) {
		this.actionTaken = actionTaken;
	}

	public String getBillableTime() {
		return billableTime;
	}

	public void setBillableTime(String billableTime) {
		this.billableTime = billableTime;
	}

	public String getBillableAmount() {
		return billableAmount;
	}

	public void setBillableAmount(String billableAmount) {
		this.billableAmount = billableAmount;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	/**
	 * The captured Work Order signature
	 */
    public Scratch getSignature() {
		return signature;
	}

	public void setSignature(Scratch signature) {
		this.signature = signature;
	}

	public byte[] getBytes() {
    	// writeUTF throws NullPointerException on a null string; any exception is printed and the
    	// bytes written up to that point are returned, so a failure yields a truncated record
    	// rather than an exception.
    	ByteArrayOutputStream baos = null;
    	
		try {
			baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			baos.reset();
			dos.writeInt(getRecordId());
			dos.writeInt(getId());
			dos.writeUTF(getDescription());
			dos.writeLong(getResponseDateTime().getTime());
			dos.writeLong(getCompleteDateTime().getTime());
			dos.writeUTF(getActionTaken());
			dos.writeUTF(getBillableTime());
			dos.writeUTF(getBillableAmount());
			dos.writeUTF(getNotes());
			// The signature is written last with no length prefix; setBytes passes the rest of the
			// stream to the Scratch constructor.
			dos.write(signature.getBytes(),0,signature.getBytes().length);
			dos.flush();
		}
		catch(Exception e) {
			System.err.println(e.toString());
		}
		
		return baos.toByteArray();	
    }
    
	/**
	 * Assumes the DataInputStream already has the bytes from the database
	 * All we do here is read the bytes out of it.
	 */
	public void setBytes(DataInputStream inputStream) {
		// Fields are read in the same order getBytes writes them. If a read fails, the fields set
		// before it keep their new values, the rest keep their previous ones, and the error is
		// only printed.
		try {
			setRecordId(inputStream.readInt());
			setId(inputStream.readInt());
			setDescription(inputStream.readUTF());
			setResponseDateTime(new Date(inputStream.readLong()));
			setCompleteDateTime(new Date(inputStream.readLong()));
			setActionTaken(inputStream.readUTF());
			setBillableTime(inputStream.readUTF());
			setBillableAmount(inputStream.readUTF());
			setNotes(inputStream.readUTF());
			setSignature(new Scratch(inputStream));
		}
		catch (Exception e) {
			System.err.println(e.toString());
		}
	}
	
	public String getXml(String palmOsVersion) {
		StringBuffer xmlData = new StringBuffer(300);
		// Text fields pass through Scratch.escapeXml, while the signature's getSVG output is
		// inserted unchanged.
		xmlData.append("\n<work-order>");
		xmlData.append("\n\t<record-id>" + getRecordId() + "</record-id>");				
		xmlData.append("\n\t<id>" + getId() + "</id>");
		xmlData.append("\n\t<description>" + Scratch.escapeXml(getDescription()) + "</description>");
		xmlData.append("\n\t<response-date-time>" +
				getXmlDateString(getResponseDateTime(),palmOsVersion) + "</response-date-time>");
		xmlData.append("\n\t<complete-date-time>" +
				getXmlDateString(getCompleteDateTime(),palmOsVersion) + "</complete-date-time>");
		xmlData.append("\n\t<action-taken>" + Scratch.escapeXml(getActionTaken()) + "</action-taken>");
		xmlData.append("\n\t<billable-time>" + Scratch.escapeXml(getBillableTime()) + "</billable-time>");	
		xmlData.append("\n\t<billable-amount>" + Scratch.escapeXml(getBillableAmount()) + "</billable-amount>");		
		xmlData.append("\n\t<notes>" + Scratch.escapeXml(getNotes()) + "</notes>");				
		xmlData.append("\n\t<signature>");
		xmlData.append(getSignature().getSVG());
		xmlData.append("\n\t</signature>");
		xmlData.append("\n</work-order>");				
		return xmlData.toString();
	}

	/**
	 * Defaults for a new order: zero ids, empty strings that writeUTF accepts, a blank Scratch,
	 * and dates set through safeDate with null.
	 */
	private void initData() {
		setRecordId(0);
		setId(0);
		setDescription("");
		setResponseDateTime(null);
		setCompleteDateTime(null);
		setActionTaken("");
		setBillableTime("");
		setBillableAmount("");
		setNotes("");
		setSignature(new Scratch());	
	}
	
	/**
	 * Unlike the no-argument constructor, this path never runs initData(), so any field setBytes
	 * does not reach keeps its Java default of zero or null.
	 */
	private void initData(byte[] workOrderBytes) {
	 	ByteArrayInputStream bais = null;
	 	DataInputStream dis = null;
	 	
	 	try {
			bais = new ByteArrayInputStream(workOrderBytes);
			dis = new DataInputStream(bais);
			setBytes(dis);
		} 
	 	catch (Exception e) {
			System.err.println(e.toString());
		}
	}
	
	/**
	 * Converts date time to "m/d h:mm" format for toString()
	 */
	private String getDateString(Date theDate) {
		StringBuffer sb = new StringBuffer(11);
	
		if (theDate == null) {
				sb.append("");	
		}
		else if(theDate.getTime() == 0 ) {
				sb.append("");		// a zero date is treated as unset
		}											
		else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(theDate);
			// Calendar months are zero-based, hence the +1; Calendar.getInstance uses the default
			// time zone, so the text shows local time.
			sb.append(cal.get(Calendar.MONTH) + 1);
			sb.append("/");
			sb.append(cal.get(Calendar.DATE));
			sb.append(" ");
			// Calendar.HOUR_OF_DAY uses a 24-hour clock, so 14:05 shows as "14:05".
			sb.append(cal.get(Calendar.HOUR_OF_DAY));
			sb.append(":");
			sb.append(StringHelper.zeroPad(cal.get(Calendar.MINUTE)));
		}
		
		return sb.toString();
	}
	
	/**
	 * Formats the date for the xml output; for PalmOS versions
	 * starting with "3" the raw timezone offset is subtracted first
	 */
	private String getXmlDateString(Date theDate, String palmOsVersion) {
		StringBuffer sb = new StringBuffer(25);
	
		if (theDate == null) {
				sb.append("");							
		}
		else {
			// Example: with a raw offset of +3,600,000 ms, the instant is moved back one hour
			// before Date.toString formats it. palmOsVersion must be non-null whenever the date is
			// non-null.
			if (palmOsVersion.startsWith("3")) { 
				sb.append((new Date(theDate.getTime() - 
						TimeZone.getDefault().getRawOffset())).toString());
			}
			else {
				sb.append(theDate.toString());			
			}
		}
		return sb.toString();
	}
	
}
