/*
 * Expression function testing whether an Org appears in an Org array, comparing IDs
 * case-insensitively; run pops both arguments and pushes the Boolean.
 */
package net.symevan.common.org.expression.org;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;

/** 判断是否组织属于组织数组中的某一个或多个组织 */

public class IsOrgInOrgs extends Function {

	public IsOrgInOrgs() {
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
		// Either argument null gives FALSE; an org with a null ID is treated as not found.
		if (param1 == null || param2 == null) {
			return Boolean.FALSE;
		} else if (param1 instanceof Org && param2 instanceof Org[]) {
			Org org1 = (Org)param1;
			String	org1ID = org1.getID();
			if(org1ID == null)
				return Boolean.FALSE;
			Org[] orgs = (Org[])param2;
			for (int i = 0; i < orgs.length; i++) {
				// Membership is decided by ID ignoring case, not by Org.equals: ID "A1" matches an
				// entry with ID "a1", while an entry whose ID is null never matches.
				if( org1.getID().equalsIgnoreCase(orgs[i].getID()))
					return Boolean.TRUE;
			}
			return Boolean.FALSE;
		} else {
			throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName() + ", param2 is " + param2.getClass().getName());
		}
	}
}
