/*
 * Built once with the Application: the constructor runs initFramework, opens both databases
 * through DbFactory, then tells the application it is ready. Messages enter through handleMessage
 * from any thread and reach the main thread. There they go to handleGlobalMessage and, unless it
 * consumes them, to each registered Handler: directly when that Handler runs on the current
 * looper, as a queued copy otherwise.
 */
package com.zenlanor.fz.syframework;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlanor.fz.syframework.db.Database;
import com.zenlanor.fz.syframework.db.DbFactory;
import com.zenlanor.fz.syframework.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide framework: owns the databases named by SYConfig and spreads global messages on the
 * main thread, first to handleGlobalMessage, then to every registered Handler.
 */
public class SYFramework {

	private static final String TAG = "SYFramework";

	private final Application mApplication;

	private List<Handler> mHandlers;

	private Handler mMainHandler;

	public SYFramework(Application application) {
		mApplication = application;
		initFramework();
		// SYConfig is complete only once initFramework() has returned.
		initDatabases();
		// Runs last, so the application's callback can already use the opened databases.
		if (application instanceof SYFrameworkApplication) {
			((SYFrameworkApplication) application).onSYFrameworkInit();
		}
	}

	/**
	 * Sets up message delivery. Subclasses call super first, then assign SYConfig.
	 */
	protected void initFramework() {
		// A copy-on-write list lets handlers register or unregister during delivery; the loop then
		// walks the list as it was when delivery began.
		mHandlers = new CopyOnWriteArrayList<Handler>();
		mMainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				deliver(msg);
			}
		};
	}

	/**
	 * Either database may be null when DbFactory cannot provide it; opening now runs the schema's
	 * create or update before any caller queries.
	 */
	private void initDatabases() {
		DbFactory factory = new DbFactory();
		Database inner = factory.getInstance(mApplication);
		if (inner != null) {
			inner.open();
		}
		Database card = factory.getCardInstance(mApplication);
		if (card != null) {
			card.open();
		}
	}

	public Application getApplication() {
		return mApplication;
	}

	/**
	 * Hook for messages that concern the whole app, run on the main thread before the registered
	 * handlers see the message. Returning true keeps it from them.
	 */
	protected boolean handleGlobalMessage(Message msg) {
		return false;
	}

	/**
	 * Callable from any thread: on the main thread the message is handled at once, from another
	 * thread it is posted to the main thread.
	 */
	public void handleMessage(Message msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(msg);
		} else {
			// The copy is queued so the caller's own Message never enters the main queue.
			mMainHandler.sendMessage(Message.obtain(msg));
		}
	}

	private void deliver(Message msg) {
		if (SYConfig.IS_DEBUG) {
			Logger.d(TAG, "message " + msg.what);
		}
		if (handleGlobalMessage(msg)) {
			return;
		}
		for (Handler handler : mHandlers) {
			// A handler on the current looper gets this very message at once; one on another
			// looper gets its own copy, because one Message cannot sit in two queues.
			if (handler.getLooper() == Looper.myLooper()) {
				handler.dispatchMessage(msg);
			} else {
				handler.sendMessage(Message.obtain(msg));
			}
		}
	}

	public void registerHandler(Handler handler) {
		// Null and already registered handlers are ignored, so registering twice never doubles
		// delivery.
		if (handler != null && !mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void unregisterHandler(Handler handler) {
		mHandlers.remove(handler);
	}
}
