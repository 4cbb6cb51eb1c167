/*
 * Returns the people who have one person role for the expression evaluator. run pops the argument
 * and pushes the Person array that perform fetches from the OrgManager, by role name for a String
 * or by ID for a PersonRole.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonRole;

public class GetPersonByPersonRole extends Function {

	/**
	 * 设置需要的参数个数
	 *
	 */
	public GetPersonByPersonRole()
    {
		numberOfParameters = 1;
    }
	
	public void run(Stack stack) throws ParseException{
		 checkStack(stack);
	     Object param1 = stack.pop();
	     Person[] result = perform(param1);
	     stack.push(result);
    }
	
	protected Person[] perform(Object param1) throws ParseException{
		// A null argument becomes an empty array; otherwise perform returns whatever array the
		// manager gives, without merging anything.
		if(param1==null){
    		return new Person[0];
	    }else if (param1 instanceof String){
	    	String name = (String)param1;
	    	OrgManager orgMgr = OrgManagerFactory.getOrgManager();
	    	return  orgMgr.getPersonsByPersonRoleName(name);
		}else if(param1 instanceof PersonRole){
			String id = ((PersonRole)param1).getID();
	    	OrgManager orgMgr = OrgManagerFactory.getOrgManager();
	    	return  orgMgr.getPersonsByPersonRoleID(id);
		}else {
	    	// Only a String or a single PersonRole is accepted; anything else fails with both
	    	// class names in the message.
	    	throw new ParseException( "Invalid parameter type in:" + this.getClass().getName()
                    + ", param1 is " + param1.getClass().getName());
	    }
	}
}
