/*
 * Shows the first page of a topic's comments inside a host page. onCreateView inflates the layout
 * and calls loadTopic. Each loadTopic builds the JSON params, makes a fresh listener, remembers it
 * in mLastListener and sends a network-only request. Only the listener that is still newest acts
 * on its answer. It parses the comments into the adapter, has showComments inflate one row per
 * comment into a LinearLayout, and hands the count and topic id to the callback. onDestroyView
 * clears the container and the listener, so an answer that arrives later changes nothing.
 */
package com.telnovel.game.shouyougame.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.adapt.CommentListAdapter;
import com.telnovel.game.bean.Comment;
import com.telnovel.game.cucc.R;
import com.telnovel.game.cyan.CyanClient;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.CommentListParser;
import com.telnovel.game.util.L;
import com.zenlanor.lib.net.RequestManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest comments of a topic (by its topic source id) on the comment service, for the foot of
 * a detail page, with a link to the full list. Each load of the topic tells the host, through
 * CommentCallBack, the topic's comment count ("game_comment_count") and its topic id
 * ("game_comment_topic_id", the id a new comment is posted under).
 */
public class GameCommentListFragment extends Fragment {

	/**
	 * Called after every successful load with a Bundle holding the count as an int and the topic
	 * id as a long, under the two keys below.
	 */
	public interface CommentCallBack {
		void callBack(Bundle bundle);
	}

	public static final String GAME_COMMENT_COUNT = "game_comment_count";
	public static final String GAME_COMMENT_TOPIC_ID = "game_comment_topic_id";
	private static final String TAG = "GameCommentListFragment";
	/**
	 * The topic source id is kept in the arguments, so a fragment that the framework re-creates
	 * still knows its topic.
	 */
	private static final String ARG_TOPIC_SOURCE_ID = "topic_source_id";
	/** How many comments the topic load brings; the rest are on the full list. */
	private static final int PAGE_SIZE = 5;

	private Context mContext;
	private CommentCallBack mCallBack;
	private String mTopicSourceId;
	private CommentListAdapter mAdapter;
	private TextView mCountTitle;
	private LinearLayout mListContainer;
	private TextView mEmptyText;
	private TextView mMoreText;
	/** Only the newest load's answer is shown. */
	private RequestManager.DataLoadListener mLastListener;

	/** For the framework's re-creation: the topic comes from the arguments, the callback from the activity. */
	public GameCommentListFragment() {
	}

	/**
	 * The context and callback are kept only in fields, not in the arguments, so a re-created
	 * fragment gets them from onAttach instead.
	 */
	public GameCommentListFragment(Context context, CommentCallBack callBack, String topicSourceId) {
		mContext = context;
		mCallBack = callBack;
		Bundle args = new Bundle();
		args.putString(ARG_TOPIC_SOURCE_ID, topicSourceId);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A context given to the constructor wins; otherwise the activity is used.
		if (mContext == null) {
			mContext = activity;
		}
		// If no callback was given and the activity does not implement CommentCallBack, mCallBack
		// stays null and loads tell no one.
		if (mCallBack == null && activity instanceof CommentCallBack) {
			mCallBack = (CommentCallBack) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the topic source id is null, and that null goes into the request.
		mTopicSourceId = getArguments() == null ? null : getArguments().getString(ARG_TOPIC_SOURCE_ID);
		mAdapter = new CommentListAdapter(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.game_library_detail_news_comment, container, false);
		mCountTitle = (TextView) v.findViewById(R.id.comment_count_title);
		mListContainer = (LinearLayout) v.findViewById(R.id.comment_list_container);
		mEmptyText = (TextView) v.findViewById(R.id.comment_empty);
		mMoreText = (TextView) v.findViewById(R.id.comment_more);
		mMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The full list opens for the same topic source id.
				PageCtrl.startCommentListActivity(mContext, mTopicSourceId);
			}
		});
		// Nothing is said of the comments until the topic has loaded.
		mEmptyText.setVisibility(View.GONE);
		mMoreText.setVisibility(View.GONE);
		// The load starts with every new view, so a fragment whose view was destroyed and rebuilt
		// loads its topic again.
		loadTopic();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A null container marks the view as gone: reflushNewComment then does nothing, and
		// onSuccess drops late answers.
		mListContainer = null;
		mLastListener = null;
	}

	/** Loads the topic again: after a comment was posted, or when the page retries. */
	public void reflushNewComment() {
		// Before onCreateView or after onDestroyView the call is ignored; the next onCreateView
		// loads anyway.
		if (mListContainer != null) {
			loadTopic();
		}
	}

	private void loadTopic() {
		JSONObject params = new JSONObject();
		// A JSONException is only printed; the request still goes out with whatever params were
		// put.
		try {
			params.put(CyanClient.TOPIC_SOURCE_ID, mTopicSourceId);
			params.put(CyanClient.PAGE_SIZE, PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Replacing mLastListener makes every earlier load still in flight stale.
		mLastListener = new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Example: load A starts, then load B. If A's answer arrives afterwards, this is
				// not mLastListener, so A is ignored, and the rows and the callback always come
				// from the newest load.
				if (this != mLastListener || mListContainer == null) {
					return;
				}
				CommentListParser parser = new CommentListParser();
				ArrayList<Comment> comments = parser.parseToCommentList(content);
				mAdapter.setData(comments);
				// The count shown and passed on is parser.cmtSum, the topic's count, which can be
				// larger than the rows shown because only PAGE_SIZE comments are asked for.
				showComments(parser.cmtSum);
				if (mCallBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(GAME_COMMENT_COUNT, parser.cmtSum);
					bundle.putLong(GAME_COMMENT_TOPIC_ID, parser.topicId);
					mCallBack.callBack(bundle);
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.e(TAG, "load topic " + mTopicSourceId + " failed: " + error);
			}

			@Override
			public void onCacheLoaded(String content) {
			}
		};
		RequestManager.requestData(CyanClient.getRequestByType("REQ_TYPE_CYAN_LOADTOPIC", params.toString()),
				mLastListener, RequestManager.NETWORK_ONLY);
	}

	/**
	 * Rows are built from adapter.getView with no recycled view and added to a plain LinearLayout,
	 * so every row of the page is inflated on each load.
	 */
	private void showComments(int count) {
		mCountTitle.setText(getString(R.string.comment_title_count, count));
		// Clearing first makes a reload replace the rows instead of appending to them.
		mListContainer.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			mListContainer.addView(mAdapter.getView(i, null, mListContainer));
		}
		// The empty text follows the rows parsed and "more" follows the count. For example, count
		// 0 with no rows shows the empty text and hides "more", while count 12 with 5 rows hides
		// the empty text and shows "more".
		mEmptyText.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		mMoreText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
