/*
 * An image view that shapes the loaded image with a mask bitmap and can draw a white text label
 * over it. onDraw renders the image into an offscreen layer, then draws the mask across the whole
 * view with DST_IN, so image pixels stay only where the mask is opaque. It then draws the text and
 * merges the layer back. The mask is decoded from a drawable resource, either the default or one
 * passed to applyRoundMask, and is reused until replaced.
 */
package com.telnovel.game.shouyougame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.telnovel.game.cucc.R;
import com.telnovel.game.util.L;
import com.telnovel.game.view.ImageLoadView;

import java.io.IOException;
import java.io.InputStream;

public class CornerCircleImageView extends ImageLoadView {
	private static final int SAVA_FLAG = Canvas.MATRIX_SAVE_FLAG
			| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
			| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
	private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Bitmap maskBm;
	private Bitmap iconMask;

	private Rect dst = new Rect();

	private int iconMaskRes = R.drawable.def_logo_mark;
	private boolean isRound = false;
	/**
	 * Stays 0 until setText supplies a size.
	 */
	private int mTextSize ;  
	private String text = "";
	
	private void getAttrs(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.MyReportStatisticsView);
		mTextSize = ta.getInt(0, 0);
		ta.recycle();
		
	}
	
	public CornerCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initValue();
	}

	public CornerCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValue();
	}

	public CornerCircleImageView(Context context) {
		super(context);
		initValue();
	}

	private void initValue() {
		// Loads only while maskBm is null; applyRoundMask clears it first, so its mask is loaded.
		if (maskBm == null) {
			maskBm = getIconMask(getContext().getApplicationContext());
			maskPaint.setColor(Color.parseColor("#FFFFFFFF"));
			// DST_IN keeps the already drawn image, scaled by the mask's alpha at each pixel.
			maskPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
		}
	} 

	@Override
	protected void onDraw(Canvas canvas) {
		int sc = canvas.saveLayer(null, null, SAVA_FLAG);

		super.onDraw(canvas);

		// If the resource could not be decoded, the image is shown without a mask and without
		// text.
		if (maskBm != null) {
			int w = getWidth();
			int h = getHeight();
			// calculate bounds
			dst.left = 0;
			dst.top = 0;
			dst.right = w;
			dst.bottom = h;
			// The whole mask is stretched to the view's size, so its proportions follow the
			// view's.
			canvas.drawBitmap(maskBm, new Rect(0, 0, maskBm.getWidth(),
					maskBm.getHeight()), dst, maskPaint);
			
			Paint textPaint = new Paint();  
			textPaint.setTextSize(mTextSize);  
			textPaint.setColor(Color.WHITE);  
			// x is half the width minus twice the text size, and y is half the height plus half
			// the size minus 5px. For a 200x200 view and size 20, the text starts at (60, 105).
			canvas.drawText(text, getWidth()/2 - mTextSize*2, getHeight()/2 + mTextSize/2-5, textPaint);
		}
		canvas.restoreToCount(sc);
	}

	private Bitmap getIconMask(Context context) {
		if (iconMask == null || iconMask.isRecycled()) {
			// A sample size of 1 decodes at full resolution. The decode is cached per instance and
			// repeated only after recycle or applyRoundMask.
			iconMask = decodeStreamABitmap(context, iconMaskRes, 1);
		}
		return iconMask;
	}

	/**
	 * Apply round mask
	 * 
	 * @param iconMaskRes
	 */
	public void applyRoundMask(int iconMaskRes) {
		this.iconMaskRes = iconMaskRes;
		// Clearing both fields makes initValue and getIconMask decode the new resource instead of
		// reusing the old bitmap.
		maskBm = iconMask = null;
		initValue();
		invalidate();
	}

	/* 图片蒙板 */
	private static Bitmap decodeStreamABitmap(Context context, int resId,
			int insampleSize) {
		Options opts = new Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = insampleSize;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
		// The stream is closed after decoding; a close failure is only logged, and the decoded
		// bitmap is still returned.
		try {
			is.close();
		} catch (IOException e) {
			L.e("decodeStreamABitmap: " + e);
		}
		return bm;
	}
	
	public String getText(){
		return this.text;
	}
	
	public void setText(String text, int textSize){
		// Size and text change together and the view redraws; the text only appears while a mask
		// bitmap is present.
		this.mTextSize = textSize;
		this.text = text;
		invalidate();
	}
}
