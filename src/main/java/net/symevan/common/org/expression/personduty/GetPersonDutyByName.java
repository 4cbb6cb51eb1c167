/*
 * Evaluates a one-argument expression function that looks up a person duty by its name through the
 * OrgManager obtained from OrgManagerFactory. run pops the name and pushes the result. The result
 * is null when the argument is null or when the manager throws PersonDutyNotFoundException. Any
 * non-String argument raises ParseException.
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
 * 根据名称取PERSONDUTY
 * 
 * @see Function
 */
public class GetPersonDutyByName extends Function
{
    public GetPersonDutyByName()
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
        	String name = (String)param;
        	
        	// The manager is fetched on every call rather than held in a field.
        	OrgManager om = OrgManagerFactory.getOrgManager();
        	try
        	{
        		// The name is passed exactly as given, with no trimming. The manager's return
        		// value is pushed unchanged.
        		return om.getPersonDutyByName(name);
        	}
        	catch(PersonDutyNotFoundException e)
        	{
        		// not found: fall through to null
        	}
        	
        	// Reached only after PersonDutyNotFoundException, so an unknown name yields null for
        	// the rest of the expression.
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
