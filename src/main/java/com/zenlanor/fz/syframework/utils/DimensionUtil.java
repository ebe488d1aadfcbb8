package com.zenlanor.fz.syframework.utils;

import android.content.Context;

/**
 * Converts between density-independent pixels and screen pixels.
 */
public class DimensionUtil {

	/** Rounds to the nearest pixel, e.g. 10dp on a 1.5 density screen gives 15. */
	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
