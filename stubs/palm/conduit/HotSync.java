/*
 * Stand-in for HotSync Manager, the host program that runs a conduit at a sync. Usage:
 *   HotSync <conduit class> <handheld folder of record stores> <folder for the upload file>
 * It creates the conduit by name and calls open, as HotSync Manager does.
 */
package palm.conduit;

import java.io.File;

public class HotSync {

	public static void main(String[] args) throws Exception {
		SyncManager.handheld = new File(args[1]);
		File pathName = new File(args[2]);
		pathName.mkdirs();
		SyncProperties syncProperties = new SyncProperties();
		syncProperties.pathName = pathName.getAbsolutePath() + File.separator;
		Conduit conduit = (Conduit) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		conduit.open(syncProperties);
	}
}
