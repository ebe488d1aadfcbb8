/*
 * A single Observable through which PPUtil announces sign-in changes. notifyLoginChanged is
 * package-private, so only this package can fire it.
 */
package com.zenlanor.mobileshow.util;

import java.util.Observable;

/**
 * Tells its observers each change of the sign-in state (PPUtil): the data is the user now signed
 * in, or null after a logout.
 */
public class LoginObservable extends Observable {

	private static final LoginObservable sInstance = new LoginObservable();

	public static LoginObservable getInstance() {
		return sInstance;
	}

	private LoginObservable() {
	}

	void notifyLoginChanged(Object user) {
		// setChanged must come first, because Observable's notifyObservers does nothing unless the
		// changed flag is set.
		setChanged();
		notifyObservers(user);
	}
}
