/*
 * A mutable record with public fields for a list entry: title, summary, four state icons, a tag,
 * and sort and group indices that default to -1.
 */
package cz.almeto.SharedLibrary;

import android.graphics.drawable.BitmapDrawable;

public final class ListItem2
{
	public String title = "";
	public String summary = "";
	public BitmapDrawable icon = null;
	public BitmapDrawable selectedIcon = null;
	public BitmapDrawable pressedIcon = null;
	public BitmapDrawable disabledIcon = null;
	public int sortIndex = -1;
	public int groupIndex = -1;
	public Object tag = null;
}
