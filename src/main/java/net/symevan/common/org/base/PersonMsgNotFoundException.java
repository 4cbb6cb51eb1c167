/*
 * Checked exception, with or without a message, for a person msg that was not found.
 */
package net.symevan.common.org.base;

public class PersonMsgNotFoundException extends Exception {

	public PersonMsgNotFoundException() {
		super();
	}

	public PersonMsgNotFoundException(String message) {
		super(message);
	}
}
