/*
 * Stand-in for the TouchImageView widget (com.ortiz.touch), which is not on Maven Central.
 * A small ImageView that shows its image fitted to the view and scaled by a zoom factor
 * (1 = fitted); the factor is set by zoomTo / fitToScreen or by a two-finger pinch, and a
 * zoomed image can be panned with one finger. Only the members the app calls.
 */
package com.ortiz.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	private static final float MAX_PINCH_ZOOM = 10f;

	private final Matrix imageMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;

	/** Zoom factor over the fitted size. */
	private float zoom = 1f;
	/** Offset of the image centre from the view centre, in pixels. */
	private float panX, panY;
	/** Distance in pixels a finger must move before the image starts to pan. */
	private float touchSensitivity;

	private float lastX, lastY, downX, downY;
	private boolean dragging, scaled;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom = Math.max(1f, Math.min(MAX_PINCH_ZOOM, zoom * detector.getScaleFactor()));
				scaled = true;
				applyZoom();
				return true;
			}
		});
	}

	/** Shows the image at the given factor of its fitted size, centred. */
	public void zoomTo(float factor) {
		zoom = factor > 0f ? factor : 1f;
		panX = 0f;
		panY = 0f;
		applyZoom();
	}

	/** Shows the whole image fitted to the view, centred. */
	public void fitToScreen() {
		zoomTo(1f);
	}

	/** @return the zoom factor over the fitted size (1 = fitted) */
	public float getCurrentZoom() {
		return zoom;
	}

	/** @param pixels how far a finger must move before the image pans */
	public void setTouchSensitivity(float pixels) {
		touchSensitivity = pixels;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		applyZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			scaled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				if (!dragging && Math.hypot(x - downX, y - downY) >= touchSensitivity)
					dragging = true;
				if (dragging) {
					panX += x - lastX;
					panY += y - lastY;
					applyZoom();
				}
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger left on the screen continues the pan from where it is
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging && !scaled)
				performClick();
			break;
		default:
			break;
		}
		return true;
	}

	/** Puts the image at the current zoom and pan; the pan is kept within the image's edges. */
	private void applyZoom() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || viewWidth <= 0 || viewHeight <= 0)
			return;
		int imageWidth = drawable.getIntrinsicWidth();
		int imageHeight = drawable.getIntrinsicHeight();
		if (imageWidth <= 0 || imageHeight <= 0)
			return;
		float fit = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
		float scale = fit * zoom;
		float scaledWidth = imageWidth * scale;
		float scaledHeight = imageHeight * scale;
		float maxPanX = Math.max(0f, (scaledWidth - viewWidth) / 2f);
		float maxPanY = Math.max(0f, (scaledHeight - viewHeight) / 2f);
		panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
		panY = Math.max(-maxPanY, Math.min(maxPanY, panY));
		imageMatrix.setScale(scale, scale);
		imageMatrix.postTranslate((viewWidth - scaledWidth) / 2f + panX, (viewHeight - scaledHeight) / 2f + panY);
		setImageMatrix(imageMatrix);
	}
}
