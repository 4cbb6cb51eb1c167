/*
 * Holds one organization on the client side as plain ids and resolves related people, roles,
 * level, parent, leader and children on demand through the CtCacheManager singleton. Instances are
 * filled by setters, as CtOrgFactory.toClient does. The id arrays are stored as given, without
 * copying. Lookups that fail with a not-found exception are swallowed: single references come back
 * null, and the array getters drop the missing entries. Equality and hashing rest on the ID alone,
 * so two instances with the same ID are interchangeable in hash-based collections.
 */
package net.symevan.common.org.client.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.symevan.common.cache.Cacheable;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgLevel;
import net.symevan.common.org.base.OrgLevelNotFoundException;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.OrgRole;
import net.symevan.common.org.base.OrgRoleNotFoundException;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.wsbean.WSOrg;

public class CtOrg implements Org, Cacheable, Serializable {

	protected static Log log = LogFactory.getLog("org", CtOrg.class);

	private String brief;

	private String ID;

	private String leaderId;

	private String name;

	/**
	 * Resolved to an Org only when getParent is called, so an id with no matching org shows up
	 * there as null rather than when the object is built.
	 */
	private String parentId;

	private int tier;

	/**
	 * Ids of member persons; may be null, which the getters treat as no persons.
	 */
	private String[] personIds;

	private String[] roleIds;

	private String levelId;

	private String[] childIds;

	public CtOrg() {

	}

	/**
	 * Throws OrgNotFoundException for a null bean instead of returning null, unlike
	 * CtOrgFactory.toClient, which builds through the no-arg constructor and setters.
	 */
	protected CtOrg(WSOrg wsOrg) throws OrgNotFoundException {
		if (wsOrg == null) {
			throw new OrgNotFoundException();
		}
		this.brief = wsOrg.getBrief();
		this.childIds = wsOrg.getChildIds();
	}

	public int getCachedSize() {
		return 100;
	}

	/**
	 * Looks up each id in order through the cache manager and skips ids it reports as not found.
	 * For example, ids [a, b, c] with b unknown yield two persons, A then C. The result is always
	 * a fresh array.
	 */
	public Person[] getPersons() {
		if (personIds == null) {
			return new Person[0];
		}
		List<Person> personList = new ArrayList<Person>();
		CtCacheManager cacheManager = CtCacheManager.getInstance();
		int n = personIds.length;
		for (int i = 0; i < n; i++) {
			try {
				personList.add(cacheManager.getPersonByID(personIds[i]));
			} catch (PersonNotFoundException e) {
			}
		}
		return personList.toArray(new Person[0]);
	}

	public Person[] screening(Person[] orgs) {
		throw new UnsupportedOperationException(
				"Method screening() not yet implemented.");
	}

	public OrgRole[] getRoles() {
		if (roleIds == null) {
			return new OrgRole[0];
		}
		List<OrgRole> roleList = new ArrayList<OrgRole>();
		CtCacheManager cacheManager = CtCacheManager.getInstance();
		int n = roleIds.length;
		for (int i = 0; i < n; i++) {
			try {
				roleList.add(cacheManager.getOrgRoleByID(roleIds[i]));
			} catch (OrgRoleNotFoundException e) {
			}
		}
		return roleList.toArray(new OrgRole[0]);
	}

	/**
	 * Returns null when the cache manager throws OrgLevelNotFoundException, so callers must check
	 * for null; other runtime exceptions pass through.
	 */
	public OrgLevel getLevel() {
		try {
			return CtCacheManager.getInstance().getOrgLevelByID(levelId);
		} catch (OrgLevelNotFoundException e) {
		}
		return null;
	}

	/**
	 * Same rule as getLevel: an unknown parentId gives null, not an exception.
	 */
	public Org getParent() {
		try {
			return CtCacheManager.getInstance().getOrgByID(parentId);
		} catch (OrgNotFoundException e) {
		}
		return null;
	}

