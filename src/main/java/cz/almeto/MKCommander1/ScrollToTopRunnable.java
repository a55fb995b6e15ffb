/*
 * When run, selects position 0 in the parent viewer's text list, bringing its first row into view.
 */
package cz.almeto.MKCommander1;

final class ScrollToTopRunnable implements Runnable {

	final TextViewActivity2 parent;
	
	ScrollToTopRunnable(final TextViewActivity2 _parent) {
		
		parent = _parent;
		
	}
	
	@Override
	public void run() {

		parent.textListView.setSelection(0);
		
	}
	
}
