/*
 * Represents an org level on the client as its id, number, name and member org ids, and resolves
 * the orgs lazily through the CtCacheManager singleton. getOrgs and getOrgList run the same lookup
 * and differ only in returning an array or a list. Both skip org ids that the cache manager
 * reports as not found.
 */
package net.symevan.common.org.client.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.cache.Cacheable;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgLevel;
import net.symevan.common.org.base.OrgNotFoundException;

public class CtOrgLevel implements OrgLevel, Cacheable, Serializable {

	private String ID;

	private String levelNum;

	private String name;

	/**
	 * May be null; every reader of this field treats that as no orgs.
	 */
	private String[] orgIds;

	public int getCachedSize() {
		return 0;
	}

	/**
	 * Example: ids [x, y] where y is unknown give a one-element array holding X.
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
	 * Hands back the stored array itself, so edits by the caller change this level.
	 */
	public String[] getOrgIds() {
		if (orgIds == null) {
			return new String[0];
		}
		return orgIds;
	}

	public Org[] screening(Org[] persons) {
		throw new UnsupportedOperationException(
				"Method screening() not yet implemented.");
	}

	public String getName() {
		return name;
	}

	public String getLevelNum() {
		return levelNum;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setLevelNum(String levelNum) {
		this.levelNum = levelNum;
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

	/**
	 * Copies the ids into a new ArrayList, so, unlike with getOrgIds, the caller may modify the
	 * result without affecting this object.
	 */
	public List<String> getOrgIdList() {

		List<String> orgIdList = new ArrayList<String>();
		if (orgIds == null) {
			return orgIdList;
		}
		int n = orgIds.length;
		for (int i = 0; i < n; i++) {
			orgIdList.add(orgIds[i]);
		}
		return orgIdList;
	}

	/**
	 * Always returns a new mutable list, which is empty when there are no ids.
	 */
	public List<Org> getOrgList() {
		if (orgIds == null) {
			return new ArrayList<Org>();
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
		return orgList;
	}

	public List<Org> screening(List<Org> personList) {

		return null;
	}

}
