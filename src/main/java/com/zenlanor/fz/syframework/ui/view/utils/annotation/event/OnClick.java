/*
 * Kept at run time for reflection. One method can serve several views by listing several ids, and
 * each view gets its own listener.
 */
package com.zenlanor.fz.syframework.ui.view.utils.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method m(View) that ViewUtils.inject sets as the click listener of the views with the
 * given ids.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
