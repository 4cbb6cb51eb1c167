/*
 * Checked exception, with or without a message, for a module property that was not found.
 */
package net.symevan.common.org.base;

public class ModulePropertyNotFoundException extends Exception {

	public ModulePropertyNotFoundException() {
		super();
	}

	public ModulePropertyNotFoundException(String message) {
		super(message);
	}
}
