/*
 * Expression function that turns a colon-separated string of position names into a PersonPosition
 * array, looking each name up through the OrgManager. run pops the one argument and pushes the
 * array that perform builds. Names that are not found or that resolve to null are dropped, so the
 * array can be shorter than the name list. It is never null: a null argument or an empty string
 * gives an empty array.
 */
package net.symevan.common.org.expression.personposition;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonPosition;
import net.symevan.common.org.base.PersonPositionNotFoundException;

/**
 * 根据Names获取PersonPosition对象列表
 */
public class GetPersonPositionByNames extends Function {
    public GetPersonPositionByNames() {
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
     * 根据Names获取PersonPosition对象列表
     * @param param1 Names，采用:分割
     */
    protected PersonPosition[] perform(final Object param1)
            throws ParseException {
        if (param1 == null) {
            // A null argument gives an empty array rather than null, so the result can be iterated
            // without a null check.
            return new PersonPosition[0];
        }
        if (param1 instanceof String) {
            final OrgManager orgManager = OrgManagerFactory.getOrgManager();
            final String names = (String) param1;
            // StringTokenizer merges adjacent colons and ignores leading and trailing ones, so
            // "P::Q:" yields just "P" and "Q". Tokens are not trimmed, so " P" is looked up with
            // its leading space. A string made only of colons gives no tokens and an empty array.
            final StringTokenizer st = new StringTokenizer(names, ":");
            // The list keeps lookup order and does not remove duplicates, so "P:P" looks up P
            // twice and keeps both results.
            final List result = new ArrayList();
            while (st.hasMoreTokens()) {
                try {
                    final PersonPosition position = orgManager
                            .getPersonPositionByName(st.nextToken());
                    if (position != null) {
                        result.add(position);
                    }
                } catch (PersonPositionNotFoundException e) {
                    // An unknown name skips only that token, and the names after it are still
                    // resolved.
                    continue;
                }
            }
            // The typed zero-length array makes toArray return a PersonPosition[], which is why
            // the cast succeeds.
            return (PersonPosition[]) result.toArray(new PersonPosition[0]);
        } else {
            throw new ParseException("Invalid parameter type in:"
                    + getClass().getName() + ", param1 is "
                    + param1.getClass().getName());
        }
    }
}
