/*
 * Clips the image's drawing to a rounded rectangle of the view's current size, with a fixed 8 dp
 * corner radius converted to pixels once at construction.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An ImageLoadView (a game's icon) drawn as a rectangle with rounded corners.
 */
public class CornerRectangleImageView extends ImageLoadView {

	/** Corner radius in dp. */
	private static final float CORNER_DP = 8f;

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public CornerRectangleImageView(Context context) {
		super(context);
		init();
	}

	public CornerRectangleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CornerRectangleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// At density 2 the radius is 16 px.
		radius = CORNER_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw so it follows size changes; save and restore keep the
		// clip from reaching drawing done after onDraw on the same canvas.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
