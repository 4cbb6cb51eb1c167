/*
 * Evaluates a one-argument expression function that splits a colon-separated string of names and
 * resolves each name to a person duty through the OrgManager. run pops the string and pushes the
 * PersonDuty array from perform. Names for which the manager returns null, or that raise
 * PersonDutyNotFoundException, are left out, so the result may be shorter than the list or empty.
 * A null argument also gives an empty array. Non-String arguments raise ParseException.
 */
package net.symevan.common.org.expression.personduty;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonDuty;
import net.symevan.common.org.base.PersonDutyNotFoundException;

/**
 * 根据以":"为分隔的NAME列表取PERSONDUTY[]
 * <p>
 * 若列表中有不存在的对象，则忽略
 * 
 * @see Function
 */
public class GetPersonDutyByNames extends Function
{
    public GetPersonDutyByNames()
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
            return new PersonDuty[0];
        }
        
        if(param instanceof String)
        {
        	OrgManager om = OrgManagerFactory.getOrgManager();
        	
            String names = (String)param;
            // StringTokenizer skips empty tokens, so "a::b:" yields only "a" and "b". Tokens are
            // not trimmed, so " a" is looked up with its leading space.
            StringTokenizer st = new StringTokenizer(names, ":");
            
            List result = new ArrayList();
            while(st.hasMoreTokens())
            {
            	String name = st.nextToken();
	        	try
	        	{
	        		PersonDuty personDuty = om.getPersonDutyByName(name);
	        		if(personDuty!=null)
	        		{
	        		    // Order follows the input string, and a name listed twice is looked up and
	        		    // added twice.
	        		    result.add(personDuty);
	        		}
	        	}
	        	catch(PersonDutyNotFoundException e)
	        	{
	        		// unknown names are skipped
	        	}
            }
            
        	// Passing a typed array makes the result a PersonDuty[] rather than an Object[].
        	return (PersonDuty[])result.toArray(new PersonDuty[0]);
        }
        else
        {
        	throw new ParseException("Invalid parameter type in:"
                    + this.getClass().getName() + ", param1 is "
                    + param.getClass().getName());
        }
    }
}
