/*
 * Checked exception, with or without a message, for a Person that was not found.
 */
package net.symevan.common.org.base;

public class PersonNotFoundException extends Exception {

	public PersonNotFoundException() {
		super();
	}

	public PersonNotFoundException(String message) {
		super(message);
	}
}
