package cz.almeto.SharedLibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Class which extends {@link Dialog} and offers easier way to build custom dialogs
 */
public class CustomAlertDialog extends Dialog
{
	/** Application's context */
	Context context = null;

	/** Visibility flag of a title bar */
	boolean titleBarVisible = false;

	/** Visibility flag of a footer */
	boolean footerBarVisible = false;

	/** variable for scaling up texts within a title */
	float titleScale = 1f;

	/** Text view which represents a title */
	TextView titleView = null;

	/** Original title of this dialog */
	String titleText = null;

	/** A tag for logging errors */
	String logTag = null;

	/** Extra data */
	public Bundle extras = null;

	/** Extra data */
	public Object tag = null;

	/**
	 * Theme used for this dialog
	 */
	public int theme = -1;

	/** A callback for the dialog being attached to a window */
	WindowAttachListener windowAttachListener = null;

	/** A callback which signals an event when the dialog is detached from a window */
	DetachListener detachListener = null;

	/**
	 * Constructor of the class
	 * 
	 * @param context
	 *            Application's context
	 * @param theme
	 *            Theme to be used
	 * @param logTag
	 *            Tag for logging errors
	 */
	public CustomAlertDialog(Context context, int theme, String logTag)
	{
		super(context, theme);

		this.logTag = logTag;
		this.theme = theme;
		this.context = context;
	}

	/**
	 * Makes the title bar visible
	 */
	private void makeTitleBarVisible()
	{
		try
		{
			LinearLayout tlTitle = (LinearLayout) findViewById(MiscResourceIds.titleBarLayout); // top-level title layout
			tlTitle.setVisibility(View.VISIBLE);
			titleBarVisible = true;
		}
		catch (Exception e)
		{
			AppLogger.fatal(logTag, "MyAlertDialog::makeTitleBarVisible::Error: " + e.getMessage());
		}

	}

	/**
	 * Makes the footer bar visible
	 */
	private void makeFooterBarVisible()
	{
		try
		{
			findViewById(MiscResourceIds.footerBar).setVisibility(View.VISIBLE);
			footerBarVisible = true;
		}
		catch (Exception e)
		{
			AppLogger.fatal(logTag, "MyAlertDialog::makeFooterBarVisible::Error: " + e.getMessage());
		}
	}

	/**
	 * Sets the fourth button in the dialog along with its label
	 * 
	 * @param label
	 *            Label of the button
	 * @param listener
	 *            OnClick listener
	 * @return The button
	 */
	public final Button set4thButton(CharSequence label, View.OnClickListener listener)
	{
		Button bt = null;

		try
		{
			if (!footerBarVisible)
				makeFooterBarVisible();

			bt = (Button) findViewById(MiscResourceIds.fourthButton);
			bt.setVisibility(View.VISIBLE);
			bt.setText(label);
			bt.setOnClickListener(listener);
		}
		catch (Exception e)
		{
			AppLogger.fatal(logTag, "MyActivity::set4thButton::Error: " + e.getMessage());
		}
		finally
		{
			// anything thrown is swallowed, the button is always returned
			return bt;
		}
	}

	/**
	 * Sets the positive button in the dialog along with its label and allocates an OnClick listener
	 * 
	 * @param label
	 *            Label of the button
	 * @param listener
	 *            OnClick listener
	 * @return The button
	 */
	public final Button setPositiveButton(CharSequence label, View.OnClickListener listener)
	{
		Button bt = null;

		try
		{
			if (!footerBarVisible)
				makeFooterBarVisible();

			bt = (Button) findViewById(MiscResourceIds.positiveButton);
			bt.setVisibility(View.VISIBLE);
			bt.setText(label);
			bt.setOnClickListener(listener);
		}
		catch (Exception e)
		{
			AppLogger.fatal(logTag, "MyActivity::setPositiveButton::Error: " + e.getMessage());
		}
		finally
		{
			// anything thrown is swallowed, the button is always returned
			return bt;
		}
	}

	/**
	 * Sets the neutral button in the dialog along with its label and allocates an OnClick listener
	 * 
	 * @param label
	 *            Label of the button
	 * @param listener
	 *            OnClick listener
	 * @return The button
	 */
	public final Button setNeutralButton(CharSequence label, View.OnClickListener listener)
	{
		Button bt = null;

		try
		{
			if (!footerBarVisible)
				makeFooterBarVisible();

			bt = (Button) findViewById(MiscResourceIds.neutralButton);
			bt.setVisibility(View.VISIBLE);
			bt.setText(label);
			bt.setOnClickListener(listener);
		}
		catch (Exception e)
		{
			AppLogger.fatal(logTag, "MyActivity::setNeutralButton::Error: " + e.getMessage());
		}
		finally
		{
			// anything thrown is swallowed, the button is always returned
			return bt;
		}
	}

	/**
	 * Sets the negative button in the dialog along with its label and allocates an OnClick listener
	 * 
	 * @param label
	 *            Label of the button
	 * @param listener
	 *            OnClick listener
	 * @return The button
	 */
	public final Button setNegativeButton(CharSequence label, View.OnClickListener listener)
	{
		Button bt = null;

		try
		{
			if (!footerBarVisible)
				makeFooterBarVisible();

			bt = (Button) findViewById(MiscResourceIds.negativeButton);
			bt.setVisibility(View.VISIBLE);
			bt.setText(label);
			bt.setOnClickListener(listener);
		}
		catch (Exception e)
		{
			AppLogger.fatal(logTag, "MyActivity::setNegativeButton::Error: " + e.getMessage());
		}
		finally
		{
			// anything thrown is swallowed, the button is always returned
			return bt;
		}
	}

