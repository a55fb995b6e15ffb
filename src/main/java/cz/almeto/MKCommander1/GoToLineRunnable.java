/*
 * Runnable posted onto the viewer's list that selects row nLine-1, turning the 1-based line number
 * into a 0-based list position.
 */
package cz.almeto.MKCommander1;

final class GoToLineRunnable implements Runnable {
	
	final GoToLineOkListener goToLineOkListener;
	final int nLine;
	
	GoToLineRunnable(final GoToLineOkListener g, final int l) {
		
		goToLineOkListener = g;
		nLine = l;
		
	}

	@Override
	public void run() {

		goToLineOkListener.activity.textListView.setSelection(nLine-1);
		
	}
	
}
