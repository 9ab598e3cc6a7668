/*
 * Stand-in for ConfigureConduitInfo of Palm's Conduit Development Kit: what HotSync Manager hands a
 * conduit's configure call. The conduits read nothing from it.
 */
package palm.conduit;

public class ConfigureConduitInfo {
}
