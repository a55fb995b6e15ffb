/*
 * A step-by-step tutorial dialog whose pages make views of the screen behind it blink. Subclasses
 * fill pages with ViewBlinker steps in createPages. The constructor wires the prev, next and
 * finish buttons to one TutorialNavigationListener and starts the first page's blinker. pageIndex
 * holds the current page, which the listener moves and BlinkHandler animates. dismiss calls
 * onTutorialClosed, then stops the current blinker.
 */
package cz.almeto.SharedLibrary.UI;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.LayoutIds;
import cz.almeto.SharedLibrary.LayoutIds2;
import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.filebrowser.ViewBlinker;

import java.util.ArrayList;

public class TutorialDialog extends CustomAlertDialog
{
	protected Context context;
	protected Activity activity;
	protected View rootView;
	int pageIndex = 0;
	protected int delayMs = 1 * 500;
	protected ArrayList<ViewBlinker> pages = new ArrayList();
	/**
	 * Field initializers run before the constructor body, so this listener and the handler below
	 * exist before the buttons are wired and the first page starts.
	 */
	View.OnClickListener buttonListener = new TutorialNavigationListener(this);
	protected Handler blinkHandler = new BlinkHandler(this);
	Button prevButton;
	Button nextButton;
	Button finishButton;
	TextView tutorialTextView;

	public TutorialDialog(Context context, Activity activity, View rootView)
	{
		// setContentView must come before the findViewById calls, because the buttons and text
		// view come from this layout.
		super(context, LayoutIds2.dialogStyle, "");
		setContentView(LayoutIds.tutorialDialog);
		this.context = context;
		this.activity = activity;
		this.rootView = rootView;

		prevButton = (Button) findViewById(MiscResourceIds.prevButton);
		nextButton = (Button) findViewById(MiscResourceIds.nextButton);
		finishButton = (Button) findViewById(MiscResourceIds.finishButton);
		tutorialTextView = (TextView) this.findViewById(MiscResourceIds.tutorialText);
		prevButton.setOnClickListener(buttonListener);
		nextButton.setOnClickListener(buttonListener);
		finishButton.setOnClickListener(buttonListener);
		// createPages runs inside this constructor, before a subclass's own field initializers and
		// constructor body, so an override can rely only on fields set up here.
		createPages();

		// With no pages nothing starts, and dismiss skips the stop call for the same reason.
		if (pages.size() > 0)
		{
			ViewBlinker firstView = (ViewBlinker) pages.get(pageIndex);
			firstView.start();
		}
	}

	/**
	 * Fills {@link #pages}; subclasses add the steps of their tutorial
	 */
	protected void createPages()
	{
	}

	/**
	 * Called when the tutorial is closed
	 */
	protected void onTutorialClosed()
	{
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		// onTutorialClosed runs after the dialog is dismissed but before the current page's
		// blinker is stopped.
		onTutorialClosed();
		if (pages.size() > 0)
		{
			ViewBlinker curBlinker = (ViewBlinker) pages.get(pageIndex);
			curBlinker.stop();
		}
	}
}
