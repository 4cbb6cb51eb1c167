/*
 * Base class for expression functions that work on a shared operand stack. A subclass sets
 * numberOfParameters in its constructor and implements run, using checkStack to reject a stack
 * that is too short before popping.
 */
package net.symevan.common.expression.function;

import java.util.Stack;

import net.symevan.common.expression.ParseException;

/**
 * 表达式函数。引擎把参数依次压入栈中，调用run，函数弹出参数并把结果压回栈中。
 */
public abstract class Function {

	/** 函数所需参数的个数，由子类的构造器设定 */
	protected int numberOfParameters;

	public Function() {
	}

	/**
	 * 检查栈中是否有足够的参数。
	 * @throws ParseException 栈为空或参数不足时
	 */
	protected void checkStack(Stack stack) throws ParseException {
		// A null stack fails the same way as a short one. E.g. with numberOfParameters 2 and one
		// item, the message names the subclass and says it needs 2 parameters.
		if (stack == null || stack.size() < numberOfParameters) {
			throw new ParseException("Function " + getClass().getName() + " needs " + numberOfParameters
					+ " parameters");
		}
	}

	public abstract void run(Stack stack) throws ParseException;
}
