/*
 * Expression function that gathers everyone holding any of several duties into one Person[]
 * without duplicates. The single operand is either a colon-separated string of duty names or a
 * PersonDuty[]. Each duty's holders come from OrgManager, and the merged array is pushed back on
 * the stack.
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
import net.symevan.common.org.base.PersonDuty;

public class GetPersonByPersonDutys extends Function {

	public GetPersonByPersonDutys() {
		numberOfParameters = 1;
	}

	public void run(Stack inputs) throws ParseException {
		checkStack(inputs); // check stack
		Object param1 = inputs.pop(); // get operand #1
		inputs.push(perform(param1));
	}


	protected Person[] perform(Object param1) throws ParseException {
		if (param1 == null) {
			return new Person[0];
		} else if (param1 instanceof String) {
            OrgManager orgManager = OrgManagerFactory.getOrgManager();
            String dutyNames = (String)param1;
            // Tokens are duty names, not IDs, and each goes to getPersonsByPersonDutyName; empty
            // tokens between colons are skipped.
            StringTokenizer st = new StringTokenizer(dutyNames, ":");
            // Holders are merged in first-seen order and List.contains drops repeats, so duties
            // holding {A,B} and {B,C} give [A,B,C].
            List result = new ArrayList();
            while (st.hasMoreTokens()) {
            		Person[] persons = orgManager.getPersonsByPersonDutyName(st.nextToken());
                for(int i = 0;i<persons.length;i++){
                    if(!result.contains(persons[i])){
                        result.add(persons[i]);
                    }
                }
            }
            return (Person[]) result.toArray(new Person[0]);
		}
		else if(param1 instanceof PersonDuty[]) {
			OrgManager orgManager = OrgManagerFactory.getOrgManager();
			PersonDuty[] dutys = (PersonDuty[])param1;
			List result = new ArrayList();
			int m = dutys.length;
			for(int i = 0;i<m;i++) {
				String dutyId = dutys[i].getID();
				Person[] persons = orgManager.getPersonsByPersonDutyID(dutyId);
				
				int n = persons.length;
				for(int j = 0;j<n;j++){
					if(!result.contains(persons[j])){
						result.add(persons[j]);
					}
				}
			}
			return (Person[])result.toArray(new Person[0]);
		}
		else
			throw new ParseException("Invalid parameter type in:"
					+ getClass().getName() + ", param1 is "
					+ param1.getClass().getName());
	}
}
