/*
 * Pairs a path string with its ListItem for the owning Browser. Both fields are public and can be
 * reassigned.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.ListItem;

final class PathEntry {
	public String path;
	public ListItem entry;
	final Browser owner;
	public PathEntry(Browser owner, String path, ListItem entry) {
		this.owner = owner;
		this.path = path;
		this.entry = entry;
		}
	}
