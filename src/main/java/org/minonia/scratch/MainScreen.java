package org.minonia.scratch;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;

/**
 * Main screen for Scratch program.
 * Displays list of stored Scratch entities.
 */
public class MainScreen extends List {
  /** Default constructor. */
  public MainScreen() {
    // In an IMPLICIT list, choosing an item sends SELECT_COMMAND to the listener. MainController
    // treats any label it does not match as that selection.
    super("List", List.IMPLICIT);
  }

  /**
   * Public constructor.  Used by MainController to instantiate instances of this class.
   * @param listener The controller to handle user commands.
   * @param scratchList List of Scratch objects.  Provides Strings to be displayed in ListElements.
   */
  public MainScreen(CommandListener listener, Vector scratchList) {
    this();
    setCommandListener(listener);
    buildCommands();
    buildList(scratchList);
  }

  /**
   * Appends each String in the list as a ListElement.
   * @param scratchList A list of scratch objects.
   */
  private void buildList(Vector scratchList) {
    int size = scratchList.size();
    for (int i = 0; i < size; i++) {
      // Each item shows the entity's toString text, for example "3|Cat" for record 3 named Cat.
      append(scratchList.elementAt(i).toString(), null);
    }
  }

  /** Adds commands to the menu for this screen. */
  private void buildCommands() {
    addCommand(new Command("Exit", Command.SCREEN, 1));
    addCommand(new Command("New", Command.SCREEN, 2));
    addCommand(new Command("Delete", Command.SCREEN, 3));
    addCommand(new Command("Delete All", Command.SCREEN, 4));
    // The HELP type keeps this command apart from the SCREEN commands, even though its priority
    // equals that of Delete All.
    addCommand(new Command("About Scratch", Command.HELP, 4));
  }
}
