/*
 * Expression function mapping an Org array to the distinct parents of its members: run pops one
 * argument and pushes the parent array perform builds.
 */
package net.symevan.common.org.expression.org;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManagerFactory;

/** 根据组织数组得到这些组织的父组织（去重） */

public class GetParentOrgs extends Function {

	public GetParentOrgs() {
		super();
		numberOfParameters = 1;
	}

	/*(non-Javadoc)
	 * @see net.symevan.common.expression.function.Function#run(java.util.Stack)
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param1 = inStack.pop();
		Object result = perform(param1);
		inStack.push(result);
	}

	/** 实际的处理函数，根据参数返回结果
	 * @param param1
	 * @return
	 * @throws ParseException
	 */
	protected Org[] perform(Object param1) throws ParseException {
		// Null input gives an empty array; a single Org that is not in an array reaches the
		// ParseException branch.
		if (param1 == null) {
			return new Org[0];
		} else if (param1 instanceof Org[]) {
			Org[] orgs = (Org[])param1;
			OrgManagerFactory.getOrgManager();
			List v = new ArrayList();
			for (int i = 0; i < orgs.length; i++) {
				// Null entries and entries whose parent is null are skipped; the remaining parents
				// are kept in first-seen order, with List.contains (Org.equals) dropping repeats,
				// so [a, b, null] where a and b share parent p gives [p].
				if(orgs[i] == null) continue;
				Org org;
				org = orgs[i].getParent();
				if(org == null) continue;
				if(!v.contains(org))
					v.add(org);
			}
			return (Org[])v.toArray(new Org[0]);
		} else {
			throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName());
		}
	}
}
