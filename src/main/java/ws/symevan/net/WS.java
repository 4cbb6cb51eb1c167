/*
 * Service interface that hands out MsgWebService ports, either at the configured default address
 * or at a given URL.
 */
package ws.symevan.net;

public interface WS extends javax.xml.rpc.Service {
    public String getMsgWebServicePortAddress();

    public MsgWebService getMsgWebServicePort() throws javax.xml.rpc.ServiceException;

    public MsgWebService getMsgWebServicePort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
