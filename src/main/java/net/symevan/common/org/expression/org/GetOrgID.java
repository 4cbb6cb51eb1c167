/*
 * Expression function that pops an Org and pushes its ID string; a null argument pushes null and
 * any other type raises ParseException.
 */
package net.symevan.common.org.expression.org;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;

/**
 * 获得组织ID
 */

public class GetOrgID extends Function {

	public GetOrgID() {
		super();
		numberOfParameters = 1;
	}

	/*(non-Javadoc)
	 * @see net.symevan.common.expression.function.Function#run(java.util.Stack)
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param1 = inStack.pop();
		String result = perform(param1);
		inStack.push(result);
	}

	
	/** 实际的处理函数，根据参数返回结果
	 * @param param1
	 * @return
	 * @throws ParseException
	 */
	protected String perform(Object param1) throws ParseException {
		// Null passes through, so applying this to the null GetOrgByID pushes for an unknown ID
		// yields null instead of an error.
		if (param1 == null) {
			return null;
		} else if (param1 instanceof Org) {
			Org org = (Org)param1;
			return org.getID();
		} else {
			// A String is rejected here too; only Org objects are converted.
			throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName());
		}
	}
}
