/*
 * Clips the picture to a rounded rectangle with separate horizontal and vertical corner radii, and
 * loads it from a URL with FinalBitmap, showing the default drawable first.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnovel.game.cucc.R;
import com.zenlanor.lib.afinal.bitmap.display.FinalBitmap;

/**
 * 圆角ImageView. 圆角大小取自roundWidth/roundHeight属性(默认5dp); loadImage经FinalBitmap加载网络图片,
 * 加载前及地址为空时显示setDefBitmapResID给的默认图.
 */
public class RoundAngleImageView extends ImageView {

	private float roundWidth;
	private float roundHeight;
	private int defBitmapResID;

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 5 dp in pixels, 10 px at density 2; it also stands for any attribute not given.
		float def = 5 * context.getResources().getDisplayMetrics().density;
		roundWidth = def;
		roundHeight = def;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// getDimension turns the attribute's unit into pixels, so 8dp at density 2 gives 16.0.
			roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, def);
			roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, def);
			a.recycle();
		}
	}

	public void setDefBitmapResID(int resId) {
		defBitmapResID = resId;
		// The resource is set at once, whatever its value.
		setImageResource(resId);
	}

	public void loadImage(String url) {
		if (defBitmapResID != 0) {
			setImageResource(defBitmapResID);
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		FinalBitmap.getInstance(getContext()).display(this, url);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		// roundWidth is each corner's x radius and roundHeight its y radius. The path is rebuilt
		// every draw to follow the current size, and save and restore confine the clip to this
		// onDraw.
		clipPath.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
