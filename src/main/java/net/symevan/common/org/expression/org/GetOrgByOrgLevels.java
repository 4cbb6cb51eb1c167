/*
 * Expression function merging the organisations of several levels into one array without repeats.
 * run pops one argument and pushes perform's result. perform takes either a colon-separated string
 * of level names or an OrgLevel array, queries the factory's manager once per level, and merges
 * the returned arrays in first-seen order.
 */
package net.symevan.common.org.expression.org;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgLevel;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;

/** 根据组织等级获得所有该组织等级的组织 */

public class GetOrgByOrgLevels extends Function {

	public GetOrgByOrgLevels() {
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
		// Null input gives an empty array.
		if (param1 == null) {
			return new Org[0];
		} else if (param1 instanceof String) {
			OrgManager mgr = OrgManagerFactory.getOrgManager();
			String names = (String)param1;
			// Tokens are level names split on ':'; "a:b" asks for two levels.
			StringTokenizer st = new StringTokenizer(names,":");
			List v = new ArrayList();
			while(st.hasMoreTokens()) {
				// Empty tokens are dropped by StringTokenizer, so "a::b" queries only two names.
				Org[] orgs = mgr.getOrgsByOrgLevelName(st.nextToken());
				for (int i = 0; i < orgs.length; i++) {
					// Repeats are filtered with List.contains, so Org.equals decides identity and
					// each check scans the list; levels returning [x, y] and [y, z] merge to [x,
					// y, z].
					if(!v.contains(orgs[i]))
						v.add(orgs[i]);
				}
			}
			return (Org[])v.toArray(new Org[0]);
		} else if (param1 instanceof OrgLevel[]) {
			OrgManager mgr = OrgManagerFactory.getOrgManager();
			OrgLevel[] ogls = (OrgLevel[])param1;
			List v = new ArrayList();
			
			// Same merge as the string branch, except each level is resolved by its ID instead of
			// its name.
			for(int i=0,m = ogls.length; i<m; i++) {
				String id = ogls[i].getID();
				Org[] orgs = mgr.getOrgsByOrgLevelID(id);
				for (int j = 0, n = orgs.length; j < n; j++) {
					if(!v.contains(orgs[j]))
						v.add(orgs[j]);
				}
			}

			return (Org[])v.toArray(new Org[0]);
		} else {
			// A single OrgLevel that is not in an array also ends here, since only String and
			// OrgLevel[] are accepted.
			throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName());
		}
	}
}
