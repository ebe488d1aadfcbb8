/*
 * Lets code holding only the Application reach its framework and learn when setup is complete.
 */
package com.zenlanor.fz.syframework;

/**
 * Implemented by the Application that owns the framework.
 */
public interface SYFrameworkApplication {

	SYFramework getSYFramework();

	/** Called once, from the framework's constructor, after its databases are created. */
	void onSYFrameworkInit();
}
