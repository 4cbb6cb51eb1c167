/*
 * Each public method packs its arguments into parallel name and value arrays and hands them to
 * invoke, which builds a fresh Axis Call for the cached endpoint, registers the ServerMsg bean
 * mapping, declares the parameters and return type, and sends the call. Only checkClient returns a
 * value; the rest declare a void return.
 */
package ws.symevan.net;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Axis client stub for MsgWebService: each operation is an RPC call in the "net.symevan.ws"
 * namespace, with ServerMsg sent as a bean.
 */
public class MsgWebServicePortBindingStub extends org.apache.axis.client.Stub implements MsgWebService {

    private static final String NAMESPACE = "net.symevan.ws";

    private static final QName SERVER_MSG = new QName(NAMESPACE, "ServerMsg");

    /**
     * A null service is replaced with a new Axis Service, so createCall has one to work on.
     */
    public MsgWebServicePortBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super.cachedEndpoint = endpointURL;
        super.service = (service == null) ? new org.apache.axis.client.Service() : service;
    }

    /**
     * Calls the operation with the given parameter names and values; a ServerMsg value is sent as
     * a bean, any other as a string.
     */
    private Object invoke(String operation, QName returnType, String[] names, Object[] values) throws java.rmi.RemoteException {
        try {
            // A new Call per request starts with no parameters, so those added below are the only
            // ones sent.
            Call call = (Call) super.service.createCall();
            call.setTargetEndpointAddress(super.cachedEndpoint);
            // Registers ServerMsg under its QName so the bean serializer writes and reads it
            // through its getters and setters.
            call.registerTypeMapping(ServerMsg.class, SERVER_MSG,
                    new BeanSerializerFactory(ServerMsg.class, SERVER_MSG),
                    new BeanDeserializerFactory(ServerMsg.class, SERVER_MSG));
            call.setOperationName(new QName(NAMESPACE, operation));
            // names and values must have the same length and order, since the values are sent by
            // position.
            for (int i = 0; i < names.length; i++) {
                // The type comes from the runtime value: msg(null, "x") declares msg as xsd:string
                // because null fails instanceof.
                call.addParameter(names[i], values[i] instanceof ServerMsg ? SERVER_MSG : XMLType.XSD_STRING, ParameterMode.IN);
            }
            call.setReturnType(returnType);
            return call.invoke(values);
        } catch (javax.xml.rpc.ServiceException e) {
            throw org.apache.axis.AxisFault.makeFault(e);
        }
    }

    public void msg(ServerMsg msg, String msgStr) throws java.rmi.RemoteException {
        invoke("msg", XMLType.AXIS_VOID, new String[] {"msg", "msgStr"}, new Object[] {msg, msgStr});
    }

    public void loginReturn(String loginMsg, String errMsg) throws java.rmi.RemoteException {
        invoke("loginReturn", XMLType.AXIS_VOID, new String[] {"loginMsg", "errMsg"}, new Object[] {loginMsg, errMsg});
    }

    public void showSendFileDio(String toId, String fileId) throws java.rmi.RemoteException {
        invoke("showSendFileDio", XMLType.AXIS_VOID, new String[] {"toId", "fileId"}, new Object[] {toId, fileId});
    }

    public void showReceiveDio(String sendId, String fileId, String fileName, String sendName) throws java.rmi.RemoteException {
        invoke("showReceiveDio", XMLType.AXIS_VOID, new String[] {"sendId", "fileId", "fileName", "sendName"},
                new Object[] {sendId, fileId, fileName, sendName});
    }

    public void sendFile(String fileId, String ip, String sendId, String flag) throws java.rmi.RemoteException {
        invoke("sendFile", XMLType.AXIS_VOID, new String[] {"fileId", "ip", "sendId", "flag"}, new Object[] {fileId, ip, sendId, flag});
    }

    public java.lang.String checkClient() throws java.rmi.RemoteException {
        // No parameters; the reply is declared xsd:string and cast.
        return (String) invoke("checkClient", XMLType.XSD_STRING, new String[0], new Object[0]);
    }
}
