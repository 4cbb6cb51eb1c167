/*
 * Loads one person group from the remote organisation web service, by ID or by name, and turns the
 * web-service bean into a client-side CtPersonGroup. Both getPersonGroup overloads go through
 * loadFromServer, which fetches the SOAP stub from WebServiceManager each time and picks the
 * remote lookup from its boolean flag. Any RemoteException on that path reaches the caller as
 * PersonGroupNotFoundException. The public toClient converters copy only the name, the ID and the
 * member ID array.
 */
package net.symevan.common.org.client.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import net.symevan.common.org.base.PersonGroup;
import net.symevan.common.org.base.PersonGroupNotFoundException;
import net.symevan.common.org.client.WSOrgManagerSoapBindingStub;
import net.symevan.common.org.client.WebServiceManager;
import net.symevan.common.org.wsbean.WSPersonGroup;

public class CtPersonGroupFactory {

    // 从服务器通过PersonGroupName 或 PersonGroupId加载PersonGroup对象
    private static synchronized PersonGroup loadFromServer(String value, boolean loadByName) throws PersonGroupNotFoundException, RemoteException {
        // A ServiceException is printed and thrown on as a RemoteException, which the getter
        // reports as PersonGroupNotFoundException.
        WSOrgManagerSoapBindingStub binding = null;
        try {
            // The stub is fetched on every load. Being static and synchronized, loads through this
            // factory run one at a time, so a slow reply blocks the other callers.
            binding = (WSOrgManagerSoapBindingStub) WebServiceManager.getService().getWSOrgManager();
        } catch (ServiceException jre) {
            if (jre.getLinkedCause() != null) {
                jre.getLinkedCause().printStackTrace();
            }
            throw new RemoteException("the web service can't be reached", jre);
        }
        WSPersonGroup wsPersonGroup = null;
        if (loadByName) {
            wsPersonGroup = binding.getPersonGroupByName(value);
        } else {
            wsPersonGroup = binding.getPersonGroupByID(value);
        }
        // A null reply becomes null here, so getPersonGroup returns null instead of throwing when
        // the server finds nothing.
        return toClient(wsPersonGroup);
    }

    // 将服务器端WSPersonGroup对象转化为客户端的CtPersonGroup对象
    public static CtPersonGroup toClient(WSPersonGroup wsPersonGroup) {
        // Mapping null to null is what lets the array form keep null slots in place.
        if (wsPersonGroup == null) {
            return null;
        }
        CtPersonGroup personGroup = new CtPersonGroup();
        personGroup.setName(wsPersonGroup.getName());
        personGroup.setID(wsPersonGroup.getID());
        personGroup.setPersonIds(wsPersonGroup.getPersonIds());
        return personGroup;
    }

    // 将服务器端WSPersonGroup对象转化为客户端的CtPersonGroup对象
    public static CtPersonGroup[] toClient(WSPersonGroup[] wsPersonGroups) {
        // A null input gives an empty array, never null. Otherwise length and order are kept, so
        // [g, null] gives [CtPersonGroup, null].
        if (wsPersonGroups == null) {
            return new CtPersonGroup[0];
        }
        int n = wsPersonGroups.length;
        CtPersonGroup[] result = new CtPersonGroup[n];
        for (int i = 0; i < n; i++) {
            result[i] = toClient(wsPersonGroups[i]);
        }
        return result;
    }

    public static PersonGroup getPersonGroup(String personGroupId) throws PersonGroupNotFoundException {
        try {
            return loadFromServer(personGroupId, false);
        } catch (RemoteException re) {
            // The new exception carries a fixed message, and the RemoteException is not attached.
            throw new PersonGroupNotFoundException("remote exception occured when load personGroup from server!");
        }
    }

    /**
     * Passing any second argument, null included, switches the lookup from ID to name.
     */
    public static PersonGroup getPersonGroup(String personGroupName, Object fake) throws PersonGroupNotFoundException {
        try {
            return loadFromServer(personGroupName, true);
        } catch (RemoteException re) {
            throw new PersonGroupNotFoundException("remote exception occured when load personGroup from server!");
        }
    }
}
