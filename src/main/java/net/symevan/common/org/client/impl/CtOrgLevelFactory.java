/*
 * Builds CtOrgLevel objects from WSOrgLevel beans and fetches one level from the SOAP org manager,
 * either by id or by name. Both public getOrgLevel overloads go through loadFromServer, which
 * picks the remote call and then converts the answer with toClient. Transport failures surface to
 * callers as OrgLevelNotFoundException.
 */
package net.symevan.common.org.client.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import net.symevan.common.org.base.OrgLevel;
import net.symevan.common.org.base.OrgLevelNotFoundException;
import net.symevan.common.org.client.WSOrgManagerSoapBindingStub;
import net.symevan.common.org.client.WebServiceManager;
import net.symevan.common.org.wsbean.WSOrgLevel;

public class CtOrgLevelFactory {

	/**
	 * Synchronized on the class, so lookups run one at a time. A failed service lookup throws a
	 * RemoteException. loadByName chooses whether
	 * the argument is sent as a name or as an id.
	 */
	private static synchronized OrgLevel loadFromServer(String idOrName,
			boolean loadByName) throws OrgLevelNotFoundException,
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

		WSOrgLevel wsOrgLevel = null;
		if (loadByName) {
			// The same string argument feeds both calls; only the flag decides which remote method
			// receives it.
			wsOrgLevel = binding.getOrgLevelByName(idOrName);
		} else {
			wsOrgLevel = binding.getOrgLevelByID(idOrName);
		}
		// A null bean from the server yields null, not OrgLevelNotFoundException.
		return toClient(wsOrgLevel);
	}

	public static CtOrgLevel toClient(WSOrgLevel wsOrgLevel) {
		if (wsOrgLevel == null) {
			return null;
		}
		CtOrgLevel orgLevel = new CtOrgLevel();
		orgLevel.setName(wsOrgLevel.getName());
		orgLevel.setID(wsOrgLevel.getID());
		orgLevel.setLevelNum(wsOrgLevel.getLevelNum());
		// The org id array is taken from the bean without copying.
		orgLevel.setOrgIds(wsOrgLevel.getOrgIds());
		return orgLevel;
	}

	/**
	 * Preserves length and order; null elements stay null, and a null input gives an empty array.
	 */
	public static CtOrgLevel[] toClient(WSOrgLevel[] wsOrgLevels) {
		if (wsOrgLevels == null) {
			return new CtOrgLevel[0];
		}
		int length = wsOrgLevels.length;
		CtOrgLevel[] result = new CtOrgLevel[length];
		for (int i = 0; i < length; i++) {
			result[i] = toClient(wsOrgLevels[i]);
		}
		return result;

	}

	public static OrgLevel getOrgLevel(String id)
			throws OrgLevelNotFoundException {
		try {
			return loadFromServer(id, false);
		} catch (RemoteException re) {

			throw new OrgLevelNotFoundException(
					"remote exception occured when load orgLevel from server!");
		}
	}

	/**
	 * The isName argument only selects this overload; its value is never read, so even a null
	 * there triggers a lookup by name.
	 */
	public static OrgLevel getOrgLevel(String name, Object isName)
			throws OrgLevelNotFoundException {

		try {
			return loadFromServer(name, true);
		} catch (RemoteException re) {

			throw new OrgLevelNotFoundException(
					"remote exception occured when load orgLevel from server!");
		}
	}
}
