/*
 * Extends ACommonFragment with one lazily made adapter and two adapter bases that share
 * inflateRow. Each new row view gets a fresh holder, filled by ViewUtils.inject and stored as the
 * view's tag, so a recycled view brings its holder back to setData. ABaseAdapter shows one item
 * per row, and AMutiAdapter packs several items into each row of equal-width cells.
 */
package com.zenlanor.fz.syframework.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zenlanor.fz.syframework.ui.view.utils.ViewUtils;

import java.util.ArrayList;

/**
 * A fragment whose data an adapter shows (createItemAdapter). Its adapters build each row from a
 * layout and a view holder: the holder's @ViewInject fields get the row's views and its @OnClick
 * methods their clicks.
 */
public abstract class AAdapterFragment extends ACommonFragment {

	protected BaseAdapter mAdapter;

	public AAdapterFragment(Context context) {
		super(context);
	}

	/** The adapter of the fragment's data; made once, when the fragment builds its view. */
	protected abstract BaseAdapter createItemAdapter();

	protected BaseAdapter getAdapter() {
		// Built on first use, so notifyDataSetChanged before that does nothing.
		if (mAdapter == null) {
			mAdapter = createItemAdapter();
		}
		return mAdapter;
	}

	@Override
	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private View inflateRow(int layoutRes, ViewGroup parent, Object holder) {
		// Inflated against parent but not attached, so the layout's own parameters apply while the
		// caller decides where the view goes.
		View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		ViewUtils.inject(holder, view);
		view.setTag(holder);
		return view;
	}

	/** One item per row. */
	public abstract class ABaseAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Only a new row inflates; a recycled convertView keeps the holder in its tag and is
			// just refilled.
			if (view == null) {
				view = inflateRow(getContainerLayoutRes(), parent, getViewHolder());
			}
			setData(position, view.getTag(), getItem(position));
			return view;
		}

		protected abstract int getContainerLayoutRes();

		/** A new holder for one row's views. */
		protected abstract Object getViewHolder();

		protected abstract void setData(int position, Object viewHolder, Object data);
	}

	/**
	 * getColumnCount() items per row, side by side in equal widths; a row's cells past the end of
	 * the data stay blank. Positions in setData and OnItemClick index the data list.
	 */
	public abstract class AMutiAdapter extends BaseAdapter {

		public abstract ArrayList<?> getDataSourceList();

		public abstract int getColumnCount();

		protected abstract int getContainerLayoutRes();

		protected abstract Object getViewHolder();

		protected abstract void setData(int position, Object viewHolder, Object data);

		/** A tap on the cell of the item at position. */
		protected abstract void OnItemClick(View view, int position);

		@Override
		public int getCount() {
			ArrayList<?> list = getDataSourceList();
			int columns = getColumnCount();
			// Rounds up: 7 items in 3 columns give (7 + 3 - 1) / 3 = 3 rows, the last holding one
			// item.
			return list == null ? 0 : (list.size() + columns - 1) / columns;
		}

		/** The items of the row. */
		@Override
		public Object getItem(int row) {
			ArrayList<?> list = getDataSourceList();
			int columns = getColumnCount();
			// Row 2 of those 7 items covers subList(6, min(7, 9)), that is one item, copied so the
			// result does not depend on the source list.
			return new ArrayList<Object>(list.subList(row * columns, Math.min(list.size(), (row + 1) * columns)));
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			int columns = getColumnCount();
			// A recycled row keeps the number of cells it was built with, so the column count must
			// stay the same while rows are reused.
			LinearLayout rowView = (LinearLayout) convertView;
			if (rowView == null) {
				rowView = new LinearLayout(context);
				rowView.setOrientation(LinearLayout.HORIZONTAL);
				for (int i = 0; i < columns; i++) {
					View cell = inflateRow(getContainerLayoutRes(), rowView, getViewHolder());
					// Zero width with weight 1 splits the row evenly between the cells.
					rowView.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			ArrayList<?> list = getDataSourceList();
			for (int i = 0; i < columns; i++) {
				View cell = rowView.getChildAt(i);
				// Final, so the click listener captures this cell's data index: row 2, cell 0
				// gives 6.
				final int position = row * columns + i;
				if (position < list.size()) {
					cell.setVisibility(View.VISIBLE);
					setData(position, cell.getTag(), list.get(position));
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OnItemClick(v, position);
						}
					});
				} else {
					// INVISIBLE rather than GONE keeps the empty cell's width, so the filled cells
					// stay as wide as in full rows; its listener is removed so it takes no tap.
					cell.setVisibility(View.INVISIBLE);
					cell.setOnClickListener(null);
				}
			}
			return rowView;
		}
	}
}
