/*
 * Holds a set of byte values, each starting at -1, plus a bit mask. Each setter writes its value
 * and sets its bit, so the mask records which values were set since the mask was last cleared.
 */
package cz.almeto.MKCommander1;

public final class RowState {
	/**
	 * Bits: 1 primary, 2 secondary, 4 tertiary, 8 quaternary, 16 the range pair, 32 extra.
	 */
	public int changes;
	public byte extra;
	public byte primary;
	public byte quaternary;
	public byte rangeEnd;
	public byte rangeStart;
	public byte secondary;
	public byte tertiary;
	public RowState() {
		changes = 0;
		primary = -1;
		secondary = -1;
		tertiary = -1;
		quaternary = -1;
		rangeStart = -1;
		rangeEnd = -1;
		extra = -1;
	}

	public final void setPrimary(byte value) {
		this.primary = value;
		this.changes |= 1;
	}

	public final void setSecondary(byte value) {
		this.secondary = value;
		this.changes |= 2;
	}

	public final void setTertiary(byte value) {
		this.tertiary = value;
		this.changes |= 4;
	}

	public final void setQuaternary(byte value) {
		this.quaternary = value;
		this.changes |= 8;
	}

	public final void setRange(byte start, byte end) {
		this.rangeStart = start;
		this.rangeEnd = end;
		this.changes |= 16;
	}

	public final void setExtra(byte value) {
		this.extra = value;
		this.changes |= 32;
	}

	public final void clearFlags(int i) {
		// The clear is skipped only when both the mask and i are zero. For example, changes 7 with
		// clearFlags(2) leaves 5.
		if ((this.changes | i) != 0) {
			this.changes = this.changes & ~i;
			return;
		}
	}

	public final void copyFrom(RowState rss) {
		// The mask is copied along with the values, so the copy reports the same fields as set.
		this.changes = rss.changes;
		this.primary = rss.primary;
		this.secondary = rss.secondary;
		this.tertiary = rss.tertiary;
		this.quaternary = rss.quaternary;
		this.rangeStart = rss.rangeStart;
		this.rangeEnd = rss.rangeEnd;
		this.extra = rss.extra;
	}
}
