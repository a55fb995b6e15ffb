/*
 * Scrolls the text list by selecting its last line, index lines.size() - 1.
 */
package cz.almeto.MKCommander1;

final class ScrollToLastLine implements Runnable {
	final TextViewActivity2 activity;

	ScrollToLastLine(TextViewActivity2 activity) { this.activity = activity; }

    public final void run()
    {
        activity.textListView.setSelection(activity.lines.size() - 1);
    }
}
