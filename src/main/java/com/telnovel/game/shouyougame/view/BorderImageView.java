/*
 * An image view that draws two nested rectangular outlines over the loaded image: a thin grey line
 * at the edge and, inside it, a border whose colour and width come from layout attributes. onDraw
 * renders the image into an offscreen layer, strokes both rectangles, then restores the layer.
 * Only the two-argument constructor reads those attributes and creates the paint.
 */
package com.telnovel.game.shouyougame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.zenlanor.fz.syframework.utils.DimensionUtil;
import com.telnovel.game.cucc.R;
import com.telnovel.game.view.ImageLoadView;

public class BorderImageView extends ImageLoadView {
	private static final int SAVA_FLAG = Canvas.MATRIX_SAVE_FLAG
			| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
			| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;

	private Paint paint;
	private Rect dst = new Rect();
	private int color;
	private int lineColor;
	/**
	 * Inner border stroke width in pixels; a value of 0 skips both outlines.
	 */
	private float width;
	private float lineWidth;

	public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.BorderImageView);
		// Styleable indexes 0 and 1 give colour and width (in px); the defaults are white and 4dp.
		color = ta.getColor(0, Color.WHITE);
		width = ta.getDimension(1, DimensionUtil.dipToPx(getContext(), 4f));
		ta.recycle();

		// The grey outer line is fixed at 2dp.
		lineWidth = DimensionUtil.dipToPx(getContext(), 2f);
		lineColor = 0xffbbbbbb;

		paint = new Paint();
		paint.setStyle(Style.STROKE);
	}

	public BorderImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image and both borders are drawn into one saved layer, and restoreToCount merges
		// that layer back.
		int sc = canvas.saveLayer(null, null, SAVA_FLAG);

		super.onDraw(canvas);

		int w = getWidth();
		int h = getHeight();
		// calculate bounds
		dst.left = 0;
		dst.top = 0;
		dst.right = w;
		dst.bottom = h;

		if (width != 0) {
			// outer line inset by half its stroke width
			dst.left += lineWidth / 2;
			dst.top += lineWidth / 2;
			dst.bottom -= lineWidth / 2;
			dst.right -= lineWidth / 2;

			paint.setColor(lineColor);
			paint.setStrokeWidth(lineWidth);

			canvas.drawRect(dst, paint);

			// inner border inset further by half its stroke width
			dst.left += width / 2;
			dst.top += width / 2;
			dst.bottom -= width / 2;
			dst.right -= width / 2;

			paint.setColor(color);
			paint.setStrokeWidth(width);

			canvas.drawRect(dst, paint);
		}
		canvas.restoreToCount(sc);
	}
}
