/*
 * Wraps one IResultReceiver reference that may be replaced or cleared at any time.
 */
package com.zenlanor.fz.syframework.task;

/**
 * The handle of a running task: it says whom the task's result goes to. Setting the receiver to
 * null detaches the caller (a closed screen), so a late result reaches no one.
 */
public class TaskOperationProxy {

	/**
	 * Volatile, so clearing it on one thread is seen by a worker thread that reads it later.
	 */
	private volatile IResultReceiver resultReceiver;

	public TaskOperationProxy(IResultReceiver resultReceiver) {
		this.resultReceiver = resultReceiver;
	}

	public IResultReceiver getResultReceiver() {
		return resultReceiver;
	}

	public void setResultReceiver(IResultReceiver resultReceiver) {
		this.resultReceiver = resultReceiver;
	}
}
