/*
 * Expression function returning the parent of one organisation. run pops one argument and pushes
 * perform's result. perform accepts an organisation ID string, resolved through the factory's
 * manager first, or an Org object, which is asked for its parent directly.
 */
package net.symevan.common.org.expression.org;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.OrgNotFoundException;

/** 根据组织ID或组织得到该组织的父组织 */

public class GetParentOrg extends Function {

	public GetParentOrg() {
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
	protected Org perform(Object param1) throws ParseException {
		// Null input, a null lookup result and a not-found ID all give null.
		if (param1 == null) {
			return null;
		} else if (param1 instanceof String) {
			String ID = (String)param1;
			OrgManager mgr = OrgManagerFactory.getOrgManager();
			Org org;
			try {
				org = mgr.getOrgByID(ID);
				if(org == null)
					return null;
				return org.getParent();
			} catch (OrgNotFoundException e) {
				return null;
			}
		} else if (param1 instanceof Org) {
			// No manager lookup on this path: the given Org's own getParent answer is returned,
			// which may itself be null.
			return ((Org)param1).getParent();
		} else {
			throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName());
		}
	}
}
