/*
 * Stand-in for AbstractRecord of Palm's Conduit Development Kit: one record of a handheld database,
 * which reads and writes its own bytes.
 */
package palm.conduit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class AbstractRecord {

	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public abstract void readData(DataInputStream in) throws IOException;

	public abstract void writeData(DataOutputStream out) throws IOException;
}
