/*
 * Checked exception, with or without a message, for an SSO entry that was not found.
 */
package net.symevan.common.org.base;

public class SSONotFoundException extends Exception {

	public SSONotFoundException() {
		super();
	}

	public SSONotFoundException(String message) {
		super(message);
	}
}
