/*
 * Background thread that loads one folder for a Browser. It picks the task object that matches
 * owner.mode and stores it in owner.listener. It then calls the Browser's loader for that source
 * with the given path.
 */
package cz.almeto.MKCommander1;

import cz.almeto.MKCommander1.Core.ConfiguredTaskFactory;
import cz.almeto.MKCommander1.Core.DropboxOperations;
import cz.almeto.MKCommander1.Core.FileOperations;
import cz.almeto.MKCommander1.Core.FtpTaskFactory;
import cz.almeto.MKCommander1.Core.TaskFactory;

public final class PathLoaderThread extends Thread {
	final Browser owner;
	String path;
	public PathLoaderThread(Browser owner, String path) {
		super();
		this.owner = owner;
		this.path = path;
		}

		@Override
		public final void run() {
			// Modes 0, 11, 12, 21 and 50 each have a loader, and each sets owner.listener before
			// loading starts. Any other mode does nothing and leaves owner.listener unchanged.
			if (owner.mode == 0) {
				owner.listener = new FileOperations((Browser) owner.self);
				Browser.loadLocalFolder(owner, this.path);
			} else if (owner.mode == 11) {
				owner.listener = new FtpTaskFactory((Browser) owner.self);
				Browser.getSouborsFromFTP(owner, this.path);
			} else if (owner.mode == 12) {
				owner.listener = new ConfiguredTaskFactory((Browser) owner.self);
				Browser.getSouborsFromSMB(owner, this.path);
			} else if (owner.mode == 21) {
				owner.listener = new DropboxOperations((Browser) owner.self);
				Browser.loadDropboxFolder(owner, this.path);
			} else if (owner.mode == 50) {
				owner.listener = new TaskFactory((Browser) owner.self);
				Browser.loadZipFolder(owner, this.path);
			}
		}
	}
