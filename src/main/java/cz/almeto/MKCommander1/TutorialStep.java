/*
 * Holds one tutorial step: the anchor view, the target view id, the message, and optional
 * highlight and pointer id arrays. It shows or hides itself by posting messages that carry this
 * object to the Handler it was given. show posts at once, while hide posts after a delay. When a
 * step is created, it saves the target view's current background and a flat tutor button drawable.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class TutorialStep
{
  View             anchorView;
  Drawable         highlight;
  Drawable         buttonBackground;

  boolean          active         = true;
  byte             state          = 0;
  int[]            highlightIds   = null;
  int[]            pointerIds     = null;
  TutorialDialog   owner          = null;  // parent dialog

  int              delayMs        = 1000;
  int              viewId;

  CharSequence     message;
  Handler          handler;

  public TutorialStep(Context context, final View anchorView1, int viewId, CharSequence message, TutorialDialog owner, Handler handler)
  {
    this.anchorView = anchorView1;
    highlight = findBackground(this.anchorView, viewId);
    buttonBackground = context.getResources().getDrawable(R.drawable.custom_button_flat_tutor);

    // Both constructors replace the field's initial value of 1000, so hide posts its message 510
    // ms later (500 + 10).
    this.delayMs = 500;

    this.viewId = viewId;
    this.message = message;
    this.owner = owner;
    this.handler = handler;

  }

  public TutorialStep(Context context, final View anchorView, int viewId,
      int[] highlightIds, int[] pointerIds, CharSequence message, TutorialDialog owner, Handler handler)
  {
    this.anchorView = anchorView;
    highlight = findBackground(this.anchorView, viewId);
    buttonBackground = context.getResources().getDrawable(R.drawable.custom_button_flat_tutor);

    this.delayMs = 500;

    this.viewId = viewId;
    this.highlightIds = highlightIds;
    this.pointerIds = pointerIds;
    this.message = message;
    this.owner = owner;
    this.handler = handler;
  }

  /**
   * For -1 the result is null, meaning there is no target. Otherwise the id is looked up under
   * anchorView and that view's current background is returned.
   */
  private static Drawable findBackground(final View anchorView, int anchorId)
  {
    Drawable bg;
    if (anchorId == -1)
      bg = null;
    else
    {
      final View anchor = anchorView.findViewById(anchorId);
      bg = anchor.getBackground();
    }
    return bg;
  }

  public final void show()
  {
    active = true;
    state = 0;
    // what 1 = highlight, arg1 = tutorial message id
    Message msg = handler.obtainMessage(1, 66713, 0, this);
    handler.sendMessage(msg);

  }

  public final void hide()
  {
    active = false;

    // Uses what = -1, as opposed to 1 in show. It is posted with a delay, while show posts
    // immediately.
    Message msg = handler.obtainMessage(-1, 66713, 0, this);
    handler.sendMessageDelayed(msg, delayMs + 10);
  }

}
