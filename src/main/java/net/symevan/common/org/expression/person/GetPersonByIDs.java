/*
 * Expression function that turns a colon-separated string of person IDs into a Person[], looking
 * up each ID through the OrgManager and pushing the array in input order.
 */
package net.symevan.common.org.expression.person;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;

public class GetPersonByIDs extends Function{
	
	public GetPersonByIDs(){
		numberOfParameters = 1;
	}
	
	public void run(Stack inputs) throws ParseException{
		checkStack(inputs); // check stack
		Object param1 = inputs.pop(); // get operand #1
		inputs.push(perform(param1));
	}
	

	protected Person[] perform(Object param1) throws ParseException{
		// A null operand yields an empty array; any type other than String raises ParseException.
		if(param1 == null){
			return new Person[0];
		}
		else if(param1 instanceof String){
			OrgManager orgManager = OrgManagerFactory.getOrgManager();
			String orgIds = (String)param1;
			// StringTokenizer skips empty tokens, so "a::b" looks up only a and b, and an empty
			// string produces an empty array.
			StringTokenizer st = new StringTokenizer(orgIds,":");
			// There is no contains check here, so an ID listed twice appears twice in the result.
			List result = new ArrayList();
			while(st.hasMoreTokens()){
				try {
					result.add( orgManager.getPersonByID(st.nextToken()));
				}
				catch(PersonNotFoundException e) {
					// unknown IDs are skipped
				}
			}
			return (Person[])result.toArray(new Person[0]);
		}
		else
			throw new ParseException("Invalid parameter type in:" + getClass().getName() + ", param1 is " + param1.getClass().getName());
	}	
}
