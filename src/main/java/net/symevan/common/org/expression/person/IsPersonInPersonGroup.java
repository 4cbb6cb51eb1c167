/*
 * Tests whether a person belongs to any of the given person groups for the expression evaluator.
 * It matches the group IDs stored on the person against each PersonGroup's ID and pushes a Boolean
 * result.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonGroup;

public class IsPersonInPersonGroup extends Function {

	public IsPersonInPersonGroup(){
		numberOfParameters = 2;
	}
	
	public void run(Stack stack) throws ParseException{
        checkStack(stack);
        // param2 is popped first because it was pushed last.
        Object param2 = stack.pop();
        Object param1 = stack.pop();
        Boolean result = perform(param1,param2);
        stack.push(result);
    }
	
	protected Boolean perform(Object param1, Object param2) throws ParseException{
    	
	    if((param1==null)||(param2==null)){
    		return Boolean.FALSE;
	    }else if(( param1 instanceof Person)&&(param2 instanceof PersonGroup[])){
	    	Person person = (Person)param1;
	    	PersonGroup[] personGroup = (PersonGroup[])param2;
	    	String[] personGroupIDs = person.getGroupIds();
	    	String s;
	    	// The outer loop walks the person's group IDs and the inner loop walks the supplied
	    	// groups; for IDs g1 and g2 against groups with IDs G2 and Y, g2 matches G2 because
	    	// case is ignored, and the method returns TRUE.
	    	for(int k=0;k<personGroupIDs.length;k++){
	    		s = personGroupIDs[k];
	    		// Null group IDs on the person are skipped.
	    		if(s != null){
			    	for(int i=0;i<personGroup.length;i++){
			    		PersonGroup pg = personGroup[i];
			    		if(s.equalsIgnoreCase(pg.getID())){
			    			return Boolean.TRUE;
			    		}
			    	}
	    		}
	    	}  
	    	return Boolean.FALSE;
	    }else{
	    	throw new ParseException( "Invalid parameter type in:" + this.getClass().getName()+ ", param1 is " + param1.getClass().getName()+ ", param2 is " + param2.getClass().getName());
	    	
	    }
	}
	
	
	
}
