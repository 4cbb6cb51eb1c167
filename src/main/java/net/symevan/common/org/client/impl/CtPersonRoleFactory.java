/*
 * Loads one person role from the remote organisation web service, by ID or by name, and turns the
 * web-service bean into a client-side CtPersonRole. Both getPersonRole overloads go through
 * loadFromServer, which fetches the SOAP stub from WebServiceManager each time and picks the
 * remote lookup from its boolean flag. Any RemoteException on that path reaches the caller as
 * PersonRoleNotFoundException. The public toClient converters copy the name, the ID and the member
 * ID array.
 */
package net.symevan.common.org.client.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import net.symevan.common.org.base.PersonRole;
import net.symevan.common.org.base.PersonRoleNotFoundException;
import net.symevan.common.org.client.WSOrgManagerSoapBindingStub;
import net.symevan.common.org.client.WebServiceManager;
import net.symevan.common.org.wsbean.WSPersonRole;

public class CtPersonRoleFactory {

    // 从服务器通过PersonRoleName 或 PersonRoleId加载PersonRole对象
    private static synchronized PersonRole loadFromServer(String value, boolean loadByName) throws PersonRoleNotFoundException, RemoteException {
        // A ServiceException is printed and thrown on as a RemoteException, which the getter
        // reports as PersonRoleNotFoundException.
        WSOrgManagerSoapBindingStub binding = null;
        try {
            // The stub is fetched on each load. Being static and synchronized, only one load runs
            // at a time per factory, so a slow server call delays all other callers.
            binding = (WSOrgManagerSoapBindingStub) WebServiceManager.getService().getWSOrgManager();
        } catch (ServiceException jre) {
            if (jre.getLinkedCause() != null) {
                jre.getLinkedCause().printStackTrace();
            }
            throw new RemoteException("the web service can't be reached", jre);
        }
        WSPersonRole wsPersonRole = null;
        if (loadByName) {
            wsPersonRole = binding.getPersonRoleByName(value);
        } else {
            wsPersonRole = binding.getPersonRoleByID(value);
        }
        // A null reply turns into a null result, so getPersonRole returns null instead of
        // throwing.
        return toClient(wsPersonRole);
    }

    // 将服务器端WSPersonRole对象转化为客户端的CtPersonRole对象
    public static CtPersonRole toClient(WSPersonRole wsPersonRole) {
        // Mapping null to null lets the array form keep null slots.
        if (wsPersonRole == null) {
            return null;
        }
        CtPersonRole personRole = new CtPersonRole();
        personRole.setName(wsPersonRole.getName());
        personRole.setID(wsPersonRole.getID());
        personRole.setPersonIds(wsPersonRole.getPersonIds());
        return personRole;
    }

    // 将服务器端WSPersonRole对象转化为客户端的CtPersonRole对象
    public static CtPersonRole[] toClient(WSPersonRole[] wsPersonRoles) {
        // A null input gives an empty array, never null. Otherwise length and order are kept, so
        // [r, null, s] gives [CtPersonRole, null, CtPersonRole].
        if (wsPersonRoles == null) {
            return new CtPersonRole[0];
        }
        int n = wsPersonRoles.length;
        CtPersonRole[] result = new CtPersonRole[n];
        for (int i = 0; i < n; i++) {
            result[i] = toClient(wsPersonRoles[i]);
        }
        return result;
    }

    public static PersonRole getPersonRole(String personRoleId) throws PersonRoleNotFoundException {
        try {
            return loadFromServer(personRoleId, false);
        } catch (RemoteException re) {
            // Callers get a fixed message, and the RemoteException is not attached.
            throw new PersonRoleNotFoundException("remote exception occured when load personRole from server!");
        }
    }

    /**
     * Passing any second argument, null included, selects lookup by name instead of by ID.
     */
    public static PersonRole getPersonRole(String personRoleName, Object fake) throws PersonRoleNotFoundException {
        try {
            return loadFromServer(personRoleName, true);
        } catch (RemoteException re) {
            throw new PersonRoleNotFoundException("remote exception occured when load personRole from server!");
        }
    }
}
