/*
 * Expression function that pops one value, treats it as a role name, and pushes the PersonRole the
 * org manager finds for that name. A null argument, or a name the manager reports as not found,
 * pushes null. A non-String argument raises a ParseException naming this class and the argument's
 * class.
 */
package net.symevan.common.org.expression.personrole;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonRole;
import net.symevan.common.org.base.PersonRoleNotFoundException;

public class GetPersonRoleByName extends Function {
  public GetPersonRoleByName() {
    super();
    numberOfParameters = 1;
  }

  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    stack.push(perform(stack.pop()));

  }

  protected PersonRole perform(Object param) throws ParseException {
    if (param == null)
      return null;
    if (param instanceof String) {
      String roleName = (String) param;
      OrgManager orgManager = OrgManagerFactory.getOrgManager();
      try {
        return orgManager.getPersonRoleByName(roleName);
      } catch (PersonRoleNotFoundException ex) {
        // Unknown names give null rather than an error, so callers must test the result.
        return null;
      }

    }
    else
      throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param.getClass().getName());
  }
}
