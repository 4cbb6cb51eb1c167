/*
 * Expression function that turns one organisation ID string into its Org: run pops the single
 * argument, perform resolves it through the manager obtained from OrgManagerFactory, and the
 * result is pushed back where the argument was.
 */
package net.symevan.common.org.expression.org;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.OrgNotFoundException;

/** 根据组织ID获得组织 */

public class GetOrgByID extends Function {

	public GetOrgByID() {
		super();
		numberOfParameters = 1;
	}

	/*(non-Javadoc)
	 * @see net.symevan.common.expression.function.Function#run(java.util.Stack)
	 */
	public void run(Stack inStack) throws ParseException {
		// checkStack is called before the pop, while the argument is still on the stack.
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
		// A null argument and an ID the manager reports as not found both give null rather than an
		// error.
		if (param1 == null) {
			return null;
		} else if (param1 instanceof String) {
			String ID = (String)param1;
			OrgManager mgr = OrgManagerFactory.getOrgManager();
			try {
				return mgr.getOrgByID(ID);
			} catch (OrgNotFoundException e) {
				return null;
			}
		} else {
			// A non-null argument that is not a String raises ParseException naming this class and
			// the argument's class.
			throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName());
		}
	}
}
