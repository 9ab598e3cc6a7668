/*
 * An implicit List with one row per Vector element, labelled by that element's toString, and a
 * Back command. Rows are appended in Vector order, so a selected row's index is also that
 * element's index in the Vector.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;

public class TaskScreen extends List {

    public TaskScreen() {
        super("Task", List.IMPLICIT);
    }

    public TaskScreen(CommandListener cl, Vector vector) {
        this();
        setCommandListener(cl);
        this.buildCommands();
        this.buildForm(vector);
    }

    private void buildForm(Vector vector) {

        int size = vector.size();
        for (int i = 0; i < size; i++) {
           // A null image gives a text-only row.
           this.append(vector.elementAt(i).toString(), null);
        }
    }

    private void buildCommands(){
        addCommand(new Command("Back",Command.SCREEN,1));
    }

}
