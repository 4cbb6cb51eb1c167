/*
 * Evaluates a two-argument expression function that is true when any of a person's position IDs
 * equals, ignoring case, the ID of any position in a supplied array. run pops the position array
 * from the top of the stack, then the person, and pushes the Boolean from perform. Null arguments
 * give false. Non-null arguments of the wrong types raise ParseException.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonPosition;

/**
 * 用于判定一个PERSON是否在一个或多个POSITION中
 * 若指定PERSON存在于任何一个POSITION中，则返回真
 * 
 * @see Function
 */
public class IsPersonInPersonPosition extends Function
{
    public IsPersonInPersonPosition()
    {
        this.numberOfParameters = 2;
    }

    public void run(Stack stack) throws ParseException
    {
        checkStack(stack); // check the stack.
        Object param2 = stack.pop();//PersonPosition[] 
        // The person sits below the array, so it must be pushed first.
        Object param1 = stack.pop();//person
        
        stack.push(perform(param1, param2));
    }

    protected Boolean perform(Object param1, Object param2) throws ParseException
    {
    	if (param1 == null)
            return Boolean.FALSE;

        if (param2 == null)
            return Boolean.FALSE;
        
        if((param1 instanceof Person) && (param2 instanceof PersonPosition[]))
        {
        	Person person = (Person)param1;
        	PersonPosition[] positions = (PersonPosition[])param2;
        	
        	String[] positionIds = person.getPositionIds();
        	
        	// Nested scan that checks each of the person's position IDs against every supplied
        	// position and returns at the first match. For example, IDs {"p1","p2"} against
        	// positions {P2} return true on the second outer pass.
        	for(int i=0;i<positionIds.length;i++)
        	{
        		String positionId = positionIds[i];
        		// Null entries are skipped instead of ending the search, so later IDs can still
        		// match.
        		if(positionId==null)
        		{
        			continue;
        		}
        		
        		for(int j=0;j<positions.length;j++)
        		{
        			PersonPosition position = positions[j];
        		    if(positionId.equalsIgnoreCase(position.getID()))
        		    {
        		    	return Boolean.TRUE;
        		    }
        		}
        	}
        	
        	// No ID matched, which includes a person with no position IDs or an empty position
        	// array.
        	return Boolean.FALSE;
        }
        else
        {
        	throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName() + ", param2 is " + param2.getClass().getName());
        }
    }
}
