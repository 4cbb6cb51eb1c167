/*
 * Builds CtPersonDuty objects from WSPersonDuty beans and fetches one duty from the SOAP org
 * manager, by id or by name. Both getPersonDuty overloads call loadFromServer, which gets the
 * stub, makes the chosen remote call and converts the result through toClient. A RemoteException
 * from either the service lookup or the call is replaced by PersonDutyNotFoundException before it
 * reaches the caller.
 */
package net.symevan.common.org.client.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import net.symevan.common.org.base.PersonDuty;
import net.symevan.common.org.base.PersonDutyNotFoundException;
import net.symevan.common.org.client.WSOrgManagerSoapBindingStub;
import net.symevan.common.org.client.WebServiceManager;
import net.symevan.common.org.wsbean.WSPersonDuty;

public class CtPersonDutyFactory {

	/**
	 * Synchronized on the class, so duty fetches from the server are serialized. A
	 * ServiceException is printed and thrown on as a RemoteException.
	 */
	private static synchronized PersonDuty loadFromServer(String idOrName,
			boolean loadByName) throws PersonDutyNotFoundException,
			RemoteException {
		WSOrgManagerSoapBindingStub binding = null;
		try {

			binding = (WSOrgManagerSoapBindingStub) WebServiceManager
					.getService().getWSOrgManager();
		} catch (ServiceException jre) {
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new RemoteException("the web service can't be reached", jre);
		}
		WSPersonDuty wsPersonDuty = null;
		// The flag picks getPersonDutyByName or getPersonDutyByID, and both receive the same
		// string.
		if (loadByName) {
			wsPersonDuty = binding.getPersonDutyByName(idOrName);
		} else {
			wsPersonDuty = binding.getPersonDutyByID(idOrName);
		}
		// Returns null when the server answers null, because toClient maps null to null.
		return toClient(wsPersonDuty);
	}

	public static CtPersonDuty toClient(WSPersonDuty wsPersonDuty) {
		if (wsPersonDuty == null) {
			return null;
		}
		CtPersonDuty personDuty = new CtPersonDuty();
		personDuty.setName(wsPersonDuty.getName());
		personDuty.setID(wsPersonDuty.getID());
		personDuty.setDutyNum(wsPersonDuty.getDutyNum());
		// The person id array returned by the bean is stored without copying.
		personDuty.setPersonIds(wsPersonDuty.getPersonIds());
		return personDuty;

	}

	/**
	 * A null array gives an empty array; otherwise length and order are kept, and null elements
	 * stay null.
	 */
	public static CtPersonDuty[] toClient(WSPersonDuty[] wsPersonDutys) {
		if (wsPersonDutys == null) {
			return new CtPersonDuty[0];
		}
		int length = wsPersonDutys.length;
		CtPersonDuty[] result = new CtPersonDuty[length];
		for (int i = 0; i < length; i++) {
			result[i] = toClient(wsPersonDutys[i]);
		}
		return result;

	}

	public static PersonDuty getPersonDuty(String id)
			throws PersonDutyNotFoundException {
		try {
			return loadFromServer(id, false);
		} catch (RemoteException re) {

			throw new PersonDutyNotFoundException(
					"remote exception occured when load personDuty from server!");
		}
	}

	/**
	 * isName is never read, so calling this overload always searches by name.
	 */
	public static PersonDuty getPersonDuty(String name, Object isName)
			throws PersonDutyNotFoundException {

		try {
			return loadFromServer(name, true);
		} catch (RemoteException re) {

			throw new PersonDutyNotFoundException(
					"remote exception occured when load personDuty from server!");
		}
	}
}
