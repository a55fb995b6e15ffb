/*
 * Stand-in for the VerticalSeekBar widget (com.tokaracamara.android.verticalslidevar), which is
 * not on Maven Central. A SeekBar turned upright: the maximum is at the top, dragging a finger up
 * and down sets the progress, and each change made by touch is reported to the listener.
 * Only the members the app calls.
 */
package com.tokaracamara.android.verticalslidevar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	/** Told the new progress whenever the user moves the bar. */
	public interface OnLevelChangeListener {
		void onLevelChanged(int progress);
	}

	private OnLevelChangeListener levelListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLevelChangeListener(OnLevelChangeListener listener) {
		levelListener = listener;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measured as a horizontal bar with the sides swapped
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// the horizontal bar is drawn turned a quarter anticlockwise, so its end is at the top
		canvas.rotate(-90f);
		canvas.translate(-getHeight(), 0f);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// places the thumb again for the swapped sides
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int track = getHeight() - getPaddingTop() - getPaddingBottom();
			if (track <= 0)
				break;
			float fromBottom = getHeight() - getPaddingBottom() - event.getY();
			int progress = Math.round(getMax() * fromBottom / track);
			progress = Math.max(0, Math.min(getMax(), progress));
			if (progress != getProgress()) {
				setProgress(progress);
				if (levelListener != null)
					levelListener.onLevelChanged(progress);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
