/*
 * Checked exception for an org role that was not found, built only with a message.
 */
package net.symevan.common.org.base;

public class OrgRoleNotFoundException extends Exception {

	public OrgRoleNotFoundException(String message) {
		super(message);
	}
}
