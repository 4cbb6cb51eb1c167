/*
 * Expression function that resolves one string argument, used as a person position ID, to a
 * PersonPosition through the OrgManager obtained from OrgManagerFactory. run pops the argument,
 * perform does the lookup, and the result is pushed back onto the same stack. A null argument or
 * an unknown ID gives null, and any non-string argument raises ParseException.
 */
package net.symevan.common.org.expression.personposition;

import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonPosition;
import net.symevan.common.org.base.PersonPositionNotFoundException;

/**
 * 根据ID获取PersonPosition对象
 */
public class GetPersonPositionByID extends Function {
    public GetPersonPositionByID() {
        super();
        // Sets the inherited parameter count to one, matching the single value that run pops.
        super.numberOfParameters = 1;
    }

    @Override
    public void run(final Stack stack) throws ParseException {
        // checkStack is called before the stack is touched; one value is popped and one result
        // pushed, so the depth stays the same even when the result is null.
        checkStack(stack);
        stack.push(perform(stack.pop()));
    }

    /**
     * 根据ID获取PersonPosition对象
     * @param param1 ID
     */
    protected PersonPosition perform(final Object param1)
            throws ParseException {
        if (param1 == null) {
            return null;
        }
        if (param1 instanceof String) {
            final String positionId = (String) param1;
            final OrgManager orgManager = OrgManagerFactory.getOrgManager();
            try {
                return orgManager.getPersonPositionByID(positionId);
            } catch (PersonPositionNotFoundException e) {
                // A missing position becomes null, the same result a null ID gives, so callers
                // cannot tell the two apart.
                return null;
            }
        } else {
            throw new ParseException("Invalid parameter type in:"
                    + getClass().getName() + ", param1 is "
                    + param1.getClass().getName());
        }
    }
}
