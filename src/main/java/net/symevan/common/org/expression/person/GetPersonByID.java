/*
 * Expression function that pops one operand, treats a String as a person ID and pushes the single
 * matching Person, looked up through the OrgManager from OrgManagerFactory.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;

/**

 * <p>Title: Person相关表达式</p>

 */
public class GetPersonByID extends Function{
	
	public GetPersonByID(){
		numberOfParameters = 1;
	}
	
	public void run(Stack inputs) throws ParseException{
		checkStack(inputs); // check stack
		Object param1 = inputs.pop(); // get operand #1
		inputs.push(perform(param1));
	}
	
    /**
     * Unlike the array-returning functions beside it, this pushes a single Person or null: a null
     * operand and an ID for which the manager throws PersonNotFoundException both yield null,
     * while any non-String operand raises ParseException naming its class.
     */
    protected Person perform(Object param1) throws ParseException{
    		if(param1 == null){
    			return null;
    		}
    		else if(param1 instanceof String){
    			String personId = (String)param1;
    			OrgManager orgManager = OrgManagerFactory.getOrgManager();
    			try {
    				return orgManager.getPersonByID(personId);
    			}
    			catch(PersonNotFoundException e){
    				return null;
    			}
    		}
    		else
    			throw new ParseException("Invalid parameter type in:" + getClass().getName() + ", param1 is " + param1.getClass().getName());
    }	
}
