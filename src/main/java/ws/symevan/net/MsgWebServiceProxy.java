/*
 * Wraps a MsgWebService stub obtained from WSLocator and forwards each interface call to it. The
 * constructors try to build the stub at once, and each forwarding method first rebuilds it if it
 * is still null, so a failed setup is retried on the next call. The endpoint constructor treats
 * its argument as a host and composes the service URL from a configured port, while setEndpoint
 * takes a complete address.
 */
package ws.symevan.net;

import java.io.IOException;
import java.util.Properties;

import javax.xml.rpc.Stub;

public class MsgWebServiceProxy implements MsgWebService {
    /**
     * Holds the host given to the endpoint constructor, or the stub's own address when none was
     * given, or whatever setEndpoint last received.
     */
    private String _endpoint = null;
    private MsgWebService msgWebService = null;

    public MsgWebServiceProxy() {
        _initMsgWebServiceProxy();
    }

    public MsgWebServiceProxy(String endpoint) {
        _endpoint = endpoint;
        _initMsgWebServiceProxy();
    }

    /**
     * Asks WSLocator for a stub at its default address and, when a host was supplied, overrides
     * that stub's address; a ServiceException is swallowed and leaves the stub null, so the next
     * call tries again.
     */
    private void _initMsgWebServiceProxy() {
        try {
            msgWebService = (new WSLocator()).getMsgWebServicePort();
            if (msgWebService != null) {
                if (_endpoint != null) {
                     Properties props=new Properties();
			             try {
					           // An IOException here is only printed, leaving props empty so that
					           // the port falls back to the default below.
					           props.load(net.symevan.common.util.ClassUtility.loadResource("jdsclient_init.properties"));
			             } catch (IOException ioexception) {
					           ioexception.printStackTrace();
			           }
			           String port=props.getProperty("port");
			           if(port==null||port.equals(""))port="8180";
    			     ((Stub)msgWebService)._setProperty("javax.xml.rpc.service.endpoint.address","http://"+_endpoint+":"+port+"/JDSSERVICE");
                }
                else
                    _endpoint = (String)((Stub)msgWebService)._getProperty("javax.xml.rpc.service.endpoint.address");
            }

        }
        catch (javax.xml.rpc.ServiceException serviceException) {}
    }

    public String getEndpoint() {
        return _endpoint;
    }

    public void setEndpoint(String endpoint) {
        _endpoint = endpoint;
        // Only an already built stub is updated, and the value must be a full URL, unlike the host
        // taken by the constructor.
        if (msgWebService != null)
            ((Stub)msgWebService)._setProperty("javax.xml.rpc.service.endpoint.address",_endpoint);

    }

    /**
     * Returns the underlying stub, retrying the setup if an earlier attempt left it null.
     */
    public MsgWebService getMsgWebService() {
        if (msgWebService == null)
            _initMsgWebServiceProxy();
        return msgWebService;
    }

    /**
     * Each forwarding method below follows the same pattern: lazy setup, then a direct call whose
     * RemoteException propagates unchanged.
     */
    public void msg(ServerMsg msg, String msgStr) throws java.rmi.RemoteException{
        if (msgWebService == null)
            _initMsgWebServiceProxy();
        msgWebService.msg(msg,msgStr);
    }

    public void loginReturn(String loginMsg, String errMsg) throws java.rmi.RemoteException{
        if (msgWebService == null)
            _initMsgWebServiceProxy();
        msgWebService.loginReturn(loginMsg,errMsg);
    }

    public java.lang.String checkClient()  throws java.rmi.RemoteException{
        if (msgWebService == null)
            _initMsgWebServiceProxy();
        return msgWebService.checkClient();
    }
    
    public void sendFile(String fileId,String ip,String sendId,String flag) throws java.rmi.RemoteException{
        if (msgWebService == null)
            _initMsgWebServiceProxy();
        msgWebService.sendFile(fileId,ip,sendId,flag);
    }
    
    public void showReceiveDio(String sendId,String fileId,String fileName,String sendName) throws java.rmi.RemoteException{
         if (msgWebService == null)
            _initMsgWebServiceProxy();
        msgWebService.showReceiveDio(sendId,fileId,fileName,sendName);
    }

    public void showSendFileDio(String toId,String fileId) throws java.rmi.RemoteException{
        if (msgWebService == null)
            _initMsgWebServiceProxy();
        msgWebService.showSendFileDio(toId,fileId);
    }
    
}
