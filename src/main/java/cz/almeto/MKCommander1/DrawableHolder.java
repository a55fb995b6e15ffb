/*
 * Holds three bitmap drawables and a name linked to an MKCommander; the constructor sets all three
 * drawables to null and leaves the name unset.
 */
package cz.almeto.MKCommander1;

import android.graphics.drawable.BitmapDrawable;

final class DrawableHolder {
    final MKCommander commander;
    BitmapDrawable firstBitmap;
    BitmapDrawable secondBitmap;
    BitmapDrawable thirdBitmap;
    String name;

    DrawableHolder(MKCommander owner) {
        super();
        this.commander = owner;
        this.firstBitmap = null;
        this.secondBitmap = null;
        this.thirdBitmap = null;
    }
}
