package org.minonia.scratch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * This entity describes a Scratch object (a drawing).
 * For data storage, this class uses "writeUTF" and "readUTF".
 */
public class Scratch {
  /** An internally-generated unique identifier. For a persistence store, this is the id of the record. */
  private int recordId;
  /** The height of the clip art. */
  private int height;
  /** The width of the clip art. */
  private int width;
  /** The user-given name of the clip art. */
  private String name;
  /** A Vector containing x, y coordinates for each point (initial and terminal) in each line of the image. */
  private Vector lines;
  /** A delimiter for the text display of clip art objects. */
  private static String delimiter = "|";

  /**
   * Empty constructor.
   */
  public Scratch() {
    initData();
  }

  /**
   * Constructor reading the state from serialized bytes.
   */
  public Scratch(byte[] bytes) {
    initData(bytes);
  }

  /**
   * Constructor reading the state from a data stream.
   */
  public Scratch(DataInputStream scratchStream) {
    // The fields are read in the same order that getBytes writes them.
    setBytes(scratchStream);
  }

  public static String getDelimiter() {
    return delimiter;
  }
  /**
   * The delimiter is static, so a change affects the text of every Scratch.
   */
  public static void setDelimiter(String delimiter) {
    Scratch.delimiter = delimiter;
  }

  /**
   * Example: record 3 named "Cat" gives "3|Cat".
   */
  public String toString() {
    StringBuffer strbsScratch = new StringBuffer(20);
    strbsScratch.append(getRecordId());
    strbsScratch.append(getDelimiter());
    strbsScratch.append(getName());
    return strbsScratch.toString();
  }

  public int getRecordId() {
    return recordId;
  }
  public void setRecordId(int recordId) {
    this.recordId = recordId;
  }

  public int getHeight() {
    return height;
  }
  public void setHeight(int height) {
    this.height = height;
  }

  public int getWidth() {
    return width;
  }
  public void setWidth(int width) {
    this.width = width;
  }

  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }

  public Vector getLines() {
    return lines;
  }
  public void setLines(Vector lines) {
    this.lines = lines;
  }
  public int getNumberLines() {
    return lines.size();
  }

  /**
   * Layout: id, height and width as 4-byte ints, the name as 2-byte length plus UTF bytes, the
   * value count, then the values. Example: name "Cat" with 2 segments (8 values) is 12 + 5 + 4 +
   * 32 = 53 bytes.
   */
  public byte[] getBytes() {
    ByteArrayOutputStream bsScratch = null;
    try {
      bsScratch = new ByteArrayOutputStream();
      DataOutputStream dsScratch = new DataOutputStream(bsScratch);
  	  bsScratch.reset();

      dsScratch.writeInt(getRecordId());
      dsScratch.writeInt(getHeight());
      dsScratch.writeInt(getWidth());
      dsScratch.writeUTF(getName());
      // This is the number of Integer values, four per segment, not the number of segments.
      dsScratch.writeInt(getNumberLines());
      int size = lines.size();
      for (int i = 0; i < size; i++)
        dsScratch.writeInt(((Integer) lines.elementAt(i)).intValue());
      dsScratch.flush();
    }
    catch (Exception error) {
      // Errors are only printed; whatever was written before the error is still returned.
      System.err.println(error.toString());
    }
    return bsScratch.toByteArray();
  }

  public void setBytes(DataInputStream scratchStream) {
    int numberLines;
    try {
      setRecordId(scratchStream.readInt());
      setHeight(scratchStream.readInt());
      setWidth(scratchStream.readInt());
      // readUTF expects the 2-byte length prefix that writeUTF writes.
      setName(scratchStream.readUTF());
      lines = new Vector();
      numberLines = scratchStream.readInt();
      for (int i = 0; i < numberLines; i++)
        lines.addElement(new Integer(scratchStream.readInt()));
    }
    catch (Exception error) {
      // Fields read before an error keep their new values; the rest stay as they were.
      System.err.println(error.toString());
    }
  }

  /**
   * Returns an XML/SVG display of this scratch object.
   * @return An XML/SVG document.
   */
  public String getSVG() {
    StringBuffer strbsScratch = new StringBuffer(300);
    strbsScratch.append("\n<svg height=\"" + getHeight() + "\" width=\"" + getWidth() + "\">");
    // The name is user text placed inside element content, so it is escaped. The attributes only
    // hold ints.
    strbsScratch.append("\n\t<desc>" + escapeXml(getName()) + "</desc>");
    strbsScratch.append("\n\t<g style=\"fill:none; stroke:black; stroke-width:3\">");

    int size = lines.size();
    // Four values make one segment: x1, y1, x2, y2. The size must be a multiple of four.
    for (int i = 0; i < size; i+=4) {
      strbsScratch.append("\n\t\t<line x1=\"");
      strbsScratch.append(((Integer) lines.elementAt(i)).intValue());
      strbsScratch.append("\" y1=\"");
      strbsScratch.append(((Integer) lines.elementAt(i + 1)).intValue());
      strbsScratch.append("\" x2=\"");
      strbsScratch.append(((Integer) lines.elementAt(i + 2)).intValue());
      strbsScratch.append("\" y2=\"");
      strbsScratch.append(((Integer) lines.elementAt(i + 3)).intValue());
      strbsScratch.append("\"/>");
    }
    strbsScratch.append("\n\t</g>");
    strbsScratch.append("\n</svg>");
    return strbsScratch.toString();
  }

  /** Escapes XML markup characters so user text can be placed in an XML document. */
  public static String escapeXml(String text) {
    // null passes through, and the concatenation above then writes the text "null".
    if (text == null)
      return null;
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Quotes are left as they are, so the result is meant for element text, not attribute
      // values.
      if (c == '<')
        escaped.append("&lt;");
      else if (c == '>')
        escaped.append("&gt;");
      else if (c == '&')
        escaped.append("&amp;");
      else
        escaped.append(c);
    }
    return escaped.toString();
  }

  /** Initializes the state of this object. */
  private void initData() {
    setRecordId(0);
    // Height and width start at 1 and are replaced by the canvas size when the drawing is taken
    // from the canvas.
    setHeight(1);
    setWidth(1);
    // An empty name makes the details field start blank.
    setName("");
    lines = new Vector();
  }

  /** Initializes the state of this object from an array of bytes. */
  private void initData(byte[] databytes) {
    try {
      final ByteArrayInputStream binStream = new ByteArrayInputStream(databytes);
      setBytes(new DataInputStream(binStream));
    }
    catch (Exception error) {
      System.err.println(error.toString());
    }
  }
}
