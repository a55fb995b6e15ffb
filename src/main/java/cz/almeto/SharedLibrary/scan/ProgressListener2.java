/*
 * Receives scan progress as an item count and a byte count, with a flag set on the final call.
 */
package cz.almeto.SharedLibrary.scan;

public interface ProgressListener2 {
    public void onProgress(long total, long used, boolean finished);
}
