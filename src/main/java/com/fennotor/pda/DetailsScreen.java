/*
 * Shows one Equipment read-only. The constructor stores the equipment, or a new one if none is
 * given, adds a Back command, then builds one labelled StringItem per field. The private
 * constructor only sets the title, so each public constructor chains to it first. The equipment
 * must be assigned before buildForm reads it.
 */
package com.fennotor.pda;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Displays details of a piece of equipment
 */
public class DetailsScreen extends Form {
	private StringItem name;
	private StringItem buildingName;
	private StringItem manufacturer;
	private StringItem model;
	private StringItem modelNumber;
	private StringItem serialNumber;
	private StringItem barcode;
	private StringItem unitNumber;
	private StringItem notes;
	
	private Equipment equipment;

	private DetailsScreen() {
		super("Equipment Details");
	}
	
	/**
	 * Constructor for the screen
	 * a new Equipment is created for the sake of construction
	 * @param callback
	 */
	public DetailsScreen(CommandListener callback) {
		this();
		setCommandListener(callback);
		// The Equipment is only read by buildForm, so a new instance just gives the form something
		// to read.
		equipment = new Equipment();
		buildCommands();
		buildForm();
	}

	/**
	 * Assigns a data source and constructs the form
	 * @param callback
	 * @param equipment
	 */
	public DetailsScreen(CommandListener callback, Equipment equipment) {
		this();
		setCommandListener(callback);
		this.equipment = equipment;
		buildCommands();
		buildForm();
	}

	private void buildCommands() {
		addCommand(new Command("Back", Command.SCREEN, 4));
	}
	
	/**
	 * Values are read once here, so changing the Equipment afterwards does not refresh the screen;
	 * that needs a new DetailsScreen.
	 */
	private void buildForm() {
		name = new StringItem("Name", equipment.getName());
		buildingName = new StringItem("Building", equipment.getBuildingName());
		manufacturer = new StringItem("Manufact", equipment.getManufacturer());
		model = new StringItem("Model", equipment.getModel());
		modelNumber = new StringItem("Model#", equipment.getModelNumber());
		serialNumber = new StringItem("Serial#", equipment.getSerialNumber());
		barcode = new StringItem("Barcode", equipment.getBarcode());
		unitNumber = new StringItem("Unit#", equipment.getUnitNumber());
		notes = new StringItem("Notes", equipment.getNotes());
		
		// The append order sets the top-to-bottom order of the items on the screen.
		append(name);
		append(buildingName);
		append(manufacturer);
		append(model);
		append(modelNumber);
		append(serialNumber);
		append(barcode);
		append(unitNumber);
		append(notes);
	}
}
