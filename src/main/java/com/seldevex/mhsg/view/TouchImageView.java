/*
 * An image that can be pinch-zoomed from 1x to 4x and, once enlarged, dragged within the bounds of
 * its enlarged size. Every touch goes first to a scale detector and a tap detector, and then to
 * the view's own single-finger drag. The shared scale field decides the drag limits, and it also
 * decides whether the parent may take the touch. A single tap goes to this view's click listener,
 * or to the parent's if this view has none.
 */
package com.seldevex.mhsg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可双指缩放的图片，放大后可拖动；单击交给外层（图片页）处理
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	/**
	 * The current zoom, always kept between 1 and MAX_SCALE; it is applied through setScaleX/Y,
	 * not through the image matrix.
	 */
	private float scale = 1f;
	/**
	 * Raw screen coordinates of the previous event. Screen coordinates are used because the view's
	 * own coordinates shift as it is translated.
	 */
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector tapDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamped on each step: at 3x with a factor of 1.5, the value 4.5 becomes 4.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				// Zooming out shrinks the bounds, so the current translation is clamped again with
				// a zero move.
				move(0, 0);
				return true;
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// performClick returns false when this view has no click listener; the tap then
				// goes to the parent view.
				if (!performClick() && getParent() instanceof View) {
					((View) getParent()).performClick();
				}
				return true;
			}
		});
	}

	/** 平移，不超出放大后的边界 */
	private void move(float dx, float dy) {
		// Scaling about the default center pivot makes the image stick out (scale - 1) * size / 2
		// on each side; for a width of 400 at 2x that is 200. At 1x the limit is 0, so the image
		// cannot be moved.
		float maxX = (scale - 1) * getWidth() / 2;
		float maxY = (scale - 1) * getHeight() / 2;
		setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
		setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, so taps, pinches and drags are all tracked from the same
		// stream.
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		if (scale > 1f && getParent() != null) {
			// 放大时由自己拖动，不让ViewPager翻页
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Only a one-finger move that is not part of a pinch drags the image, so lifting one
		// finger after a pinch does not make it jump.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !scaleDetector.isInProgress()) {
			move(event.getRawX() - lastX, event.getRawY() - lastY);
		}
		// The position is updated on every event, including DOWN, so the first move measures from
		// the point where the finger touched down.
		lastX = event.getRawX();
		lastY = event.getRawY();
		// Returns true on DOWN as well, so this view keeps receiving the rest of the gesture.
		return true;
	}
}
