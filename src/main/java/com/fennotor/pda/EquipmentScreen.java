/*
 * Lists equipment as an implicit list with one row per Vector element, taken from its toString, so
 * each Equipment row reads name, delimiter, building. Row i is element i of the Vector, which lets
 * the controller map a selected index straight back to the list. Picking a row sends the list's
 * select command to the controller, and the other commands are told apart by label.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;

/**
 * List of Equipment - the main menu.
 */
public class EquipmentScreen extends List {
    public EquipmentScreen() {
        super("Equipment",Choice.IMPLICIT);
    }

    public EquipmentScreen(CommandListener pController, Vector pList) {
        this();
        setCommandListener(pController);
        buildCommands();
        buildForm(pList);
    }

    private void buildForm(Vector pList) {
        int size = pList.size();
        for (int i=0; i < size; i++) {
            append(pList.elementAt(i).toString(), null);
        }
    }

    private void buildCommands() {
        // The controller dispatches on these exact label strings, so renaming one breaks its
        // handling.
        addCommand(new Command("Exit", Command.SCREEN, 1));
        addCommand(new Command("Details", Command.SCREEN, 5));
        addCommand(new Command("Download", Command.SCREEN, 5));
        addCommand(new Command("Preferences", Command.SCREEN, 5));
        addCommand(new Command("About woPlus", Command.HELP, 6));
    }
}
