/*
 * Expression function that pushes the roles of one person, given either a person ID string or a
 * Person object. A Person is reduced to its ID and looked up again through the org manager, so the
 * roles are read from the person the manager returns. Null input, a null lookup result or a person
 * reported as not found all give an empty array. Other types raise a ParseException.
 */
package net.symevan.common.org.expression.personrole;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonRole;

public class GetPersonRoleByPerson extends Function {
  public GetPersonRoleByPerson() {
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
      String personId = (String) param;
      OrgManager orgManager = OrgManagerFactory.getOrgManager();
      try {
      Person person = orgManager.getPersonByID(personId);
      if(person != null){
        return person.getRoles();
      }else{
        return new PersonRole[0];
      }
      } catch (PersonNotFoundException ex) {
        return new PersonRole[0];
      }
    }else if(param instanceof Person){
      // Recursion with the ID string; a Person whose getID() is null ends in the null branch and
      // gets an empty array.
      return perform(((Person)param).getID());
    }
    throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param.getClass().getName());
  }
}
