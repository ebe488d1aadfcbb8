package com.zenlanor.fz.syframework.task;

/**
 * The mark of a task that takes no parameters: each instance names one task of its owner, and two
 * marks are the same task only when they are the same instance.
 */
public class MTaskMark extends ATaskMark {
}
