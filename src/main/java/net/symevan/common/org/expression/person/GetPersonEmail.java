/*
 * Reads a person's email for the expression evaluator. run pops one argument, perform returns
 * getEmail for a Person, and run pushes that string.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Person;

public class GetPersonEmail extends Function{
	
	/**
	 * 设置需要的参数个数
	 *
	 */
	public GetPersonEmail()
    {
		numberOfParameters = 1;
    }
	
	public void run(Stack stack) throws ParseException{
        checkStack(stack);
        Object param1 = stack.pop();
        String result = perform(param1);
        stack.push(result);
    }

    protected String perform(Object param1) throws ParseException{
    	if(param1==null){
    		// A null argument pushes null rather than failing.
    		return null;
	    }else if ( param1 instanceof Person){
	    	Person person = (Person)param1;
	    	return person.getEmail();
		}else{
	    	// Any non-Person argument raises ParseException naming its class.
	    	throw new ParseException( "Invalid parameter type in:" + this.getClass().getName()
                    + ", param1 is " + param1.getClass().getName());
	    }
    }
}
