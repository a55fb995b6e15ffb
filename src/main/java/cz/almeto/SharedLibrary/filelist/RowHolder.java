/*
 * Caches the child views of one file-list row for reuse; fields stay null when the layout lacks
 * that view, and position is -1 until the row is bound.
 */
package cz.almeto.SharedLibrary.filelist;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class RowHolder {
	public TextView nameView = null;
	public TextView infoView = null;
	public TextView sizeView = null;
	public TextView dateView = null;
	public TextView labelView = null;
	public TextView hintView = null;
	public ImageView iconView = null;
	public ProgressBar progressBar = null;
	public TextView statusView = null;
	public LinearLayout rowLayout = null;
	public int position = -1;
}
