package org.minonia.scratch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Scratch screen for Scratch program.
 * Displays Scratch object for update.
 */
public class ScratchScreen extends Form {
  /** Scratch name. */
  private TextField name;
  /** Current Scratch object */
  private Scratch scratch;

  /** Default constructor. */
  public ScratchScreen() {
    super("Details");
  }

  /**
   * Public constructor.  Used by MainController to instantiate instances of this class.
   * @param listener The controller to handle user commands.
   */
  public ScratchScreen(CommandListener listener) {
    this();
    setCommandListener(listener);
    // A new Scratch has id 0, so Save adds it rather than updating.
    scratch = new Scratch();
    buildCommands();
    buildForm();
  }

  /**
   * Public constructor.  Used by MainController to instantiate instances of this class.
   * @param listener The controller to handle user commands.
   * @param scratch Current Scratch object.
   */
  public ScratchScreen(CommandListener listener, Scratch scratch) {
    this();
    setCommandListener(listener);
    // The same object is kept; getScratch and the canvas change it in place.
    this.scratch = scratch;
    buildCommands();
    buildForm();
  }

  /**
   * Gets the current scratch object.
   * @return The current scratch object.
   */
  public Scratch getScratch() {
    // The name is copied from the field on every call, so Save and View both pick up the current
    // text.
    scratch.setName(name.getString());
    return scratch;
  }

  /** Adds commands to the menu for this screen. */
  private void buildCommands() {
    addCommand(new Command("Save", Command.SCREEN, 1));
    addCommand(new Command("Back", Command.SCREEN, 2));
    addCommand(new Command("View", Command.SCREEN, 3));
    addCommand(new Command("About Scratch", Command.HELP, 6));
  }

  /** Builds the Form for this screen. */
  private void buildForm() {
    // The field holds at most 25 characters. TextField rejects initial text longer than its
    // maximum size.
    name = new TextField("Name", scratch.getName(), 25, TextField.ANY);
    append(name);
  }
}