	/**
	 * Updates an image of a header icon
	 * 
	 * @param iconResourceId
	 *            Resource id of a drawable which represents an icon
	 */
	public final void setHeaderIcon(int iconResourceId)
	{
		try
		{
			ImageView titleIcon = (ImageView) findViewById(MiscResourceIds.headerIcon);
			titleIcon.setImageResource(iconResourceId);
		}
		catch (Exception e)
		{
			AppLogger.fatal(logTag, "MyAlertDialog::setHeaderIcon::Error: " + e.getMessage());
		}
	}

	/**
	 * Adds a view to the body of the dialog
	 * 
	 * @param view
	 *            View to be added to the dialog's body
	 */
	public final void addView(View view)
	{
		addView(view, null);
	}

	/**
	 * Adds a view to the body of the dialog with the given layout parameters
	 * 
	 * @param view
	 *            View to be added to the dialog's body
	 * @param layoutParams
	 *            {@link ViewGroup.LayoutParams} for the view, may be null
	 */
	public final void addView(View view, ViewGroup.LayoutParams layoutParams)
	{
		try
		{
			LinearLayout layoutOfText = (LinearLayout) findViewById(MiscResourceIds.bodyLayout);

			if (layoutParams != null)
				layoutOfText.addView(view, layoutParams);
			else
				layoutOfText.addView(view);

			layoutOfText.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			AppLogger.fatal(logTag, "MyAlertDialog::addView::Error: " + e.getMessage());
		}
	}

	/**
	 * Adds a button to the header row of the dialog
	 * 
	 * @param icon
	 *            Bitmap which represents an icon of a button
	 * @param listener
	 *            OnClick listener
	 * @return A header button
	 */
	public final ImageButton addHeaderButton(Bitmap icon, View.OnClickListener listener)
	{
		ImageButton bt = null;

		try
		{
			if (!titleBarVisible)
				makeTitleBarVisible();

			HorizontalScrollView hsv = (HorizontalScrollView) findViewById(MiscResourceIds.headerButtonsScroll);
			hsv.setVisibility(View.VISIBLE);

			LinearLayout iconsLayout = (LinearLayout) findViewById(MiscResourceIds.headerButtonsLayout);

			bt = new ImageButton(context);
			ViewGroup.LayoutParams lpParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			bt.setLayoutParams(lpParams);
			bt.setBackgroundResource(DrawableIds.headerButtonBackground);
			bt.setImageBitmap(icon);
			bt.setScaleType(ImageView.ScaleType.FIT_CENTER);
			bt.setAdjustViewBounds(true);
			bt.setOnClickListener(listener);
			iconsLayout.addView(bt, lpParams);
		}
		catch (Exception e)
		{
			AppLogger.fatal(logTag, "MyActivity::addHeaderButton::Error: " + e.getMessage());
		}

		return bt;
	}

	/**
	 * Sets the message text of the dialog
	 * 
	 * @param message
	 *            Message text
	 */
	public final void setMessage(CharSequence message)
	{
		try
		{
			TextView msg = (TextView) findViewById(MiscResourceIds.messageText);
			msg.setText(message);
		}
		catch (Exception e)
		{
			AppLogger.fatal(logTag, "MyAlertDialog::setMessage::Error: " + e.getMessage());
		}
	}

	/**
	 * Sets the message text of the dialog from a string resource
	 * 
	 * @see #setMessage(CharSequence)
	 */
	public final void setMessage(int message)
	{
		this.setMessage(context.getString(message));		
	}

	/**
	 * Slot for signaling when the dialog is attached to a window
	 */
	@Override
	public void onAttachedToWindow()
	{
		if (titleView != null)
		{
			// variable for scaling up texts within a title
			float mTextScaleX = 1f;

			// autofit text in the title
			TextView titleText = titleView;
			String localizedMsg = this.titleText;

			Paint paint = new Paint();

			paint.set(titleText.getPaint());
			titleText.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			float avAreaSize = (titleText.getMeasuredWidth() - titleText.getPaddingLeft() - titleText.getPaddingRight()) * 1.0F;

			while ((mTextScaleX > 0.6f) && ((paint.measureText(localizedMsg) * mTextScaleX) > avAreaSize))
			{
				mTextScaleX -= 0.15f;
			}

			titleScale = mTextScaleX;
			titleView.setTextScaleX(titleScale);
		}
		
		super.onAttachedToWindow();

		if (windowAttachListener != null)
		{
			WindowAttachListener listener = windowAttachListener;
		}
	}

	/**
	 * Slot for signaling when the dialog is detached from a window
	 */
	@Override
	public void onDetachedFromWindow()
	{
		if (detachListener != null)
		{
			detachListener.onDetach();
		}

		super.onDetachedFromWindow();
	}

	/**
	 * Sets a title of the dialog
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		try
		{
			if (!titleBarVisible)
				makeTitleBarVisible();

			this.titleText = (title != null) ? title.toString() : null;
			this.titleView = (TextView) findViewById(MiscResourceIds.titleText);
			titleView.setText(this.titleText);
		}
		catch (Exception e)
		{
			AppLogger.fatal(logTag, "MyAlertDialog::setTitle::Error: " + e.getMessage());
		}
	}

	/**
	 * Sets a title of the dialog
	 */
	@Override
	public void setTitle(int title)
	{
		this.setTitle(context.getString(title));		
	}

	/**
	 * Sets a callback which signals when the dialog is detached from a window
	 */
	public final void setDetachListener(DetachListener detachListener)
	{
		if (detachListener != null)
			this.detachListener = detachListener;
	}
}
