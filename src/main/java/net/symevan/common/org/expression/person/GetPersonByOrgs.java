/*
 * Expression function that gathers the persons of several organizations into one Person[]. The
 * single operand is either a colon-separated string of org IDs or an Org[]. Each organization's
 * persons come from OrgManager.getPersonsByOrgID and are merged in first-seen order without
 * duplicates, and the merged array is pushed back on the stack.
 */
package net.symevan.common.org.expression.person;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;

public class GetPersonByOrgs extends Function {

    public GetPersonByOrgs() {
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
            String orgIds = (String)param1;
            // Empty tokens are skipped by StringTokenizer, so "o1::o2" queries only o1 and o2, and
            // an empty string gives an empty array.
            StringTokenizer st = new StringTokenizer(orgIds, ":");
            // List.contains compares with equals, so a person in both o1 and o2 is kept once, at
            // the position where o1 listed them; o1 {A,B} and o2 {B,C} give [A,B,C].
            List result = new ArrayList();
            while (st.hasMoreTokens()) {
                Person[] persons = orgManager.getPersonsByOrgID(st.nextToken());
                int m = persons.length;
                for(int i = 0;i<m;i++){
                    if(!result.contains(persons[i])){
                        result.add(persons[i]);
                    }
                }
            }
            return (Person[]) result.toArray(new Person[0]);
        }
        else if(param1 instanceof Org[]) {
            OrgManager orgManager = OrgManagerFactory.getOrgManager();
            Org[] orgs = (Org[])param1;
            List result = new ArrayList();
            for(int i = 0;i<orgs.length;i++) {
                String orgId = orgs[i].getID();
                Person[] persons = orgManager.getPersonsByOrgID(orgId);
                
                for(int j = 0;j<persons.length;j++){
                    if(!result.contains(persons[j])){
                        result.add(persons[j]);
                    }
                }
            }
            return (Person[]) result.toArray(new Person[0]);            
        }
        else
            throw new ParseException("Invalid parameter type in:"
                    + getClass().getName() + ", param1 is "
                    + param1.getClass().getName());
    }
}
