/*
 * Expression function that pops one value from the evaluation stack, looks it up as a person-role
 * ID through the org manager from OrgManagerFactory, and pushes the matching PersonRole in its
 * place. A null argument, or a role the manager reports as not found, pushes null. A non-String
 * argument raises a ParseException naming this class and the argument's class.
 */
package net.symevan.common.org.expression.personrole;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonRole;
import net.symevan.common.org.base.PersonRoleNotFoundException;

public class GetPersonRoleByID extends Function {
  public GetPersonRoleByID() {
    super();
    // One parameter: run pops a single value and pushes a single result, so the stack depth is
    // unchanged.
    numberOfParameters = 1;
  }

  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    stack.push(perform(stack.pop()));
  }

  protected PersonRole perform(Object param) throws ParseException {
    if (param == null) {
      return null;
    }
    if (param instanceof String) {
      String roleId = (String) param;
      OrgManager orgManager = OrgManagerFactory.getOrgManager();
      try {
        return orgManager.getPersonRoleByID(roleId);
      } catch (PersonRoleNotFoundException ex) {
        // A missing role is not an error here; it becomes a null result.
        return null;
      }
    } else {
      throw new ParseException("Invalid parameter type in:" + this.getClass().getName() + ", param1 is " + param.getClass().getName());
    }
  }
}
