/*
 * Zero-argument expression function that pushes the full Person[] returned by the OrgManager
 * obtained from OrgManagerFactory.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;

/**

 * <p>Title: Person相关表达式</p>

 */
public class GetAllPerson extends Function{

	public GetAllPerson(){
		numberOfParameters = 0;
	}

	/**
	 * Nothing is popped because the function takes no operands; the result simply goes on top of
	 * the stack.
	 */
	public void run(Stack inputs) throws ParseException{
		checkStack(inputs); // check stack
		inputs.push(perform());
	}

	protected Person[] perform()	throws ParseException{
		OrgManager orgManager = OrgManagerFactory.getOrgManager();
		return orgManager.getPersons();
	}
}
