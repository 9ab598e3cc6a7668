/*
 * Stand-in for Log of Palm's Conduit Development Kit: HotSync Manager's log, here standard output.
 */
package palm.conduit;

public class Log {

	public static void out(String line) {
		System.out.println(line);
	}
}
