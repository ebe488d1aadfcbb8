/*
 * Template for simple screens: onCreate runs the three hooks once, after Activity's own setup.
 * findViews is a public alias of findViewById.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the plain screens: onCreate runs setContentView(), initViews() and initData() in that
 * order; the screen handles its own clicks (onClick) for the views it hands this to.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, since the views are found in it.
		setContentView();
		initViews();
		initData();
	}

	/** Sets the layout (and reads what must be read before it). */
	abstract void setContentView();

	/** Finds the views. */
	abstract void initViews();

	/** Fills them. */
	abstract void initData();

	public View findViews(int id) {
		return findViewById(id);
	}
}
