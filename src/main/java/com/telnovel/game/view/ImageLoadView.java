/*
 * An ImageView that shows a default drawable, hands a URL to FinalBitmap, and can size its height
 * from its width by a target ratio. onMeasure runs the normal ImageView measure first and then
 * replaces only the height, so the width is always the one the parent allowed.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.game.cucc.R;
import com.zenlanor.lib.afinal.bitmap.display.FinalBitmap;

/**
 * ImageView that loads its picture from a URL through FinalBitmap, showing the default picture
 * until it arrives. With a target width and height (setTargetWH or the targetx/targety
 * attributes) the view keeps that aspect ratio: its height follows its width.
 */
public class ImageLoadView extends ImageView {

	private int defBitmapResID;
	private int targetW;
	private int targetH;

	public ImageLoadView(Context context) {
		// No attributes are read here, so the ratio stays off until setTargetWH.
		super(context);
	}

	public ImageLoadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.imageloadview);
			targetW = a.getInt(R.styleable.imageloadview_targetx, 0);
			targetH = a.getInt(R.styleable.imageloadview_targety, 0);
			a.recycle();
		}
	}

	/**
	 * The picture shown before and instead of a loaded one; shown at once.
	 */
	public void setDefBitmapResID(int resId) {
		defBitmapResID = resId;
		// 0 leaves the current picture and only turns the default off for later loads.
		if (resId != 0) {
			setImageResource(resId);
		}
	}

	/**
	 * The picture's width and height; only their ratio counts. 0 for either turns it off.
	 */
	public void setTargetWH(int width, int height) {
		// Layout is requested only on a change, so repeating the same values costs nothing.
		if (targetW != width || targetH != height) {
			targetW = width;
			targetH = height;
			requestLayout();
		}
	}

	/**
	 * Shows the default picture, then the one at url once FinalBitmap has it. An empty url leaves
	 * the default picture.
	 */
	public void loadImage(String url) {
		// The default is set before every load, so a view reused for another url does not keep
		// showing its previous picture while the new one loads.
		if (defBitmapResID != 0) {
			setImageResource(defBitmapResID);
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		FinalBitmap.getInstance(getContext()).display(this, url);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (targetW > 0 && targetH > 0
				&& View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
			int width = getMeasuredWidth();
			// Width 300 with a 16 by 9 target gives 300*9/16 = 168.75, truncated to 168; the long
			// keeps width*targetH from overflowing int.
			setMeasuredDimension(width, (int) ((long) width * targetH / targetW));
		}
	}
}
