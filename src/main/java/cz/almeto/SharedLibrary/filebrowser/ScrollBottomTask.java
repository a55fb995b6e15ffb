/*
 * Selects the last adapter item, which scrolls the list to the end. An empty list asks for
 * position -1.
 */
package cz.almeto.SharedLibrary.filebrowser;

final class ScrollBottomTask implements Runnable {
    final NavButtonListener listener;

    ScrollBottomTask(NavButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.browser.absListView.setSelection(listener.browser.adapter.items.size() - 1);
    }
}
