/*
 * Checked exception, with or without a message, for a DeskTop property that was not found.
 */
package net.symevan.common.org.base;

public class DeskTopPropertyNotFoundException extends Exception {

	public DeskTopPropertyNotFoundException() {
		super();
	}

	public DeskTopPropertyNotFoundException(String message) {
		super(message);
	}
}
