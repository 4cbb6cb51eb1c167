/*
 * Expression function that narrows a Person[] operand by one person role or an array of roles and
 * pushes a Person[] back on the stack. run pops the operands in reverse push order and calls
 * perform, which branches on their runtime types and lets each role's screening call pick the
 * matching persons.
 */
package net.symevan.common.org.expression.person;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonRole;

public class FilterPersonByPersonRole extends Function{

	public FilterPersonByPersonRole(){
		numberOfParameters = 2;
	}
	
	public void run(Stack inputs) throws ParseException{
		checkStack(inputs); // check stack
		// The role operand was pushed last, so it is popped before the persons.
		Object param2 = inputs.pop(); // get operand #2
		Object param1 = inputs.pop(); // get operand #1
		inputs.push(perform(param1, param2));
	}


	protected Person[] perform(Object param1, Object param2)throws ParseException{
		// Null persons give an empty array, and a null role operand returns the persons unchanged.
		if(param1 == null){
			return new Person[0];
		}
		else if(param1 instanceof Person[]  && param2 == null){
			return (Person[])param1;
		}
		else if(param1 instanceof Person[]  && param2 instanceof PersonRole[]){
			Person[] input = (Person[])param1;
			PersonRole[]  roles = (PersonRole[])param2;
			int m = roles.length;
			// Zero roles means no filtering, so the input array itself comes back.
			if(m == 0){
				return input;
			}
			// Union of the non-null roles' screening results in first-seen order, deduplicated
			// with List.contains; roles matching {A,B} and {B,C} give [A,B,C].
			List result = new ArrayList();
			for(int i = 0;i<m;i++){
				if(roles[i] == null){
					continue;
				}
				Person[] ps = roles[i].screening(input);
				for(int j = 0;j<ps.length;j++){
					if(!result.contains(ps[j])){
						result.add(ps[j]);
					}
				}
			}
			
			return (Person[])result.toArray(new Person[0]);
		}
		else if(param1 instanceof Person[]  && param2 instanceof PersonRole){
			Person[] input = (Person[])param1;
			PersonRole role = (PersonRole)param2;
			return role.screening(input);
		}
		else
			throw new ParseException("Invalid parameter type in:" + getClass().getName() + ", param1 is " + param1.getClass().getName()
							+ ", param2 is " + param2.getClass().getName());
	}	
}
