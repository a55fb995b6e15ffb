/*
 * Scrolls the text list so the line of the current search match sits fontSize pixels below the
 * list's top; SeekClickListener posts it after a hit.
 */
package cz.almeto.MKCommander1;

final class ScrollToMatchRunnable implements Runnable {
	private final SeekClickListener seekListener;
	ScrollToMatchRunnable(SeekClickListener seekListener) { this.seekListener = seekListener; }
    public final void run() {
        seekListener.activity.textListView.setSelectionFromTop(seekListener.activity.selectedLine, (int)seekListener.activity.fontSize);
    }
}
