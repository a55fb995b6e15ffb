package cz.almeto.SharedLibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cz.almeto.MKCommander1.R;

/**
 * Popup layout specifically designed to show log entries
 */
public final class LogViewerPopup extends PopupWindow
{
	/** Reference to the popup view */
	View contentView = null;

	/** Application' Context */
	Context context;

	/**
	 * Constructor of the class
	 * 
	 * @param context
	 *            Application's context
	 * @param popupWindowLayout
	 *            A resource id of a layout which represents a popup window
	 */
	public LogViewerPopup(Context context, int popupWindowLayout)
	{
		super(context);

		this.context = context;

		// init the content view
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = inflater.inflate(popupWindowLayout, null);

		setContentView(contentView);
		int keyboardHeight = 500;

		setWidth(keyboardHeight);
		setTouchable(true);
		setOutsideTouchable(false);
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Allocates click listener to each component of a popup layout
	 * 
	 * @param listener
	 *            Click listener to be allocated
	 */
	public final void setClickListener(View.OnClickListener listener)
	{
		ViewGroup vg = (ViewGroup) contentView;
		StorageUtils.setClickListenerRecursive(vg, listener);
	}

	/**
	 * Gets a main view which represents a popup
	 * 
	 * @return The view of a popup
	 */
	public final View getPopupView()
	{
		return this.contentView;
	}

	/**
	 * Gets a component of a popup "R.id.tbLogViewer"
	 * 
	 * @return The view of a popup
	 */
	public final View getLogView()
	{
		return (contentView.findViewById(R.id.tbLogViewer));
	}
}
