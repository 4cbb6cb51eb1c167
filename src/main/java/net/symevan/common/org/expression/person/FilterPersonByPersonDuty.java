/*
 * Expression function that narrows a Person[] operand by one duty or an array of duties and pushes
 * the resulting Person[] back on the evaluation stack. run pops both operands and passes them to
 * perform, which picks a branch from their runtime types and leaves the matching itself to each
 * duty's screening call.
 */
package net.symevan.common.org.expression.person;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonDuty;

/**

 * <p>Title: Person相关表达式</p>

 */
public class FilterPersonByPersonDuty extends Function{

	public FilterPersonByPersonDuty(){
		numberOfParameters = 2;
	}
	
	/**
	 * The second operand was pushed last, so it is popped first; swapping these pops would pass
	 * the duties to perform in the persons slot.
	 */
	public void run(Stack inputs) throws ParseException{
		checkStack(inputs); // check stack
		Object param2 = inputs.pop(); // get operand #2
		Object param1 = inputs.pop(); // get operand #1
		inputs.push(perform(param1, param2));
	}


	protected Person[] perform(Object param1, Object param2)throws ParseException{
		if(param1 == null){
			return new Person[0];
		}
		else if(param1 instanceof Person[]  && param2 == null){
			return (Person[])param1;
		}
		else if(param1 instanceof Person[]  && param2 instanceof PersonDuty[]){
			Person[] input = (Person[])param1;
			PersonDuty[]dutys= (PersonDuty[])param2;
			int m = dutys.length;
			// No duties means no filtering, so the input array itself is returned rather than an
			// empty one.
			if(m == 0){
				return input;
			}
			// Persons are unioned across duties in first-seen order, with List.contains (equals)
			// dropping repeats; duties [d1, null, d2] screening to {A,B} and {B,C} give [A,B,C].
			List result = new ArrayList();
			for(int i = 0;i<m;i++){
				if(dutys[i] == null){
					continue;
				}
				Person[] ps = dutys[i].screening(input);
				for(int j = 0;j<ps.length;j++){
					if(!result.contains(ps[j])){
						result.add(ps[j]);
					}
				}
			}
			return (Person[])result.toArray(new Person[0]);
		}
		else if(param1 instanceof Person[]  && param2 instanceof PersonDuty){
			Person[] input = (Person[])param1;
			PersonDuty duty = (PersonDuty)param2;
			return duty.screening(input);
		}
		else
			throw new ParseException("Invalid parameter type in:" + getClass().getName() + ", param1 is " + param1.getClass().getName()
							+ ", param2 is " + param2.getClass().getName());
	}	
}
