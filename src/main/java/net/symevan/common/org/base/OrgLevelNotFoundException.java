/*
 * Checked exception for an OrgLevel that was not found, built only with a message.
 */
package net.symevan.common.org.base;

public class OrgLevelNotFoundException extends Exception {

	public OrgLevelNotFoundException(String message) {
		super(message);
	}
}
