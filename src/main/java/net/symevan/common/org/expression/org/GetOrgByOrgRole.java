/*
 * Expression function returning the organisations holding one organisation role: run pops one
 * argument and pushes the Org array perform builds. perform takes either a role name string or an
 * OrgRole object and routes to the manager's lookup by name or by the role's ID.
 */
package net.symevan.common.org.expression.org;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.OrgRole;

/** 根据组织角色获得所有该组织角色的组织 */

public class GetOrgByOrgRole extends Function {

	public GetOrgByOrgRole() {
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
		// Null input gives an empty array rather than null.
		if (param1 == null) {
			return new Org[0];
		} else if (param1 instanceof String) {
			String name = (String)param1;
			OrgManager mgr = OrgManagerFactory.getOrgManager();
			// The manager's array is returned as it comes back, with no copy or duplicate
			// filtering here.
			return mgr.getOrgsByOrgRoleName(name);
		} else if (param1 instanceof OrgRole) {
			String id = ((OrgRole)param1).getID();
			OrgManager mgr = OrgManagerFactory.getOrgManager();
			return mgr.getOrgsByOrgRoleID(id);
		} else {
			// Any other type, including an OrgRole array, raises ParseException naming this class
			// and the argument's class.
			throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName());
		}
	}
}
