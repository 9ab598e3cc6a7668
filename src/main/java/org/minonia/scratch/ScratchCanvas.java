package org.minonia.scratch;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas for Scratch program.
 * Allows user to draw.
 */
public class ScratchCanvas extends Canvas {
  /** Initial x-coordinate of Scratch line. */
  private int x1 = 0;
  /** Initial y-coordinate of Scratch line. */
  private int y1 = 0;
  /** Terminal x-coordinate of Scratch line. */
  private int x2 = 0;
  /** Terminal y-coordinate of Scratch line. */
  private int y2 = 0;
  /** Indicates whether a drawing should be cleared at the next display. */
  private boolean clearMode = false;
  /** Indicates whether a drawing should be built at the next display. */
  private boolean buildMode = false;
  /** Indicates whether a drag has set a terminal point that the next display draws. */
  private boolean dragMode = false;

  /** Current Scratch object */
  private Scratch scratch;
  /** Vector of points used to generate all lines in the image. */
  private Vector lines;
  /** Debug variable. */
  private int debug;

  /** Private default constructor.  Only used by methods in this class. */
  private ScratchCanvas() {
    initData();
  }

  /**
   * Public constructor.  Used by MainController to instantiate instances of this class.
   * @param listener The controller to handle user commands.
   * @param scratch Current Scratch object.
   */
  public ScratchCanvas(CommandListener listener, Scratch scratch) {
    this();
    setCommandListener(listener);
    buildCommands();
    // The Scratch keeps its own vector until getScratch hands it this canvas' vector.
    this.scratch = scratch;
    // Copy the points into this canvas' own vector of lines.
    for (int i = 0; i < scratch.getLines().size(); i++)
      lines.addElement(scratch.getLines().elementAt(i));
    // Set build mode so the first paint redraws the stored lines instead of adding a segment.
    drawScreen();
  }

  /**
   * Gets the current scratch object.
   * @return The current scratch object.
   */
  public Scratch getScratch() {
    // Saving records the canvas size as the drawing size, and the Scratch takes this vector
    // itself, not a copy.
    scratch.setHeight(getHeight());
    scratch.setWidth(getWidth());
    scratch.setLines(lines);
    return scratch;
  }

  /**
   * Clear the screen.
   * Called when user selects the "clear" command.
   */
  public void clearScreen() {
    // A new vector leaves any vector already given to the Scratch unchanged until getScratch is
    // called again.
    lines = new Vector();
    clearMode = true;
    repaint();
  }

  /**
   * Paint the screen.
   * @param g The graphics object.
   */
  protected void paint(Graphics g) {
    // The flags are checked in order and reset when used, so each one affects a single paint.
    if (clearMode) {
      clearMode = false;
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());
      // Zeroing the points means a drag without a press starts from the top-left corner.
      x1 = 0;
      y1 = 0;
      x2 = 0;
      y2 = 0;
    }
    else if (buildMode || !dragMode) {
      // The first paint after View, and any paint that the system asks for, such as on the return
      // from a menu or the About screen, draws the whole drawing again on a blank screen.
      buildMode = false;
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(0, 0, 0);
      // lines must hold a multiple of four values.
      for (int i = 0; i < lines.size(); i+=4)
        g.drawLine(((Integer) lines.elementAt(i)).intValue(), ((Integer) lines.elementAt(i+ 1)).intValue(), ((Integer) lines.elementAt(i + 2)).intValue(), ((Integer) lines.elementAt(i + 3)).intValue());
    }
    else {
      // A paint after a drag draws one segment from the last point to the drag point and stores it
      // as four values. The end point then becomes the next start, so one drag gives a connected
      // path. Repaint requests may be merged, so several drags can become one segment.
      dragMode = false;
      g.setColor(0, 0, 0);
      g.drawLine(x1, y1, x2, y2);
      lines.addElement(new Integer(x1));
      lines.addElement(new Integer(y1));
      lines.addElement(new Integer(x2));
      lines.addElement(new Integer(y2));
      x1 = x2;
      y1 = y2;
    }
  }

  /**
   * Sets coordinates of initial point of line.
   * Called when the pointer is pressed.
   * @param x X-coordinate of pivot.
   * @param y Y-coordinate of pivot.
   */
  protected void pointerPressed(int x, int y) {
    // A press only sets the start point; nothing is drawn until a drag.
    x1 = x;
    y1 = y;
  }

  /**
   * Sets coordinates of terminal point of line.
   * Causes repaint of this Canvas object.
   * Called when the pointer is dragged.
   * @param x Next X-coordinate of pivot.
   * @param y Next Y-coordinate of pivot.
   */
  protected void pointerDragged(int x, int y) {
    x2 = x;
    y2 = y;
    dragMode = true;
    repaint();
  }

  /** Initializes all data. */
  private void initData() {
    lines = new Vector();
  }

  /** Adds commands to the menu for this screen. */
  private void buildCommands() {
    addCommand(new Command("Save", Command.SCREEN, 1));
    addCommand(new Command("Back", Command.SCREEN, 2));
    addCommand(new Command("Clear", Command.SCREEN, 3));
    addCommand(new Command("About Scratch", Command.HELP, 6));
  }

  /** Draws the screen. */
  private void drawScreen() {
    buildMode = true;
    repaint();
  }
}
