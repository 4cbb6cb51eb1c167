/*
 * Checked exception, with or without a message, for a Module that was not found.
 */
package net.symevan.common.org.base;

public class ModuleNotFoundException extends Exception {

	public ModuleNotFoundException() {
		super();
	}

	public ModuleNotFoundException(String message) {
		super(message);
	}
}
