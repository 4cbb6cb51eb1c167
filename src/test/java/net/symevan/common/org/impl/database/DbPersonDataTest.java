/*
 * Each test works against directory data reloaded before it and reaches persons as DbPerson
 * through the factory's manager. Writes follow update and then commit. commit(null) is used when
 * the test holds no connection, and commit(c) when it passes its own. Some tests insert or delete
 * rows directly and call reloadAll before reading through the cache. The failure test expects
 * every bad commit or save to throw SQLException and to leave a passed connection open.
 */
package net.symevan.common.org.impl.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import net.symevan.common.database.DBBeanBase;
import net.symevan.common.org.Directory;
import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.base.PersonPrivateGroupNotFoundException;
import net.symevan.common.org.proxy.AppProxy;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Apps and modules with rights, and the data that a person writes: private groups, messages,
 * module and desktop properties, single sign-on. Each write is committed, then read back from the
 * database with the cache off.
 */
class DbPersonDataTest {

	/**
	 * Both fields are replaced before each test.
	 */
	private OrgManager orgManager;
	/**
	 * Taken from the same manager, so fromDatabase switches off exactly the cache that orgManager
	 * reads.
	 */
	private DbSubSystemCacheManager cacheManager;

	@BeforeEach
	void load() throws Exception {
		Directory.load();
		orgManager = OrgManagerFactory.getOrgManager();
		cacheManager = orgManager.getCacheManager();
	}

	/**
	 * The cast holds only while the factory hands out the database implementation.
	 */
	private DbPerson person(String id) throws Exception {
		return (DbPerson) orgManager.getPersonByID(id);
	}

	/** Runs the read with the cache off, so that it reads what the database holds. */
	private <T> T fromDatabase(Callable<T> read) throws Exception {
		// The switch affects the whole subsystem while the read runs. The finally block turns the
		// cache back on even when the read throws, so later reads use the cache again.
		cacheManager.setCacheEnabled(false);
		try {
			return read.call();
		} finally {
			cacheManager.setCacheEnabled(true);
		}
	}

