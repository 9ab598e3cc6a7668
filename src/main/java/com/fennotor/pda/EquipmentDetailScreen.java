/*
 * Shows one Equipment read-only as a form of labelled text items, one per text field, with a
 * single Back command delivered to the listener passed in. Both public constructors first run the
 * private one to set the title. They then set the listener and the Equipment, and build the form
 * last, because buildForm reads that field. The one-argument constructor shows a blank Equipment,
 * so every item is empty.
 */
package com.fennotor.pda;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class EquipmentDetailScreen extends Form {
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

    private EquipmentDetailScreen() {
        super("Equipment Details");
    }

    public EquipmentDetailScreen(CommandListener pController) {
        this();
        setCommandListener(pController);
        equipment = new Equipment();
        buildCommands();
        buildForm();
    }

    public EquipmentDetailScreen(CommandListener pController, Equipment pEquipment) {
        this();
        setCommandListener(pController);
        equipment = pEquipment;
        buildCommands();
        buildForm();
    }

    private void buildCommands() {
        // MainController matches the label "Back" and, for this screen, returns to the equipment
        // list.
        addCommand(new Command("Back", Command.SCREEN, 4));
    }

    /**
     * Items are appended in this order, which is the order the fields appear on screen.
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
