/*
 * FolderPicker calls this with the full path each time an item is chosen into its footer.
 */
package cz.almeto.MKCommander1;

public interface PathSelectedListener {
	void onPathSelected(String path);
}
