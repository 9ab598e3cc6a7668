/*
 * Form for viewing and editing one WorkOrder. Each building constructor adds the commands, creates
 * the input fields from the order's current values and attaches the listener; getWorkOrder later
 * copies the field contents back into that same WorkOrder object and returns it. Dates are shifted
 * by the default time zone's raw offset: added when shown and subtracted when read back, so an
 * untouched date round-trips unchanged. The no-argument constructor creates no fields, so
 * getWorkOrder, setResponse and setComplete throw NullPointerException on a screen built with it
 * alone.
 */
package com.fennotor.pda;

import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class WorkOrderScreen extends Form {

	private TextField workOrderId;
	private TextField description;
	private DateField responseDate;
	private DateField completeDate;
	private ChoiceGroup actionTaken;
	private TextField billableTime;
	private TextField billableAmount;
	private TextField notes;
	private String arrayActionTaken[] = {"", "Adjusted", "Delivered", "Other (see Notes)", "Repaired", "Replaced"};
	private WorkOrder workOrder;
	
	public WorkOrderScreen() {
		super("Work Order Details");
	}
	

	/**
	 * blank work order screen with blank work order
	 */
	public WorkOrderScreen(CommandListener cl) {
		this();							// blank constructor
		setCommandListener(cl);			// wire up command listener
		workOrder = new WorkOrder();	// blank work order 
		buildCommands();
		buildForm();
	}
	
	/**
	 * wire up commandListener and build form for the given work order
	 */
	public WorkOrderScreen(CommandListener cl, WorkOrder workOrder) {
		this();							// blank constructor
		setCommandListener(cl);			// wire up command listener
		this.workOrder = workOrder;
		buildCommands();
		buildForm();
	}

	public WorkOrder getWorkOrder() {
		workOrder.setId( StringHelper.safeInt(workOrderId.getString()));
		workOrder.setDescription(description.getString());
		workOrder.setBillableTime(billableTime.getString());
		workOrder.setBillableAmount(billableAmount.getString());
		workOrder.setNotes(notes.getString());
		// An unset DateField yields null here, which the setters pass through
		// StringHelper.safeDate.
		workOrder.setResponseDateTime(getResponse());
		workOrder.setCompleteDateTime(getComplete());
		workOrder.setActionTaken(getActionTaken());
		
		return workOrder;
	}
	
	/**
	 * Display the GMT based date in the local timezone
	 * @param gmtDate
	 */
	public void  setResponse(Date gmtDate) {
		// A zero time leaves the DateField unset instead of showing the epoch, and a null argument
		// throws NullPointerException. Example: with a raw offset of +7,200,000 ms, a stored 10:00
		// is displayed as 12:00.
		if (gmtDate.getTime() != 0) {
			responseDate.setDate(new Date(gmtDate.getTime() + 
					TimeZone.getDefault().getRawOffset()));
		}
	}

	/**
	 * Display the GMT based date in the local timezone
	 * @param gmtDate
	 */
	public void  setComplete(Date gmtDate) {
		if (gmtDate.getTime() != 0) {
			completeDate.setDate(new Date(gmtDate.getTime() + 
					TimeZone.getDefault().getRawOffset()));
		}
	}
	
	private void buildCommands() {
		addCommand(new Command("Save",Command.SCREEN,1));	
		addCommand(new Command("Resp",Command.SCREEN,2));
		addCommand(new Command("Comp",Command.SCREEN,2));
		addCommand(new Command("Back",Command.SCREEN,4));
		addCommand(new Command("Clear Resp",Command.SCREEN,4));
		addCommand(new Command("Clear Comp",Command.SCREEN,4));	
		addCommand(new Command("Signature",Command.SCREEN,5));
		addCommand(new Command("About woPlus",Command.HELP,6));
	}
	
	private void buildForm() {
		// A TextField throws IllegalArgumentException if its initial text exceeds the maximum size
		// or breaks the constraint, so billable values must be plain digits and the description at
		// most 50 characters.
		workOrderId = new TextField("WO#", Integer.toString(workOrder.getId()), 10, TextField.NUMERIC);
		description = new TextField("Desc", workOrder.getDescription(), 50,TextField.ANY);
		responseDate = new DateField("Response", DateField.DATE_TIME, TimeZone.getDefault());	
		completeDate = new DateField("Complete", DateField.DATE_TIME, TimeZone.getDefault());	
		actionTaken = new ChoiceGroup("Action", Choice.EXCLUSIVE,arrayActionTaken,null);	
		billableTime = new TextField("BillTime", workOrder.getBillableTime(), 10, TextField.NUMERIC);
		billableAmount = new TextField("BillAmt", workOrder.getBillableAmount(), 10, TextField.NUMERIC);
		notes = new TextField("Notes", workOrder.getNotes(), 100,TextField.ANY);

		//	Fill in the fields
		if (workOrder.getId() == 0) {
			workOrderId.setString("");
		}
		
		// Must run after the DateFields above are created.
		setResponse(workOrder.getResponseDateTime());	
		setComplete(workOrder.getCompleteDateTime());	

		setActionTaken(workOrder.getActionTaken());	
				
		append(workOrderId); 
		append(description);
		append(responseDate);
		append(completeDate);
		append(actionTaken);
		append(billableTime);
		append(billableAmount);
		append(notes);
	}

	private String getActionTaken() {			
		return arrayActionTaken[actionTaken.getSelectedIndex()];
	}

	private void setActionTaken(String value) {
		int matchIndex = 0;
		int cnt = arrayActionTaken.length;
		// An unknown value leaves index 0, the blank choice; if several entries match, the last
		// one wins. Selecting an index here gives getActionTaken a valid selection to read.
		for (int i = 0; i < cnt; i++) {
			if (value.equals(arrayActionTaken[i]))  matchIndex = i; 
		} //for i
		actionTaken.setSelectedIndex(matchIndex, true);
	}
	
	/**
	 * Need to save with time zone adjustment for database
	 */
	private Date getResponse() {
		if (responseDate.getDate() == null) {
			return null;
		}
		// Example: a displayed 12:00 with a raw offset of +7,200,000 ms is saved as 10:00.
		return new Date(responseDate.getDate().getTime() - TimeZone.getDefault().getRawOffset() );
	}

	/**
	 * Need to save with time zone adjustment for database
	 */
	private Date getComplete() {			
		if (completeDate.getDate() == null) {
			return null;
		}
		return new Date(completeDate.getDate().getTime() - TimeZone.getDefault().getRawOffset() );
	}
}
