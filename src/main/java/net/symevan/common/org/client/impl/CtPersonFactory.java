/*
 * Loads one person from the remote organisation web service, by ID or by account, and turns the
 * returned web-service bean into a client-side CtPerson. Both getPerson overloads go through
 * loadFromServer, which fetches the SOAP stub from WebServiceManager on every call and picks the
 * remote lookup from its boolean flag. Any RemoteException on that path reaches the caller as
 * PersonNotFoundException. The public toClient converters can also be applied to beans fetched
 * elsewhere.
 */
package net.symevan.common.org.client.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.client.WSOrgManagerSoapBindingStub;
import net.symevan.common.org.client.WebServiceManager;
import net.symevan.common.org.wsbean.WSPerson;

public class CtPersonFactory {

    // 从服务器通过AccountId 或 PersonId加载Person对象
    private static synchronized Person loadFromServer(String value, boolean loadByAccount) throws PersonNotFoundException, RemoteException {
        // If fetching the service throws ServiceException, the error is printed and thrown on as a
        // RemoteException, which getPerson reports as PersonNotFoundException.
        WSOrgManagerSoapBindingStub binding = null;
        try {
            // The stub is fetched again on each load. Because the method is static and
            // synchronized, only one load from this factory runs at a time, so one slow server
            // call holds up every other getPerson caller.
            binding = (WSOrgManagerSoapBindingStub) WebServiceManager.getService().getWSOrgManager();
        } catch (ServiceException jre) {
            if (jre.getLinkedCause() != null) {
                jre.getLinkedCause().printStackTrace();
            }
            throw new RemoteException("the web service can't be reached", jre);
        }
        WSPerson wsPerson = null;
        if (loadByAccount) {
            wsPerson = binding.getPersonByAccount(value);
        } else {
            wsPerson = binding.getPersonByID(value);
        }
        // If the server replies with null, toClient also returns null. getPerson then returns null
        // instead of throwing.
        return toClient(wsPerson);
    }

    // 将服务器端WSEntity对象转化为客户端的CtEntity对象
    public static CtPerson toClient(WSPerson wsPerson) {
        // A null bean maps to null, and the array form relies on this to keep null slots.
        if (wsPerson == null) {
            return null;
        }
        CtPerson person = new CtPerson();
        person.setAccount(wsPerson.getAccount());
        person.setEmail(wsPerson.getEmail());
        person.setID(wsPerson.getID());
        person.setMobile(wsPerson.getMobile());
        person.setName(wsPerson.getName());
        person.setPassword(wsPerson.getPassword());
        person.setPhone(wsPerson.getPhone());
        person.setLevelId(wsPerson.getLevelId());
        person.setDutyIds(wsPerson.getDutyIds());
        person.setGroupIds(wsPerson.getGroupIds());
        person.setOrgIds(wsPerson.getOrgIds());
        person.setPositionIds(wsPerson.getPositionIds());
        person.setRoleIds(wsPerson.getRoleIds());
        return person;
    }

    // 将服务器端WSEntity对象转化为客户端的CtEntity对象
    public static CtPerson[] toClient(WSPerson[] wsPersons) {
        // A null array yields an empty array, never null. Otherwise length and order are kept and
        // null elements stay null, so [a, null, b] gives [CtPerson, null, CtPerson].
        if (wsPersons == null) {
            return new CtPerson[0];
        }
        int n = wsPersons.length;
        CtPerson[] result = new CtPerson[n];
        for (int i = 0; i < n; i++) {
            result[i] = toClient(wsPersons[i]);
        }
        return result;
    }

    public static Person getPerson(String personId) throws PersonNotFoundException {
        try {
            return loadFromServer(personId, false);
        } catch (RemoteException re) {
            // The caller gets a fixed message, and the RemoteException is not attached to it.
            throw new PersonNotFoundException("remote exception occured when load person from server!");
        }
    }

    /**
     * Supplying any second argument, null included, selects lookup by account instead of by ID.
     */
    public static Person getPerson(String personAccount, Object fake) throws PersonNotFoundException {
        try {
            return loadFromServer(personAccount, true);
        } catch (RemoteException re) {
            throw new PersonNotFoundException("remote exception occured when load person from server!");
        }
    }
}