	/**
	 * Uses the same skip-on-missing rule as getPersons, applied to child ids; the array order
	 * follows childIds.
	 */
	public Org[] getChildren() {
		if (childIds == null) {
			return new Org[0];
		}
		List<Org> childList = new ArrayList<Org>();
		CtCacheManager cacheManager = CtCacheManager.getInstance();
		int n = childIds.length;
		for (int i = 0; i < n; i++) {
			try {
				childList.add(cacheManager.getOrgByID(childIds[i]));
			} catch (OrgNotFoundException e) {
			}
		}
		return childList.toArray(new Org[0]);
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public String getBrief() {
		return brief;
	}

	/**
	 * Returns null when no person matches leaderId.
	 */
	public Person getLeader() {
		try {
			return CtCacheManager.getInstance().getPersonByID(leaderId);
		} catch (PersonNotFoundException e) {
		}
		return null;
	}

	/**
	 * The int field is autoboxed, so the result is never null; it is 0 until setTier is called.
	 */
	public Integer getTier() {
		return tier;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	/**
	 * Takes an id, not a Person; getLeader resolves it later.
	 */
	public void setLeader(String leaderId) {
		this.leaderId = leaderId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Equality depends only on the ID and accepts any Org implementation. Two orgs with null IDs
	 * are equal, and hashCode uses the ID alone.
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null || !(object instanceof Org)) {
			return false;
		}
		if (Objects.equals(this.ID, ((Org) object).getID())) {
			return true;
		} else {
			return false;
		}
	}

	public int hashCode() {
		return ID == null ? 0 : ID.hashCode();
	}

	/**
	 * Returns null when no name has been set.
	 */
	public String toString() {
		return name;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getPersons and
	 * getPersonIds.
	 */
	public void setPersonIds(String[] personIds) {
		this.personIds = personIds;
	}

	public void setRoleIds(String[] roleIds) {
		this.roleIds = roleIds;
	}

	public void setChildIds(String[] childIds) {
		this.childIds = childIds;
	}

	/**
	 * Returns the stored array, not a copy, or a new empty array when none was set, so callers
	 * never see null.
	 */
	public String[] getChildIds() {
		if (childIds == null) {
			return new String[0];
		}
		return childIds;
	}

	public String getLeaderId() {
		return leaderId;
	}

	public String getLevelId() {
		return levelId;
	}

	public String getParentId() {
		return parentId;
	}

	public String[] getPersonIds() {
		if (personIds == null) {
			return new String[0];
		} else {
			return personIds;
		}
	}

	public String[] getRoleIds() {
		if (roleIds == null) {
			return new String[0];
		} else {
			return roleIds;
		}
	}

	public Org[] getChildrenRecursively() {

		throw new UnsupportedOperationException();
	}

	public Person[] getPersonsRecursively() {

		throw new UnsupportedOperationException();
	}

	public List<String> getChildIdList() {

		return null;
	}

	public List<Org> getChildrenList() {

		return null;
	}

	public List<Org> getChildrenRecursivelyList() {

		return null;
	}

	public List<String> getPersonIdList() {

		return null;
	}

	public List<Person> getPersonList() {

		return null;
	}

	public List<Person> getPersonListRecursively() {

		return null;
	}

	public List<String> getRoleIdList() {

		return null;
	}

	public List<OrgRole> getRoleList() {

		return null;
	}

	public List<Person> screening(List<Person> personList) {

		return null;
	}

	public List<String> getModuleIdList() {

		return null;
	}

	public List<Module> getModuleList() {

		return null;
	}

	public int compareTo(Org o) {

		return 0;
	}

	public Integer getIndex() {

		return null;
	}

	public List<String> getAppIdList() {

		return null;
	}

	public List<App> getAppList() {

		return null;
	}

	public List<Person> screeningontin(List<Person> personList) {

		return null;
	}

	public String getIntel() {

		return null;
	}

	public String getOuttel() {

		return null;
	}

	public Org getPartOrgByIntel() {

		return null;
	}

	public Org getPartOrgByOuttel() {

		return null;
	}

	public String getCity() {

		return null;
	}
}
