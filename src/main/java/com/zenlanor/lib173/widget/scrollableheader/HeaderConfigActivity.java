package com.zenlanor.lib173.widget.scrollableheader;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.util.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose which headers a ScrollableHeader shows: a tap on a shown header hides it, a
 * tap on a hidden one appends it to the shown ones. Each change is saved under the caller's
 * preference key in the form ScrollableHeader reads ("3,7," under key + "Id", the titles under
 * key + "Title"); without a key the lists are only shown. At least one header stays shown.
 */
public class HeaderConfigActivity extends Activity {

	public static final String EXTRA_HEADER_SELECTED = "extra_header_selected";
	public static final String EXTRA_HEADER_UNSELECTED = "extra_header_unselected";
	public static final String EXTRA_HEADER_PREFKEY = "extra_header_prefkey";
	private static final String SP_NAME_HEADER_CONFIG = "sp_name_header_config";

	private final List<HeaderObject> mSelected = new ArrayList<HeaderObject>();
	private final List<HeaderObject> mUnSelected = new ArrayList<HeaderObject>();
	private String mPrefKey;
	private HeaderAdapter mSelectedAdapter;
	private HeaderAdapter mUnSelectedAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_config);
		List<HeaderObject> selected = (List<HeaderObject>) getIntent().getSerializableExtra(EXTRA_HEADER_SELECTED);
		List<HeaderObject> unSelected = (List<HeaderObject>) getIntent().getSerializableExtra(EXTRA_HEADER_UNSELECTED);
		if (selected != null) {
			mSelected.addAll(selected);
		}
		if (unSelected != null) {
			mUnSelected.addAll(unSelected);
		}
		mPrefKey = getIntent().getStringExtra(EXTRA_HEADER_PREFKEY);

		GridView selectedGrid = (GridView) findViewById(R.id.header_config_selected);
		GridView unSelectedGrid = (GridView) findViewById(R.id.header_config_unselected);
		mSelectedAdapter = new HeaderAdapter(mSelected);
		mUnSelectedAdapter = new HeaderAdapter(mUnSelected);
		selectedGrid.setAdapter(mSelectedAdapter);
		unSelectedGrid.setAdapter(mUnSelectedAdapter);
		selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mSelected.size() > 1) {
					mUnSelected.add(0, mSelected.remove(position));
					onHeadersChanged();
				}
			}
		});
		unSelectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelected.add(mUnSelected.remove(position));
				onHeadersChanged();
			}
		});
	}

	private void onHeadersChanged() {
		mSelectedAdapter.notifyDataSetChanged();
		mUnSelectedAdapter.notifyDataSetChanged();
		saveSelection();
	}

	private void saveSelection() {
		if (TextUtils.isEmpty(mPrefKey)) {
			return;
		}
		StringBuilder titles = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		for (HeaderObject ho : mSelected) {
			// Id "-1" is never saved, as in ScrollableHeader.
			if (!"-1".equals(ho.getHeaderId())) {
				titles.append(ho.getHeaderTitle()).append(",");
				ids.append(ho.getHeaderId()).append(",");
			}
		}
		SharedPreferenceManager.getSharedPreferences(this, SP_NAME_HEADER_CONFIG).edit()
				.putString(mPrefKey + "Title", titles.toString())
				.putString(mPrefKey + "Id", ids.toString()).commit();
	}

	private class HeaderAdapter extends BaseAdapter {
		private final List<HeaderObject> headers;

		HeaderAdapter(List<HeaderObject> headers) {
			this.headers = headers;
		}

		@Override
		public int getCount() {
			return headers.size();
		}

		@Override
		public Object getItem(int position) {
			return headers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(HeaderConfigActivity.this);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.textsize_headerconfig));
				tv.setSingleLine(true);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
						getResources().getDisplayMetrics());
				tv.setPadding(padding, padding, padding, padding);
			}
			tv.setText(headers.get(position).getHeaderTitle());
			return tv;
		}
	}
}
