/*
 * Loads one person level from the remote organisation web service, by ID or by name, and turns the
 * web-service bean into a client-side CtPersonLevel. Both getPersonLevel overloads go through
 * loadFromServer, which fetches the SOAP stub from WebServiceManager each time and picks the
 * remote lookup from its boolean flag. Any RemoteException on that path reaches the caller as
 * PersonLevelNotFoundException. The public toClient converters copy the name, the ID, the level
 * number and the member ID array.
 */
package net.symevan.common.org.client.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import net.symevan.common.org.base.PersonLevel;
import net.symevan.common.org.base.PersonLevelNotFoundException;
import net.symevan.common.org.client.WSOrgManagerSoapBindingStub;
import net.symevan.common.org.client.WebServiceManager;
import net.symevan.common.org.wsbean.WSPersonLevel;

public class CtPersonLevelFactory {

    // 从服务器通过PersonLevelName 或 PersonLevelId加载PersonLevel对象
    private static synchronized PersonLevel loadFromServer(String value, boolean loadByName) throws PersonLevelNotFoundException, RemoteException {
        // A ServiceException is printed and thrown on as a RemoteException, which the getter
        // reports as PersonLevelNotFoundException.
        WSOrgManagerSoapBindingStub binding = null;
        try {
            // The stub is fetched on every call. Being static and synchronized, only one load from
            // this factory is in flight at once, and a slow server holds up the other callers.
            binding = (WSOrgManagerSoapBindingStub) WebServiceManager.getService().getWSOrgManager();
        } catch (ServiceException jre) {
            if (jre.getLinkedCause() != null) {
                jre.getLinkedCause().printStackTrace();
            }
            throw new RemoteException("the web service can't be reached", jre);
        }
        WSPersonLevel wsPersonLevel = null;
        if (loadByName) {
            wsPersonLevel = binding.getPersonLevelByName(value);
        } else {
            wsPersonLevel = binding.getPersonLevelByID(value);
        }
        // When the server returns null, this returns null too, so getPersonLevel yields null
        // instead of throwing.
        return toClient(wsPersonLevel);
    }

    // 将服务器端WSPersonLevel对象转化为客户端的CtPersonLevel对象
    public static CtPersonLevel toClient(WSPersonLevel wsPersonLevel) {
        // The null-to-null mapping lets the array form leave null slots as they were.
        if (wsPersonLevel == null) {
            return null;
        }
        CtPersonLevel personLevel = new CtPersonLevel();
        personLevel.setName(wsPersonLevel.getName());
        personLevel.setID(wsPersonLevel.getID());
        personLevel.setLevelNum(wsPersonLevel.getLevelNum());
        personLevel.setPersonIds(wsPersonLevel.getPersonIds());
        return personLevel;
    }

    // 将服务器端WSPersonLevel对象转化为客户端的CtPersonLevel对象
    public static CtPersonLevel[] toClient(WSPersonLevel[] wsPersonLevels) {
        // A null array gives an empty array, never null. Otherwise length and order are kept, so
        // [x, null, y] gives [CtPersonLevel, null, CtPersonLevel].
        if (wsPersonLevels == null) {
            return new CtPersonLevel[0];
        }
        int n = wsPersonLevels.length;
        CtPersonLevel[] result = new CtPersonLevel[n];
        for (int i = 0; i < n; i++) {
            result[i] = toClient(wsPersonLevels[i]);
        }
        return result;
    }

    public static PersonLevel getPersonLevel(String personLevelId) throws PersonLevelNotFoundException {
        try {
            return loadFromServer(personLevelId, false);
        } catch (RemoteException re) {
            // The caller sees a fixed message, and the RemoteException is not attached to it.
            throw new PersonLevelNotFoundException("remote exception occured when load personLevel from server!");
        }
    }

    /**
     * Passing any second argument, null included, looks the level up by name instead of by ID.
     */
    public static PersonLevel getPersonLevel(String personLevelName, Object fake) throws PersonLevelNotFoundException {
        try {
            return loadFromServer(personLevelName, true);
        } catch (RemoteException re) {
            throw new PersonLevelNotFoundException("remote exception occured when load personLevel from server!");
        }
    }
}
