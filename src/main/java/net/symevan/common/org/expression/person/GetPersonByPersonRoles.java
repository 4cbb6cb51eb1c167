/*
 * Collects the people who have any of several person roles for the expression evaluator, from
 * either a colon-separated string of role names or a PersonRole array. run pops the one argument,
 * perform queries the OrgManager for each role and merges the members without repeats, and run
 * pushes the merged Person array back.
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
import net.symevan.common.org.base.PersonRole;

/**
 * 
 * 从程序中取参与者角色(多个)中的所有人员
 * 参数类型参数值:PersonRole[]
 */
public class GetPersonByPersonRoles extends Function {

	/**
	 * 设置需要的参数个数
	 *
	 */
	public GetPersonByPersonRoles()
    {
		numberOfParameters = 1;
    }
	
	public void run(Stack stack) throws ParseException{
        checkStack(stack);
        Object param1 = stack.pop();
        Person[] result = perform(param1);
        stack.push(result);
    }

    protected Person[] perform(Object param1) throws ParseException{
    	// A null argument yields an empty array, not null.
    	if(param1==null){
    		return new Person[0];
	    }else if ( param1 instanceof String){
	    	OrgManager orgMgr = OrgManagerFactory.getOrgManager();
	    	String nameStr = (String)param1;
	    	// Empty tokens are skipped, so "R1:::R2" queries only R1 and R2, and an empty string
	    	// produces an empty array.
	    	StringTokenizer st = new StringTokenizer(nameStr,":");
	    	String name;
	    	List resultList = new ArrayList();
	    	while (st.hasMoreTokens()) {
	    		name = st.nextToken();
	    		Person[] resultTmp = orgMgr.getPersonsByPersonRoleName(name);
	    		for(int i=0;i<resultTmp.length;i++){
	    			// Duplicates are detected by Person equals, so the list keeps each person
	    			// once, in the order of the first role that returned them.
	    			if(!resultList.contains(resultTmp[i])){
	    				resultList.add(resultTmp[i]);
	    			}
	    		}
			}
	    	return (Person[])resultList.toArray(new Person[0]);
	    }else if ( param1 instanceof PersonRole[]){
	    	
	    	OrgManager orgMgr = OrgManagerFactory.getOrgManager();
			PersonRole[] personRoles = (PersonRole[])param1;
	    	List resultList = new ArrayList();
	    	
	    	String id;
	    	// Each role is resolved by its ID, in array order.
	    	for(int j=0,k=personRoles.length;j<k;j++){
	    		id = personRoles[j].getID();
	    		Person[] resultTmp = orgMgr.getPersonsByPersonRoleID(id);
	    		for(int i=0,l=resultTmp.length;i<l;i++){
	    			if(!resultList.contains(resultTmp[i])){
	    				resultList.add(resultTmp[i]);
	    			}
	    		}
	    	}
	    	
	    	
			return (Person[]) resultList.toArray(new Person[0]);
		}else{
	    	throw new ParseException( "Invalid parameter type in:" + this.getClass().getName()
                    + ", param1 is " + param1.getClass().getName());
	    }
    }
}
