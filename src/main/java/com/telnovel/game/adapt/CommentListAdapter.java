/*
 * Keeps comments in a private final list that is filled only through setData and addData. The
 * comments are copied in, so later changes to the caller's list don't reach the adapter. Neither
 * method notifies, so loading another page means calling addData and then notifyDataSetChanged.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.Comment;
import com.telnovel.game.cucc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Comments of a topic: author, time and text. The adapter keeps its own list.
 */
public class CommentListAdapter extends BaseAdapter {

	private Context mContext;
	private final ArrayList<Comment> mComments = new ArrayList<Comment>();

	public CommentListAdapter(Context context) {
		mContext = context;
	}

	/** Shows comments in place of the ones shown; notifyDataSetChanged redraws. */
	public void setData(List<Comment> comments) {
		mComments.clear();
		addData(comments);
	}

	public void addData(List<Comment> comments) {
		// A null page adds nothing, so setData(null) just empties the list.
		if (comments != null) {
			mComments.addAll(comments);
		}
	}

	@Override
	public int getCount() {
		return mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever comments are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_news_comment, null);
		}
		// A time of zero or below leaves the time field blank. Otherwise it is taken as
		// milliseconds since the epoch and shown as month-day hour:minute in the device's locale
		// and zone, with no year. A new formatter is built for each row.
		Comment comment = mComments.get(position);
		((TextView) convertView.findViewById(R.id.comment_author)).setText(comment.getAuthorName());
		((TextView) convertView.findViewById(R.id.comment_time)).setText(comment.getTime() > 0
				? new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(comment.getTime())) : "");
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
		return convertView;
	}
}
