/*
 * Client-side org role holding an id, a name and the ids of orgs that carry it. getOrgs resolves
 * those ids through the CtCacheManager singleton on each call.
 */
package net.symevan.common.org.client.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.cache.Cacheable;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.OrgRole;

public class CtOrgRole implements OrgRole, Cacheable, Serializable {

	private String ID;

	private String name;

	/**
	 * May be null; getOrgs and getOrgIds then return empty arrays.
	 */
	private String[] orgIds;

	public int getCachedSize() {
		return 0;
	}

	/**
	 * Unknown ids are dropped rather than failing the call, so the result can be shorter than
	 * getOrgIds.
	 */
	public Org[] getOrgs() {
		if (orgIds == null) {
			return new Org[0];
		}
		List<Org> orgList = new ArrayList<Org>();
		CtCacheManager cacheManager = CtCacheManager.getInstance();
		int n = orgIds.length;
		for (int i = 0; i < n; i++) {
			try {
				orgList.add(cacheManager.getOrgByID(orgIds[i]));
			} catch (OrgNotFoundException e) {
			}
		}
		return orgList.toArray(new Org[0]);
	}

	/**
	 * Returns the stored array directly, so edits by the caller change this role.
	 */
	public String[] getOrgIds() {
		if (orgIds == null) {
			return new String[0];
		}
		return orgIds;
	}

	public Org[] screening(Org[] persons) {
		return null;
	}

	public String getName() {
		return name;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrgIds(String[] orgIds) {
		this.orgIds = orgIds;
	}

	public String toString() {
		return this.name;
	}

	public List<String> getOrgIdList() {

		return null;
	}

	public List<Org> getOrgList() {

		return null;
	}

	public List<Org> screening(List<Org> personList) {

		return null;
	}
}
