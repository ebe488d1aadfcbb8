/*
 * Implemented by the party that wants a task's outcome, and held by that task's
 * TaskOperationProxy.
 */
package com.zenlanor.fz.syframework.task;

import com.zenlanor.fz.syframework.net.Response;

/**
 * Gets the outcome of a server task on the main thread; taskMark's status tells success (0),
 * failure (2) or a cached result (4).
 */
public interface IResultReceiver {

	void receiveResult(ATaskMark taskMark, Object result, Response response, Exception exception);
}
