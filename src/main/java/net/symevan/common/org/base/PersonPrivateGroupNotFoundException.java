/*
 * Checked exception, with or without a message, for a person's private group that was not found.
 */
package net.symevan.common.org.base;

public class PersonPrivateGroupNotFoundException extends Exception {

	public PersonPrivateGroupNotFoundException() {
		super();
	}

	public PersonPrivateGroupNotFoundException(String message) {
		super(message);
	}
}
