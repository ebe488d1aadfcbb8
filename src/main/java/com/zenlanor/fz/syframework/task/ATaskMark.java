/*
 * A plain holder of one status value, which starts at STATUS_INIT and changes only through
 * setTaskStatus or reinitTaskMark.
 */
package com.zenlanor.fz.syframework.task;

/**
 * Names one kind of server task and holds how its last run went.
 */
public abstract class ATaskMark {

	/** Done, the result is fresh. */
	public static final int STATUS_OK = 0;

	public static final int STATUS_RUNNING = 1;

	public static final int STATUS_ERROR = 2;

	/** Not run yet, or run again from scratch. */
	public static final int STATUS_INIT = 3;

	/** The result came from the cache. */
	public static final int STATUS_CACHE = 4;

	/**
	 * setTaskStatus accepts any int; only the five constants above carry meaning.
	 */
	private int taskStatus = STATUS_INIT;

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	/** Makes the mark as if its task had never run. */
	public void reinitTaskMark() {
		taskStatus = STATUS_INIT;
	}
}
