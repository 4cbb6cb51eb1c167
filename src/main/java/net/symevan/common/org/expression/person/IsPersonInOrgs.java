/*
 * Tests whether a person belongs to any organization in an Org array for the expression evaluator.
 * It scans each organization's person IDs, ignoring case, and pushes Boolean.TRUE on the first
 * match or Boolean.FALSE otherwise.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.Person;

public class IsPersonInOrgs extends Function {

	public IsPersonInOrgs(){
		numberOfParameters = 2;
	}
	
	public void run(Stack stack) throws ParseException{
        checkStack(stack);
        // The arguments are popped in reverse, because param2 sits on top of the stack.
        Object param2 = stack.pop();
        Object param1 = stack.pop();
        Boolean result = perform(param1,param2);
        stack.push(result);
    }

	protected Boolean perform(Object param1, Object param2) throws ParseException{
    	
	    // A null person or a null array yields FALSE rather than an error.
	    if((param1==null)||(param2==null)){
    		return Boolean.FALSE;
	    }else if(( param1 instanceof Person)&&(param2 instanceof Org[])){
	    	Person person = (Person)param1;
	    	String personID = person.getID();
	    	Org[] orgs = (Org[])param2;
	    	if(personID==null){
	    		return Boolean.FALSE;
	    	}
	    	// Organizations are checked in array order; an empty array skips the loop and returns
	    	// FALSE.
	    	for(int k=0;k<orgs.length;k++){
	    	
		    	String[] orgPersonIDs = orgs[k].getPersonIds();
		    	for(int i=0;i<orgPersonIDs.length;i++){
		    		if(personID.equalsIgnoreCase(orgPersonIDs[i])){
		    			return Boolean.TRUE;
		    		}
		    	}     		
	    	}
	    	return Boolean.FALSE;
	    }else{
	    	// A single Org that is not inside an array lands here.
	    	throw new ParseException( "Invalid parameter type in:" + this.getClass().getName()+ ", param1 is " + param1.getClass().getName()+ ", param2 is " + param2.getClass().getName());
	    	
	    }
	}
	
	
	
}
