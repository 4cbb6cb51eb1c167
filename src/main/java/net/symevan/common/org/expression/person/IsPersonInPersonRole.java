/*
 * Evaluates a two-argument expression function that is true when any of a person's role IDs
 * equals, ignoring case, the ID of any role in a supplied array. run pops the role array from the
 * top of the stack, then the person, and pushes the Boolean from perform. Null arguments give
 * false. Non-null arguments of the wrong types raise ParseException.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonRole;

/**
 * 用于判定一个PERSON是否在一个或多个ROLE中
 * 若指定PERSON存在于任何一个ROLE中，则返回真
 * 
 * @see Function
 */
public class IsPersonInPersonRole extends Function
{
    public IsPersonInPersonRole()
    {
        this.numberOfParameters = 2;
    }

    public void run(Stack stack) throws ParseException
    {
        checkStack(stack); // check the stack.
        Object param2 = stack.pop();//PersonRole[] 
        // The person lies below the role array, so it must be pushed first.
        Object param1 = stack.pop();//person
        
        stack.push(perform(param1, param2));
    }

    protected Boolean perform(Object param1, Object param2) throws ParseException
    {
    	if (param1 == null)
            return Boolean.FALSE;

        if (param2 == null)
            return Boolean.FALSE;
        
        if((param1 instanceof Person) && (param2 instanceof PersonRole[]))
        {
        	Person person = (Person)param1;
        	PersonRole[] roles = (PersonRole[])param2;
        	
        	String[] roleIds = person.getRoleIds();
        	
        	// Each role ID held by the person is compared with every supplied role, and the first
        	// case-insensitive match returns true. For example, {"admin"} against a role with ID
        	// "ADMIN" matches.
        	for(int i=0;i<roleIds.length;i++)
        	{
        		String roleId = roleIds[i];
        		// A null role ID is skipped so the remaining IDs are still tested.
        		if(roleId==null)
        		{
        			continue;
        		}
        		
        		for(int j=0;j<roles.length;j++)
        		{
        			PersonRole role = roles[j];
        		    if(roleId.equalsIgnoreCase(role.getID()))
        		    {
        		    	return Boolean.TRUE;
        		    }
        		}
        	}
        	
        	// Reached when nothing matched, including when either array is empty.
        	return Boolean.FALSE;
        }
        else
        {
        	throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param1.getClass().getName() + ", param2 is " + param2.getClass().getName());
        }
    }
}
