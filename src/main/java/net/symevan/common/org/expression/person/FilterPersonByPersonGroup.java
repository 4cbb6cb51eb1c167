/*
 * Expression function that narrows a Person[] operand by one person group or an array of groups
 * and pushes a Person[] result. run pops the two operands in reverse push order and hands them to
 * perform, which dispatches on their runtime types and relies on each group's screening call to
 * pick the matching persons.
 */
package net.symevan.common.org.expression.person;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonGroup;

/**

 * <p>Title: Person相关表达式</p>

 */
public class FilterPersonByPersonGroup extends Function{

	public FilterPersonByPersonGroup(){
		numberOfParameters = 2;
	}
	
	public void run(Stack inputs) throws ParseException{
		checkStack(inputs); // check stack
		// The second argument sits on top of the stack, so it must be popped before the first.
		Object param2 = inputs.pop(); // get operand #2
		Object param1 = inputs.pop(); // get operand #1
		inputs.push(perform(param1, param2));
	}

	protected Person[] perform(Object param1, Object param2)throws ParseException{
		// A null person list yields an empty array, while a null group operand returns the persons
		// unfiltered.
		if(param1 == null){
			return new Person[0];
		}
		else if(param1 instanceof Person[]  && param2 == null){
			return (Person[])param1;
		}
		else if(param1 instanceof Person[]  && param2 instanceof PersonGroup[]){
			Person[] persons = (Person[])param1;
			PersonGroup[]groups= (PersonGroup[])param2;
			int m = groups.length;
			// An empty group array returns the input array itself, so no groups means no
			// filtering.
			if(m == 0){
				return persons;
			}
			// Each group screens the original persons and the hits are merged in first-seen order
			// without duplicates, e.g. groups screening to {A,B} and {B,C} give [A,B,C]; null
			// entries are skipped.
			List result = new ArrayList();	
			for(int i = 0;i<m;i++){
				if(groups[i] == null){
					continue;
				}
				Person[] p = groups[i].screening(persons);
				for(int j = 0;j<p.length;j++){
					if(!result.contains(p[j])){
						result.add(p[j]);
					}
				}
			}
			for(int i = 0;i<m;i++){
				if(groups[i] == null){
					continue;
				}
				persons = groups[i].screening(persons);
			}
			return (Person[])result.toArray(new Person[0]);
		}
		else if(param1 instanceof Person[]  && param2 instanceof PersonGroup){
			Person[] input = (Person[])param1;
			PersonGroup group = (PersonGroup)param2;
			return group.screening(input);
		}
		else
			throw new ParseException("Invalid parameter type in:" + getClass().getName() + ", param1 is " + param1.getClass().getName()
							+ ", param2 is " + param2.getClass().getName());
	}	
}
