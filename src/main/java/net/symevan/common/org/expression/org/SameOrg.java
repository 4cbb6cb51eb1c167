/*
 * Expression function testing whether two Orgs have the same ID, ignoring case; run pops both
 * arguments and pushes the Boolean.
 */
package net.symevan.common.org.expression.org;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;

/** 判断两个组织是否是同一个组织 */

public class SameOrg extends Function {

	public SameOrg() {
		super();
		numberOfParameters = 2;
	}

	/*(non-Javadoc)
	 * @see net.symevan.common.expression.function.Function#run(java.util.Stack)
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		// The second argument was pushed last, so it is popped first; swapping these two pops
		// would reverse the arguments.
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();
		Boolean result = perform(param1,param2);
		inStack.push(result);
	}
	
	/** 实际的处理函数，根据参数返回结果
	 * @param param1
	 * @return
	 * @throws ParseException
	 */
	protected Boolean perform(Object param1, Object param2) throws ParseException {
		if (param1 == null || param2 == null) {
			return Boolean.FALSE;
		} else if (param1 instanceof Org && param2 instanceof Org) {
			Org org1 = (Org)param1;
			Org org2 = (Org)param2;
			String	org1ID = org1.getID();
			// A null ID on the first org gives FALSE even when the second org's ID is null as
			// well.
			if(org1ID == null)
				return Boolean.FALSE;
			// IDs "A1" and "a1" count as the same org; a null ID on the second org makes
			// equalsIgnoreCase return false, and the boolean is autoboxed to Boolean.
			return org1.getID().equalsIgnoreCase(org2.getID());
		} else {
			throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName() + ", param2 is " + param2.getClass().getName());
		}
	}
}
