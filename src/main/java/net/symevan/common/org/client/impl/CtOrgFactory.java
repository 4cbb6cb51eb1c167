/*
 * Turns WSOrg beans from the SOAP org manager into CtOrg objects and fetches single orgs by id.
 * getOrg calls loadFromServer, which obtains the service stub, makes the remote call and converts
 * the answer with toClient. A RemoteException from the lookup or from the call is replaced by
 * OrgNotFoundException.
 */
package net.symevan.common.org.client.impl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.client.WSOrgManagerSoapBindingStub;
import net.symevan.common.org.client.WebServiceManager;
import net.symevan.common.org.wsbean.WSOrg;

public class CtOrgFactory {

	/**
	 * Synchronized on the class, so only one org fetch from the server runs at a time. If the
	 * service lookup fails, the linked cause is printed and a RemoteException is thrown.
	 */
	private static synchronized Org loadFromServer(String id)
			throws OrgNotFoundException, RemoteException {
		WSOrgManagerSoapBindingStub binding = null;
		try {

			binding = (WSOrgManagerSoapBindingStub) WebServiceManager
					.getService().getWSOrgManager();
		} catch (ServiceException jre) {
			if (jre.getLinkedCause() != null)
				jre.getLinkedCause().printStackTrace();
			throw new RemoteException("the web service can't be reached", jre);
		}

		// A null answer from the server becomes a null return through toClient, not an exception.
		WSOrg wsOrg = binding.getOrgByID(id);
		return toClient(wsOrg);
	}

	public static CtOrg toClient(WSOrg wsOrg) {
		if (wsOrg == null) {
			return null;
		}
		// Copies every instance field through the setters; the id arrays are passed by reference.
		CtOrg org = new CtOrg();

		org.setName(wsOrg.getName());
		org.setID(wsOrg.getID());
		org.setLeader(wsOrg.getLeaderId());
		org.setBrief(wsOrg.getBrief());
		org.setParent(wsOrg.getParentId());
		org.setTier(wsOrg.getTier());
		org.setLevelId(wsOrg.getLevelId());
		org.setRoleIds(wsOrg.getRoleIds());
		org.setPersonIds(wsOrg.getPersonIds());
		org.setChildIds(wsOrg.getChildIds());

		return org;
	}

	/**
	 * Keeps length and positions, so a null element becomes a null entry: [w1, null] gives [c1,
	 * null]. A null array gives an empty one.
	 */
	public static CtOrg[] toClient(WSOrg[] wsOrgs) {
		if (wsOrgs == null) {
			return new CtOrg[0];
		}
		int length = wsOrgs.length;
		CtOrg[] result = new CtOrg[length];
		for (int i = 0; i < length; i++) {
			result[i] = toClient(wsOrgs[i]);
		}
		return result;
	}

	public static Org getOrg(String id) throws OrgNotFoundException {
		try {
			return loadFromServer(id);
		} catch (RemoteException re) {

			throw new OrgNotFoundException(
					"remote exception occured when load org from server!");
		}
	}
}
