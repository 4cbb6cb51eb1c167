/*
 * Loads one person position from the remote organisation web service, by ID or by name, and turns
 * the web-service bean into a client-side CtPersonPosition. Both getPersonPosition overloads go
 * through loadFromServer, which fetches the SOAP stub from WebServiceManager on each call and
 * picks the remote lookup from its boolean flag. Any RemoteException on that path reaches the
 * caller as PersonPositionNotFoundException. The public toClient converters copy only the name,
 * the ID and the member ID array.
 */
package net.symevan.common.org.client.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import net.symevan.common.org.base.PersonPosition;
import net.symevan.common.org.base.PersonPositionNotFoundException;
import net.symevan.common.org.client.WSOrgManagerSoapBindingStub;
import net.symevan.common.org.client.WebServiceManager;
import net.symevan.common.org.wsbean.WSPersonPosition;

public class CtPersonPositionFactory {

    // 从服务器通过PersonPositionName 或 PersonPositionId加载PersonPosition对象
    private static synchronized PersonPosition loadFromServer(String value, boolean loadByName) throws PersonPositionNotFoundException, RemoteException {
        // A ServiceException is printed and thrown on as a RemoteException, which the getter
        // reports as PersonPositionNotFoundException.
        WSOrgManagerSoapBindingStub binding = null;
        try {
            // The stub is fetched on every load. As the method is static and synchronized, loads
            // through this factory are serialized, so a slow reply blocks every other caller.
            binding = (WSOrgManagerSoapBindingStub) WebServiceManager.getService().getWSOrgManager();
        } catch (ServiceException jre) {
            if (jre.getLinkedCause() != null) {
                jre.getLinkedCause().printStackTrace();
            }
            throw new RemoteException("the web service can't be reached", jre);
        }
        WSPersonPosition wsPersonPosition = null;
        if (loadByName) {
            wsPersonPosition = binding.getPersonPositionByName(value);
        } else {
            wsPersonPosition = binding.getPersonPositionByID(value);
        }
        // A null reply from the server becomes a null result, which getPersonPosition returns as
        // is instead of throwing.
        return toClient(wsPersonPosition);
    }

    // 将服务器端WSPersonPosition对象转化为客户端的CtPersonPosition对象
    public static CtPersonPosition toClient(WSPersonPosition wsPersonPosition) {
        // Mapping null to null is what lets the array converter keep null entries at their
        // positions.
        if (wsPersonPosition == null) {
            return null;
        }
        CtPersonPosition personPosition = new CtPersonPosition();
        personPosition.setName(wsPersonPosition.getName());
        personPosition.setID(wsPersonPosition.getID());
        personPosition.setPersonIds(wsPersonPosition.getPersonIds());
        return personPosition;
    }

    // 将服务器端WSPersonPosition对象转化为客户端的CtPersonPosition对象
    public static CtPersonPosition[] toClient(WSPersonPosition[] wsPersonPositions) {
        // A null array gives an empty array, never null. Otherwise length and order are kept, so
        // [p, null] gives [CtPersonPosition, null].
        if (wsPersonPositions == null) {
            return new CtPersonPosition[0];
        }
        int n = wsPersonPositions.length;
        CtPersonPosition[] result = new CtPersonPosition[n];
        for (int i = 0; i < n; i++) {
            result[i] = toClient(wsPersonPositions[i]);
        }
        return result;
    }

    public static PersonPosition getPersonPosition(String personPositionId) throws PersonPositionNotFoundException {
        try {
            return loadFromServer(personPositionId, false);
        } catch (RemoteException re) {
            // The thrown exception has a fixed message, and the RemoteException is not attached to
            // it.
            throw new PersonPositionNotFoundException("remote exception occured when load personPosition from server!");
        }
    }

    /**
     * Passing any second argument, null included, makes the lookup go by name instead of by ID.
     */
    public static PersonPosition getPersonPosition(String personPositionName, Object fake) throws PersonPositionNotFoundException {
        try {
            return loadFromServer(personPositionName, true);
        } catch (RemoteException re) {
            throw new PersonPositionNotFoundException("remote exception occured when load personPosition from server!");
        }
    }
}
