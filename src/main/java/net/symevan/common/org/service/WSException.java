/*
 * Plain checked exception carrying an optional message, with no fields of its own.
 */
package net.symevan.common.org.service;

public class WSException  extends Exception{

	public WSException() {
	}

	public WSException(String message) {
		super(message);
	}

}
