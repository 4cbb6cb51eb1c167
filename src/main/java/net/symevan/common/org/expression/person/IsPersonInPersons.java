/*
 * Evaluates a two-argument expression function that tests whether a person appears in a Person
 * array by comparing IDs case-insensitively, not by object identity. run pops the array from the
 * top of the stack, then the person, and pushes the Boolean result. Null arguments or a person
 * with no ID give false. Other non-null argument types raise ParseException.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Person;

/**
 * 用于判定一个PERSON是否在一指定的PERSON[]集中
 * 若指定PERSON存在于PERSON[]中，则返回真
 * 
 * @see Function
 */
public class IsPersonInPersons extends Function
{
    public IsPersonInPersons()
    {
        this.numberOfParameters = 2;
    }

    public void run(Stack stack) throws ParseException
    {
        checkStack(stack); // check the stack.
        Object param2 = stack.pop();//people 
        Object param1 = stack.pop();//person
        
        stack.push(perform(param1, param2));
    }

    protected Boolean perform(Object param1, Object param2) throws ParseException
    {
    	if (param1 == null)
            return Boolean.FALSE;

        if (param2 == null)
            return Boolean.FALSE;
        
        if((param1 instanceof Person) && (param2 instanceof Person[]))
        {
        	Person person = (Person)param1;
        	String personId = person.getID();
        	// Checked once, so the loop can call equalsIgnoreCase on this ID. An array entry whose
        	// ID is null simply fails to match.
        	if(personId==null)
        	{
        	    return Boolean.FALSE;
        	}
        	
        	Person[] persons = (Person[])param2;
        	for(int i=0;i<persons.length;i++)
        	{
        		// Returns at the first match, so duplicates in the array do not change the result.
        		if(person.getID().equalsIgnoreCase(persons[i].getID()))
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
