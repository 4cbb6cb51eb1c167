/*
 * Checks the ways a message from P1 reaches P2: as a datagram to a client that logged in to
 * UDPServer, as a SOAP call to DesktopClientStandIn when P2 has an IP or is available, and as
 * requests to GatewayStandIn when P2 is offline. It also checks a login call through
 * JDSWebServiceClient. The @BeforeAll method starts UDPServer and the three HTTP endpoints once
 * for the class, and @BeforeEach loads the directory again. Each test changes P2 through the
 * shared org manager, sends with sendHello, and checks what an endpoint recorded or what arrived
 * on its own UDP socket.
 */
package net.symevan.common.org.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;

import net.sf.json.JSONObject;
import net.symevan.common.org.Directory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbPersonMsgGroup;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.DesktopClientStandIn;
import stubs.GatewayStandIn;
import stubs.JDSServerStandIn;

/**
 * Messages reach persons: over UDP after a login to UDPServer, over SOAP to the desktop client,
 * through the SMS and push gateway when the person is offline; and the JDS calls.
 */
class MessagePushTest {

	/**
	 * Kept in static fields so that stop can shut down the same servers after the last test.
	 */
	private static HttpServer gateway;
	private static SimpleAxisServer desktopClient;
	private static SimpleAxisServer jdsServer;

	@BeforeAll
	static void start() throws Exception {
		// UDPServer's start runs on its own thread, so the setup returns without waiting on it.
		Thread udpServer = new Thread(new Runnable() {
			public void run() {
				UDPServer.getInstance().start();
			}
		});
		// As a daemon thread it does not keep the JVM alive after the tests end; nothing stops it.
		udpServer.setDaemon(true);
		udpServer.start();
		// The port is fixed at 8091, the same default that GatewayStandIn's main uses.
		gateway = GatewayStandIn.start(8091);
		// This listens on the port named in jdsclient_init.properties, so a person's desktop
		// address is served here.
		desktopClient = DesktopClientStandIn.start();
		// Port 0 lets the system pick a free port, which jdsCallReachesTheServer reads back from
		// the server socket.
		jdsServer = JDSServerStandIn.start(0);
	}

	@AfterAll
	static void stop() {
		gateway.stop(0);
		desktopClient.stop();
		jdsServer.stop();
	}

	@BeforeEach
	void load() throws Exception {
		// This runs before every test rather than once, because the tests change P2's IP, status,
		// client type and phone on the objects the org manager returns.
		Directory.load();
	}

