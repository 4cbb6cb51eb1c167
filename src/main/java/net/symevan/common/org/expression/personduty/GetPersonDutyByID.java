/*
 * Evaluates a one-argument expression function that looks up a person duty by its ID string
 * through the OrgManager obtained from OrgManagerFactory. run pops the ID and pushes the result.
 * The result is null when the argument is null or when the manager throws
 * PersonDutyNotFoundException. Any non-String argument raises ParseException.
 */
package net.symevan.common.org.expression.personduty;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonDuty;
import net.symevan.common.org.base.PersonDutyNotFoundException;

/**
 * 根据唯一ID取PERSONDUTY
 * 
 * @see Function
 */
public class GetPersonDutyByID extends Function
{
    public GetPersonDutyByID()
    {
        this.numberOfParameters = 1;
    }

    public void run(Stack stack) throws ParseException
    {
        checkStack(stack); // check the stack.
        
        Object param = stack.pop();
        
        stack.push(perform(param));
    }

    protected PersonDuty perform(Object param) throws ParseException
    {
        if (param==null)
        {
            return null;
        }
        
        if(param instanceof String)
        {
        	String id = (String)param;
        	
        	// The manager is fetched on every call rather than held in a field.
        	OrgManager om = OrgManagerFactory.getOrgManager();
        	try
        	{
        		// Whatever the manager returns is pushed unchanged, including null.
        		return om.getPersonDutyByID(id);
        	}
        	catch(PersonDutyNotFoundException e)
        	{
        		// not found: fall through to null
        	}
        	
        	// Reached only after PersonDutyNotFoundException, so a missing duty pushes null
        	// instead of aborting evaluation.
        	return null;
        }
        else
        {
        	throw new ParseException("Invalid parameter type in:"
                    + this.getClass().getName() + ", param1 is "
                    + param.getClass().getName());
        }
    }
}
