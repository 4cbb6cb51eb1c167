/*
 * Checked exception for a person role that was not found, built only with a message.
 */
package net.symevan.common.org.base;

public class PersonRoleNotFoundException extends Exception {

	public PersonRoleNotFoundException(String message) {
		super(message);
	}
}
