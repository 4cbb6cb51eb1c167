/*
 * Checked exception, with or without a message, for an Org that was not found.
 */
package net.symevan.common.org.base;

public class OrgNotFoundException extends Exception {

	public OrgNotFoundException() {
		super();
	}

	public OrgNotFoundException(String message) {
		super(message);
	}
}
