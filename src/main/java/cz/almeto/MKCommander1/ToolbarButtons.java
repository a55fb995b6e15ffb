/*
 * Holds eight ImageButton references for a Browser. The constructor sets none of them, so they
 * start null.
 */
package cz.almeto.MKCommander1;

import android.widget.ImageButton;

final class ToolbarButtons {
	ImageButton bottomButton;
	ImageButton leftButton;
	ImageButton rightButton;
	ImageButton backButton;
	ImageButton downButton;
	ImageButton homeButton;
	ImageButton upButton;
	ImageButton topButton;
	final Browser parent;
	ToolbarButtons(Browser parent) {
		this.parent = parent;
		}
	}
