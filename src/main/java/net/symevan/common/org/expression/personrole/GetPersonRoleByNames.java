/*
 * Expression function that pops a colon-separated list of role names and pushes the matching
 * PersonRole objects as an array. Each token is looked up by name. Names that are not found, or
 * that return null, are skipped, so the array can be shorter than the list or empty. A null
 * argument gives an empty array, and a non-String argument raises a ParseException.
 */
package net.symevan.common.org.expression.personrole;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonRole;
import net.symevan.common.org.base.PersonRoleNotFoundException;

public class GetPersonRoleByNames extends Function {
  public GetPersonRoleByNames() {
    super();
    numberOfParameters = 1;
  }

  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    stack.push(perform(stack.pop()));
    
  }

  protected PersonRole[] perform(Object param) throws ParseException {
    if (param == null)
      return new PersonRole[0];
    if (param instanceof String) {
      OrgManager orgManager = OrgManagerFactory.getOrgManager();
      String names = (String) param;
      // StringTokenizer drops empty tokens, so "a::b" looks up only a and b, and "" yields an
      // empty array.
      StringTokenizer st = new StringTokenizer(names,":");
      List result = new ArrayList();
      while(st.hasMoreTokens()){
        try {
          PersonRole role = orgManager.getPersonRoleByName(st.nextToken());
          if(role != null)
            result.add(role);
        } catch (PersonRoleNotFoundException ex) {
        }
      }
      return (PersonRole[]) result.toArray(new PersonRole[0]);
    }
    else
      throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param.getClass().getName());
  }
}
