/*
 * Checked exception for a person position that was not found, built only with a message.
 */
package net.symevan.common.org.base;

public class PersonPositionNotFoundException extends Exception {

	public PersonPositionNotFoundException(String message) {
		super(message);
	}
}
