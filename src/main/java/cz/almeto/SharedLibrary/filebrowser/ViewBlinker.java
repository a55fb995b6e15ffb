/*
 * Bundles what a tutorial blink effect needs: the anchor view, the target view's original
 * background, a placeholder drawable, the delay and the TutorialDialog listener. start and stop
 * draw nothing themselves. They post messages carrying this object to the given Handler, and the
 * handler runs the effect.
 */
package cz.almeto.SharedLibrary.filebrowser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import cz.almeto.SharedLibrary.DrawableIds;
import cz.almeto.SharedLibrary.UI.TutorialDialog;

public final class ViewBlinker {

    static final int placeholderResId = DrawableIds.blinkPlaceholder;

    public View anchor;
    public boolean active = true;
    /**
     * start resets this to 0; it is changed only from outside this class.
     */
    public byte state = 0;
    public int[] itemIds = null;
    public int[] extraIds = null;
    public TutorialDialog listener = null;
    public int delayMs = 1000;
    public int viewId;
    public Drawable background, placeholder;
    public CharSequence text;
    public Handler handler;

    public ViewBlinker(Context context, View anchor, int viewId, CharSequence text, int delayMs,
                       TutorialDialog listener, Handler handler) {

        this.anchor = anchor;
        this.background = findBackground(anchor, viewId);
        this.placeholder = context.getResources().getDrawable(placeholderResId);
        this.delayMs = delayMs;
        this.viewId = viewId;
        this.text = text;
        this.listener = listener;
        this.handler = handler;
    }

    public ViewBlinker(Context context, View anchor, int viewId, int[] itemIds, CharSequence text, int delayMs,
                       TutorialDialog listener, Handler handler) {

        this.anchor = anchor;
        this.background = findBackground(anchor, viewId);
        this.placeholder = context.getResources().getDrawable(placeholderResId);
        this.delayMs = delayMs;
        this.viewId = viewId;
        this.itemIds = itemIds;
        this.extraIds = null;
        this.text = text;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * viewId -1 means no single target view and gives null. Any other id must exist under anchor,
     * or findViewById returns null and getBackground throws.
     */
    private static Drawable findBackground(View anchor, int viewId) {
        if (viewId == -1)
            return null;
        else
            return anchor.findViewById(viewId).getBackground();
    }

    /**
     * Sets active and posts what=1, with this blinker as obj, with no delay.
     */
    public final void start() {
        this.active = true;
        this.state = 0;
        handler.sendMessage(handler.obtainMessage(1, 97987800, 0, this));
    }

    /**
     * Clears active first, then posts what=-1 delayed by one delayMs interval plus 10 ms.
     */
    public final void stop() {
        this.active = false;
        handler.sendMessageDelayed(handler.obtainMessage(-1, 97987800, 0, this), delayMs + 10);
    }
}
