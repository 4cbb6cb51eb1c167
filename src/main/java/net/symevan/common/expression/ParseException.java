/*
 * Checked exception that Function.checkStack throws when the operand stack is short; the second
 * constructor keeps an underlying cause.
 */
package net.symevan.common.expression;

/**
 * 表达式解析或求值失败。
 */
public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
