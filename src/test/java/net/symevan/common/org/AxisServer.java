package net.symevan.common.org;

import java.net.ServerSocket;

import org.apache.axis.transport.http.SimpleAxisServer;

/**
 * Starts Axis's own SimpleAxisServer on a free port of this machine, with the deployment that the
 * classpath holds (server-config.wsdd).
 */
public class AxisServer {

	public static SimpleAxisServer start() throws Exception {
		SimpleAxisServer server = new SimpleAxisServer();
		// Port 0 lets the system pick a free port, which port() reads back.
		server.setServerSocket(new ServerSocket(0));
		// true runs the server in daemon threads, so they never keep the JVM alive.
		server.start(true);
		return server;
	}

	public static int port(SimpleAxisServer server) {
		return server.getServerSocket().getLocalPort();
	}
}
