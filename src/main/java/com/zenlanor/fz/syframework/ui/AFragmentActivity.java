/*
 * Hosts a single ACommonFragment and relays the framework's global messages to it. onPostCreate
 * creates the fragment and adds it once the subclass's onCreate has set a content view holding
 * getContainerId(). onResume and onPause register and unregister a main-thread handler, whose
 * messages go to subHandleMessage and on to the fragment only while it is resumed. ACommonFragment
 * skips its own registration under this activity, so each message arrives once.
 */
package com.zenlanor.fz.syframework.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.zenlanor.fz.syframework.SYFramework;
import com.zenlanor.fz.syframework.SYFrameworkApplication;

/**
 * A screen that shows one framework fragment in its container. The subclass sets its content view
 * in onCreate; the fragment (createContainFragment) goes into getContainerId() once onCreate has
 * returned. While the screen is resumed it gets the framework's global messages in
 * subHandleMessage, which hands them on to the fragment.
 */
public abstract class AFragmentActivity extends FragmentActivity {

	private ACommonFragment mContainFragment;

	private final Handler mFrameworkHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			subHandleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragment is made anew by createContainFragment: its constructor takes a Context, so
		// the system could not re-create a saved one.
		super.onCreate(null);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// mContainFragment is set only here, so the fragment is created once per activity
		// instance.
		if (mContainFragment == null) {
			mContainFragment = createContainFragment();
			if (mContainFragment != null) {
				// onPostCreate runs after onCreate, so the container view from setContentView
				// already exists. commitAllowingStateLoss lets the commit go through even after
				// state has been saved, and the transaction is then absent from that saved state.
				getSupportFragmentManager().beginTransaction().replace(getContainerId(), mContainFragment)
						.commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SYFramework framework = getFramework();
		if (framework != null) {
			// Registered only while resumed, so a paused screen and its fragment receive no
			// framework messages.
			framework.registerHandler(mFrameworkHandler);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SYFramework framework = getFramework();
		if (framework != null) {
			framework.unregisterHandler(mFrameworkHandler);
		}
	}

	/** The fragment the screen shows; null shows none. */
	protected abstract ACommonFragment createContainFragment();

	/** The id of the view the fragment goes into. */
	protected abstract int getContainerId();

	/** A global message of the framework while the screen is resumed; passed on to the fragment. */
	protected void subHandleMessage(Message msg) {
		// Messages arriving while the fragment is not resumed, for example just after the commit,
		// are dropped, so the fragment must bring itself up to date on resume.
		if (mContainFragment != null && mContainFragment.isResumed()) {
			mContainFragment.subHandleMessage(msg);
		}
	}

	private SYFramework getFramework() {
		return getApplication() instanceof SYFrameworkApplication
				? ((SYFrameworkApplication) getApplication()).getSYFramework() : null;
	}
}
