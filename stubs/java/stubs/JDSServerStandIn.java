/*
 * Stand-in for the JDS server that JDSWebServiceClient calls at <url>/services/JDSServer, with
 * the login and logout of service/jaxws/JDSWebService. The real JDS server is not part of this
 * project. Hosted by Axis's SimpleAxisServer, it records each login and logout.
 */
package stubs;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.symevan.common.util.ClassUtility;

import org.apache.axis.WSDDEngineConfiguration;
import org.apache.axis.deployment.wsdd.WSDDDocument;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.apache.axis.utils.XMLUtils;

public class JDSServerStandIn {

	/** Each call received, as "login: arg0, arg1" or "logout: arg0". */
	private static List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public static List<String> getReceived() {
		return received;
	}

	public void login(String arg0, String arg1) {
		received.add("login: " + arg0 + ", " + arg1);
		System.out.println("JDS server received login of " + arg0);
	}

	public void logout(String arg0) {
		received.add("logout: " + arg0);
		System.out.println("JDS server received logout of " + arg0);
	}

	public static SimpleAxisServer start(int port) throws Exception {
		SimpleAxisServer server = new SimpleAxisServer();
		server.setServerSocket(new ServerSocket(port));
		// SimpleAxisServer keeps one Axis engine for the whole JVM, so the stand-in deploys its
		// service into that engine, beside any other that it hosts.
		AxisServer engine = server.getAxisServer();
		new WSDDDocument(XMLUtils.newDocument(ClassUtility.loadResource("jds-server.wsdd")))
				.deploy(((WSDDEngineConfiguration) engine.getConfig()).getDeployment());
		server.start(true);
		return server;
	}

	/** Usage: JDSServerStandIn [port], 8190 by default; the client's url is then http://localhost:port/axis */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8190;
		start(port);
		System.out.println("JDS server stand-in on http://localhost:" + port + "/axis/services/JDSServer");
		Thread.currentThread().join();
	}
}
