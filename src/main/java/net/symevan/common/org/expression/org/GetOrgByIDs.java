/*
 * Expression function mapping a colon-separated list of organisation IDs to an Org array: run pops
 * the one argument, perform splits it and looks up each ID through the factory's manager, and the
 * array is pushed back.
 */
package net.symevan.common.org.expression.org;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.OrgNotFoundException;

/** 根据组织ID获得组织数组 */

public class GetOrgByIDs extends Function {

	public GetOrgByIDs() {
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
		// Null input gives null here, not an empty array as in GetOrgByOrgLevel.
		if (param1 == null) {
			return null;
		} else if (param1 instanceof String) {
			OrgManager mgr = OrgManagerFactory.getOrgManager();
			String IDs = (String)param1;
			// StringTokenizer drops empty tokens, so "a::b" or a leading or trailing ':' yields
			// only the IDs "a" and "b", and an empty string yields an empty array.
			StringTokenizer st = new StringTokenizer(IDs,":");
			List v = new ArrayList();
			while(st.hasMoreTokens()) {
				String id = st.nextToken();
				try {
					// IDs reported as not found are skipped, so the array can be shorter than the
					// token count; duplicate IDs are not filtered, so "a:a" adds two entries.
					Org org = mgr.getOrgByID(id);
					v.add(org);
				} catch (OrgNotFoundException e) {
					//skip
				}
			}
			return (Org[])v.toArray(new Org[0]);
		} else {
			throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName());
		}
	}
}
