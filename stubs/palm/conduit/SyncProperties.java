/*
 * Stand-in for SyncProperties of Palm's Conduit Development Kit: what HotSync Manager hands a
 * conduit's open call.
 */
package palm.conduit;

public class SyncProperties {

	/** The folder, ending with a separator, where a conduit writes its upload file. */
	public String pathName;
}
