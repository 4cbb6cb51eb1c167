/*
 * Checked exception for a person group that was not found, built only with a message.
 */
package net.symevan.common.org.base;

public class PersonGroupNotFoundException extends Exception {

	public PersonGroupNotFoundException(String message) {
		super(message);
	}
}
