/*
 * Checked exception, with or without a message, for an App that was not found.
 */
package net.symevan.common.org.base;

public class AppNotFoundException extends Exception {

	public AppNotFoundException() {
		super();
	}

	public AppNotFoundException(String message) {
		super(message);
	}
}
