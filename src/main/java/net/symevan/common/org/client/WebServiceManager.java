/*
 * Holds the client's web-service connection settings in static fields, loaded from ClientConfig at
 * class initialization, and hands out a shared WSOrgManagerService built from them. Each setter
 * compares the new value with the current one, and on a change it stores the value, writes it back
 * to ClientConfig, sets a modified flag and calls CtOrgManager.invalidateWSOrgMananger. getService
 * rebuilds the locator whenever any flag is set and then clears the flags, so changes take effect
 * on the next getService call rather than on locators already handed out.
 */
package net.symevan.common.org.client;

import net.symevan.common.org.client.impl.CtOrgManager;

/**
 * WebService管理类。
 */
public class WebServiceManager {
	
	/**
	 * Shared locator, replaced rather than updated when settings change, because the locator fixes
	 * its address at construction.
	 */
	private static WSOrgManagerService service = null;
	
	
	private static String serverName = ClientConfig.getValue("webServiceServer.serverName");
	private static boolean isServerNameModified = false;

	// 定义服务端的连接接口，通常为80，也有可能经过一些修改，采用其它端口号，如8080
	private static String serverPort;
	private static boolean isServerPortModified = false;

	private static String appName;
	private static boolean isAppNameModified = false;

	private static String serviceName;
	private static boolean isServiceNameModified = false;

	
	static{
		// A missing or empty port setting falls back to "80".
		String s = ClientConfig.getValue("webServiceServer.serverPort");
		if(s == null || s.equals("")){
			s = "80";
		}
		serverPort = s;
		appName = ClientConfig.getValue("webServiceServer.appName");
		serviceName = ClientConfig.getValue("webServiceServer.serviceName");
	}

	public static WSOrgManagerService getService() {
		if (service == null) {
			service = new WSOrgManagerServiceLocator(serverName, serverPort, appName, serviceName);

			isServerNameModified = false;
			isServerPortModified = false;
			isAppNameModified = false;
			isServiceNameModified = false;
		}
		if (isServerNameModified || isServerPortModified || isAppNameModified || isServiceNameModified) {
			service = new WSOrgManagerServiceLocator(serverName, serverPort, appName, serviceName);

			isServerNameModified = false;
			isServerPortModified = false;
			isAppNameModified = false;
			isServiceNameModified = false;
		}
		return service;
	}

	public static String getAppName() {
		return appName;
	}

	public static void setAppName(String newVal) {
		// Returns early when both values are equal or both are null, while a change from a value
		// to null still counts as a change.
		if ((newVal != null) && newVal.equals(appName) || (newVal == null) && (appName == null)) {
			return;
		}
		appName = newVal;
		isAppNameModified = true;
		ClientConfig.setValue("webServiceServer.appName", newVal);
		CtOrgManager.invalidateWSOrgMananger();
	}

	public static String getServerName() {
		return serverName;
	}

	public static void setServerName(String newVal) {
		if ((newVal != null) && newVal.equals(serverName) || (newVal == null) && (serverName == null)) {
			return;
		}
		serverName = newVal;
		isServerNameModified = true;
		ClientConfig.setValue("webServiceServer.serverName", newVal);
		CtOrgManager.invalidateWSOrgMananger();
	}

	public static String getServerPort() {
		return serverPort;
	}

	public static void setServerPort(int newVal) {
		// Integer.parseInt throws NumberFormatException if the stored port string is not a decimal
		// number.
		if (newVal == Integer.parseInt(serverPort)) {
			return;
		}
		serverPort = Integer.toString(newVal);
		isServerPortModified = true;
		ClientConfig.setValue("webServiceServer.serverPort", String.valueOf(newVal));
		CtOrgManager.invalidateWSOrgMananger();
	}

	public static void setServerPort(String newVal) {
		if (newVal == serverPort) {
			return;
		}
		serverPort = newVal;
		isServerPortModified = true;
		ClientConfig.setValue("webServiceServer.serverPort", String.valueOf(newVal));
		CtOrgManager.invalidateWSOrgMananger();
	}

	public static String getServiceName() {
		return serviceName;
	}

	public static void setServiceName(String newVal) {
		if (newVal != null && newVal.equals(serviceName) || newVal == null && serviceName == null) {
			return;
		}
		serviceName = newVal;
		isServiceNameModified = true;
		ClientConfig.setValue("webServiceServer.serviceName", String.valueOf(newVal));
		CtOrgManager.invalidateWSOrgMananger();
	}

	/**
	 * 可以同时对属性进行设置，而不需要连续调用每一个属性去修改。
	 * @param config
	 */
	public static void setWebServiceConfig(WebServiceConfig config){
		if(config == null){
			return;
		}
		String newVal;
		newVal = config.getAppName();
		// Together the two tests detect any difference, including value-to-null or null-to-value,
		// while equal values or two nulls leave the field and flag untouched.
		if ((newVal == null) || !newVal.equals(appName)) {
			if(newVal != null || appName != null){
				appName = newVal;
				isAppNameModified = true;
				ClientConfig.setValue("webServiceServer.appName", newVal);
			}			
		}
		newVal = config.getServerName();
		if ((newVal == null) || !newVal.equals(serverName)) {
			if(newVal != null || serverName != null){		
				serverName = newVal;
				isServerNameModified = true;
				ClientConfig.setValue("webServiceServer.serverName", newVal);
			}			
		}
		newVal = config.getServiceName();
		if ((newVal == null) || !newVal.equals(serviceName)) {
			if(newVal != null || serviceName != null){		
				serviceName = newVal;
				isServiceNameModified = true;
				ClientConfig.setValue("webServiceServer.serviceName", String.valueOf(newVal));
			}			
		}
		// The port is compared as an int, so a stored "080" and a config port of 80 count as equal
		// and nothing is written.
		if(config.getServerPort() != Integer.parseInt(serverPort)){				
			serverPort = Integer.toString(config.getServerPort());
			isServerPortModified = true;
			ClientConfig.setValue("webServiceServer.serverPort", serverPort);			
		}
		// Flags left set by earlier setters and not yet cleared by getService also trigger the
		// invalidation here.
		if (isServerNameModified	|| isServerPortModified || isAppNameModified || isServiceNameModified) {
			CtOrgManager.invalidateWSOrgMananger();
		}
	}
}
