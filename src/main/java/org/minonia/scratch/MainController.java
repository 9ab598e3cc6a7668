package org.minonia.scratch;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Controller for Scratch program.
 * Routes user commands and controls application flow.
 */
public class MainController extends MIDlet implements CommandListener {
	/** A device manager instance */
	private Display display;

	// data
  /** A list of Scratch entities */
	private Vector scratchList;

	// screens
  /** A list screen instance */
	private MainScreen mainScreen;
	/** A form screen instance */
	private ScratchScreen scratchScreen;
	/** A canvas screen instance */
  private ScratchCanvas scratchCanvas;

	// data access objects
	/** A scratch dao instance */
	private ScratchDao scratchDao;

	/** Public constructor.  It is responsible for building and setting-up all necessary objects. */
	public MainController() {
		// The display, store and list are set up here, before startApp first shows the main
		// screen.
		initData();
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() {
	  // Each call builds a new list screen from the list already loaded.
	  displayMainScreen();
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command command, Displayable displayable) {
	  // Commands are matched by label, so each text here must equal the label given on its screen.
	  // "Save", "Back" and "About Scratch" appear on more than one screen.
	  Scratch scratch;

	  // process Main screen commands
	  if (command.getLabel().equals("Exit")) {
      destroyApp(false);
      notifyDestroyed();
	  }
	  else
	    if (command.getLabel().equals("About Scratch")) {
	      displayAboutScreen();
	    }
    else
  	  if (command.getLabel().equals("New")) {
        displayScratchScreen();
      }
  	  else
    	  if (command.getLabel().equals("Delete")) {
    	    int selectedIndex = mainScreen.getSelectedIndex();
    	    // nothing is selected when the list is empty
    	    if (selectedIndex >= 0) {
    	      // List positions match scratchList positions because MainScreen appends one item for
    	      // each element, in order.
    	      scratch = (Scratch) scratchList.elementAt(selectedIndex);
            scratchDao.delete(scratch.getRecordId());
            // Reload the list so positions match the stored records again.
            refreshMainScreen();
    	    }
        }
        else
          if (command.getLabel().equals("Delete All")) {
            scratchDao.deleteAll();
            refreshMainScreen();
          }
          else

	  // process Details screen commands
	    if (command.getLabel().equals("Back")) {
	      displayMainScreen();
	    }
	    else
	      if (command.getLabel().equals("Save")) {
	        // Both the details form and the canvas offer Save, so the source screen decides which
	        // one supplies the object.
	        if (displayable == scratchScreen)
         	  scratch = scratchScreen.getScratch();
	        else
	          scratch = scratchCanvas.getScratch();

	        // An id of 0 marks an object that was never stored; add gives it one.
	        if (scratch.getRecordId() == 0)
	          scratchDao.add(scratch);
	        else
  	        scratchDao.update(scratch);
	        refreshMainScreen();
	      }
	      else
  		    if (command.getLabel().equals("View")) {
  		      // The canvas takes its object from the current details screen, so a name typed there
  		      // goes with it.
  		      displayScratchCanvas();
		      }
	        else

	    // process Canvas screen commands
	          if (command.getLabel().equals("Clear")) {
	            scratchCanvas.clearScreen();
  	        }
	          else

	    // process List screen commands
    	      displayScratchScreen((Scratch) scratchList.elementAt(mainScreen.getSelectedIndex()));
	}

	/** Initializes the display and the stored data. */
	private void initData() {
	  display = Display.getDisplay(this);
    scratchDao = new ScratchDao();
    scratchList = scratchDao.getList();
	}

	// display methods
  private void displayMainScreen(){
    mainScreen = new MainScreen(this, scratchList);
    display.setCurrent(mainScreen);
  }
	private void refreshMainScreen(){
	  // Re-read the store so adds, updates and deletes show in the new list.
	  scratchList = scratchDao.getList();
    displayMainScreen();
  }
	private void displayAboutScreen(){
    Alert alert = new Alert("");
    alert.setString("Scratch, Version 1.1, http://www.sketchapp.example");
    alert.setType(AlertType.INFO);
    // FOREVER keeps the alert up until the user dismisses it; the screen shown before it then
    // returns.
    alert.setTimeout(Alert.FOREVER);
    display.setCurrent(alert);
  }
  private void displayScratchScreen(Scratch scratch) {
    scratchScreen = new ScratchScreen(this, scratch);
    display.setCurrent(scratchScreen);
  }
  private void displayScratchScreen() {
    scratchScreen = new ScratchScreen(this);
    display.setCurrent(scratchScreen);
  }
  private void displayScratchCanvas() {
    // scratchScreen must already exist; View is offered only by that screen.
    Scratch scratch = scratchScreen.getScratch();
    scratchCanvas = new ScratchCanvas(this, scratch);
    display.setCurrent(scratchCanvas);
  }
}
