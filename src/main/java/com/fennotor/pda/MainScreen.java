/*
 * Builds the main implicit List screen. The no-argument constructor adds the menu commands; the
 * two-argument constructor then appends one entry per Vector element, labelled with that element's
 * toString and shown with no image, and attaches the listener that receives every command. Entries
 * keep the Vector's order, so list index i matches element i, and a null Vector throws
 * NullPointerException.
 */
package com.fennotor.pda;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;

public class MainScreen extends List {
	/**
	 * blank constructor
	 */
	public MainScreen() {
		super("WorkOrder List", List.IMPLICIT);
		buildCommands();
	}

	/**
	 * wire up commandListener and build list
	 */
	public MainScreen(CommandListener cl, Vector list) {
		this();					// blank constructor
		buildList(list);		// 	build list
		setCommandListener(cl);	//	wire up commandListener
	}
	
	private void buildList(Vector list) {
		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			append(list.elementAt(i).toString(), null);
		}//	next i
	}
	
	private void buildCommands() {
		addCommand(new Command("Exit",Command.SCREEN,1));	
		addCommand(new Command("New",Command.SCREEN,2));	
		addCommand(new Command("Delete",Command.SCREEN,3));	
		addCommand(new Command("Delete Completed",Command.SCREEN,4));	
		addCommand(new Command("Delete All",Command.SCREEN,4));	
		addCommand(new Command("Preferences",Command.SCREEN,5));		
		addCommand(new Command("About woPlus",Command.HELP,6));
	}


}
