package com.zenlanor.fz.syframework.task;

/**
 * The mark of a paged task that takes no other parameters: each instance names one list of its
 * owner.
 */
public class MPageTaskMark extends APageTaskMark {
}
