/*
 * Axis service locator that creates MsgWebService stubs bound to a single port named
 * MsgWebServicePort. Each locator reads its default endpoint from the "address" property of
 * jdsclient_init.properties when it is constructed. getMsgWebServicePort() and getPort(Class)
 * build a new stub at that address, while the URL overload lets a caller pick another one. The
 * port name and the address can be changed through setters, which affects only stubs created
 * afterwards. The generic JAX-RPC methods getPort, getPorts and setEndpointAddress all map onto
 * this one port.
 */
package ws.symevan.net;

public class WSLocator extends org.apache.axis.client.Service implements WS {

    public WSLocator() {
    }

    public WSLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public WSLocator(String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    /**
     * Default address used by getMsgWebServicePort() and getPort(Class) when no other URL is
     * given: "address" of jdsclient_init.properties.
     */
    private java.lang.String MsgWebServicePort_address = getDefaultAddress();

    /**
     * Loads the properties afresh on each call; if loading throws IOException the trace is printed
     * and null is returned, as it also is when the key is absent.
     */
    private static java.lang.String getDefaultAddress() {
        java.util.Properties props = new java.util.Properties();
        try {
            props.load(net.symevan.common.util.ClassUtility.loadResource("jdsclient_init.properties"));
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return props.getProperty("address");
    }

    public java.lang.String getMsgWebServicePortAddress() {
        return MsgWebServicePort_address;
    }

    /**
     * Name given to each new stub through setPortName; changing it does not rename stubs that
     * already exist.
     */
    private java.lang.String MsgWebServicePortWSDDServiceName = "MsgWebServicePort";

    public java.lang.String getMsgWebServicePortWSDDServiceName() {
        return MsgWebServicePortWSDDServiceName;
    }

    public void setMsgWebServicePortWSDDServiceName(String name) {
        MsgWebServicePortWSDDServiceName = name;
    }

    /**
     * An address that URL cannot parse is rethrown as a ServiceException rather than returned as
     * null.
     */
    public MsgWebService getMsgWebServicePort() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(MsgWebServicePort_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getMsgWebServicePort(endpoint);
    }

    public MsgWebService getMsgWebServicePort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            // The stub is built at the given URL with this locator as its service, so later
            // address changes here do not move it.
            MsgWebServicePortBindingStub _stub = new MsgWebServicePortBindingStub(portAddress, this);
            _stub.setPortName(getMsgWebServicePortWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // A failure to build the stub yields null instead of an exception, so callers must
            // check the result before use.
            return null;
        }
    }

    public void setMsgWebServicePortEndpointAddress(java.lang.String address) {
        MsgWebServicePort_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Accepts MsgWebService or any subtype of it, as tested by isAssignableFrom; any other
            // type falls through to the exception below.
            if (MsgWebService.class.isAssignableFrom(serviceEndpointInterface)) {
                MsgWebServicePortBindingStub _stub = new MsgWebServicePortBindingStub(new java.net.URL(MsgWebServicePort_address), this);
                _stub.setPortName(getMsgWebServicePortWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // With no port name, the lookup goes by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so any namespace matches, and the interface argument is
        // then ignored.
        if ("MsgWebServicePort".equals(inputPortName)) {
            return getMsgWebServicePort();
        }
        else  {
            // Other names still need an interface compatible with MsgWebService; the stub is then
            // relabelled with the requested QName.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("net.symevan.ws", "WS");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // Built on the first call and reused afterwards; it holds only the one port QName.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("net.symevan.ws", "MsgWebServicePort"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// An exact, case-sensitive match on the single known port name; the new address is used only by
// stubs created afterwards.
if ("MsgWebServicePort".equals(portName)) {
            setMsgWebServicePortEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // The namespace is dropped, so only the local part selects the port.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
