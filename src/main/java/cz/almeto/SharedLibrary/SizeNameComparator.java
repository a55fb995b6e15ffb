package cz.almeto.SharedLibrary;

import java.util.Comparator;

/** comparator pro ListItem: podle typu, pak podle nazvu ikony
*/
public final class SizeNameComparator implements Comparator
{
	@Override
	public final int compare(final Object left, final Object right)
	{
		final ListItem o1 = (ListItem) left;
		final ListItem o2 = (ListItem) right;
		return (o1.type == o2.type) ? o1.iconName.compareToIgnoreCase(o2.iconName) : (o1.type < o2.type) ? -1 : +1;
	}
}
