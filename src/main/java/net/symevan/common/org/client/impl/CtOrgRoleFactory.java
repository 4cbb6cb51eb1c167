/*
 * Converts WSOrgRole beans into CtOrgRole objects and loads one role from the SOAP org manager. A
 * role is loaded by id through getOrgRole(id) or by name through getOrgRole(name, isName). Both
 * public methods delegate to loadFromServer and turn RemoteException into
 * OrgRoleNotFoundException.
 */
package net.symevan.common.org.client.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import net.symevan.common.org.base.OrgRole;
import net.symevan.common.org.base.OrgRoleNotFoundException;
import net.symevan.common.org.client.WSOrgManagerSoapBindingStub;
import net.symevan.common.org.client.WebServiceManager;
import net.symevan.common.org.wsbean.WSOrgRole;

public class CtOrgRoleFactory {

	/**
	 * Class-level lock, so role fetches are serialized. If the service lookup fails, the cause is
	 * printed and a RemoteException is thrown.
	 */
	private static synchronized OrgRole loadFromServer(String idOrName,
			boolean loadByName) throws OrgRoleNotFoundException,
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
		WSOrgRole wsOrgRole = null;
		// loadByName chooses getOrgRoleByName or getOrgRoleByID; both receive the same string.
		if (loadByName) {
			wsOrgRole = binding.getOrgRoleByName(idOrName);
		} else {
			wsOrgRole = binding.getOrgRoleByID(idOrName);
		}
		// toClient maps a null answer to a null result, so a missing role can come back as null
		// rather than as an exception.
		return toClient(wsOrgRole);
	}

	public static CtOrgRole toClient(WSOrgRole wsOrgRole) {
		if (wsOrgRole == null) {
			return null;
		}
		CtOrgRole orgRole = new CtOrgRole();
		orgRole.setName(wsOrgRole.getName());
		orgRole.setID(wsOrgRole.getID());
		// Stores the org id array taken from the bean without copying.
		orgRole.setOrgIds(wsOrgRole.getOrgIds());
		return orgRole;

	}

	/**
	 * One output slot per input slot, with nulls kept; a null input gives an empty array.
	 */
	public static CtOrgRole[] toClient(WSOrgRole[] wsOrgRoles) {
		if (wsOrgRoles == null) {
			return new CtOrgRole[0];
		}
		int length = wsOrgRoles.length;
		CtOrgRole[] result = new CtOrgRole[length];
		for (int i = 0; i < length; i++) {
			result[i] = toClient(wsOrgRoles[i]);
		}
		return result;

	}

	public static OrgRole getOrgRole(String id) throws OrgRoleNotFoundException {
		try {
			return loadFromServer(id, false);
		} catch (RemoteException re) {

			throw new OrgRoleNotFoundException(
					"remote exception occured when load orgRole from server!");
		}
	}

	/**
	 * Only the presence of a second argument matters: isName is ignored, and the lookup is always
	 * by name.
	 */
	public static OrgRole getOrgRole(String name, Object isName)
			throws OrgRoleNotFoundException {

		try {
			return loadFromServer(name, true);
		} catch (RemoteException re) {

			throw new OrgRoleNotFoundException(
					"remote exception occured when load orgRole from server!");
		}
	}
}
