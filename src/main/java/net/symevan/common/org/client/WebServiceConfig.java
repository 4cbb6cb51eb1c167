/*
 * Plain holder for the app name, server name, port and service name of the remote service; it
 * checks nothing, so an unset port stays 0 and unset names stay null until a setter runs.
 */
package net.symevan.common.org.client;

/**
 * WSOrgManager服务的地址设置，交给WebServiceManager.setWebServiceConfig一次设定。
 */
public class WebServiceConfig {

	private String appName;

	private String serverName;

	private int serverPort;

	private String serviceName;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
