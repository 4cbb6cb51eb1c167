/*
 * Tests whether a person is a member of one organization for the expression evaluator. It compares
 * the person's ID with the organization's person IDs and pushes Boolean.TRUE or Boolean.FALSE.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.Person;

public class IsPersonInOrg extends Function {

	public IsPersonInOrg(){
		numberOfParameters = 2;
	}
	
	public void run(Stack stack) throws ParseException{
        checkStack(stack);
        // The second argument was pushed last, so it is popped first.
        Object param2 = stack.pop();
        Object param1 = stack.pop();
        Boolean result = perform(param1,param2);
        stack.push(result);
    }
	
	protected Boolean perform(Object param1, Object param2) throws ParseException{
    	
	    // A missing person or organization yields FALSE, not an error.
	    if((param1==null)||(param2==null)){
    		return Boolean.FALSE;
	    }else if(( param1 instanceof Person)&&(param2 instanceof Org)){
	    	Person person = (Person)param1;
	    	Org org = (Org)param2;
	    	String personID = person.getID();
	    	// A person without an ID is never a member.
	    	if(personID==null){
	    		return Boolean.FALSE;
	    	}
	    	String[] orgPersonIDs = org.getPersonIds();
	    	for(int i=0;i<orgPersonIDs.length;i++){
	    		// IDs compare without regard to case, and the loop stops at the first match; a
	    		// null entry in the list simply fails to match.
	    		if(personID.equalsIgnoreCase(orgPersonIDs[i])){
	    			return Boolean.TRUE;
	    		}
	    	}  
	    	return Boolean.FALSE;
	    }else{
	    	throw new ParseException( "Invalid parameter type in:" + this.getClass().getName()+ ", param1 is " + param1.getClass().getName()+ ", param2 is " + param2.getClass().getName());
	    	
	    }
	}
	
}
