/*
 * Evaluates a two-argument expression function that is true when two persons have the same ID
 * ignoring case, as with "u01" and "U01". run pops the second person, then the first, and pushes
 * the Boolean from perform. Null arguments give false, as does a first person with no ID.
 * Non-Person arguments raise ParseException.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Person;

/**
 * 用于判定两个PERSON是否为同一个PERSON
 * 
 * @see Function
 */
public class SamePerson extends Function
{
    public SamePerson()
    {
        this.numberOfParameters = 2;
    }

    public void run(Stack stack) throws ParseException
    {
        checkStack(stack); // check the stack.
        Object param2 = stack.pop();//person2 
        Object param1 = stack.pop();//person1
        
        stack.push(perform(param1, param2));
    }

    protected Boolean perform(Object param1, Object param2) throws ParseException
    {
    	if (param1 == null)
            return Boolean.FALSE;

        if (param2 == null)
            return Boolean.FALSE;
        
        if((param1 instanceof Person) && (param2 instanceof Person))
        {
        	Person person1 = (Person)param1;
        	Person person2 = (Person)param2;
        	
        	// Only the first ID needs a null check, because equalsIgnoreCase returns false when
        	// the second ID is null.
        	if(person1.getID() == null)
        	{
        		return Boolean.FALSE;
        	}
        	
        	// The primitive result is autoboxed to match the Boolean return type.
        	return person1.getID().equalsIgnoreCase(person2.getID());
        }
        else
        {
        	throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName() + ", param2 is " + param2.getClass().getName());
        }
    }
}
