/*
 * Expression function that returns the positions a person holds, given either the person's ID
 * string or a Person object. A Person is reduced to its ID and fetched again through the
 * OrgManager, so both forms go down the same path and end in Person.getPositions. A null argument,
 * a null lookup result or an unknown ID each give an empty array, and any other argument type
 * raises ParseException.
 */
package net.symevan.common.org.expression.personposition;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPosition;

/**
 * 根据人员对象或人员ID查询所属岗位列表
 */
public class GetPersonPositionByPerson extends Function {
    public GetPersonPositionByPerson() {
        super();
        // Sets the inherited parameter count to one, matching the single value that run pops.
        super.numberOfParameters = 1;
    }

    @Override
    public void run(final Stack stack) throws ParseException {
        checkStack(stack);
        stack.push(perform(stack.pop()));
    }

    /**
     * 根据人员对象或人员ID查询所属岗位列表
     * @param param1 人员ID或人员对象
     */
    protected PersonPosition[] perform(final Object param1)
            throws ParseException {
        if (param1 == null) {
            return new PersonPosition[0];
        }
        if (param1 instanceof String) {
            final String personId = (String) param1;
            final OrgManager orgManager = OrgManagerFactory.getOrgManager();
            try {
                final Person person = orgManager.getPersonByID(personId);
                if (person != null) {
                    return person.getPositions();
                } else {
                    // A null person is treated like a missing one, so the caller gets an empty
                    // array rather than null.
                    return new PersonPosition[0];
                }
            } catch (PersonNotFoundException e) {
                // An ID the OrgManager does not know is not an error here and yields an empty
                // array.
                return new PersonPosition[0];
            }
        } else if (param1 instanceof Person) {
            // The Person is fetched again by its ID instead of being read directly. If getID
            // returns null, the recursive call takes the null branch and returns an empty array.
            return perform(((Person) param1).getID());
        } else {
            throw new ParseException("Invalid parameter type in:"
                    + getClass().getName() + ", param1 is "
                    + param1.getClass().getName());
        }
    }
}
