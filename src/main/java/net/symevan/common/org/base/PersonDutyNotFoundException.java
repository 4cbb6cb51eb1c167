/*
 * Checked exception for a person duty that was not found, built only with a message.
 */
package net.symevan.common.org.base;

public class PersonDutyNotFoundException extends Exception {

	public PersonDutyNotFoundException(String message) {
		super(message);
	}
}
