package cz.almeto.MKCommander1;

import cz.almeto.MKCommander1.Core.ConfiguredTaskFactory;
import cz.almeto.MKCommander1.Core.DropboxOperations;
import cz.almeto.MKCommander1.Core.FileOperations;
import cz.almeto.MKCommander1.Core.RemoteOperations;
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
			if (owner.browserType == 0) {
				owner.operations = new FileOperations((Browser) owner.browserInstance);
				owner.loadLocalPath(this.path);
			} else if (owner.browserType == 11) {
				owner.operations = new RemoteOperations((Browser) owner.browserInstance);
				owner.loadRemotePath(this.path);
			} else if (owner.browserType == 12) {
				owner.operations = new ConfiguredTaskFactory((Browser) owner.browserInstance);
				owner.loadSmbPath(this.path);
			} else if (owner.browserType == 21) {
				owner.operations = new DropboxOperations((Browser) owner.browserInstance);
				owner.loadDropboxPath(this.path);
			} else if (owner.browserType == 50) {
				owner.operations = new TaskFactory((Browser) owner.browserInstance);
				owner.loadVirtualPath(this.path);
			}
		}
	}
