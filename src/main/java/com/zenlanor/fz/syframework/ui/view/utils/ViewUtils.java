/*
 * Binds annotated fields and methods of an object to views found by id, either in an activity or
 * under a root view, through one reflective walk. injectObject visits the object's class and each
 * superclass until it reaches a platform class. It sets @ViewInject fields and attaches one
 * MethodClickListener for each @OnClick id. List adapters fill their row holders this way once per
 * inflated row view.
 */
package com.zenlanor.fz.syframework.ui.view.utils;

import android.app.Activity;
import android.view.View;

import com.zenlanor.fz.syframework.ui.view.utils.annotation.ViewInject;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills the @ViewInject fields of an object with the views of their ids and sets its @OnClick
 * methods as click listeners, looking the views up in an activity or in a view tree. Fields and
 * methods declared in the object's superclasses are handled too, up to the platform classes. An id
 * that the tree lacks leaves the field null and the method unset.
 */
public class ViewUtils {

	private interface ViewFinder {
		View findViewById(int id);
	}

	public static void inject(final Activity activity) {
		injectObject(activity, new ViewFinder() {
			@Override
			public View findViewById(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View root) {
		injectObject(handler, new ViewFinder() {
			@Override
			public View findViewById(int id) {
				return root.findViewById(id);
			}
		});
	}

	private static void injectObject(Object handler, ViewFinder finder) {
		Class<?> cls = handler.getClass();
		// The walk stops at the first class named in the android, java or javax packages, so
		// fields inherited from platform classes are never touched.
		while (cls != null && !isPlatformClass(cls)) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi != null) {
					View view = finder.findViewById(vi.value());
					if (view != null) {
						setField(handler, field, view);
					}
				}
			}
			for (Method method : cls.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					// Each id gets its own listener object, and every one of them calls the same
					// method with the clicked view.
					for (int id : onClick.value()) {
						View view = finder.findViewById(id);
						if (view != null) {
							// A later @OnClick for the same id replaces the earlier listener,
							// because a view holds one click listener.
							view.setOnClickListener(new MethodClickListener(handler, method));
						}
					}
				}
			}
			cls = cls.getSuperclass();
		}
	}

	private static boolean isPlatformClass(Class<?> cls) {
		String name = cls.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static void setField(Object handler, Field field, View view) {
		try {
			// setAccessible lets private fields be set.
			field.setAccessible(true);
			field.set(handler, view);
		} catch (IllegalArgumentException e) {
			// The layout's view is not of the field's type.
			throw new IllegalStateException("View " + view.getClass().getName() + " does not fit field "
					+ field.getDeclaringClass().getName() + "." + field.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class MethodClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		MethodClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
			// The method is made accessible once, when the listener is built, so private methods
			// can be called on every click.
			method.setAccessible(true);
		}

		@Override
		public void onClick(View v) {
			try {
				// The method must take exactly one View argument; any other signature fails with
				// IllegalArgumentException on the first click.
				method.invoke(handler, v);
			} catch (InvocationTargetException e) {
				// Unchecked exceptions thrown by the method are rethrown as they are and checked
				// ones are wrapped, so a crash shows the method's own failure rather than the
				// reflection wrapper.
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new IllegalStateException(cause);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
