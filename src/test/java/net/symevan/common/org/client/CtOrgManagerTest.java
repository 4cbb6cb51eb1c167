/*
 * Runs the client OrgManager against a real Axis server on a free local port: the directory is
 * loaded into the database first, WebServiceManager is pointed at the server, and
 * OrgManagerFactory builds the client with a system property that is cleared right after. The
 * tests share the static server and client, so a test that changes the address restores it before
 * ending.
 */
package net.symevan.common.org.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.symevan.common.org.AxisServer;
import net.symevan.common.org.Directory;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.client.impl.CtOrgManager;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The directory through client/: an OrgManager that calls the WSOrgManager service, started here.
 */
class CtOrgManagerTest {

	private static SimpleAxisServer server;
	private static OrgManager client;

	@BeforeAll
	static void start() throws Exception {
		// Loads and caches the test data before any request can reach the server.
		Directory.load();
		server = AxisServer.start();
		WebServiceManager.setServerName("localhost");
		WebServiceManager.setServerPort(AxisServer.port(server));
		// a client names the client OrgManager in its config
		System.setProperty("org.OrgManager.implClassName", CtOrgManager.class.getName());
		try {
			client = OrgManagerFactory.getOrgManager("client");
		} finally {
			// Cleared in finally so the property does not leak into other tests.
			System.clearProperty("org.OrgManager.implClassName");
		}
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/**
	 * Reflection reads getID, so one helper serves arrays of orgs, persons and roles, which it
	 * handles as plain Objects.
	 */
	private static List<String> ids(Object[] objects) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (Object o : objects) {
			ids.add((String) o.getClass().getMethod("getID").invoke(o));
		}
		return ids;
	}

	@Test
	void lookUpsReturnTheServersData() throws Exception {
		assertTrue(client instanceof CtOrgManager);
		Org tech = client.getOrgByID("O2");
		assertEquals("技术部", tech.getName());
		assertEquals(Integer.valueOf(2), tech.getTier());
		assertEquals("O1", tech.getParent().getID());
		assertEquals("部门", tech.getLevel().getName());
		assertEquals(Arrays.asList("P2"), ids(tech.getPersons()));

		Person zhang = client.getPersonByAccount("zhangsan");
		assertEquals("张三", zhang.getName());
		assertEquals(Arrays.asList("PR1"), ids(zhang.getRoles()));
		assertEquals("高级", zhang.getLevel().getName());
		assertEquals(Arrays.asList("O1"), ids(client.getTopOrgs()));
		// A set of size 1 means both calls give equal objects, so equals and hashCode agree for
		// the same org.
		assertEquals(1, new HashSet<Org>(Arrays.asList(client.getOrgByID("O1"), client.getTopOrgs()[0])).size());
		assertEquals(Arrays.asList("P1", "P2"), ids(client.getPersonsByPersonGroupName("工会")));
		assertEquals(3, client.getOrgCount());
		assertTrue(client.verifyPerson("oaadmin", "1"));
	}

	@Test
	void aChangedSettingSendsTheNextCallToTheNewAddress() throws Exception {
		// Binding port 0 and closing it yields a free port with nothing listening for the calls
		// below.
		ServerSocket closed = new ServerSocket(0);
		int deadPort = closed.getLocalPort();
		closed.close();
		try {
			assertEquals(2, client.getPersonCount());
			WebServiceManager.setServerPort(deadPort);
			// With no server the count comes back as 0 instead of an exception.
			assertEquals(0, client.getPersonCount());
			assertThrows(PersonNotFoundException.class, () -> client.getPersonByID("P1"));
			// an address that is no URL is not found either
			WebServiceManager.setServerName("localhost:no-port");
			assertThrows(PersonNotFoundException.class, () -> client.getPersonByID("P1"));
			assertThrows(OrgNotFoundException.class, () -> client.getOrgByID("O1"));
		} finally {
			WebServiceManager.setServerName("localhost");
			WebServiceManager.setServerPort(AxisServer.port(server));
		}
		// After the address is restored the same client works again, so it reads the address per
		// call rather than keeping the old one.
		assertEquals("张三", client.getPersonByID("P1").getName());
	}

	@Test
	void aPersonThatDoesNotExist() {
		assertThrows(PersonNotFoundException.class, () -> client.getPersonByID("nobody"));
		assertThrows(PersonNotFoundException.class, () -> client.getPersonByAccount("nobody"));
	}
}
