/*
 * Stand-in for a person's desktop message client: the MsgWebService endpoint that
 * MsgWebServiceProxy calls at http://<the person's IP>:<port of jdsclient_init.properties>/JDSSERVICE.
 * The real client is a desktop program outside this project. Hosted by Axis's SimpleAxisServer,
 * it records each call and answers as the service contract says.
 */
package stubs;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import net.symevan.common.util.ClassUtility;

import org.apache.axis.WSDDEngineConfiguration;
import org.apache.axis.deployment.wsdd.WSDDDocument;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.apache.axis.utils.XMLUtils;

import ws.symevan.net.MsgWebService;
import ws.symevan.net.ServerMsg;

public class DesktopClientStandIn implements MsgWebService {

	/** Each call received, as "operation: arguments"; a message's ServerMsg as its body. */
	private static List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public static List<String> getReceived() {
		return received;
	}

	private static void record(String call) {
		received.add(call);
		System.out.println("desktop client received " + call);
	}

	public void msg(ServerMsg msg, String msgStr) {
		record("msg: " + (msg == null ? null : msg.getSend() + " " + msg.getBody()) + ", " + msgStr);
	}

	public void loginReturn(String loginMsg, String errMsg) {
		record("loginReturn: " + loginMsg + ", " + errMsg);
	}

	public void showSendFileDio(String toId, String fileId) {
		record("showSendFileDio: " + toId + ", " + fileId);
	}

	public void showReceiveDio(String sendId, String fileId, String fileName, String sendName) {
		record("showReceiveDio: " + sendId + ", " + fileId + ", " + fileName + ", " + sendName);
	}

	public void sendFile(String fileId, String ip, String sendId, String flag) {
		record("sendFile: " + fileId + ", " + ip + ", " + sendId + ", " + flag);
	}

	public String checkClient() {
		record("checkClient");
		return "ok";
	}

	/** Starts the endpoint on the port of jdsclient_init.properties. */
	public static SimpleAxisServer start() throws Exception {
		Properties props = new Properties();
		props.load(ClassUtility.loadResource("jdsclient_init.properties"));
		SimpleAxisServer server = new SimpleAxisServer();
		server.setServerSocket(new ServerSocket(Integer.parseInt(props.getProperty("port"))));
		// SimpleAxisServer keeps one Axis engine for the whole JVM, so the stand-in deploys its
		// service into that engine, beside any other that it hosts.
		AxisServer engine = server.getAxisServer();
		new WSDDDocument(XMLUtils.newDocument(ClassUtility.loadResource("desktop-client.wsdd")))
				.deploy(((WSDDEngineConfiguration) engine.getConfig()).getDeployment());
		server.start(true);
		return server;
	}

	public static void main(String[] args) throws Exception {
		SimpleAxisServer server = start();
		System.out.println("desktop client stand-in on http://localhost:" + server.getServerSocket().getLocalPort() + "/JDSSERVICE");
		Thread.currentThread().join();
	}
}
