/*
 * Holds the task mark a framework fragment shows and, while the fragment is resumed, keeps a
 * main-thread handler registered with the framework that the application object provides. onResume
 * registers that handler through onFragmentResume, except under an AFragmentActivity, which relays
 * messages itself. onPause always unregisters it. Messages reach subHandleMessage only while the
 * fragment is added, and by default they end in notifyDataSetChanged.
 */
package com.zenlanor.fz.syframework.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.zenlanor.fz.syframework.SYFramework;
import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.zenlanor.fz.syframework.task.ATaskMark;

/**
 * A fragment of the framework: it shows what the task of its mark loads, and while it is resumed
 * it gets the framework's global messages (downloads and installs changing) in subHandleMessage,
 * which by default redraws it. In an AFragmentActivity the activity hands the messages on;
 * elsewhere the fragment takes them from the framework itself.
 */
public abstract class ACommonFragment extends Fragment {

	/** The context the fragment was made with, usable before it is attached. */
	protected Context context;

	/**
	 * Null means the fragment has no task, and AListViewFragment then treats its data as already
	 * loaded.
	 */
	protected ATaskMark mTaskMark;

	private final Handler mFrameworkHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A message queued before onPause can still be delivered after the fragment is
			// removed, so isAdded keeps subHandleMessage from touching a detached fragment.
			if (isAdded()) {
				subHandleMessage(msg);
			}
		}
	};

	public ACommonFragment(Context context) {
		// The context is kept so that getFramework and view building work before onAttach.
		this.context = context;
	}

	/** The mark of the task whose data the fragment shows; set before the fragment is shown. */
	public void initLoadaleData(ATaskMark taskMark) {
		mTaskMark = taskMark;
	}

	@Override
	public void onResume() {
		super.onResume();
		onFragmentResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		SYFramework framework = getFramework();
		if (framework != null) {
			// This runs whatever the host is, so a handler registered in onFragmentResume never
			// outlives the pause.
			framework.unregisterHandler(mFrameworkHandler);
		}
	}

	/**
	 * The fragment is shown again: from now on it gets the framework's messages. What changed
	 * while it was hidden is for the subclass to pick up.
	 */
	public void onFragmentResume() {
		SYFramework framework = getFramework();
		// Under an AFragmentActivity the activity's own handler forwards each message, so
		// registering here as well would deliver every message twice.
		if (framework != null && !(getActivity() instanceof AFragmentActivity)) {
			framework.registerHandler(mFrameworkHandler);
		}
	}

	/** A global message of the framework, while the fragment is resumed. */
	protected void subHandleMessage(Message msg) {
		// A subclass that overrides this and skips the call no longer redraws on framework
		// messages.
		notifyDataSetChanged();
	}

	/** Shows the fragment's data anew. */
	public abstract void notifyDataSetChanged();

	private SYFramework getFramework() {
		// A null context, or an application that is not a SYFrameworkApplication, gives null, and
		// the fragment then gets no framework messages.
		Context app = context == null ? null : context.getApplicationContext();
		return app instanceof SYFrameworkApplication ? ((SYFrameworkApplication) app).getSYFramework() : null;
	}
}
