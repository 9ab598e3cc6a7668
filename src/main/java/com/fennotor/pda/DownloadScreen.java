/*
 * Shows a Vector of objects as an implicit List titled Download with Back, New and Delete
 * commands, all sent to the given listener.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;

public class DownloadScreen extends List {
	public DownloadScreen() {
		super("Download", List.IMPLICIT);
	}

	public DownloadScreen(CommandListener cl, Vector vector) {
		this();
		setCommandListener(cl);
		buildCommands();
		buildForm(vector);
	}

	private void buildForm(Vector vector) {
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			// For a Download, the row text is its toString: the name, start date and end date
			// joined by the class delimiter.
			append(vector.elementAt(i).toString(), null);
		}
	}

	private void buildCommands() {
		addCommand(new Command("Back", Command.SCREEN, 1));
		addCommand(new Command("New", Command.SCREEN, 1));
		addCommand(new Command("Delete", Command.SCREEN, 1));
	}
}
