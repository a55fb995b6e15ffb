/*
 * Orders ListItem objects by ascending mode and breaks ties by case-insensitive path order; an
 * argument of any other type throws ClassCastException.
 */
package cz.almeto.SharedLibrary;

import java.util.Comparator;

/** comparator pro ListItem: podle rezimu, pak podle cesty
*/
public final class PriorityNameComparator implements Comparator
{
	@Override
	public final int compare(final Object left, final Object right)
	{
		final ListItem o1 = (ListItem) left;
		final ListItem o2 = (ListItem) right;
		if (o1.mode == o2.mode)
		{
			return o1.path.compareToIgnoreCase(o2.path);
		}
		return o1.mode > o2.mode ? +1 : o1.mode < o2.mode ? -1 : 0;
	}
}
