/*
 * Checks that checkStack throws ParseException when the stack holds fewer values than
 * numberOfParameters.
 */
package net.symevan.common.expression.function;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Stack;

import net.symevan.common.expression.ParseException;

import org.junit.jupiter.api.Test;

class FunctionTest {

	@Test
	void checkStackRefusesTooFewArguments() {
		Function twoArguments = new Function() {
			{
				// An instance initializer sets the inherited count, since the anonymous class has
				// no constructor of its own.
				numberOfParameters = 2;
			}

			public void run(Stack stack) throws ParseException {
				checkStack(stack);
			}
		};
		Stack<Object> stack = new Stack<Object>();
		stack.push("only one");
		assertThrows(ParseException.class, () -> twoArguments.run(stack));
	}
}
