/*
 * Checked exception for a person level that was not found, built only with a message.
 */
package net.symevan.common.org.base;

public class PersonLevelNotFoundException extends Exception {

	public PersonLevelNotFoundException(String message) {
		super(message);
	}
}
