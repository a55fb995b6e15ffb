/*
 * Handles two setup buttons: one starts WizardActivity for a result, the other sets
 * INTENT_START_TUTOR on the stored intent and finishes the activity with RESULT_OK.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cz.almeto.SharedLibrary.LogViewerPopup;

final class SetupChoiceClickListener implements View.OnClickListener
{
	final Context context;
	final Intent intent;
	final LogViewerPopup dialog;
	
	SetupChoiceClickListener(Context context,Intent intent,LogViewerPopup dialog)
	{
		this.context=context;
		this.intent=intent;
		this.dialog=dialog;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		int id=v.getId();
		
		// context must be an Activity, because both branches cast it to one.
		if (id==R.id.dlgSet_wizard)
		{
			Intent intent=new Intent(context,WizardActivity.class);
			((Activity)context).startActivityForResult(intent,0);
		}//if wizard
		else if (id==R.id.dlgSet_tutor)
		{
			this.intent.putExtra("INTENT_START_TUTOR",true);
			((Activity)context).setResult(Activity.RESULT_OK,this.intent);
			((Activity)context).finish();
		}//if tutor
		// The popup closes for every view id, including ids matched by neither branch.
		dialog.dismiss();
	}//method
	
}//class
