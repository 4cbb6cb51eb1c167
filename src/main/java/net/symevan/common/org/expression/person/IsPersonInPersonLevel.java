/*
 * Evaluates a two-argument expression function that tests whether a person's level ID equals,
 * ignoring case, the ID of any level in a supplied array. run pops the level array from the top of
 * the stack, then the person beneath it, and pushes the Boolean that perform computes. A null
 * argument or a person with no level ID gives false. Non-null arguments of other types raise
 * ParseException.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonLevel;

/**
 * 用于判定一个PERSON是否在一个或多个LEVEL中
 * 若指定PERSON存在于LEVEL中，则返回真
 * 
 * @see Function
 */
public class IsPersonInPersonLevel extends Function
{
    public IsPersonInPersonLevel()
    {
        // Two operands, matching the two pops in run.
        this.numberOfParameters = 2;
    }

    public void run(Stack stack) throws ParseException
    {
        checkStack(stack); // check the stack.
        Object param2 = stack.pop();//PersonLevel[] 
        // The person lies below the array, so an expression must supply it first; swapped
        // arguments fail the type check and throw.
        Object param1 = stack.pop();//person
        
        stack.push(perform(param1, param2));
    }

    protected Boolean perform(Object param1, Object param2) throws ParseException
    {
    	if (param1 == null)
            return Boolean.FALSE;

        if (param2 == null)
            return Boolean.FALSE;
        
        if((param1 instanceof Person) && (param2 instanceof PersonLevel[]))
        {
        	Person person = (Person)param1;
        	PersonLevel[] levels = (PersonLevel[])param2;
        	
        	String levelId = person.getLevelId();
        	if(levelId==null)
        	{
        	    return Boolean.FALSE;
        	}
        	
        	for(int i=0;i<levels.length;i++)
        	{
        		PersonLevel level = levels[i];
        		// A case-insensitive match, so a level ID "mgr" matches "MGR". A level whose ID is
        		// null never matches. The first hit ends the scan.
        		if(levelId.equalsIgnoreCase(level.getID()))
        		{
        			return Boolean.TRUE;
        		}
        	}
        	
        	return Boolean.FALSE;
        }
        else
        {
        	throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName() + ", param2 is " + param2.getClass().getName());
        }
    }
}
