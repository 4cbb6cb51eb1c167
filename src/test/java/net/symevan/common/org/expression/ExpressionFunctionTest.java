/*
 * Loads the directory data once for the whole class and then drives each expression function
 * through call. The call helper pushes the arguments onto a fresh stack, runs the function and
 * pops one result. The ids helper turns returned arrays into ordered ID lists, so each assertion
 * checks both membership and order against the loaded orgs, persons, duties, levels and roles. A
 * wrong-typed argument is expected to end as a ParseException.
 */
package net.symevan.common.org.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import net.symevan.common.expression.ParseException;
import net.symevan.common.expression.function.Function;
import net.symevan.common.org.Directory;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonLevel;
import net.symevan.common.org.expression.org.GetOrgByIDs;
import net.symevan.common.org.expression.org.GetOrgByOrgLevel;
import net.symevan.common.org.expression.org.GetParentOrg;
import net.symevan.common.org.expression.person.FilterPersonByPersonRole;
import net.symevan.common.org.expression.person.GetPersonByOrgs;
import net.symevan.common.org.expression.person.GetPersonByPersonRole;
import net.symevan.common.org.expression.person.IsPersonInOrg;
import net.symevan.common.org.expression.personduty.GetPersonDutyByNames;
import net.symevan.common.org.expression.personlevel.GetPersonLevelByPerson;
import net.symevan.common.org.expression.personrole.GetPersonRoleByPerson;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The expression functions as an expression engine calls them: the arguments pushed on a stack,
 * run, the result popped.
 */
class ExpressionFunctionTest {

	private static OrgManager orgManager;

	@BeforeAll
	static void load() throws Exception {
		// Runs before the manager is fetched, so every test sees the same loaded data.
		Directory.load();
		orgManager = OrgManagerFactory.getOrgManager();
	}

	/**
	 * Arguments are pushed in the order given, so the last one ends on top; for IsPersonInOrg the
	 * org is pushed after the person. Only the top value is popped, and anything the function
	 * leaves beneath it is ignored. If run leaves the stack empty, pop throws EmptyStackException.
	 */
	private static Object call(Function function, Object... arguments) throws ParseException {
		Stack<Object> stack = new Stack<Object>();
		for (Object argument : arguments) {
			stack.push(argument);
		}
		function.run(stack);
		return stack.pop();
	}

	/**
	 * Calls getID by reflection, so one helper serves org, person, duty and role arrays that share
	 * no common type here; the array order is kept. An element without a public getID method makes
	 * this throw.
	 */
	private static List<String> ids(Object[] objects) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (Object o : objects) {
			ids.add((String) o.getClass().getMethod("getID").invoke(o));
		}
		return ids;
	}

	@Test
	void orgLookups() throws Exception {
		// In the colon-separated ID list, the unknown "nobody" is dropped without an error, which
		// leaves O1 and O2.
		assertEquals(Arrays.asList("O1", "O2"), ids((Org[]) call(new GetOrgByIDs(), "O1:O2:nobody")));
		// Returns a single Org rather than an array.
		assertEquals("O1", ((Org) call(new GetParentOrg(), "O3")).getID());
		assertEquals(Arrays.asList("O2", "O3"), ids((Org[]) call(new GetOrgByOrgLevel(), "部门")));
	}

	@Test
	void personLookups() throws Exception {
		assertEquals(Arrays.asList("P1", "P2"), ids((Person[]) call(new GetPersonByOrgs(), "O1:O2")));
		assertEquals(Arrays.asList("P1"), ids((Person[]) call(new GetPersonByPersonRole(), "管理员")));
	}

	@Test
	void personAttributeLookups() throws Exception {
		// Cast to Object[] because the element type is only read through getID.
		assertEquals(Arrays.asList("PD1"), ids((Object[]) call(new GetPersonDutyByNames(), "经理")));
		assertEquals("普通", ((PersonLevel) call(new GetPersonLevelByPerson(), "P2")).getName());
		// Takes a Person object off the stack, whereas GetPersonLevelByPerson above was given the
		// ID string "P2".
		assertEquals(Arrays.asList("PR1"), ids((Object[]) call(new GetPersonRoleByPerson(), orgManager.getPersonByID("P1"))));
	}

	@Test
	void filtersAndPredicates() throws Exception {
		Person[] everyone = orgManager.getPersons();
		// The person array is pushed first and the role object second, which is the order the
		// filter pops them in reverse.
		assertEquals(Arrays.asList("P1"),
				ids((Person[]) call(new FilterPersonByPersonRole(), everyone, orgManager.getPersonRoleByID("PR1"))));
		// The predicate leaves a Boolean on the stack; P2 belongs to O2 and P1 does not.
		assertEquals(Boolean.TRUE, call(new IsPersonInOrg(), orgManager.getPersonByID("P2"), orgManager.getOrgByID("O2")));
		assertEquals(Boolean.FALSE, call(new IsPersonInOrg(), orgManager.getPersonByID("P1"), orgManager.getOrgByID("O2")));
	}

	@Test
	void argumentOfTheWrongTypeIsAParseException() {
		// An Integer in place of the ID string must come out of call as a ParseException.
		assertThrows(ParseException.class, () -> call(new GetOrgByIDs(), Integer.valueOf(1)));
	}
}
