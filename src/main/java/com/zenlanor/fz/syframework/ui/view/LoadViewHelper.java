/*
 * Swaps a content view for state views inside a vertical LinearLayout. showStateView removes the
 * other state views, hides the content with GONE, and inserts the chosen view right after the
 * content with a weight that fills the remaining height. The create methods make plain default
 * views, and only the error view is clickable, calling the Retriable given at construction. The
 * helper keeps no record of the views it made, so callers hold them and pass them back on each
 * switch.
 */
package com.zenlanor.fz.syframework.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Switches a screen's base layout between its content and the views that stand in for it: loading,
 * empty and failed. The failed view retries through the Retriable on a tap. Subclasses give the
 * views their look by overriding the create methods.
 */
public class LoadViewHelper {

	/** What a tap on the failed view starts again. */
	public interface Retriable {
		void errorRetry();
	}

	private final Context context;

	private final LinearLayout baseLayout;

	private final View contentView;

	protected Retriable retriable;

	public LoadViewHelper(Context context, LinearLayout baseLayout, View contentView) {
		// Without a Retriable, a tap on the error view does nothing.
		this(context, baseLayout, contentView, null);
	}

	public LoadViewHelper(Context context, LinearLayout baseLayout, View contentView, Retriable retriable) {
		this.context = context;
		this.baseLayout = baseLayout;
		this.contentView = contentView;
		this.retriable = retriable;
	}

	public Context getContext() {
		return context;
	}

	public View createLoadingView() {
		LinearLayout view = new LinearLayout(context);
		view.setGravity(Gravity.CENTER);
		view.addView(new ProgressBar(context));
		return view;
	}

	public View createEmptyView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText("暂无内容");
		return view;
	}

	public View createErrorView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText("加载失败，点击重试");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (retriable != null) {
					retriable.errorRetry();
				}
			}
		});
		return view;
	}

	/**
	 * Shows stateView (a loading, empty or failed view) in the content's place: other state views
	 * leave the base layout and the content is hidden. A null stateView shows the content again.
	 */
	public void showStateView(View stateView, View... otherStateViews) {
		for (View other : otherStateViews) {
			// Only views held by this layout are removed, and stateView itself never is, so
			// showing the same view twice leaves it in place.
			if (other != null && other != stateView && other.getParent() == baseLayout) {
				baseLayout.removeView(other);
			}
		}
		if (stateView == null) {
			contentView.setVisibility(View.VISIBLE);
			return;
		}
		// GONE rather than INVISIBLE, so the content gives up its space to the state view.
		contentView.setVisibility(View.GONE);
		// A view already in the layout stays where it is; any other parent must give it up first,
		// because a view with a parent cannot be added again.
		if (stateView.getParent() != baseLayout) {
			if (stateView.getParent() instanceof AdapterView) {
				// It was a list's footer: a list takes no removeView.
				((ViewGroup) stateView.getParent()).removeViewInLayout(stateView);
			} else if (stateView.getParent() instanceof ViewGroup) {
				((ViewGroup) stateView.getParent()).removeView(stateView);
			}
			// Inserting after the content puts the state view where the list was, between the top
			// and bottom views: with the content at index 1, the view goes to index 2.
			baseLayout.addView(stateView, baseLayout.indexOfChild(contentView) + 1,
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
	}
}
