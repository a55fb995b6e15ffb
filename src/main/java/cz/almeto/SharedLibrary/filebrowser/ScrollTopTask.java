/*
 * Selects position 0, which scrolls the list to its first item.
 */
package cz.almeto.SharedLibrary.filebrowser;

final class ScrollTopTask implements Runnable {
    final NavButtonListener listener;

    ScrollTopTask(NavButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.browser.absListView.setSelection(0);
    }
}
