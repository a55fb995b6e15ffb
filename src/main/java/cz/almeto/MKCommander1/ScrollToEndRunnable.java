package cz.almeto.MKCommander1;

/** Scrolls the panel's scroll view to its right end. */
final class ScrollToEndRunnable implements Runnable {
    final Browser panel;
    ScrollToEndRunnable(Browser panel) { this.panel = panel; }
    @Override public final void run() { panel.pathScroll.fullScroll(android.view.View.FOCUS_RIGHT); }
}
