/*
 * Stand-in for the Conduit interface of Palm's Conduit Development Kit, which no registry serves:
 * HotSync Manager creates a conduit by class name and calls open at each sync.
 */
package palm.conduit;

public interface Conduit {

	int configure(ConfigureConduitInfo info);

	String name();

	void open(SyncProperties syncProperties);
}
