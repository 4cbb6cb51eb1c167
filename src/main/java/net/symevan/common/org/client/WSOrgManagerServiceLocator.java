/*
 * Builds the endpoint URL of the organization-management web service from server, port,
 * application and service names, and hands out Axis SOAP stubs bound to it. getWSOrgManager()
 * parses the stored address and delegates to getWSOrgManager(URL), which creates one stub and
 * caches it for the life of this locator. The getPort variants create a fresh stub per call,
 * except when the requested port name is WSOrgManager, which yields the cached stub.
 */
package net.symevan.common.org.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import net.symevan.common.org.service.WSOrgManager;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class WSOrgManagerServiceLocator extends Service implements WSOrgManagerService {

    public WSOrgManagerServiceLocator(String serverName, String serverPort, String appName, String serviceName) {
    	
    	StringBuffer sb = new StringBuffer();
		sb.append("http://").append(serverName);
		sb.append(":").append(serverPort);
		if(appName != null){
			sb.append("/").append(appName);
		}
		sb.append("/services/");
		sb.append(serviceName);    	
    	
    	WSOrgManager_address = sb.toString();
    	
    }


    private String WSOrgManager_address;

    public String getWSOrgManagerAddress() {
        return WSOrgManager_address;
    }

    private String WSOrgManagerWSDDServiceName = "WSOrgManager";

    public String getWSOrgManagerWSDDServiceName() {
        return WSOrgManagerWSDDServiceName;
    }

    public void setWSOrgManagerWSDDServiceName(String name) {
        WSOrgManagerWSDDServiceName = name;
    }

    /**
     * Cached stub shared by both getWSOrgManager overloads; it stays null until the first
     * successful creation.
     */
    private WSOrgManagerSoapBindingStub wsOrgManager = null;
    
    public WSOrgManager getWSOrgManager() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(WSOrgManager_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
       return getWSOrgManager(endpoint);
    }

    public WSOrgManager getWSOrgManager(URL portAddress) throws ServiceException {
        // Once a stub is cached, later calls return it even when a different portAddress is
        // passed.
        if(wsOrgManager == null){
	        try {
	            wsOrgManager = new WSOrgManagerSoapBindingStub(portAddress, this);
	            wsOrgManager.setPortName(getWSOrgManagerWSDDServiceName());
	            return wsOrgManager;
	        }
	        catch (AxisFault e) {
	            // An AxisFault during stub creation yields null rather than an exception, and
	            // nothing is cached, so the next call tries again.
	            return null;
	        }
        }else{
        	return wsOrgManager;
        }
    }

    /**
     * Unlike getWSOrgManager, this builds a new uncached stub on each call, and any failure,
     * including a malformed address, is wrapped in ServiceException.
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            if (WSOrgManager.class.isAssignableFrom(serviceEndpointInterface)) {
                WSOrgManagerSoapBindingStub _stub = new WSOrgManagerSoapBindingStub(new URL(WSOrgManager_address), this);
                _stub.setPortName(getWSOrgManagerWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so any namespace with local name WSOrgManager gets the
        // cached stub, and other names get a fresh stub renamed to the requested port.
        if ("WSOrgManager".equals(inputPortName)) {
            return getWSOrgManager();
        }
        else  {
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        return new QName("urn:WSOrgManager", "WSOrgManagerService");
    }

    private HashSet ports = null;

    /**
     * Lazily creates the one-element port set on the first call.
     */
    public Iterator getPorts() {
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("WSOrgManager"));
        }
        return ports.iterator();
    }

}
