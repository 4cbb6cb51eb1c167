/*
 * Calls operations on a remote Axis SOAP service. The constructor builds one Call bound to the
 * endpoint, and invokeMethod reuses it, setting the operation name and an optional timeout before
 * each invocation.
 */
package net.symevan.common.org.service;

import java.io.Serializable;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

public class JDSWebServiceClient implements Serializable {
    private Service service;
    private transient Call call;
    private String serviceName ;
    private String url;

    /**
     * Creates the Axis Service on first use and returns the same one afterwards.
     */
    public Service getCallInst() {
        if (service == null) {
            service = new Service();
        }
        return service;
    }

    public JDSWebServiceClient(String endpointURL) {
        try {
            call = (Call) getCallInst().createCall();
            call.setMaintainSession(false);// 是否保持状态,但是会话就无法结束
            // The service path is appended here, so callers pass only the base address.
            endpointURL=endpointURL+"/services/JDSServer";
            call.setTargetEndpointAddress(new URL(endpointURL));         
        } catch (Exception e) {
            System.out.println("初始化WebSerivce服务出错！");
        }
    }

    /**
     * Synchronized because the single Call is shared and its operation name and timeout are reset
     * per invocation; a null timeout keeps the Call's earlier value. AxisFault is a
     * RemoteException and is rethrown as is.
     */
    public synchronized Object invokeMethod(String methodName, Object[] paramArray,  Integer timeout) throws RemoteException {
        Object result = null;
        try {
        	if (timeout !=null)
        		call.setTimeout(timeout);
        	call.setOperationName(new QName(serviceName, methodName));
				
            result = call.invoke(paramArray);   
        } catch (AxisFault af) {
           throw af;
        }
        return result;
    }

    public static void main(String[] args) {
      
    }

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