	private static DbPerson person(String id) throws Exception {
		return (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(id);
	}

	/** Sends the datagram to UDPServer's push port and returns the answer. */
	private static String exchange(DatagramSocket client, String content) throws Exception {
		// Each test's socket is bound to a free local port, and the answer is read on that same
		// socket.
		client.send(new DatagramPacket(content.getBytes(), content.getBytes().length, InetAddress.getLoopbackAddress(),
				UDPServer.pushMsgProt));
		return receive(client);
	}

	private static String receive(DatagramSocket client) throws Exception {
		// The buffer holds 4096 bytes, so a longer datagram would be cut off.
		DatagramPacket answer = new DatagramPacket(new byte[4096], 4096);
		// This blocks until a datagram arrives or the 5000 ms timeout set by the tests passes; a
		// timeout throws and fails the test.
		client.receive(answer);
		return new String(answer.getData(), 0, answer.getLength(), "UTF-8");
	}

	/** P1 sends "你好" to P2 through their message group. */
	private static DbMsg sendHello() throws Exception {
		DbPersonMsgGroup conversation = person("P1").getPersonMsgGroupById("P2");
		// The message is created inside the conversation and filled in before sendMsg, which sends
		// what the group holds.
		DbMsg msg = conversation.createSendMsg("P2");
		msg.setBody("你好");
		msg.setType("PRIVATE");
		conversation.sendMsg();
		// The message is returned so that tests can compare its ID with what was delivered.
		return msg;
	}

	@Test
	void loggedInClientGetsTheMessageOverUdp() throws Exception {
		DatagramSocket client = new DatagramSocket();
		client.setSoTimeout(5000);
		try {
			// A known ID is answered with "login", and the server learns this socket's address.
			assertEquals("login", exchange(client, "LOGIN|P2"));
			// This is set after the login. With P2 logged in and marked clienttypeoutnet, the push
			// is expected on this socket.
			person("P2").setClientType(Person.clienttypeoutnet);
			DbMsg msg = sendHello();
			// The push comes on the login socket, without a further request.
			String pushed = receive(client);
			assertTrue(pushed.startsWith("MSG|"), pushed);
			// Four characters are cut, so that "MSG|{...}" leaves only the JSON object.
			JSONObject json = JSONObject.fromObject(pushed.substring(4));
			assertEquals("你好", json.getString("body"));
			assertEquals(msg.getID(), json.getString("ID"));
			assertEquals("P1", json.getString("send"));
		} finally {
			client.close();
		}
	}

	@Test
	void unknownUserGetsSuccess() throws Exception {
		DatagramSocket client = new DatagramSocket();
		client.setSoTimeout(5000);
		try {
			// a datagram with no ID is an unknown user too, on either port, and the loops go on
			assertEquals("success", exchange(client, "LOGIN"));
			// This is the same bare datagram, sent to the file port. Its answer also comes back on
			// this socket.
			client.send(new DatagramPacket("LOGIN".getBytes(), 5, InetAddress.getLoopbackAddress(), UDPServer.udpFileProt));
			assertEquals("success", receive(client));
			// An ID that is not in the directory gets "success", not the "login" that P2 gets.
			assertEquals("success", exchange(client, "LOGIN|nobody"));
		} finally {
			client.close();
		}
	}

	@Test
	void innerNetPersonGetsTheMessageOnTheDesktop() throws Exception {
		person("P2").setIP("127.0.0.1");
		sendHello();
		// The expected text follows the format that DesktopClientStandIn.msg records: the sender,
		// a space, the body, a comma, then msgStr, which is null here.
		assertTrue(DesktopClientStandIn.getReceived().contains("msg: P1 你好, null"), DesktopClientStandIn.getReceived().toString());

		// an available person with no IP: at the address of jdsclient_init.properties
		DesktopClientStandIn.getReceived().clear();
		person("P2").setIP(null);
		person("P2").setStatus("available");
		DbMsg msg = sendHello();
		assertTrue(DesktopClientStandIn.getReceived().contains("msg: P1 你好, null"), DesktopClientStandIn.getReceived().toString());
		// an unknown person gets nothing
		DesktopClientStandIn.getReceived().clear();
		// This calls the factory directly. An ID that is not in the directory must lead to no call
		// at all.
		WSMsgFactory.sendMsgByPersonId(msg, "nobody", null);
		// The empty Arrays.asList() equals the recorded list whenever that list has no elements,
		// because List equality compares elements.
		assertEquals(Arrays.asList(), DesktopClientStandIn.getReceived());
	}

	@Test
	void offlinePersonGetsAPushThroughTheGateway() throws Exception {
		// Clearing the list first makes index 0 the push from this send and not a request left by
		// an earlier test.
		GatewayStandIn.getReceived().clear();
		sendHello();
		Map<String, String> push = GatewayStandIn.getReceived().get(0);
		// GatewayStandIn answers "0" here because the did parameter is present and not empty.
		assertEquals("/send.php", push.get("path"));
		assertEquals("{from:13800000001}{to:13800000002}{content:你好 发送人:张三}", push.get("message"));
		assertEquals("8002", push.get("did"));
		// the gateway answered "0", so no text message follows
		assertEquals(1, GatewayStandIn.getReceived().size());

		// with no phone there is no device: the gateway refuses the push, and a text message follows
		GatewayStandIn.getReceived().clear();
		person("P2").setPhone(null);
		sendHello();
		// Both the refused push and the text message are recorded, so the last request is the text
		// message.
		Map<String, String> sms = GatewayStandIn.getReceived().get(GatewayStandIn.getReceived().size() - 1);
		assertEquals("/sms_send.php", sms.get("path"));
		assertEquals("13800000002", sms.get("handset"));
		assertEquals("你好 发送人:张三", sms.get("content"));
	}

	@Test
	void jdsCallReachesTheServer() throws Exception {
		// The URL ends at /axis because JDSWebServiceClient adds /services/JDSServer. The port
		// comes from the socket bound at port 0.
		new JDSWebServiceClient("http://localhost:" + jdsServer.getServerSocket().getLocalPort() + "/axis")
				.invokeMethod("login", new Object[] { "zhangsan", "secret" }, null);
		// Only this test calls the JDS server, so the list holds exactly this one login.
		assertEquals(Arrays.asList("login: zhangsan, secret"), JDSServerStandIn.getReceived());
	}
}
