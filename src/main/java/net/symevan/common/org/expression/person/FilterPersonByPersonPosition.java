/*
 * Expression function that narrows a Person[] operand by one person position or an array of
 * positions and pushes a Person[] result. run takes the two operands off the stack and hands them
 * to perform, which dispatches on their runtime types while each position's screening call does
 * the matching.
 */
package net.symevan.common.org.expression.person;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonPosition;

/**

 * <p>Title: Person相关表达式</p>

 */
public class FilterPersonByPersonPosition extends Function{

	public FilterPersonByPersonPosition(){
		numberOfParameters = 2;
	}
	
	public void run(Stack inputs) throws ParseException{
		checkStack(inputs); // check stack
		// Stack order is last-in first-out, so the position operand, pushed second, is popped
		// first.
		Object param2 = inputs.pop(); // get operand #2
		Object param1 = inputs.pop(); // get operand #1
		inputs.push(perform(param1, param2));
	}


	protected Person[] perform(Object param1, Object param2)throws ParseException{
		// A null person list yields an empty array; a null position operand returns the persons
		// unfiltered.
		if(param1 == null){
			return new Person[0];
		}
		else if(param1 instanceof Person[]  && param2 == null){
			return (Person[])param1;
		}
		else if(param1 instanceof Person[]  && param2 instanceof PersonPosition[]){
			Person[] input = (Person[])param1;
			PersonPosition[]positions= (PersonPosition[])param2;
			int m = positions.length;
			// An empty positions array applies no filter and returns the original input array.
			if(m == 0){
				return input;
			}
			// Every non-null position screens the same original input and the hits are merged in
			// first-seen order; List.contains drops repeats, so positions matching {A,B} and {B,C}
			// give [A,B,C].
			List result = new ArrayList();
			for(int i = 0;i<m;i++){
				if(positions[i] == null){
					continue;
				}
				Person[] ps = positions[i].screening(input);
				for(int j = 0;j<ps.length;j++){
					if(!result.contains(ps[j])){
						result.add(ps[j]);
					}
				}
			}
			return (Person[])result.toArray(new Person[0]);
		}
		else if(param1 instanceof Person[]  && param2 instanceof PersonPosition){
			Person[] input = (Person[])param1;
			PersonPosition position = (PersonPosition)param2;
			return position.screening(input);
		}
		else
			throw new ParseException("Invalid parameter type in:" + getClass().getName() + ", param1 is " + param1.getClass().getName()
							+ ", param2 is " + param2.getClass().getName());
	}	
}