	/**
	 * Takes a List, where the sibling test classes take an array, because most results here are
	 * lists.
	 */
	private static List<String> ids(List<?> objects) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (Object o : objects) {
			ids.add((String) o.getClass().getMethod("getID").invoke(o));
		}
		return ids;
	}

	@Test
	void appsAndModulesWithRights() throws Exception {
		assertEquals(Arrays.asList("A1", "A2"), ids(orgManager.getAppList()));
		assertEquals(Arrays.asList("A1"), ids(orgManager.getTopApps()));
		// Module IDs come back as plain strings, in index order.
		assertEquals(Arrays.asList("M1", "M2", "M3"), orgManager.getModuleIdList());
		App documents = orgManager.getAppByID("A2");
		assertEquals("A1", documents.getParent().getID());
		assertEquals(Arrays.asList("M1", "M2"), ids(documents.getModuleList()));
		assertEquals("发文", orgManager.getModuleByID("M2").getName());

		DbPerson zhang = person("P1");
		// P1 has rights to M1 and M3, and P2 to M2 and M3.
		assertEquals(Arrays.asList("M1", "M3"), ids(zhang.getAllRightModule()));
		assertEquals(Arrays.asList("M2", "M3"), ids(person("P2").getAllRightModule()));
		assertEquals("Documents", documents.getBrief());
		assertEquals(2, documents.getTier());
		// Only needs clone to finish without an exception.
		new DbApp("org").clone(); // an app whose tier never parsed
		// The proxy narrows A2's modules M1 and M2 to those P1 has a right to, which leaves M1.
		AppProxy rightDocuments = zhang.getRightAppProxy(documents);
		assertEquals(Arrays.asList("M1"), ids(rightDocuments.getModuleList()));
		assertEquals(Arrays.asList("M1"), rightDocuments.getModuleIdList());
		// A null app gives the proxy for the top app A1.
		AppProxy rightTop = zhang.getRightAppProxy(null);
		assertEquals("A1", rightTop.getID());
		assertEquals(Arrays.asList("A2"), ids(rightTop.getChildrenList()));
		assertEquals(Arrays.asList("A2"), ids(rightTop.getChildrenRecursivelyList()));

		Connection c = new DBBeanBase("org").getConn();
		try {
			// Adds A3 beneath A2 and links it to M3. The expected list after reloadAll includes
			// this grandchild.
			Directory.insert(c, "org_app", "A3", "报表", "reports", "Reports", 3, 3, "A2");
			Directory.insert(c, "org_module_app", "M3", "A3");
		} finally {
			c.close();
		}
		cacheManager.reloadAll();
		assertEquals(Arrays.asList("A2", "A3"), ids(person("P1").getRightAppProxy(null).getChildrenRecursivelyList()));
	}

	@Test
	void cachesReloadTheirOwnRows() throws Exception {
		Connection c = new DBBeanBase("org").getConn();
		try {
			Directory.insert(c, "org_app_person_role", "A2", "PR1");
			Directory.insert(c, "org_module_property", "MP2", "M2", "public", 100, 200, 0, 0);
			// The null in this row is an absent value, which the reload below must still accept.
			Directory.insert(c, "org_module_property", "MP3", "M3", null, 100, 200, 0, 0);
			Directory.insert(c, "org_person_module_property", "PMP2", "/report", 2, 1, "报表", "M3", null, null,
					"window", null, "/report", null, null, null, null, null, null);
			// Removes an existing row, so the reload must also drop it from the cache.
			c.createStatement().execute("DELETE FROM org_person_module_property WHERE ID='PMP1'");
		} finally {
			c.close();
		}
		// rows with no owner load with the rest, and a deleted row leaves the cache
		cacheManager.reloadAll();
		assertFalse(cacheManager.getPersonModulePrivateProcertyCache().containsKey("PMP1"));
		assertTrue(cacheManager.getPersonModulePrivateProcertyCache().containsKey("PMP2"));

		// Each cache is cleared and then read again; the reads still find A2, MP3 and the M2
		// entry, so a cache reloads its own rows on a miss.
		cacheManager.getAppCache().clear();
		assertEquals(Arrays.asList("PR1"), ((DbApp) cacheManager.getAppCache().get("A2")).getRoleIdList());
		cacheManager.getModulePrivateProcertyCache().clear();
		assertTrue(cacheManager.getModulePrivateProcertyCache().containsKey("MP3"));
		cacheManager.getModulePublicProcertyCache().clear();
		// The public property cache is keyed by module ID (M2), not by property ID.
		assertEquals("MP2", ((DbModuleProperty) cacheManager.getModulePublicProcertyCache().get("M2")).getID());
	}

	@Test
	void screeningModulesByTheirOwnIdLists() throws Exception {
		List<Module> modules = orgManager.getModuleList();
		// Each role, duty, app, group and position keeps from the full module list only the
		// modules its own ID list names.
		assertEquals(Arrays.asList("M1"), ids(orgManager.getPersonRoleByID("PR1").screeningModule(modules)));
		assertEquals(Arrays.asList("M2"), ids(orgManager.getPersonDutyByID("PD1").screeningModule(modules)));
		assertEquals(Arrays.asList("M1", "M2"), ids(orgManager.getAppByID("A2").screening(modules)));
		assertEquals(Arrays.asList("M3"), ids(orgManager.getPersonGroupByID("PG1").screeningModule(modules)));
		assertEquals(Arrays.asList("M2"), ids(orgManager.getPersonPositionByID("PP1").screeningModule(modules)));
	}

	@Test
	void privateGroups() throws Exception {
		// createPrivateGroup returns the interface type; the cast reaches update, commit and the
		// ID list.
		DbPersonPrivateGroup group = (DbPersonPrivateGroup) person("P1").createPrivateGroup();
		group.setName("项目组");
		group.addPerson("P2");
		group.update();
		group.commit(null);
		PersonPrivateGroup read = fromDatabase(() -> orgManager.getPrivateGroupById(group.getID()));
		assertEquals("项目组", read.getName());
		assertEquals(Arrays.asList("P2"), ((DbPersonPrivateGroup) read).getPersonIdList());
		assertEquals(Arrays.asList(group.getID()), fromDatabase(() -> person("P1").getPrivateGroupIdList()));
		// Read through the cache after the commit, the name is already there, so commit updated
		// the cache as well as the row.
		assertEquals("项目组", orgManager.getPrivateGroupById(group.getID()).getName());

		group.delete();
		group.commit(null);
		assertEquals(Arrays.asList(), fromDatabase(() -> person("P1").getPrivateGroupIdList()));
		// After delete and commit, both the database read and the cached lookup lose the group.
		assertThrows(PersonPrivateGroupNotFoundException.class, () -> orgManager.getPrivateGroupById(group.getID()));
	}

	@Test
	void messagesBetweenPersons() throws Exception {
		// The argument is the other person's ID, so this is P1's conversation with P2.
		DbPersonMsgGroup conversation = person("P1").getPersonMsgGroupById("P2");
		DbMsg msg = conversation.createSendMsg("P2");
		msg.setTitle("问候");
		msg.setBody("你好");
		msg.setType("PRIVATE");
		msg.setSendTime(new Date());
		conversation.update();
		conversation.commit(null);
		assertEquals(Arrays.asList("P2"), ids(person("P1").getLastPersonList("PRIVATE")));
		// The last-person list filters by message type, so "SYSTEM" finds nobody.
		assertEquals(Arrays.asList(), person("P1").getLastPersonList("SYSTEM"));

		// Built from the owner, the other person, the subsystem and a type; a null type filters
		// nothing, as the sent message shows.
		DbPersonMsgGroup sent = fromDatabase(() -> new DbPersonMsgGroup("P1", "P2", "org", null));
		assertEquals(Arrays.asList(msg.getID()), ids(sent.getSendMsgList()));
		assertEquals(Arrays.asList(), sent.getFormMsgList());
		// The reverse direction, P2 with P1, sees the same message as received, with P1 as the
		// sender.
		DbPersonMsgGroup received = fromDatabase(() -> new DbPersonMsgGroup("P2", "P1", "org", null));
		List<DbMsg> inbox = fromDatabase(() -> received.getFormMsgList());
		assertEquals("你好", inbox.get(0).getBody());
		assertEquals("P1", inbox.get(0).getSend());

		// The lambda returns null because a Callable must return a value.
		fromDatabase(() -> {
			received.deleteMsg();
			return null;
		});
		assertEquals(Arrays.asList(), fromDatabase(() -> new DbPersonMsgGroup("P2", "P1", "org", null).getFormMsgList()));

		// a message saved alone, with no arrival time
		DbMsg note = conversation.createSendMsg("P2");
		note.setBody("便条");
		// save writes the message by itself without a group commit, and the stored arrival time
		// stays null.
		note.save();
		DbMsg storedNote = fromDatabase(() -> new DbMsg(note.getID(), "org"));
		assertEquals("便条", storedNote.getBody());
		assertNull(storedNote.getArrivedTiem());
	}

	@Test
	void conversationAfterCommit() throws Exception {
		DbPersonMsgGroup conversation = person("P1").getPersonMsgGroupById("P2");
		DbMsg first = conversation.createSendMsg("P2");
		// Fixed send times, the second later than the first, make both orderings below
		// deterministic.
		first.setSendTime(Timestamp.valueOf("2021-03-05 10:00:00"));
		conversation.update();
		conversation.commit(null);
		DbPersonMsgGroup reply = person("P2").getPersonMsgGroupById("P1");
		DbMsg second = reply.createSendMsg("P1");
		second.setSendTime(Timestamp.valueOf("2021-03-05 10:05:00"));
		reply.update();
		reply.commit(null);

		// the same group reads what was committed
		assertEquals(Arrays.asList(first.getID()), ids(conversation.getSendMsgList()));
		// The history merges both directions in send order.
		assertEquals(Arrays.asList(first.getID(), second.getID()), ids(conversation.getHisMsgList()));
		List<DbMsg> newestFirst = new ArrayList<DbMsg>(conversation.getHisMsgList());
		// The natural order of messages puts the newest first.
		newestFirst.sort(null);
		assertEquals(Arrays.asList(second.getID(), first.getID()), ids(newestFirst));
		// a message type filters both directions
		assertEquals(Arrays.asList(), fromDatabase(() -> new DbPersonMsgGroup("P1", "P2", "org", "SYSTEM").getHisMsgList()));

		// Deleting the conversation and committing it leaves no history in the database.
		conversation.delete();
		conversation.commit(null);
		assertEquals(Arrays.asList(), fromDatabase(() -> new DbPersonMsgGroup("P1", "P2", "org", null).getHisMsgList()));
	}

	@Test
	void moduleAndDesktopProperties() throws Exception {
		DbPerson zhang = person("P1");
		DbModuleProperty moduleProperty = zhang.getModulePropertyList().get(0);
		assertEquals(Integer.valueOf(400), moduleProperty.getWidth());
		// Width goes from 400 to 500, and the database read must return the new value.
		moduleProperty.setWidth(500);
		moduleProperty.update();
		moduleProperty.commit(null);
		assertEquals(Integer.valueOf(500), fromDatabase(() -> person("P1").getModulePropertyList().get(0).getWidth()));

		// the cached property keeps its name and its time of day through a commit of another field
		DbPersonModuleProperty inbox = zhang.getPersonModulePropertyList().get(0);
		assertEquals("收文箱", inbox.getName());
		inbox.setUrl("/doc/inbox");
		inbox.update();
		inbox.commit(null);
		DbPersonModuleProperty storedInbox = fromDatabase(() -> person("P1").getPersonModulePropertyList().get(0));
		assertEquals("收文箱", storedInbox.getName());
		assertEquals(Timestamp.valueOf("2021-03-05 14:30:15").getTime(), storedInbox.getCreatTime().getTime());

		DbPersonModuleProperty personModule = zhang.createPersonModuleProperty();
		personModule.setName("报表");
		personModule.setCreatTime(new Date());
		personModule.setLastModified(new Date());
		personModule.update();
		personModule.commit(null);
		// The cached list now holds PMP1 and then the new property, while the module property list
		// is untouched.
		assertEquals(Arrays.asList("PMP1", personModule.getID()), ids(zhang.getPersonModulePropertyList()));
		assertEquals(Arrays.asList("MP1"), ids(zhang.getModulePropertyList()));
		List<DbPersonModuleProperty> stored = fromDatabase(() -> person("P1").getPersonModulePropertyList());
		assertEquals(Arrays.asList("收文箱", "报表"), Arrays.asList(stored.get(0).getName(), stored.get(1).getName()));

		DbDeskTopProperty desktop = zhang.getDbDeskTopProperty();
		assertEquals("black", desktop.getFontColor());
		desktop.setFontColor("red");
		desktop.update();
		desktop.commit(null);
		// The desktop colour change is read back from the row.
		assertEquals("red", fromDatabase(() -> person("P1").getDbDeskTopProperty().getFontColor()));
	}

	@Test
	void failedWritesAreThrownAndLeaveTheCallersConnection() throws Exception {
		// 300 copies of one character; the test expects every column it is written to to reject
		// this value.
		String tooLong = String.join("", Collections.nCopies(300, "长"));
		DbPerson zhang = person("P1");
		Connection c = new DBBeanBase("org").getConn();
		try {
			DbDeskTopProperty desktop = zhang.getDbDeskTopProperty();
			desktop.setFontColor(tooLong);
			desktop.update();
			assertThrows(SQLException.class, () -> desktop.commit(c));
			// Rolled back after each failed commit before the same connection is used for the next
			// write.
			c.rollback();
			DbModuleProperty moduleProperty = zhang.getModulePropertyList().get(0);
			moduleProperty.setModuleId(tooLong);
			moduleProperty.update();
			assertThrows(SQLException.class, () -> moduleProperty.commit(c));
			c.rollback();
			DbSSOPerson account = zhang.getSSOList().get(0);
			account.setUserName(tooLong);
			account.update();
			assertThrows(SQLException.class, () -> account.commit(c));
			c.rollback();
			DbPersonMsgGroup conversation = zhang.getPersonMsgGroupById("P2");
			conversation.createSendMsg("P2").setTitle(tooLong);
			conversation.update();
			assertThrows(SQLException.class, () -> conversation.commit(c));
			// Even after four failed commits, the caller's connection is still open.
			assertFalse(c.isClosed());
		} finally {
			c.close();
		}
		DbPersonPrivateGroup group = (DbPersonPrivateGroup) zhang.createPrivateGroup();
		group.setName(tooLong);
		group.update();
		// With commit(null) the write uses a connection of its own, and the failure still reaches
		// the caller.
		assertThrows(SQLException.class, () -> group.commit(null));
		DbPersonModuleProperty inbox = zhang.getPersonModulePropertyList().get(0);
		inbox.setName(tooLong);
		inbox.update();
		assertThrows(SQLException.class, () -> inbox.commit(null));
		DbMsg note = zhang.getPersonMsgGroupById("P2").createSendMsg("P2");
		note.setTitle(tooLong);
		assertThrows(SQLException.class, () -> note.save());
		// The failed desktop write left the stored colour unchanged.
		assertEquals("black", fromDatabase(() -> person("P1").getDbDeskTopProperty().getFontColor()));
	}

	@Test
	void singleSignOn() throws Exception {
		assertEquals("邮件", cacheManager.getSSOByID("S1").getName());
		DbSSOPerson account = person("P1").getSSOList().get(0);
		assertEquals("zs", account.getUserName());
		account.setPassword("new-pw");
		account.update();
		account.commit(null);
		// Committing an existing account keeps a single entry rather than adding a second.
		assertEquals(1, person("P1").getSSOList().size());
		assertEquals(Timestamp.valueOf("2021-03-05 14:30:15").getTime(),
				fromDatabase(() -> person("P1").getDbSSOPersonById("S1")).getCreatTime().getTime());
		// After reloadAll, the cached account carries the new password.
		cacheManager.reloadAll();
		DbSSOPerson stored = person("P1").getDbSSOPersonById("S1");
		assertEquals("new-pw", stored.getPassword());
		// the creation time survives the round trip, it is not replaced by the time of the commit
		assertEquals(Timestamp.valueOf("2021-03-05 14:30:15").getTime(), stored.getCreatTime().getTime());
	}
}
