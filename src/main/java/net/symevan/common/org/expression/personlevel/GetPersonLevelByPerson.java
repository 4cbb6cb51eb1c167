/*
 * Expression function that returns the level of a person, given either the person's ID string or a
 * Person object, through the OrgManager and Person.getLevel. A Person is reduced to its ID and
 * fetched again, so both forms share one path. Here a person that cannot be found is an error:
 * both a null lookup result and PersonNotFoundException become ParseException. A null argument
 * returns null without any lookup.
 */
package net.symevan.common.org.expression.personlevel;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonLevel;
import net.symevan.common.org.base.PersonNotFoundException;

/**
 * 根据人员对象或人员ID查询职务级别
 */
public class GetPersonLevelByPerson extends Function {
    public GetPersonLevelByPerson() {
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
     * 根据人员对象或人员ID查询职务级别
     * @param param1 人员ID或人员对象
     */
    protected PersonLevel perform(final Object param1) throws ParseException {
        if (param1 == null) {
            return null;
        }
        if (param1 instanceof String) {
            final String personId = (String) param1;
            final OrgManager orgManager = OrgManagerFactory.getOrgManager();
            try {
                final Person person = orgManager.getPersonByID(personId);
                if (person != null) {
                    return person.getLevel();
                } else {
                    // A null person is treated the same as a missing one, so the caller sees the
                    // same message in both cases.
                    throw new ParseException("person not found!");
                }
            } catch (PersonNotFoundException e) {
                // The caught exception is passed into the ParseException together with the
                // message.
                throw new ParseException("person not found!", e);
            }
        } else if (param1 instanceof Person) {
            // The Person is fetched again by its ID. If getID returns null, the recursion returns
            // null instead of throwing, while an ID the OrgManager does not know throws
            // ParseException.
            return perform(((Person) param1).getID());
        } else {
            throw new ParseException("Invalid parameter type in:"
                    + getClass().getName() + ", param1 is "
                    + param1.getClass().getName());
        }
    }
}
