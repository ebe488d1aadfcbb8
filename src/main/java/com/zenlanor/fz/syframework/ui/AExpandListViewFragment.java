/*
 * Replaces the list fragment's list with an ExpandableListView, fed by an adapter that is both a
 * BaseAdapter and an ExpandableListAdapter, normally the inner AExpandableListAdapter. bindAdapter
 * gives the adapter to the expandable list, opens every group and registers an observer so that
 * groups appearing later open too. Child clicks lead to handleRealItemClick and group clicks are
 * swallowed. The inner adapter reads its map afresh for every group or row lookup. It inflates a
 * row view only when there is none to reuse, binding it through a holder that ViewUtils.inject
 * fills.
 */
package com.zenlanor.fz.syframework.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zenlanor.fz.syframework.ui.view.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list fragment whose list (createListView: an ExpandableListView) shows its data in groups,
 * each group under its title and always open. A tap on a row goes to handleRealItemClick with the
 * row's item.
 */
public abstract class AExpandListViewFragment extends AListViewFragment implements
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	/** Opens the groups of the list shown now whenever the data changes. */
	private DataSetObserver mExpandObserver;

	public AExpandListViewFragment(Context context) {
		super(context);
	}

	@Override
	protected ListView createListView(Context context) {
		return new ExpandableListView(context);
	}

	@Override
	protected void bindAdapter(ListView listView, BaseAdapter adapter) {
		// The casts require getAdapter() to return an ExpandableListAdapter and the list to come
		// from createListView; otherwise a ClassCastException is thrown here.
		final ExpandableListView expandableListView = (ExpandableListView) listView;
		final ExpandableListAdapter expandableAdapter = (ExpandableListAdapter) adapter;
		expandableListView.setAdapter(expandableAdapter);
		// Groups present at bind time are opened at once, because the observer fires only on later
		// changes.
		expandGroups(expandableListView, expandableAdapter);
		// On a later bind, such as a view made again for the same fragment, the earlier observer
		// is taken off so that only the current list is expanded on changes.
		if (mExpandObserver != null) {
			adapter.unregisterDataSetObserver(mExpandObserver);
		}
		mExpandObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				expandGroups(expandableListView, expandableAdapter);
			}
		};
		adapter.registerDataSetObserver(mExpandObserver);
	}

	/**
	 * Only closed groups are expanded: with 3 groups of which group 1 is open, groups 0 and 2 get
	 * expandGroup.
	 */
	private static void expandGroups(ExpandableListView listView, ExpandableListAdapter adapter) {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (!listView.isGroupExpanded(i)) {
				listView.expandGroup(i);
			}
		}
	}

	/** Groups stay open: a tap on a group's title does nothing. */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true marks the click as handled, so the list does not collapse the group.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The item is read back from the adapter, and position counts within the group: the second
		// row of group 2 gives position 1.
		handleRealItemClick(v, parent.getExpandableListAdapter().getChild(groupPosition, childPosition),
				childPosition);
		return true;
	}

	/** A tap on the row of item, at position in its group. */
	protected abstract void handleRealItemClick(View view, Object item, int position);

	/**
	 * The groups are the entries of getBaseData() in its order: the key is the group's title, the
	 * list its rows (null counts as none). A group without rows stays a group.
	 */
	public abstract class AExpandableListAdapter extends BaseAdapter implements ExpandableListAdapter {

		protected abstract Map<Object, List<? extends Object>> getBaseData();

		protected abstract int getGroupLayoutRes();

		protected abstract Object getGroupHolder();

		protected abstract void setGroupData(int groupPosition, Object holder, Object item, boolean isExpanded);

		protected abstract int getChildLayoutRes();

		protected abstract Object getChildHolder();

		protected abstract void setChildData(int groupPosition, int childPosition, Object holder, Object item);

		private List<Object> keys() {
			Map<Object, List<? extends Object>> data = getBaseData();
			// Group positions follow the map's iteration order. Each call copies the key set, so
			// every group count or group lookup walks all the keys.
			return data == null ? new ArrayList<Object>() : new ArrayList<Object>(data.keySet());
		}

		private List<? extends Object> rows(int groupPosition) {
			// Callers ask only for positions below getGroupCount, which is zero for a null map, so
			// getBaseData is not null-checked again here.
			List<? extends Object> rows = getBaseData().get(keys().get(groupPosition));
			return rows == null ? new ArrayList<Object>() : rows;
		}

		@Override
		public int getGroupCount() {
			return keys().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return rows(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return keys().get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return rows(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions, so a group's id shifts when the map gains a key before it.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Rows of different groups share child ids; getCombinedChildId adds the group to tell
			// them apart.
			return childPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Inflation happens only when the list offers no view to reuse, and a reused view
				// keeps the holder it got as its tag at inflation.
				view = inflate(getGroupLayoutRes(), parent, getGroupHolder());
			}
			// The holder travels in the view's tag, so setGroupData always gets the holder of the
			// view being shown.
			setGroupData(groupPosition, view.getTag(), getGroup(groupPosition), isExpanded);
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflate(getChildLayoutRes(), parent, getChildHolder());
			}
			setChildData(groupPosition, childPosition, view.getTag(), getChild(groupPosition, childPosition));
			return view;
		}

		private View inflate(int layoutRes, ViewGroup parent, Object holder) {
			// Passing the parent with attachToRoot false gives the view the parent's layout params
			// without adding it; inject then fills the holder's @ViewInject fields from this view.
			View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
			ViewUtils.inject(holder, view);
			view.setTag(holder);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			// Child ids get the top bit set and the group id, cut to 31 bits, in the upper half.
			// Group 2, child 5 gives 0x8000000200000005, which never equals a group's combined id
			// because those keep the top bit clear.
			return 0x8000000000000000L | ((groupId & 0x7FFFFFFF) << 32) | (childId & 0xFFFFFFFF);
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			// Group 2 gives 0x0000000200000000.
			return (groupId & 0x7FFFFFFF) << 32;
		}

		/** Nothing to show when every group is without rows. */
		@Override
		public boolean isEmpty() {
			// {A: [], B: null} counts as empty and {A: [], B: [x]} does not. Through
			// isLoadableEmptyData, the list fragment shows its empty view even when group titles
			// exist.
			for (int i = 0; i < getGroupCount(); i++) {
				if (getChildrenCount(i) > 0) {
					return false;
				}
			}
			return true;
		}

		/** As a plain adapter: one row per group. */
		@Override
		public int getCount() {
			// The plain-adapter view counts groups, not rows: {A: [x, y], B: [z]} gives 2.
			return getGroupCount();
		}

		@Override
		public Object getItem(int position) {
			return getGroup(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Groups are drawn as expanded because in this fragment they are always open.
			return getGroupView(position, true, convertView, parent);
		}
	}
}
