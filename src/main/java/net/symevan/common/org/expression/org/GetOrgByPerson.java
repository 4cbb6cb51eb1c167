/*
 * Expression function returning the organisations a person belongs to. run pops one argument and
 * pushes perform's Org array. perform accepts a person ID string, looked up through the factory's
 * manager, or a Person object, which is reduced to its ID and resolved again through the string
 * branch.
 */
package net.symevan.common.org.expression.org;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;

/** 获得某一个人所属的所有的组织 */

public class GetOrgByPerson extends Function {

	public GetOrgByPerson() {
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
		// Null input, a null lookup result and a not-found ID all give an empty array instead of
		// null.
		if (param1 == null) {
			return new Org[0];
		} else if (param1 instanceof String) {
			String personID = (String)param1;
			OrgManager mgr = OrgManagerFactory.getOrgManager();
			Person person;
			try {
				person = mgr.getPersonByID(personID);
				if(person != null)
					return person.getOrgs();
				else
					return new Org[0];
				
			} catch (PersonNotFoundException e) {
				return new Org[0];
			}
		} else if (param1 instanceof Person) {
			// Re-entering perform with the ID means the Person is fetched again from the manager
			// rather than asked directly; a Person whose ID is null recurses with null and gets an
			// empty array.
			return perform(((Person)param1).getID());
		} else {
			throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName());
		}
	}

}
