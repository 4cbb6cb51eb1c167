/*
 * Evaluates a one-argument expression function that returns the duties of a person, given either a
 * person ID string or a Person object. run pops the argument and pushes the PersonDuty array from
 * perform. A Person is reduced to its ID and handled by a recursive call, so both forms look the
 * person up through the OrgManager. Null, an unknown ID or a null lookup result give an empty
 * array. Other argument types raise ParseException.
 */
package net.symevan.common.org.expression.personduty;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonDuty;
import net.symevan.common.org.base.PersonNotFoundException;

/**
 * 根据指定的PERSON或PERSON ID取PERSONDUTY[]
 * 
 * @see Function
 */
public class GetPersonDutyByPerson extends Function
{
    public GetPersonDutyByPerson()
    {
        this.numberOfParameters = 1;
    }

    public void run(Stack stack) throws ParseException
    {
        checkStack(stack); // check the stack.
        
        Object param = stack.pop();
        
        stack.push(perform(param));
    }

    protected PersonDuty[] perform(Object param) throws ParseException
    {
        if (param==null)
        {
            // An empty array rather than null, so callers can iterate the result directly.
            return new PersonDuty[0];
        }
        
        if(param instanceof String)
        {
        	String personID = (String)param;
        	
        	OrgManager om = OrgManagerFactory.getOrgManager();
        	try
        	{
        		Person person = om.getPersonByID(personID);
        		if(person!=null)
        		{
        		    // The duties come from the looked-up person, not from any Person object that
        		    // was passed in.
        		    return person.getDuties();
        		}
        		else
        		{
        			return new PersonDuty[0];
        		}
        	}
        	catch(PersonNotFoundException e)
        	{
        		// not found: fall through to empty result
        	}
        	
        	// Reached only after PersonNotFoundException.
        	return new PersonDuty[0];
        }
        else if(param instanceof Person)
        {
        	Person person = (Person)param;
        	// Recursing with the ID fetches the person again from the manager. A Person whose ID
        	// is null hits the null check at the top and gives an empty array.
        	return perform(person.getID());
        }
        else
        {
        	throw new ParseException("Invalid parameter type in:"
                    + this.getClass().getName() + ", param1 is "
                    + param.getClass().getName());
        }
    }
}
