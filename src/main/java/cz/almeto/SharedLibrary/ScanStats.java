/*
 * Mutable counters of one scan: byte, compressed-byte, file, folder and error totals, an
 * incomplete flag, and a separate group of progress counters.
 */
package cz.almeto.SharedLibrary;

public final class ScanStats
{
	public long totalBytes = 0;
	public long compressedBytes = 0;
	public int fileCount = 0;
	public int folderCount = 0;
	public int errors = 0;

	public boolean incomplete = false;

	public long progressFiles = 0;
	public long progressFolders = 0;
	public long progressBytes = 0;
	public long progressCompressedBytes = 0;

	// the progress counters are not reset
	public final void reset()
	{
		// The totals return to zero and incomplete to false, the same values the field
		// initializers set.
		this.totalBytes = 0;
		this.compressedBytes = 0;
		this.fileCount = 0;
		this.folderCount = 0;
		this.errors = 0;
		this.incomplete = false;
	}
}
