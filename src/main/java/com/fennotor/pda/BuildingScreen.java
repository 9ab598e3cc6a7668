/*
 * Shows a Vector of objects as an implicit List titled Building with a single Back command, and
 * hands command events to the given listener.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;

public class BuildingScreen extends List {
	public BuildingScreen() {
		super("Building", List.IMPLICIT);
	}

	public BuildingScreen(CommandListener cl, Vector vector) {
		this();
		setCommandListener(cl);
		buildCommands();
		buildForm(vector);
	}

	private void buildForm(Vector vector) {
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			// Row i shows element i's toString, so a row's index matches its Vector index.
			append(vector.elementAt(i).toString(), null);
		}
	}

	private void buildCommands() {
		addCommand(new Command("Back", Command.SCREEN, 1));
	}
}
