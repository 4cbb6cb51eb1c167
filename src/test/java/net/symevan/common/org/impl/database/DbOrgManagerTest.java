/*
 * Checks the database org manager against directory data that is reloaded before each test. It
 * covers lookups by ID, name, level and role, the not-found exceptions, password checks by two
 * implementations, natural ordering and the per-person proxy. Several tests change rows through a
 * DBBeanBase("org") connection and then either call reloadAll or switch the subsystem cache off to
 * see the change. Tests that turn the cache off, or replace its registered manager, restore it in
 * finally so the tests that follow find the cache on.
 */
package net.symevan.common.org.impl.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.symevan.common.CommonConfig;
import net.symevan.common.database.DBBeanBase;
import net.symevan.common.org.Directory;
import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgLevelNotFoundException;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.OrgManagerProxy;
import net.symevan.common.org.base.OrgLevel;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.OrgRole;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonDutyNotFoundException;
import net.symevan.common.org.base.PersonLevelNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonRoleNotFoundException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DbOrgManagerTest {

	private OrgManager orgManager;

	@BeforeEach
	void load() throws Exception {
		// Runs before every test, since several tests change rows or cache settings and each one
		// expects the starting data.
		Directory.load();
		orgManager = OrgManagerFactory.getOrgManager();
	}

	/**
	 * Reads getID by reflection, so one helper fits every element type, and keeps the array order
	 * so assertions also check order.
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
		Org tech = orgManager.getOrgByID("O2");
		assertEquals("技术部", tech.getName());
		assertEquals("Tech", tech.getBrief());
		assertEquals("P2", tech.getLeaderId());
		assertEquals(Integer.valueOf(2), tech.getTier());
		assertEquals("部门", tech.getLevel().getName());
		assertEquals("O1", tech.getParent().getID());
		assertEquals(Arrays.asList("P2"), ids(tech.getPersons()));
		assertEquals(Arrays.asList("R1"), ids(tech.getRoles()));
		// Children come back in the order O2, O3.
		assertEquals(Arrays.asList("O2", "O3"), ids(orgManager.getOrgByID("O1").getChildren()));

		assertEquals(3, orgManager.getOrgCount());
		// getOrgIDs returns plain strings, so it is compared without the ids helper.
		assertEquals(Arrays.asList("O1", "O2", "O3"), Arrays.asList(orgManager.getOrgIDs()));
		assertEquals(Arrays.asList("O1"), ids(orgManager.getTopOrgs()));
		// The lookups by level ID and level name, and by role ID and role name, must agree with
		// the level and role seen on O2 above.
		assertEquals(Arrays.asList("O2", "O3"), ids(orgManager.getOrgsByOrgLevelID("L2")));
		assertEquals(Arrays.asList("O1"), ids(orgManager.getOrgsByOrgLevelName("集团")));
		assertEquals(Arrays.asList("O2"), ids(orgManager.getOrgsByOrgRoleID("R1")));
		assertEquals(Arrays.asList("O2"), ids(orgManager.getOrgsByOrgRoleName("管理部门")));
	}

	@Test
	void personLookups() throws Exception {
		Person zhang = orgManager.getPersonByID("P1");
		assertEquals("张三", zhang.getName());
		assertEquals(Arrays.asList("O1"), ids(zhang.getOrgs()));
		// assertSame proves the account lookup hands back the very instance the ID lookup
		// returned, not an equal copy.
		assertSame(zhang, orgManager.getPersonByAccount("zhangsan"));
		assertEquals("P2", orgManager.getPersonByPhoneIP("8002").getID());

		assertEquals(2, orgManager.getPersonCount());
		assertEquals(Arrays.asList("P2"), ids(orgManager.getPersonsByOrgID("O2")));
		assertEquals(Arrays.asList("P1"), ids(orgManager.getPersonsByPersonRoleName("管理员")));
		assertEquals(Arrays.asList("P2"), ids(orgManager.getPersonsByPersonLevelID("PL2")));
		assertEquals(Arrays.asList("P2"), ids(orgManager.getPersonsByPersonDutyName("经理")));
		assertEquals(Arrays.asList("P1", "P2"), ids(orgManager.getPersonsByPersonGroupID("PG1")));
		assertEquals(Arrays.asList("P2"), ids(orgManager.getPersonsByPersonPositionName("会计")));

		List<Person> all = Arrays.asList(orgManager.getPersons());
		// Searches the given list by key and returns a collection, which is converted with toArray
		// for the helper.
		assertEquals(Arrays.asList("P2"), ids(orgManager.findPersonsByKey(all, "ls").toArray()));
		assertEquals(Arrays.asList("P1"), ids(orgManager.findPersonsByKey(all, "zhang").toArray()));
	}

	@Test
	void personAttributeTypes() throws Exception {
		assertEquals("高级", orgManager.getPersonLevelByID("PL1").getName());
		assertEquals("PL2", orgManager.getPersonLevelByName("普通").getID());
		assertEquals(Arrays.asList("PL1"), ids(orgManager.getPersonLevelsByNum("1")));
		assertEquals("PR1", orgManager.getPersonRoleByName("管理员").getID());
		assertEquals(Arrays.asList("PD1"), ids(orgManager.getPersonDutiesByNum("1")));
		assertEquals("工会", orgManager.getPersonGroupByID("PG1").getName());
		assertEquals("PP1", orgManager.getPersonPositionByName("会计").getID());
		assertEquals("1", orgManager.getOrgLevelByName("集团").getLevelNum());
		assertEquals(2, orgManager.getPersonLevelCount());
		assertEquals(1, orgManager.getPersonRoleCount());
		assertEquals(1, orgManager.getPersonDutyCount());
		assertEquals(1, orgManager.getPersonGroupCount());
		assertEquals(1, orgManager.getPersonPositionCount());
		assertEquals(2, orgManager.getOrgLevelCount());
		assertEquals(1, orgManager.getOrgRoleCount());

		// an unknown level is not cached
		assertThrows(PersonLevelNotFoundException.class, () -> orgManager.getPersonLevelByID("nobody"));
		// The count is unchanged after the failed lookup, so a miss adds no placeholder entry.
		assertEquals(2, orgManager.getPersonLevelCount());
		assertThrows(PersonLevelNotFoundException.class, () -> orgManager.getPersonLevelByName("nobody"));
	}

	@Test
	void typeWithNoRowsLeavesLinksSingle() throws Exception {
		Connection c = new DBBeanBase("org").getConn();
		try {
			// Both DELETE statements go in one execute call, which empties every duty and position
			// row.
			c.createStatement().execute("DELETE FROM org_person_duty; DELETE FROM org_person_position");
		} finally {
			// The connection is closed in finally even when the delete throws.
			c.close();
		}
		// reloadAll makes the cache drop the rows that were just deleted.
		orgManager.getCacheManager().reloadAll();
		// The repeated reads of the now-empty types must not add links again: afterwards P1 still
		// has exactly one role, and PR1 exactly one person.
		for (int i = 0; i < 3; i++) {
			orgManager.getPersonDuties();
			orgManager.getPersonPositions();
		}
		assertEquals(Arrays.asList("PR1"), ids(orgManager.getPersonByID("P1").getRoles()));
		assertEquals(Arrays.asList("P1"), ids(orgManager.getPersonRoleByID("PR1").getPersons()));
	}

	@Test
	void unknownNamesAndIdsAreNotFound() {
		assertThrows(OrgNotFoundException.class, () -> orgManager.getOrgByID("nobody"));
		assertThrows(PersonNotFoundException.class, () -> orgManager.getPersonByID("nobody"));
		assertThrows(PersonNotFoundException.class, () -> orgManager.getPersonByAccount("nobody"));
		// An empty phone string is also not found, rather than matching some person.
		assertThrows(PersonNotFoundException.class, () -> orgManager.getPersonByPhoneIP(""));
		assertThrows(PersonRoleNotFoundException.class, () -> orgManager.getPersonRoleByID("nobody"));
		assertThrows(PersonDutyNotFoundException.class, () -> orgManager.getPersonDutyByName("nobody"));
		assertThrows(OrgLevelNotFoundException.class, () -> orgManager.getOrgLevelByID("nobody"));
		// Lookups that return lists give an empty array for an unknown key instead of throwing.
		assertEquals(0, orgManager.getPersonsByOrgID("nobody").length);
		assertEquals(0, orgManager.getOrgsByOrgLevelName("nobody").length);
	}

	@Test
	void verifyPerson() throws Exception {
		// The plain implementation and the crypt one disagree on the same stored row: a password
		// that passes the plain check fails the crypt check. An unknown account throws
		// PersonNotFoundException in both rather than returning false.
		OrgManager plain = new DbOrgManagerImpl();
		assertTrue(plain.verifyPerson("oaadmin", "1"));
		assertFalse(plain.verifyPerson("oaadmin", "2"));
		assertTrue(plain.verifyPerson("lisi", "plain"));
		assertFalse(plain.verifyPerson("lisi", "wrong"));
		assertThrows(PersonNotFoundException.class, () -> plain.verifyPerson("anyone", "anything"));

		// as OrgManagerFactory creates the class that implClassName names
		OrgManager crypt = DbOrgManagerUnixCryptImpl.class.newInstance();
		assertTrue(crypt.verifyPerson("zhangsan", "secret"));
		assertFalse(crypt.verifyPerson("zhangsan", "wrong"));
		assertFalse(crypt.verifyPerson("lisi", "plain"));
		assertThrows(PersonNotFoundException.class, () -> crypt.verifyPerson("nobody", "secret"));
	}

	@Test
	void cacheOffReadsTheDatabase() throws Exception {
		DbSubSystemCacheManager cacheManager = orgManager.getCacheManager();
		// These instances are taken while the cache is on, so the comparisons later test equality
		// between cached objects and objects read from the database.
		Org cachedTop = orgManager.getOrgByID("O1");
		OrgLevel cachedLevel = orgManager.getOrgLevelByID("L1");
		OrgRole cachedRole = orgManager.getOrgRoleByID("R1");
		Module cachedReceive = orgManager.getModuleByID("M1");
		Connection c = new DBBeanBase("org").getConn();
		try {
			c.createStatement().execute("UPDATE org_org SET orgName='研发部' WHERE orgId='O2'");
			// The row changed, but with the cache on the old name is still returned.
			assertEquals("技术部", orgManager.getOrgByID("O2").getName());
			// With the cache off, lookups read the changed row together with its leader and tier.
			cacheManager.setCacheEnabled(false);
			Org org = orgManager.getOrgByID("O2");
			assertEquals("研发部", org.getName());
			assertEquals("P2", org.getLeaderId());
			assertEquals(Integer.valueOf(2), org.getTier());
			assertEquals("李四", orgManager.getPersonByAccount("lisi").getName());

			// what is read again equals, and hashes as, what the cache holds
			assertEquals(new HashSet<Org>(Arrays.asList(cachedTop)), new HashSet<Org>(Arrays.asList(orgManager.getOrgByID("O1"))));
			assertEquals(cachedLevel, orgManager.getOrgLevelByID("L1"));
			assertEquals(cachedRole, orgManager.getOrgRoleByID("R1"));
			DbModule send = (DbModule) orgManager.getModuleByID("M2");
			send.setEnName(cachedReceive.getEnName());
			// M2 given M1's English name is still unequal to M1, so module equality does not rest
			// on that name alone.
			assertNotEquals(cachedReceive, send);
		} finally {
			// Re-enabled in finally, so a failed assertion does not leave later tests reading past
			// the cache.
			cacheManager.setCacheEnabled(true);
			c.close();
		}
		// Only after reloadAll does the cache show the name written while it was off.
		cacheManager.reloadAll();
		assertEquals("研发部", orgManager.getOrgByID("O2").getName());
	}

	@Test
	void cacheOffFromTheStart() throws Exception {
		// the "org" subsystem as org.cache.enabled=false starts it
		Field managers = DbSubSystemCacheManager.class.getDeclaredField("CacheManagerMap");
		managers.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, DbSubSystemCacheManager> map = (Map<String, DbSubSystemCacheManager>) managers.get(null);
		// The registered manager is kept so that finally can put it back.
		DbSubSystemCacheManager cached = map.get("org");
		// Set before the new manager is constructed, so its constructor reads the cache as
		// disabled.
		System.setProperty("org.cache.enabled", "false");
		try {
			map.put("org", new DbSubSystemCacheManager("org"));
			// Created after the swap, so this manager works through the cache-off subsystem.
			OrgManager off = new DbOrgManagerImpl();
			assertEquals(Arrays.asList("L1", "L2"), ids(off.getOrgLevels()));
			assertEquals("集团", off.getOrgLevelByID("L1").getName());
			assertEquals("部门", off.getOrgByID("O2").getLevel().getName());
			assertEquals(Arrays.asList("R1"), ids(off.getOrgByID("O2").getRoles()));
			assertEquals(Arrays.asList("PP1"), ids(off.getPersonByID("P2").getPositions()));
			assertEquals(2, off.getPersonCount());
			assertEquals(3, off.getOrgCount());
			assertEquals(Arrays.asList("O2"), ids(off.getOrgsByOrgRoleID("R1")));
		} finally {
			System.clearProperty("org.cache.enabled");
			// Putting the original manager back undoes the swap for the tests that follow.
			map.put("org", cached);
		}
	}

	@Test
	void timedReloadPicksUpNewRoles() throws Exception {
		// a subsystem of its own (timedorg_config.xml), so that its reloads touch no other test's cache
		System.setProperty("timedorg.cache.enabled", "true");
		// A 200 ms lifetime makes the timed reloads happen within the polling window below.
		System.setProperty("timedorg.cache.lifeTime", "200");
		for (String key : new String[] { ".db.url", ".db.user", ".db.password" }) {
			// The database settings are copied from "org", so the timed subsystem reads the same
			// tables this test changes.
			System.setProperty("timedorg" + key, CommonConfig.getValue("org" + key));
		}
		DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance("timed");
		// The cache manager itself returns null for an unknown role name, where the org manager
		// throws (see the last line).
		assertNull(cacheManager.getPersonRoleByName("审计"));
		Connection c = new DBBeanBase("org").getConn();
		try {
			Directory.insert(c, "org_person_role", "PR2", "审计");
			c.createStatement().execute("UPDATE org_org SET orgName='研发部' WHERE orgId='O2';"
					+ "UPDATE org_person SET personName='张山' WHERE personId='P1'");
		} finally {
			c.close();
		}
		// Polls every 50 ms for up to 5 s until both the new role and the renamed person have been
		// loaded; if that time runs out, the assertions after the loop fail.
		long end = System.currentTimeMillis() + 5000;
		while ((cacheManager.getPersonRoleByName("审计") == null || !"张山".equals(cacheManager.getPersonByID("P1").getName()))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals("PR2", cacheManager.getPersonRoleByName("审计").getID());
		assertEquals("研发部", cacheManager.getOrgByID("O2").getName());
		// Waiting through several more 200 ms reload cycles checks that repeated reloads do not
		// duplicate P1's single role.
		Thread.sleep(500);
		assertEquals(Arrays.asList("PR1"), ids(cacheManager.getPersonByID("P1").getRoles()));
		// The "org" subsystem's own cache was not reloaded, so its manager still does not know the
		// new role.
		assertThrows(PersonRoleNotFoundException.class, () -> orgManager.getPersonRoleByName("审计"));
	}

	@Test
	void naturalOrderRunsByIndexBothWays() throws Exception {
		// sort(null) sorts by compareTo
		List<Org> orgs = new ArrayList<Org>(Arrays.asList(orgManager.getOrgs()));
		orgs.sort(null);
		// The natural order runs from the highest index down: O3, O2, O1.
		assertEquals(Arrays.asList("O3", "O2", "O1"), ids(orgs.toArray()));
		List<Person> persons = new ArrayList<Person>(Arrays.asList(orgManager.getPersons()));
		persons.sort(null);
		assertEquals(Arrays.asList("P2", "P1"), ids(persons.toArray()));
		// The app and module lists are sorted in place, so these calls must return lists that can
		// be modified.
		List<App> apps = orgManager.getAppList();
		apps.sort(null);
		assertEquals(Arrays.asList("A2", "A1"), ids(apps.toArray()));
		List<Module> modules = orgManager.getModuleList();
		modules.sort(null);
		assertEquals(Arrays.asList("M3", "M2", "M1"), ids(modules.toArray()));
	}

	@Test
	void subSystemIdsByPerson() {
		assertEquals(Arrays.asList("org"), OrgManagerFactory.getInstance().getSubSystemIdsByPerson("P1"));
		// An unknown person gives an empty list, not null.
		assertEquals(Arrays.asList(), OrgManagerFactory.getInstance().getSubSystemIdsByPerson("nobody"));
	}

	@Test
	void permissionsProxy() throws Exception {
		Person zhang = orgManager.getPersonByID("P1");
		// Asking the factory for a manager for a person returns an OrgManagerProxy, whose reads
		// here must match the plain manager's.
		OrgManager proxy = OrgManagerFactory.getInstance().getOrgManager(zhang);
		assertTrue(proxy instanceof OrgManagerProxy);
		assertEquals("技术部", proxy.getOrgByID("O2").getName());
		assertEquals(ids(orgManager.getOrgs()), ids(proxy.getOrgs()));
		assertEquals("办公", proxy.getAppByID("A1").getName());
		assertEquals("P2", proxy.getPersonByPhoneIP("8002").getID());
	}
}
