/*
 * Expression function that pops one person-group operand and pushes the Person[] of that group's
 * members, as reported by the OrgManager from OrgManagerFactory.
 */
package net.symevan.common.org.expression.person;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonGroup;

public class GetPersonByPersonGroup extends Function{
	
	public GetPersonByPersonGroup(){
		numberOfParameters = 1;
	}
	
	public void run(Stack inputs) throws ParseException{
		checkStack(inputs); // check stack
		Object param1 = inputs.pop(); // get operand #1
		inputs.push(perform(param1));
	}
	
	
	/**
	 * A String is matched as a group name through getPersonsByPersonGroupName, while a PersonGroup
	 * is matched by its ID through getPersonsByPersonGroupID. A null operand gives an empty array,
	 * and any other type raises ParseException naming its class.
	 */
	protected Person[] perform(Object param1) throws ParseException{
		if(param1 == null){
			return new Person[0];
		}
		else if(param1 instanceof String){
			String groupName = (String)param1;
			OrgManager orgManager = OrgManagerFactory.getOrgManager();
			return orgManager.getPersonsByPersonGroupName(groupName);
		}
        else if(param1 instanceof PersonGroup){
            String id = ((PersonGroup)param1).getID();
            OrgManager orgManager = OrgManagerFactory.getOrgManager();
            return orgManager.getPersonsByPersonGroupID(id);
        }
		else
			throw new ParseException("Invalid parameter type in:" + getClass().getName() + ", param1 is " + param1.getClass().getName());
	}
}
