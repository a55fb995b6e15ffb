package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.Toast;

import cz.almeto.SharedLibrary.AppLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SeekButtonListener implements View.OnClickListener
{
	final TextEditActivity activity;
	
	SeekButtonListener(TextEditActivity parent)
	{
		activity=parent;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		// incremental search
		try
		{
			String pattern=activity.tv_seek.getText().toString();
			int patternLen=pattern.length();
			String sourceText=activity.textEdit.getText().toString();
			
			// ignore case unless case sensitivity is checked
			if (!activity.matchCaseBox.isChecked())
				pattern="(?i)"+pattern;
			
			Pattern p=Pattern.compile(pattern);
			Matcher m2=null;
			
			// if another one search, then ignore last found
			if (activity.statusText==null || activity.statusText.equalsIgnoreCase(pattern))
			{
				if (activity.statusText==null)
					activity.statusText=pattern;
			}// if same
			else
			{
				activity.lastMatchIndex=-1;// ignore cache
				activity.statusText=pattern;// and set to current
			}// else changed
			
			m2=p.matcher(sourceText);
			if ( m2.find(activity.lastMatchIndex+1))// next from current search position
			{
				int i=m2.start();
				activity.textEdit.requestFocus();
				activity.textEdit.setCursorVisible(true);
				activity.textEdit.setSelection(i);
				activity.textEdit.extendSelection(i);
				activity.textEdit.setSelection(i,m2.end());
				activity.lastMatchIndex=i;
			}// if
			else
				Toast.makeText(activity.c,R.string.Nothing_found,Toast.LENGTH_LONG).show();
		}// try
		catch(Exception e5)
		{
			AppLogger.fatal("MKK","TextEditActivity::btnSeek:onClick::Error: "+e5.getMessage());
			Toast.makeText(activity.c,activity.getString(R.string.Invalid_input_try_make_search_text_more_simple),Toast.LENGTH_LONG).show();
			return;
		}// catch
	}// m
	
}// class
